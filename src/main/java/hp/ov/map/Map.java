package hp.ov.map;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvIcon;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewPanel;
import ilog.views.IlvRect;
import ilog.views.IlvScrollManagerView;
import ilog.views.IlvTransformer;
import ilog.views.ManagerSelectionChangedEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class Map
	implements
	MapExtendedSelectionListener {

	/**
	 * Layer indices for the four-layer grapher. The three plane constants all map to layer 3, so
	 * background, application and user icons share one layer.
	 */
	public static final int IMAGE_LAYER = 0;
	public static final int BACKBONE_LAYER = 1;
	public static final int CONN_LAYER = 2;
	public static final int BACKGROUND_PLANE_LAYER = 3;
	public static final int APPLICATION_PLANE_LAYER = 3;
	public static final int USER_PLANE_LAYER = 3;
	public static final int NUM_LAYERS = 4;
	//////////////////////////////////////////////////////
	// Private version of the Map View manager widget
	//////////////////////////////////////////////////////
	static class MapScrollMgrView
		extends IlvScrollManagerView {
		private final Map outer;

		MapScrollMgrView(Map w, IlvManagerView v) {
			super(v);
			this.outer = w;
		}

		public Dimension getPreferredSize() {
			return preferredSize();
		}

		public Dimension preferredSize() {
			return minimumSize();
		}

		public Dimension getMinimumSize() {
			return minimumSize();
		}

		public Dimension minimumSize() {
			return new Dimension(124, 304);
		}

	}

	//////////////////////////////////////////////////////
	// Private version of the Map Grapher that adds
	//////////////////////////////////////////////////////

	static class MapGrapher
		extends IlvGrapher {
		private boolean DebugGrapher;
		private boolean usingBgGraphic;
		private MapExtendedSelectionListener extendedListener;
		private final Map outer;

		//////////////////////////////////////////////////////
		// Constructor
		//////////////////////////////////////////////////////
		public MapGrapher(Map w) {
			// Four layers, indices 0 to 3, matching NUM_LAYERS.
			super(NUM_LAYERS);
			this.outer = w;
			usingBgGraphic = false;
			DebugGrapher = false;

			// To prevent IlogViews from trying to use selectedXor to draw
			// IconGraphic images, we change the layers to not be selectable.
			// In fact selection of IconGraphic is done by its label string,
			// not by an image.  And to draw IlvLabels that are used to draw
			// bitmaps, we must set the label as being selectable.
			setSelectable(IMAGE_LAYER, false);
			// Backbone graphics are likewise kept out of selection.
			setSelectable(BACKBONE_LAYER, false);
		}

		//////////////////////////////////////////////////////
		// getDisplayedBbox(includeBkg)
		//////////////////////////////////////////////////////
		//     If the layout manager defines the map bounds then
		//we use that.
		// 
		//     Without a layout manager the bounds are computed
		//by adding up all the bounds from all the icons and map
		//links.  The maximum of this + a bit is the width and
		//height of the map.
		// 
		//     The arg to this call is whether or not to include
		//the background graphic in the bounding box calculation.
		//If FALSE, the background is off, and the calculation
		//would not include its area.  This is used in
		//sizing up an area large enough for the background graphic.
		// 
		public synchronized IlvRect getDisplayedBBox(boolean includeBkg) {
			IlvRect result;

			// True only when the caller asks to leave out the background and one is in use.
			boolean bgTurnedOff = (includeBkg == false && usingBgGraphic);

			if (outer.layoutManager != null
				&& outer.layoutManager.definesMapSize()) {
				Rectangle r;
				// The layout manager decides the size, and the origin is always pinned at 0,0.
				r = outer.layoutManager.mapRectangle(!usingBgGraphic);
				result = new IlvRect(0.0f, 0.0f, r.width, r.height);
			}
			else {
				if (bgTurnedOff) {
					// We must first turn off the background image so it does
					// not interfere with the bounding box calculation
					setVisible(IMAGE_LAYER, false, false);
				}
				// The image layer is hidden and shown again without redraw, so the toggle never
				// reaches the screen.
				IlvRect r1 = super.computeBBox(null);
				// The box runs from 0 to the far edge of the content, so an icon at x=100 with
				// width 200 gives a width of 300.
				result = new IlvRect(0.0f, 0.0f, r1.x + r1.width, r1.y
					+ r1.height);
				if (bgTurnedOff) {
					setVisible(IMAGE_LAYER, true, false);
				}
			}
			// A margin is added only without a background graphic. With the default 50, a 300 by
			// 200 box becomes 350 by 250. With a background the box stays tight, so the image
			// covers exactly the content.
			if (!usingBgGraphic) {
				int border = 50;
				if (outer.layoutManager != null
					&& outer.layoutManager.definesMapSize()) {
					border = outer.layoutManager.preferredMargin();
				}
				result.reshape(
					result.x,
					result.y,
					result.width + border,
					result.height + border);
			}

			return result;
		}

		//////////////////////////////////////////////////////
		// Methods for dealing with Background Grahpic
		//////////////////////////////////////////////////////
		public void setBackgroundGraphic(IlvIcon backgroundGraphic) {
			addNode(backgroundGraphic, IMAGE_LAYER, true);
		}

		public void usingBackgroundGraphic(boolean on) {
			usingBgGraphic = on;
		}

		public boolean usingBackgroundGraphic() {
			return usingBgGraphic;
		}

		public IlvIcon getBackgroundGraphic() {
			// Assumes the image layer holds only the background icon. Returns null when that layer
			// is empty.
			if (outer.grapher.getCardinal(IMAGE_LAYER) != 0) {
				return (IlvIcon) (outer
					.grapher
					.getObjects(IMAGE_LAYER))
					.nextElement();
			}
			return null;
		}

		public void removeBackgroundGraphic(boolean updateGraphic) {
			// Does nothing when no background icon is present.
			if (outer.grapher.getCardinal(IMAGE_LAYER) != 0) {
				outer.grapher.removeNode(
					getBackgroundGraphic(),
					updateGraphic);
			}
		}

		public void clipToBackground(boolean on, boolean updateGraphic) {
			// The flag is set before measuring, so the box below leaves out both the margin and
			// the current image. The icon is then stretched over the content alone.
			usingBgGraphic = on;
			IlvIcon gfx = getBackgroundGraphic();
			if (usingBgGraphic && gfx != null) {
				IlvRect r = getDisplayedBBox(false);
				// Assign r to the background graphic
				reshapeObject(gfx, r, updateGraphic);
			}
		}

		public synchronized void setExtendedSelectionListener(
			MapExtendedSelectionListener ml) {
			extendedListener = ml;
			// Also registers the listener for per-graphic selection changes, so it gets
			// selectionChanged as well as the deselect-all brackets.
			super.addManagerSelectionListener(extendedListener);
		}

		public synchronized void unsetExtendedSelectionListener() {
			super.removeManagerSelectionListener(extendedListener);
			extendedListener = null;
		}

		//////////////////////////////////////////////////////
		// filter some events
		//////////////////////////////////////////////////////
		public synchronized void deSelectAll(boolean updateGraphic) {
			// The brackets let the listener drop the per-graphic unselect events raised by the
			// superclass and send a single unselect-all instead.
			if (extendedListener != null) {
				extendedListener.beginDeselectAll();
			}
			super.deSelectAll(updateGraphic);
			if (extendedListener != null) {
				extendedListener.endDeselectAll();
			}
		}

	};

	//////////////////////////////////////////////////////
	// class MapManagerView
	//////////////////////////////////////////////////////
	static class MapManagerView
		extends IlvManagerView {
		private boolean DebugView;

		Map map;
		boolean active;
		private final Map outer;

		public MapManagerView(Map w, Map mapMap) {
			super(mapMap.getGrapher());
			this.outer = w;
			DebugView = false;

			this.map = mapMap;
		}

		public Dimension getPreferredSize() {
			return preferredSize();
		}

		public Dimension preferredSize() {
			return minimumSize();
		}

		public Dimension getMinimumSize() {
			return minimumSize();
		}

		public Dimension minimumSize() {
			return new Dimension(124, 304);
		}

		//////////////////////////////////////////////////////
		// computeBBox
		//////////////////////////////////////////////////////
		public synchronized IlvRect computeBBox(IlvTransformer transformer) {
			// Reports the displayed box, background and margin included, as the view's content
			// extent, so scrolling and fitting agree on bounds.
			IlvRect r1 = map.getGrapher().getDisplayedBBox(true);
			if (transformer != null) {
				transformer.apply(r1);
			}
			return r1;
		}

		//////////////////////////////////////////////////////
		// fitTransformerToContent
		//////////////////////////////////////////////////////
		public void fitTransformerToContent() {
			IlvRect r1 = map.getGrapher().getDisplayedBBox(true);
			// f(x) = ax + b
			//
			// f(r1.x)          = viewRect.x (0)
			// f(r1.x + r1.width) = viewRect.x + viewRect.width
			//
			// f(r1.y)        = viewRect.y (0)
			// f(r1.y + r1.height) = viewRect.y + viewRect.height
			//
			// Therefore
			//   a = viewRect.width / r1.width
			//   b = -r1.x*a
			//     = -r1.x*viewRect.width/r1.width
			//
			// similarly
			//   a = viewRect.height / r1.height
			//   b = -r1.y*a
			//     = -r1.y*viewRect.height/r1.height
			//

			Rectangle viewRect = getBounds();
			IlvRect viewBBox =
				new IlvRect(
					viewRect.x,
					viewRect.y,
					viewRect.width,
					viewRect.height);
			IlvTransformer newTransformer = new IlvTransformer();
			// Maps the content box onto the component bounds. By the derivation above, content 400
			// wide in a 200-wide view gives a = 0.5.
			IlvTransformer.computeTransformer(r1, viewBBox, newTransformer);
			setTransformer(newTransformer);
		}

		public void setBounds(int x, int y, int width, int height) {
			if (DebugView) {
				String scalingString = ((outer.isScaling()) ? "true" : "false");
				System.out.println(
					"MapManagerView.setBounds("
						+ x
						+ ","
						+ y
						+ ","
						+ width
						+ ","
						+ height
						+ ") scaling="
						+ scalingString);
			}
			IlvRect oldView = null;
			// Without scaling, the manager-space area currently shown is captured before the
			// resize so it can be kept in view afterwards.
			if (!outer.isScaling()) {
				IlvTransformer t = getTransformer();
				if (t != null) {
					Rectangle oldBounds = this.getBounds();
					oldView =
						new IlvRect(
							oldBounds.x,
							oldBounds.y,
							oldBounds.width,
							oldBounds.height);
					// The inverse turns the view rectangle into manager coordinates.
					t.inverse(oldView);
				}
			}
			super.setBounds(x, y, width, height);
			if (outer.isScaling()) {
				fitTransformerToContent();
			}
			else if (oldView != null) {
				Rectangle newBounds = this.getBounds();
				IlvRect newView =
					new IlvRect(
						newBounds.x,
						newBounds.y,
						newBounds.width,
						newBounds.height);
				IlvTransformer newTransformer = new IlvTransformer();
				// The same manager area is stretched onto the new bounds, so a resize zooms
				// instead of revealing more content.
				IlvTransformer.computeTransformer(
					oldView,
					newView,
					newTransformer);
				setTransformer(newTransformer);
			}
		}
	};

	/**
	 * Maps each MapNode or MapLink to its IconGraphic or Link. All symbol lookups go through this
	 * table.
	 */
	private Hashtable icons = new Hashtable();

	protected MapLayoutManager layoutManager;
	private boolean scaling;
	private boolean DebugMap = false;

	private Vector listeners = new Vector();

	private Panel panel; // Panel Top-level component

	Panel getPanel() {
		return panel;
	}

	protected MapGrapher grapher; // Grapher

	protected MapManagerView mgrView; // ManagerView

	protected MapScrollMgrView scrollView; // ScrollManagerView (optional)

	protected IlvManagerViewPanel mgrPanel; // ManagerViewPanel (Optional)

	protected Panner panner;

	Panner getPanner() {
		if (panner == null) {
			// Created on first use and takes the view's current background colour.
			panner = new Panner(this);
			panner.setBackground(mgrView.getBackground());
		}
		return panner;
	}

	public void closePanner() {
		if (panner != null) {
			panner.close();
		}
	}

	public void openPanner() {
		getPanner().open();
	}

	private boolean batchMode = false;
	private boolean useDoubleBuffering = true; // should we use double buffering?

	private Rectangle viewRect = null;

	MapGrapher getGrapher() {
		return grapher;
	}

	MapManagerView getManagerView() {
		return mgrView;
	}

	/**
	 * Constructor
	 */
	public Map(boolean doubleBuffering) {

		useDoubleBuffering = doubleBuffering;

		// The grapher must exist before the view, whose constructor fetches it through getGrapher.
		grapher = new MapGrapher(this);
		grapher.setExtendedSelectionListener(this);

		mgrView = new MapManagerView(this, this);
		mgrView.setSize(mgrView.getPreferredSize());

		Selector selector = new Selector(this);
		selector.allowEnsureVisible(false);
		mgrView.pushInteractor(selector);

		panel = new Panel();
		panel.setLayout(new BorderLayout());
		// Forced to false first so setScaling(true) passes its no-change check and fills the
		// panel.
		scaling = false;
		setScaling(true);
		if (DebugMap)
			System.out.println("Done with initialization of Map.");
	}

	public void setBatchMode() {
		// While set, add and remove calls pass redraw false. clearBatchMode flushes the pending
		// redraws, then turns contents-changed notification back on and redraws.
		batchMode = true;
		grapher.allowContentsChanged(false);
		grapher.initReDraws();
	}

	public void clearBatchMode() {
		batchMode = false;
		grapher.reDrawViews();
		grapher.allowContentsChanged(true);
		grapher.reDraw();
	}

	//////////////////////////////////////////////////////
	// addIcon() methods
	//////////////////////////////////////////////////////

	private void addIcon(MapNode sym, int plane, boolean autoPosition) {
		IconGraphic g = new IconGraphic(sym);
		icons.put(sym, g);
		// Added without redraw. The visibility call below decides whether it gets drawn.
		grapher.addNode(g, plane, false);
		grapher.setVisible(g, autoPosition, !batchMode);
	}

	public void addIcon(MapNode sym, boolean autoPosition) {
		addApplicationIcon(sym, autoPosition);
	}

	public void addBackgroundIcon(MapNode sym, boolean autoPosition) {
		addIcon(sym, BACKGROUND_PLANE_LAYER, autoPosition);
	}

	public void addApplicationIcon(MapNode sym, boolean autoPosition) {
		addIcon(sym, APPLICATION_PLANE_LAYER, autoPosition);
	}

	public void addUserIcon(MapNode sym, boolean autoPosition) {
		addIcon(sym, USER_PLANE_LAYER, autoPosition);
	}

	public void setVisible(Object sym, boolean makeVisible) {

		IlvGraphic g = (IlvGraphic) icons.get(sym);
		// Symbols that were never added are ignored.
		if (g == null)
			return;

		if (g instanceof Link) {
			// Links handle their visibility themselves rather than through the grapher.
			Link ic = (Link) g;
			if (ic.getVisible() != makeVisible)
				ic.setVisible(makeVisible);
		}
		else if (g.isVisible() != makeVisible) {
			try {
				grapher.setVisible(g, makeVisible, true);
			}
			catch (NullPointerException e) {
			}
		}

		return;
	}

	public void addConn(
		MapLink sym,
		MapNode fromSym,
		MapNode toSym,
		boolean autoPosition) {

		IlvGraphic fromIlvGraphic, toIlvGraphic;
		// A null end attaches the link to the layout manager's backbone, so a layout manager must
		// be set first.
		if (fromSym == null) {
			fromIlvGraphic = layoutManager.getBackbone();
		}
		else {
			fromIlvGraphic = (IlvGraphic) icons.get(fromSym);
		}
		if (toSym == null) {
			toIlvGraphic = layoutManager.getBackbone();
		}
		else {
			toIlvGraphic = (IlvGraphic) icons.get(toSym);
		}
		Link g = new Link(sym, fromIlvGraphic, toIlvGraphic);
		icons.put(sym, g);
		grapher.addLink(g, CONN_LAYER, false);
		grapher.setVisible(g, autoPosition, !batchMode);
		return;
	}

	public void removeAll() {
		// Clears every grapher layer, backbone and background image included, then the lookup
		// table.
		grapher.deleteAll(!batchMode);
		icons.clear();
		// With a panner, zoom is turned off. Otherwise scaling is switched back on.
		if (panner != null) {
			panner.close();
			panner.turnOffZoom();
		}
		else {
			setScaling(true);
		}
	}

	public void deleteSymbol(Object sym) {
		// Null and unknown symbols are ignored. The mapping is dropped even when the grapher no
		// longer held the graphic.
		if (sym == null)
			return;
		IlvGraphic g = (IlvGraphic) icons.get(sym);
		if (g != null) {
			try {
				if (grapher.isManaged(g)) {
					grapher.removeObject(g, !batchMode);
				}
				// other Map components get notifies of delete thru
				// their mapSymbolDeleted() method.
			}
			catch (IllegalArgumentException e) {
			} // not there
			icons.remove(sym);
		}
	}

	//////////////////////////////////////////////////////
	// selectSymbol(Object symbol, boolean selected)
	// 
	//     Symbol is the Symbol corresponding to the icon that we want to
	//select.
	// 
	//     Selected is whether or not this is a Select or an Unselect
	//operation.
	// 
	//     SelectSymbol can be triggered both internally and externally.
	//Internally, it gets triggered by another part of the widget
	//Selecting a symbol on or possibly, deselecting a symbol.  We
	//don't want these selections and deselections to go back to the
	//Map and generate any events.
	// 
	//     Externally, SelectSymbol can get triggered by an external
	//application through the API of the Map.  Assuming this, we *do*
	//want to generate events back to the Map through the
	//mapSymbolSelection method for the following reason.
	// 
	//     If an external application, say a dl that contained a Map
	//widget, tried to use the selectSymbol method and did not notify
	//the Map, that Map would effectivly have 2 different ideas of what
	//the current selection set was.  The external application would
	//know what its selection set was, but the Map widget would have no
	//idea.  Notifying the Map that the external application has
	//proposed a new Selection Set, the Map can accept or reject the
	//new selection set based on if it is a singleSelection map or a
	//multiSelection map which only make sense to the Map itself and
	//not the dl or whatever application is using the Map.
	// 
	//////////////////////////////////////////////////////
	private boolean inSelectSymbol = false;

	private void startSelectSymbol() {
		inSelectSymbol = true;
	}

	private void endSelectSymbol() {

		inSelectSymbol = false;
	}

	public void selectSymbol(Object sym, boolean selected) {
		// While this flag is set, selectionChanged sends no events for changes made here.
		startSelectSymbol();
		IlvGraphic g = (IlvGraphic) icons.get(sym);
		if (g != null) {
			// if we are notifying the Map of the symbol's selection in the
			// mapSelectionChange method, don't re-notify.
			//  
			if (sym != sendEventSymbol) {
				grapher.setSelected(g, selected, !batchMode);
			}
		}
		endSelectSymbol();
	}

	public void layout() {
		// Layout runs first so that the fit uses the new positions.
		if (layoutManager != null) {
			layoutManager.layout(this);
		}

		if (isScaling()) {
			mgrView.fitTransformerToContent();
		}
	}

	public void setBackground(Color c) {
		mgrView.setBackground(c);
		if (panner != null) {
			panner.setBackground(c);
		}
	}

	public void removeBackgroundGraphic(boolean updateWindow) {
		grapher.usingBackgroundGraphic(false);
		grapher.removeBackgroundGraphic(updateWindow);
		grapher.clipToBackground(false, updateWindow);
	}

	public void setBackgroundGraphic(Image image) {
		if (image == null) {
			// A null image with no background in use does nothing.
			if (grapher.usingBackgroundGraphic()) { // Switch off
				grapher.removeBackgroundGraphic(true);
				grapher.clipToBackground(false, true);
			}
		}
		else {
			if (grapher.usingBackgroundGraphic()) { // Switch
				grapher.removeBackgroundGraphic(true); // off Old
			}
			else {
				// Set before positioning, since positionBackgroundImage clips only when the flag
				// is on.
				grapher.usingBackgroundGraphic(true); // Turn on the
			}
			// Created with an empty rectangle. Positioning below gives it the content's size.
			IlvIcon backgroundGraphic =
				new IlvIcon(image, new IlvRect(0.0f, 0.0f, 0.0f, 0.0f));
			grapher.setBackgroundGraphic(backgroundGraphic); // Set backgndGrphc
			positionBackgroundImage(true); // and do positioning.
		}
	}

	public boolean usingBackgroundGraphic() {
		return grapher.usingBackgroundGraphic();
	}

	public void usingBackgroundGraphic(boolean on_off) {
		grapher.usingBackgroundGraphic(on_off);
	}

	public IlvIcon getBackgroundGraphic() {
		return grapher.getBackgroundGraphic();
	}

	public IlvIcon getBGGraphic() {
		return grapher.getBackgroundGraphic();
	}

	//////////////////////////////////////////////////////
	// This method is called to position the default manager
	// view or the panner according to the background
	// image.
	//////////////////////////////////////////////////////
	protected void positionBackgroundImage(boolean updateWindow) {
		if (grapher.usingBackgroundGraphic()) {
			grapher.clipToBackground(true, updateWindow);
		}

		if (isScaling()) {
			mgrView.fitTransformerToContent();
		}
	}

	//////////////////////////////////////////////////////
	// getComponent()
	// 
	//     Returns the map's "panel" which is a "Component" not an "Object".
	// Some applications want to attach this Component to a hierarchy
	// of OpenWindows Components and so this can be done through using
	// the getComponent() method.
	//////////////////////////////////////////////////////

	public Component getComponent() { // Return the Map's "Component"
		return panel;
	}

	//////////////////////////////////////////////////////
	// setLayout() -- If instantiating a Map with a layout
	// manager other than the default, the system has to
	// have a means of setting it.  In fact, the layoutManager
	// could be set at any time, so it should be supported
	// at any time and by having the dynamics in DataMap,
	// a responsible line can be maintained.
	//////////////////////////////////////////////////////
	public void setLayout(MapLayoutManager lm) {
		layoutManager = lm;
		// lm must be non-null. Any backbone it supplies goes into the backbone layer.
		IlvGraphic backbone = layoutManager.getBackbone();
		if (backbone != null) {
			addBackBone(backbone);
		}
	}

	public boolean isScaling() {
		return scaling;
	}

	public void setScaling(boolean onOff) {
		// Returns at once when the mode is unchanged.
		if (scaling == onOff)
			return;
		if (DebugMap)
			System.out.println(
				"Map.setScaling("
					+ ((onOff) ? "true" : "false")
					+ ")");
		scaling = onOff;
		Panel panelWidget = null;
		// Scaling shows the view in an IlvManagerViewPanel, otherwise in a scroll view. Only one
		// of the two is kept at a time.
		if (scaling) {
			// We should use the ManagerViewPanel
			if (scrollView != null) { // Yes, it exists
				panel.remove(scrollView);
				// The view is detached from the old container before the new one wraps it.
				mgrView.getParent().remove(mgrView);
				scrollView = null; // cleanup
			}
			// Yes, it does not exist
			if (mgrPanel == null) {
				mgrPanel = new IlvManagerViewPanel(mgrView);
				if (useDoubleBuffering)
					mgrPanel.setDoubleBuffering(true);
			}
			panelWidget = mgrPanel;
		}
		else { // not Scaling
			// We should NOT use the ManagerViewPanel
			if (mgrPanel != null) { // Yes, it exists
				panel.remove(mgrPanel);
				mgrView.getParent().remove(mgrView);
				mgrPanel = null; // cleanup
			}
			// Yes, it does not exist
			if (scrollView == null) {
				scrollView = new MapScrollMgrView(this, mgrView);
				if (useDoubleBuffering)
					scrollView.setDoubleBuffering(true);
			}
			panelWidget = scrollView;
		}

		if (panelWidget != null) {
			panel.add("Center", panelWidget);
			panel.validate();
		}
		return;
	}

	IconGraphic getGraphic(MapNode sym) {
		return (IconGraphic) icons.get(sym);
	}

	Object getGraphicSymbol(IlvGraphic g) {
		Object result = null;

		// Anything other than an icon or a link, such as the backbone or the background image,
		// yields null.
		if (g instanceof IconGraphic) {
			IconGraphic ic = (IconGraphic) g;
			result = ic.getSymbol();
		}
		else if (g instanceof Link) {
			Link ic = (Link) g;
			result = ic.getSymbol();
		}
		return result;

	}

	IlvGraphicEnumeration getIcons() {
		// Reads layer 3, which all plane constants share, so background and user icons are
		// included. Links and the background image are not.
		return grapher.getObjects(APPLICATION_PLANE_LAYER);
	}

	int getNumberOfIcons() {
		return grapher.getCardinal(APPLICATION_PLANE_LAYER);
	}

	void addBackBone(IlvGraphic bb) {
		grapher.addNode(bb, BACKBONE_LAYER, !batchMode);
	}

	//////////////////////////////////////////////////////
	// 
	// Interface Required by IlogViews
	// 
	//////////////////////////////////////////////////////

	//////////////////////////////////////////////////////
	// selectionChanged()
	// 
	//     Callback that gets called by the IlogViews engine when
	//ever the selection set changes.
	// 
	//     inGroupSelect is the boolean flag that indicates if
	//the Selection was triggered by a group selection operation.
	// 
	//     inSelectSymbol is the boolean flag that indicates if
	//the Selection was triggered by a selectSymbol() operation.
	// 
	//////////////////////////////////////////////////////

	private Object sendEventSymbol = null; // Symbol to avoid notifying back to map

	// the selectionChange that
	// the map itself triggered.

	private boolean inDeselectAll = false; // Flag that tells
	// when Map was busy performing
	// a "deselect all" operation.

	private boolean inGroupSelect = false; // Flag that tells when a group select
	// is in progress

	private Vector groupSelection = null; // Stores in place the selections

	// that happen w/in a group select
	// to be notified all at the same
	// time.

	public void selectionChanged(ManagerSelectionChangedEvent e) {
		// sym is null for graphics that carry no symbol.
		Object sym = getGraphicSymbol(e.getGraphic());

		if (inGroupSelect) {
			// During a group select, each symbol is collected once and reported together by
			// endGroupSelect.
			if (groupSelection != null && !groupSelection.contains(sym)) {
				groupSelection.addElement(sym);
			}
		}
		else if (!inSelectSymbol && !inDeselectAll) {
			// Marks the symbol being reported so that selectSymbol calls for it from listeners are
			// skipped.
			sendEventSymbol = sym;
			Vector vect = new Vector(1);
			vect.addElement(sym);
			int type;
			// The event type follows the graphic's state after the change.
			if (grapher.isSelected(e.getGraphic())) {
				type = MapEvent.SYMBOL_SELECTED;
			}
			else {
				type = MapEvent.SYMBOL_UNSELECTED;
			}
			MapEvent evnt = new MapEvent(this, type, vect);
			sendEvent(evnt);
			sendEventSymbol = null;
		}
	}

	public void beginGroupSelect() {
		inGroupSelect = true;
		// Calling this again mid-group keeps the symbols collected so far.
		if (groupSelection == null)
			groupSelection = new Vector();
	}

	public void endGroupSelect() {
		inGroupSelect = false;
		// Sends one SYMBOL_SELECTED carrying every collected symbol, even when none were
		// collected, then drops the vector.
		if (groupSelection != null) {
			MapEvent evnt =
				new MapEvent(this, MapEvent.SYMBOL_SELECTED, groupSelection);
			sendEvent(evnt);
			groupSelection = null;
		}
	}

	public void beginDeselectAll() {
		inDeselectAll = true;
	}

	public void endDeselectAll() {
		inDeselectAll = false;
		sendEventSymbol = null;
		// Uses the four-argument constructor, so getSymbols() is null for this event.
		MapEvent evnt = new MapEvent(this, MapEvent.SYMBOL_UNSELECT_ALL, null, null);
		sendEvent(evnt);
	}

	////////////////////////////////////////////////////////
	//The following methods add and remove the MapListener
	//Methods that the user's of the Map class should use to
	//add themselves as listeners such that they will
	//recieve notification of MapActions
	////////////////////////////////////////////////////////
	public synchronized void addMapListener(MapListener mapListener) {
		listeners.addElement(mapListener);
	}

	public synchronized void removeMapListener(MapListener mapListener) {
		listeners.removeElement(mapListener);
	}

	////////////////////////////////////////////////////////
	//Method that the Map uses to notify all of the registered
	//MapListeners of an action
	////////////////////////////////////////////////////////
	void sendEvent(MapEvent mapEvent) {
		Vector targets = null;
		synchronized (this) {
			// Listeners are copied under the lock and called outside it, so a listener may add or
			// remove listeners during dispatch.
			targets = (Vector) listeners.clone();
		}
		for (int i = 0; i < targets.size(); i++) {
			((MapListener) targets.elementAt(i)).mapActionOccured(mapEvent);
		}
	}

	void sendPannerHelpNotify() {
		Vector targets = null;
		synchronized (this) {
			targets = (Vector) listeners.clone();
		}
		for (int i = 0; i < targets.size(); i++) {
			((MapListener) targets.elementAt(i)).pannerHelpButton();
		}
	}

	void sendHelpTextString(String hs) {
		Vector targets = null;
		synchronized (this) {
			targets = (Vector) listeners.clone();
		}
		for (int i = 0; i < targets.size(); i++) {
			((MapListener) targets.elementAt(i)).showHelpText(hs);
		}
	}
}
