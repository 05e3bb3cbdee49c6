package hp.ov.map;

import hp.ov.util.GeneralDialog;
import hp.ov.util.Util;

import ilog.views.IlvDragRectangleInteractor;
import ilog.views.IlvManager;
import ilog.views.IlvManagerMagViewInteractor;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvManagerViewPanel;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.ManagerContentChangedEvent;
import ilog.views.ManagerContentChangedListener;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The Panner class produces a small scaled view of a map in a dialog.
 * <br><br>
 * Dragging a rectangle in the panner with the left mouse button zooms the
 * working map to that area. The rectangle can then be moved and resized
 * within the panner to pan the working map.
 * <br><br>
 * The "All" button brings back the full map in the working map window.
 */

public class Panner extends GeneralDialog
    implements ManagerContentChangedListener, ActionListener {

//
// Static Fields
//

protected static final int INITIAL_WIDTH	= 300;
protected static final int INITIAL_HEIGHT	= 300;

protected static final boolean useDoubleBuffering	= true;

//
// Instance Fields
//

protected MapPannerView		pannerView;
protected IlvManagerViewPanel	panel;
protected PannerViewInteractor	iactor;
protected PannerViewMagInteractor mag;
protected PannerViewDragInteractor drag;
protected Map			map;
protected Button		close;
protected Button		all;
protected Button		help;

/**
 * The MapPannerView class takes the job of a Panner view.
 *
 * @see hp.ov.map.Panner.PannerViewInteractor class
 */

static class MapPannerView extends IlvManagerView {

/**
 * Whether this view is visible or not. Becomes false after the panner is
 * closed. Note that this is different from IlvManagerView.isVisible, which
 * is conditioned by the containment hierarchy of the underlying graphic object.
 */

public boolean viewIsVisible;
private final Panner panner;

public MapPannerView(Panner panner, IlvManager manager)
{
    super(manager);
    this.panner = panner;
    this.viewIsVisible = false;
}

/**
 * Returns the displayed bounding box of the map, transformed by the
 * given transformer if there is one.
 */
public synchronized IlvRect
computeBBox(IlvTransformer t)
{
    IlvRect bbox = panner.map.getGrapher().getDisplayedBBox(true);

    if (t != null) {
	t.apply(bbox);
    }

    return bbox;
}

protected IlvTransformer
getMappingTransformer()
{
    IlvRect bbox = panner.map.getGrapher().getDisplayedBBox(true);

    Rectangle r = getBounds();
    IlvRect viewrect = new IlvRect(0, 0, r.width, r.height);

    IlvTransformer t = new IlvTransformer();
    // Maps the map's displayed bounding box onto the view's own area from 0,0 to w,h.
    IlvTransformer.computeTransformer(bbox, viewrect, t);
    return t;
}

public void
fitTransformerToContent()
{
    setTransformer(getMappingTransformer());
}


public void
setBounds(int x, int y, int w, int h)
{
    super.setBounds(x,y,w,h);
    // Refit after every resize so the whole displayed map fills the new size.
    fitTransformerToContent();
}

public void
repaint()
{
    // Painting is suppressed while viewIsVisible is false, that is, before open and after close.
    if (viewIsVisible) {
	super.repaint();
    }
}

public void
repaint(int tm)
{ 
    if (viewIsVisible) {
	super.repaint(tm);
    }
}

public void
repaint(int x, int y, int width, int height)
{
    if (viewIsVisible) {
	super.repaint(x, y, width, height);
    }
}

public void
repaint(long tm, int x, int y, int width, int height)
{
    if (viewIsVisible) {
	super.repaint(tm, x, y, width, height);
    }
}

public void
paint(Graphics g)
{
    if (viewIsVisible) {
	super.paint(g);
    }
}

} // MapPannerView


/**
 * The PannerViewInteractor class defines the interactor for a Panner view.
 * The class manages mouse events in such a way that you can draw on the view
 * to define the live area (the same a the area currently rectangled in the
 * working map window behind the panner).
 *
 * @see hp.ov.map.Panner.MapPannerView
 */

class
PannerViewInteractor extends IlvManagerViewInteractor {

/**
 * Creates a PannerViewInteractor for a Panner view.
 */

public
PannerViewInteractor()
{
    enableEvents( AWTEvent.MOUSE_EVENT_MASK );
}

/**
 * Processes mouse events.
 * Pressing the left button on the Panner view starts drawing the box on
 * the Panner. Other events are handled by the standard interactor.
 */

public void
processMouseEvent(MouseEvent e)
{
    if ( e.getID() == MouseEvent.MOUSE_PRESSED ) {
	int modifiers = e.getModifiers();

	int leftClick	= MouseEvent.BUTTON1_MASK;
	int centerClick	= MouseEvent.BUTTON2_MASK;
	int rightClick	= MouseEvent.BUTTON3_MASK;
	int button	= leftClick;

	// Right overrides middle when both are set. Any press without them counts as left.
	if ( (modifiers & centerClick) != 0 ) button = centerClick;
	if ( (modifiers & rightClick) != 0 ) button = rightClick;

	if ( button == leftClick ) {
	    // A left press starts a new zoom: map scaling is turned off and All is enabled so it can
	    // be undone. The press itself is forwarded so the drag begins at this point.
	    Panner.this.map.setScaling(false);
	    Panner.this.all.setEnabled(true);
	    // hand the press over to the drag interactor
	    Panner.this.pushInteractor("processMouseEvent", drag, e);
	} else {
	    super.processMouseEvent(e);
	}
    } else {
	super.processMouseEvent(e);
    }
}

} // PannerViewInteractor

/**
 * The PannerViewDragInteractor class provides a drag interactor for the Panner
 * window. This class modifies the standard drag rectangle interactor to keep
 * the aspect ratio of the selected box in the panner.
 *
 * @see hp.ov.map.Panner.MapPannerView
 */

static class
PannerViewDragInteractor extends IlvDragRectangleInteractor {

protected float aspect;
private final Panner panner;

public
PannerViewDragInteractor(Panner panner)
{
    this.panner = panner;
    allowEnsureVisible(false);
}

/**
 * Updates the aspect ratio of the selected box in the panner.
 */
public void
updateAspectRatio()
{
    Rectangle r = panner.pannerView.getBounds();
    IlvRect re = new IlvRect(0.0f, 0.0f, r.width, r.height);
    IlvTransformer t = getTransformer();
    if (t != null) {
	t.inverse(re);
    }
    // The aspect is the panner view's width over height in manager coordinates, so the dragged box
    // keeps the view's proportions. A 300 by 200 view with a uniform transformer gives 1.5.
    aspect = re.width / re.height;
    setRectangleAspectRatio(aspect);
}

/**
 * Attaches the modified interactor to the given view.
 */
public void
attach(IlvManagerView v)
{
    super.attach(v);
    // Recomputed on each attach because the view size or transformer may have changed since the
    // last one.
    updateAspectRatio();
}

/**
 * When a selection is made in the panner, this method is triggered to
 * push the magnification interactor and switch the scales accordingly.
 */
public boolean
trigger(InputEvent event, IlvRect rect)
{
    IlvManagerView view = getManagerView();
    // The drag interactor is popped before mag is pushed, so drag does not stay on the stack under
    // mag.
    IlvTransformer t = view.getTransformer();

    // pop current interactor (the drag interactor)
    panner.popInteractor("trigger");

    // map mouse deltas to original scale
    if (t != null) {
	t.apply(rect);
    }

    // push magnification interactor and assign rectangle
    if (view.getInteractor() != panner.mag) {
	// mag is pushed only when it is not already current, so repeated drags do not stack it twice.
	panner.pushInteractor("trigger", panner.mag, null);
	panner.mag.blink();
    }
    panner.mag.setRectangle(rect, true);

    return true;
}

} // PannerViewDragInteractor


/**
 * The PannerViewMagInteractor class provides a magnification interactor
 * for the Panner window. This class displays a rectangular box on the Panner
 * to visualize the magnification area and provides the  standard scale view
 * interaction handles.
 *
 * @see hp.ov.map.Panner.MapPannerView
 */

static class
PannerViewMagInteractor extends IlvManagerMagViewInteractor {

protected boolean interactiveMode;
private final Panner panner;

/**
 * Creates a magnification view interactor for the given Panner object and 
 * the working map's view.
 */

public
PannerViewMagInteractor(Panner panner, IlvManagerView selectedView)
{
    super(selectedView, true);
    this.panner = panner;
    interactiveMode = true;
    setResizingAllowed(true);
    setDrawingStyle(0);
    // make the rectangle visibly larger
    setLineWidth(2);
    allowEnsureVisible(false);
}

/**
 * Sets the magnifying rectangle and adjust view if in interactive mode.
 */
public void
setRectangle(IlvRect r, boolean b)
{
    super.setRectangle(r, b);
    
    // adjustView runs only for calls with b false. trigger passes true, so it skips this path.
    if (interactiveMode && !b) {
	// User action, interactively adjust view
	adjustView(r);
    }
}

/**
 * Redraws the managed view so that the user can find the rectangle on the map.
 */

public void
blink()
{
    getManagerView().invalidateView();
    getManagerView().reDrawViews();
}

/**
 * Processes mouse events; mainly for routing the events 
 * to the parent class or forwarding to the view.
 */
public void
processMouseEvent(MouseEvent e)
{
    if ( e.getID() != MouseEvent.MOUSE_PRESSED ) {
        super.processMouseEvent(e);
        return;
    }

    IlvRect r;
    boolean insidemag;
    r = new IlvRect(getRectangle());

    int modifiers = e.getModifiers();
    // If left and middle are both down, the left-button branch wins.
    boolean isZoomModifier = ((modifiers & MouseEvent.BUTTON2_MASK) != 0);
    boolean isDragModifier = ((modifiers & MouseEvent.BUTTON1_MASK) != 0);

    int docked = getResizeHandleSize();
    int i = getLineWidth();
    if (i == 0)
	i = 1;
	
    // The inner hit area is the rectangle shrunk by the line width (at least 1) plus half of what
    // the handle size exceeds it. With handle size 6 and line width 2: docked is 2 and i is 4, so
    // 4 pixels come off each side.
    docked = (docked - i) / 2;
    /* we adjust the magnification rectangle to its drawing area */
    if (docked > 0)
	i += docked;
    r.x += i;
    r.y += i;
    r.width  -= 2 * i;
    r.height -= 2 * i;
    insidemag = r.inside(e.getX(), e.getY());

    if (isDragModifier) {
        // grow the rectangle past its border to include the resize handles
        if (docked > 0)
            i += docked;
        // Growing by i plus docked again (6 in that example) puts the outer bound docked pixels
        // beyond the rectangle. Presses on the resize handles reach the superclass; a left press
        // outside starts a new drag instead.
        r.x -= i;
        r.y -= i;
        r.width += 2 * i;
        r.height += 2 * i;
        if (r.inside(e.getX(), e.getY())) {
            super.processMouseEvent(e);
        } else {
            panner.pushInteractor("processMouseEvent", panner.drag, e);
        }
    } else if (isZoomModifier) {
        if (insidemag) {
            super.processMouseEvent(e);
        }
    } else {
        super.processMouseEvent(e);
    }
}

} // PannerViewMagInteractor


/**
 * The WindowWatcher class manages the opening and closing of the Panner.
 */

static class
WindowWatcher extends WindowAdapter {
private final Panner panner;
WindowWatcher(Panner panner) {
    this.panner = panner;
}
/**
 * Closing event window
 */
public void
windowClosing(WindowEvent e)
{
    if (e.getSource() == panner) {
	// Routes the window close button through close so that viewIsVisible is cleared too.
	panner.close();
    }
}

} // WindowWatcher

/**
 * Creates a Panner dialog for the given map.
 */

public
Panner(Map map)
{
    super(Util.getFrame(map.getManagerView()),
	  MsgHandler.getString(1, "Panner"), null);
    this.map = map;

    // init must run before setChild because init creates panel.
    init(map);
    setChild(panel);

    close = new Button(MsgHandler.getString(2, "Close"));
    close.setActionCommand("close");
    close.addActionListener(this);
    addButton(close);
    
    all = new Button(MsgHandler.getString(3, "All"));
    all.setActionCommand("all");
    all.addActionListener(this);
    // All starts disabled. A left press in the panner enables it and turnOffZoom disables it
    // again.
    all.setEnabled(false);
    addButton(all);

    help = new Button(MsgHandler.getString(4, "Help"));
    help.setActionCommand("help");
    help.addActionListener(this);
    addButton(help);

    addWindowListener(new WindowWatcher(this));
}

/**
 * Fits the transformer of the Panner window to its content, i.e. the map.
 */

void
fitTransformerToContent()
{
    if (pannerView != null) {
	pannerView.fitTransformerToContent();
    }
}

void
synchronizeWithManagerView(boolean mustBeRedraw)
{
    if (pannerView != null) {
	pannerView.fitTransformerToContent();
	if (mustBeRedraw) {
	    pannerView.reDrawViews();
	}
    }
}

void
init(Map map)
{
    pannerView = new MapPannerView(this, map.getGrapher());
    pannerView.setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
    panel = new IlvManagerViewPanel(pannerView);

    if (useDoubleBuffering) {
	panel.setDoubleBuffering(true);
    }

    pannerView.addComponentListener(new ComponentAdapter() {
	public void componentResized (ComponentEvent e) {
	    synchronizeWithManagerView(true);
	}
    });

    // iactor is pushed first and stays at the bottom. drag and mag are pushed over it and popped
    // back to it.
    iactor = new PannerViewInteractor();
    drag = new PannerViewDragInteractor(this);
    mag = new PannerViewMagInteractor(this, map.getManagerView());

    // push interactor for normal mode
    pushInteractor("init", iactor, null);

    // Map content changes refit and redraw the panner.
    map.getGrapher().addManagerContentChangedListener(this);

    // No redraw here, since the view is not visible yet.
    synchronizeWithManagerView(false); /* View->MapRectangle */
}

public void
contentsChanged(ManagerContentChangedEvent e) {
    synchronizeWithManagerView(true);
}

/**
 * Closes the Panner dialog window and stops its view from painting.
 */
public void
close()
{
    // Clears viewIsVisible before hiding, so no further repaints reach the view.
    if ( !isVisible() ) return;

    // no more views by Panner are visible
    pannerView.viewIsVisible = false;
    setVisible(false);
}

/**
 * Opens the Panner dialog window.
 * Accepts the map's new scale to take into account
 * the user's transformer modifications
 */
public void
open()
{
    // The transformer is refit before showing, so the panner reflects scale changes made while it
    // was closed. viewIsVisible is set only after setVisible, so paint requests made while showing
    // are dropped.
    if ( isVisible() ) return;
    
    // look at the old scale
    synchronizeWithManagerView(false); /* View->MapRectangle */

    setVisible(true);

    // some views by Panner are visible
    pannerView.viewIsVisible = true;
}

protected String
getInteractorName(IlvManagerViewInteractor interactor)
{
    String name = (interactor == null) ? "null" : "unknown";

    if (interactor == drag) {
	name = "drag";
    } else if (interactor == mag) {
	name = "mag";
    } else if (interactor == iactor) {
	name = "iactor";
    }
    
    return name;
}

public void
pushInteractor(String from, IlvManagerViewInteractor interactor, InputEvent e)
{
    pannerView.pushInteractor(interactor, e);
}

public IlvManagerViewInteractor
popInteractor(String from)
{
    return pannerView.popInteractor();
}



/**
 * Sends the panner help notification of the map.
 */
public void
help()
{
    map.sendPannerHelpNotify();
}

/**
 * Leaves the magnification mode and lets the map scale to fit again.
 */
public void
turnOffZoom()
{
    // Pops only when mag is on top, returning to iactor. Map scaling is restored either way.
    if ( pannerView.getInteractor() == mag ) {
	mag.blink();
	popInteractor("actionPerformed(all)");
    }
    map.setScaling(true);
    all.setEnabled(false);
}

public void
actionPerformed(ActionEvent e)
{
    String cmd = e.getActionCommand();
    if (cmd.equals("close")) { close(); }
    else if (cmd.equals("all")) { turnOffZoom(); }
    else if (cmd.equals("help")) { help(); }
}

/**
 * When the bounds of the Panner dialog change, the content (the map)
 * is fitted to the view again.
 */

public void
setBounds(int x, int y, int width, int height)
{
    Rectangle r = super.getBounds();
    super.setBounds(x,y,width,height);
    // Refit only when the bounds actually change.
    if ( r.width != width|| (r.height != height) || (r.x != x) || (r.y != y) ){
	synchronizeWithManagerView(false); /* View->MapRectangle */
    }
}

} // Panner
