package hp.ov.jovw;

import hp.ov.libovw.OVwLocateResultInfo;
import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolList;
import hp.ov.libovw.OVwSymbolPosition;
import hp.ov.util.EtchedBorder;
import hp.ov.util.InfoDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The SubmapFrame class is the main class of Java applet UI.
 * It maintains a submap case, an instance of Canvas and an instance of Tree.
 * It is responsible for creation, update and UI response of the two instances.
 * It also maintains data structures such as the selectionList and 
 * highlightedList. SubmapFrame receives notifications from submap case
 * SubmapEvent and SelectEvent. It creates and lays out top level components
 * in both the main and popup windows.
 * It maintains information about which canvas is the active one,
 * and delegates the task of loading, update, etc. to the canvas.
 * It implements a number of methods in SubmapListener interface.
 *
 */
class SubmapFrame extends Frame implements SubmapListener, NotifyListener, SelectListener, ComponentListener {
    /** Owning Jovw applet */
    Jovw jovw;
    /** Menu manager */
    private MenuMgr menuMgr;

    /** The panel holding context and toolbar */
    private Panel contextAndTool;
    /** The toolbar */
    private Panel toolbar;
    /** The context */
    private ContextChoice context;
	/**
	 * Set only while componentResized revalidates the frame, so a resize raised during that
	 * validate() is not handled a second time.
	 */
	protected boolean handlingToolbarResize = false;
    /** SubmapTree for either mode of display */
    private SubmapTree tree;
    /** SubmapTable when in table mode */
    private SubmapTable table;
    /** For view in graphView mode */
    private SubmapGraph graph;
    /** AppletHolder for custom applet views */
    private AppletHolder app;
    /** Canvas is SubmapGraph, SubmapTable or AppletHolder */
    private SubmapCanvas canvas;
    /** The information panel where messages are displayed */
    private Panel information;
    /** Help message text label at information panel */
    private Label helpMsg;
    /** Status text label at information panel */
    private Label statusLabel;

    /**
     * The tree border sits in grid column 0 and the view border in column 2; constraints is reused
     * by addRightSide() for each new view.
     */
    private Panel gridPanel;
    private EtchedBorder borderLeft;
    private EtchedBorder borderRight;
    private GridBagConstraints constraints;
    private GridBagLayout gridbag;

    // Set up some reasonable defaults for the layout.
    // This partitions the horizontal space .25/.75 between the two sides.

    private static final int LEFT_RATIO = 25;
    private static final int RIGHT_RATIO = 75;
    /**
     * Equals 100 and is also used as the vertical weight, so both columns take all the extra
     * height.
     */
    private static final int RATIO_TOTAL = LEFT_RATIO + RIGHT_RATIO;


    /** The current submap id */
    private int submapid;
    /** The map, from ovw */
    private MapData map;
    /** the list of selected objects on the canvas */
    private Vector selectionList;
    /** the list of highlighted objects on the canvas */
    private Vector highlightedList;
    /** the symbol that is used to describe the top level */
    private Symbol firstSymbol;
    /** the validated context symbol */
    private Symbol contextSymbol;
    /** the map name */
    private String mapNameString;
    /** the submap name */
    private String submapNameString;
    /** Holding string - displays number of symbols in the hold area */
    private String holdingString;
    /** Hidden string displays the number of hidden symbols */
    private String hiddenString;
    /** Submap status string */
    private String submapStatusString;
    /** num of hidden symbols on the canvas */
    private int numHidden;
    /** num of symbols in the hold area */
    private int numHolding;
    /** place to hold the holding area list of symbols */
    private Vector holdingList;
    /** The busy cursor for Canvas and Tree */
    private Cursor busyCursor;

    /** The default cursor for Canvas and Tree */
	private Cursor defaultCursor;

/* (non-Javadoc)
 * @see java.awt.event.ComponentListener#componentResized(ComponentEvent)
 */
public void componentResized(ComponentEvent event) {
	// Only toolbar resizes are handled; the flag stops re-entry while validate() lays the frame
	// out again with the toolbar's new size.
	if (event.getSource() == toolbar && !handlingToolbarResize) {
		handlingToolbarResize = true;
		toolbar.invalidate();
		validate();
		handlingToolbarResize = false;
	}
}
/* (non-Javadoc)
 * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
 */
public void componentMoved(ComponentEvent event) {
}
/* (non-Javadoc)
 * @see java.awt.event.ComponentListener#componentShown(ComponentEvent)
 */
public void componentShown(ComponentEvent event) {
}
/* (non-Javadoc)
 * @see java.awt.event.ComponentListener#componentHidden(ComponentEvent)
 */
public void componentHidden(ComponentEvent event) {
}
/**
 * Constructor
 *
 * @param jovwParm		The applet
 */
private SubmapFrame(Jovw jovwParm)
{
	super();
	jovw = jovwParm;
	map = jovw.map;
	menuMgr = jovw.menuMgr;
	menuMgr.addFrame(this);
	// Blocks until the icon has loaded; on error, abort or interrupt the window simply keeps no
	// icon.
	Image img = jovw.jovw.getImage(jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/logo/ov.26.gif"));
	MediaTracker	tracker = new MediaTracker(jovw);
	tracker.addImage(img, 0);
	try {
	    tracker.waitForID(0);
	    int status = tracker.statusID(0, false);
	    if ( (status & MediaTracker.ERRORED) != 0 ||
		 (status & MediaTracker.ABORTED) != 0 ) {
		if (Debug.DEBUG) {
		    System.out.println("loaded icon image for window unsuccessfully!");
		}
		img = null;
	    }
	} catch (InterruptedException e) {
	    if (Debug.DEBUG) {
		System.out.println("loaded icon image for window unsuccessfully!");
	    }
	    img = null;
	}
	if (img != null)
	    setIconImage(img);


	contextAndTool = new Panel();
	// The context choice and the toolbar share this panel; setToolbar() adds the toolbar next to
	// the context component.
	OverlayLayout overlay = new OverlayLayout(2);
	contextAndTool.setLayout(overlay);
	contextAndTool.setBackground(SystemColor.control);
	contextAndTool.setForeground(SystemColor.controlText);
	add("North", contextAndTool);
	context = new ContextChoice(jovw, this);
	context.init();
	context.addListener(this);
	contextAndTool.add(context.getComponent());

	// Create the tree
	tree = new SubmapTree(this, jovw);
	tree.addListener(this);
	tree.addSelectListener(this);

	// Create the graph
	graph = new SubmapGraph(this);
	graph.addListener(this);
	graph.addSelectListener(this);
	graph.setVisible(false);
	// The graph starts as the current canvas but hidden; the constructor calls useGraph() later to
	// load it and attach it on the right.
	canvas = graph;

	// Create the table
	table = new SubmapTable();
	table.addListener(this);
	table.addSelectListener(this);
	table.setVisible(false);

	// Layout the components
	gridPanel = new Panel();
	gridbag = new GridBagLayout();
	constraints = new GridBagConstraints();
	gridPanel.setLayout(gridbag);
	borderLeft = new EtchedBorder(tree.getComponent(), 2, 0, 0);
	// Extra width is shared 25:75 between the tree and the view, e.g. 400 spare pixels give 100 to
	// the tree and 300 to the view.
	buildConstraints(constraints, 0, 0, 1 , 1, LEFT_RATIO, RATIO_TOTAL);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.WEST;
	gridPanel.add(borderLeft, constraints);
	// Null until the first view is attached, so the first removeRightSide() has nothing to remove.
	borderRight = null;

	// Everything is set. Add it to the frame
	add("Center",  gridPanel);

	// Add the information panel to the bottom of the frame for detailed
	// user info.
	// This panel has the help line and status indicator.
	information = new Panel();
	GridBagLayout gbl2 = new GridBagLayout();
	GridBagConstraints gbc2 = new GridBagConstraints();
	information.setLayout(gbl2);
	information.setBackground(SystemColor.control);
	information.setForeground(SystemColor.controlText);
	helpMsg = new Label();
	buildConstraints(gbc2, 0, 0, 1, 1, LEFT_RATIO, RATIO_TOTAL);
	gbc2.fill = GridBagConstraints.BOTH;
	gbc2.anchor = GridBagConstraints.WEST;
	information.add(helpMsg, gbc2);
	statusLabel = new Label();
	buildConstraints(gbc2, 1, 0, 1, 1, RIGHT_RATIO, RATIO_TOTAL);
	gbc2.fill = GridBagConstraints.BOTH;
	gbc2.anchor = GridBagConstraints.WEST;

	information.add(statusLabel, gbc2);
	add("South", information);

	holdingList = new Vector();
	selectionList = new Vector();

	busyCursor = new Cursor(Cursor.WAIT_CURSOR);
	// Taken before any busy cursor is set, so activate() can restore it.
	defaultCursor = getCursor();

	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    // Closing is handed to the applet rather than disposing the frame here.
		    jovw.closeFrame((SubmapFrame)e.getWindow());
		}
	});
}

/**
 * Utility routine to build GridBag constraints.
 *
 * @param gbc  GridBagConstraints ptr
 * @param gx  int grid x 
 * @param gy  int grid y
 * @param gw  int grid width
 * @param gh  int grid height
 * @param wx  int weightx
 * @param wy  int weighty
 */
private void buildConstraints(GridBagConstraints gbc, int gx, int gy,
				int gw, int gh, int wx, int wy)
{
	gbc.gridx = gx;
	gbc.gridy = gy;
	gbc.gridwidth = gw;
	gbc.gridheight = gh;
	gbc.weightx = wx;
	gbc.weighty = wy;
}

/**
 * Get the context vector of a submap
 *
 * @param   int submapId		submap id
 * @return  Vector
 */
protected Vector getSubmapContext(int submapId) {
	// Stays null when the submap id is not found, and that null is passed on to the menu manager.
	Vector submapContext = null;
	Submap submap = Submap.find(submapId);
	if (submap != null)
	{
		submapContext = Submap.convertContext(submap.submapContext());
	}
return submapContext;
}

protected Panel getToolbar() {
	return toolbar;
}

/**
 * The old toolbar loses this listener before it is removed, so its later resizes no longer
 * revalidate this frame. Passing null just removes the current toolbar.
 */
protected void setToolbar(Panel tool) {
	if (toolbar != null) {
		toolbar.removeComponentListener(this);
		contextAndTool.remove(toolbar);
	}
	toolbar = tool;
	if (toolbar != null){
		contextAndTool.add(toolbar);
		toolbar.addComponentListener(this);
		toolbar.setLayout(new DynamicFlowLayout(context.getComponent(), 4, 4, false));
	}
	contextAndTool.validate();
}

/**
 * Update menu bar contents and toolbar for the context of the current submap
 */
protected void updateMenuBarContentsAndToolbar()
{
	// Reads the current submap id, so callers must set submapid before calling this.
	Vector sContext = getSubmapContext(getSubmapId());
	menuMgr.updateMenusAndToolbar(this, sContext);
}

protected MenuMgr menuManager() {
	return menuMgr;
}

/**
 * Construct.
 * @param   Jovw jovw		The owning jovw.
 * @param   int objectId		Mib object id
 * @param   OVwLocateResultInfo result
 */
    SubmapFrame(Jovw jovw, int objectId, OVwLocateResultInfo result) {
    this(jovw);

    // initialize top 
    if (objectId == 0) {
	// if objectId is zero, the default context is root submap
	// the top of context is the leftmost symbol on the submap
	    // initialize the top and the initial information
	    changeFirstSymbol(map.rootSubmapId());
	    contextSymbol = firstSymbol;
	    submapid = firstSymbol.childSubmap();
	    tree.init(firstSymbol);
    } else {
	    populateTreeForObject(objectId, (Symbol)null, true /*select*/, result);
    }

	// Both branches above must have set contextSymbol; a null here fails with
	// NullPointerException.
	context.setChoice(contextSymbol.id());

	updateMenuBarContentsAndToolbar();

	// Title the window with the submap name
	Submap submap = map.getSubmapInfo(submapid);
	// An id of 0 or below means no submap is shown, so the title is blanked.
	if (submapid > 0) {
	    setTitle(submap.name());
	} else {
	    setTitle(" ");
	}
	// During an object lookup firstSymbol moves down the path; it is reset to the context symbol
	// so the tree top matches the context choice.
	if (objectId != 0)
	    firstSymbol = contextSymbol;

	mapNameString = map.mapName();
	// Update the status strings
	updateStrings(submap);

	// Show the graph view
	useGraph();
	// Registered last, for the submap finally chosen; clear() and changeSubmap() remove it under
	// the same id.
	map.notify.addNotifyListener(this, submapid);
}

// The border of the right hand side of the window is replaced
// when a new view is chosen.
private void removeRightSide()
{
	if (borderRight != null) {
		gridPanel.remove(borderRight);
		gridPanel.invalidate();
	}
}

private void addRightSide(Component component)
{
	borderRight = new EtchedBorder(component, 2, 0, 0);
	buildConstraints(constraints, 2, 0, 1 , 1, RIGHT_RATIO, RATIO_TOTAL);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.WEST;
	gridPanel.add(borderRight, constraints);
	gridPanel.validate();
}

/**
 * Clone constructor.
 * @param  Jovw jovw		The owning applet.
 * @param  SubmapFrame sFrame
 */
public SubmapFrame(Jovw jovw, SubmapFrame sFrame) {
    // The base constructor registers with the applet's menu manager; the source frame's manager
    // then replaces it and this frame registers with it as well.
    this(jovw);
    // Needed before updateMenuBarContentsAndToolbar(), which reads the submap id.
    submapid = sFrame.submapid;
    menuMgr = sFrame.menuManager();
    menuMgr.addFrame(this);


    // menu mgr and toolbar clone
    updateMenuBarContentsAndToolbar();
    context.copy(sFrame.context);
    tree.clone(sFrame.tree);
    contextSymbol = sFrame.contextSymbol;
    firstSymbol = sFrame.firstSymbol;
    submapid = sFrame.submapid;
    setTitle(sFrame.getTitle());
    // The source frame's strings must be non-null; updateStrings() sets them when a frame is
    // built.
    mapNameString = new String(sFrame.mapNameString);
    submapNameString = new String(sFrame.submapNameString);
    holdingString = new String(sFrame.holdingString);
    hiddenString = new String(sFrame.hiddenString);
    submapStatusString = new String(sFrame.submapStatusString);
    numHidden = sFrame.numHidden;
    numHolding = sFrame.numHolding;
    // Copied so the holding counts of the two frames change independently.
    holdingList = (Vector)sFrame.holdingList.clone();
    numHidden = sFrame.numHidden;
    numHolding = sFrame.numHolding;
    updateStatusLabel();
    // Only graph or table is reproduced; a source showing a custom applet view opens here in table
    // view.
    if (sFrame.canvas == sFrame.graph)
	useGraph();
    else   
	useTable();

    // The list is cloned, not shared, so highlight changes in one frame do not reach the other.
    if (sFrame.highlightedList != null) {
		synchronized(this) {
		    highlightedList = (Vector)sFrame.highlightedList.clone();
		}
		showHighlighted(true);
	}
    
    map.notify.addNotifyListener(this, submapid);
}

/**
 * Unhook and release the current canvas
 */
protected void clear() {

	// clear menu mgr
	menuMgr.removeFrame(this);

	// clear notification
	map.notify.removeNotifyListener(this, submapid);

	// clear canvas
	canvas.clear();

	// clear context
	context.clear();

	// clear tree
        tree.clear();
}

/**
 * Free components
 */
public void dispose() {
	// Listeners, canvas, context and tree are unhooked before the window itself is released.
	clear();
	super.dispose();
}
private void enableMenuItems(boolean flag)
{
	MenuBar menuBar;
	int count, i, j, itemCount;
	Menu menu;

	// Enabling does not turn every item on; the menu manager decides greying from the current
	// selection. Disabling turns off every item of every menu.
	if (flag)
	{
		menuMgr.updateMenuGreying(this, getSelectedObjects());
	}
	else
	{
		menuBar = getMenuBar();
		if (menuBar == null)
			return;
		count = menuBar.getMenuCount();
		for(i = 0; i < count; i ++)
		{
			menu = menuBar.getMenu(i);
			itemCount = menu.getItemCount();
			for(j = 0; j < itemCount; j ++)
				menu.getItem(j).setEnabled(flag);
		}
	}
}

protected void pause( )
{
	// The suffix is appended. resume() rebuilds the name from the map instead of stripping it, so
	// pausing twice shows the suffix twice until resume.
	mapNameString = mapNameString + MsgHandler.getString(98, " [Paused for backup] ");
    	updateStatusLabel();
	enableMenuItems(false);
}

protected void resume( )
{
	enableMenuItems(true);
	mapNameString = map.mapName();
    	updateStatusLabel();
}

/**
 * Viewer type and mode selection methods.
 * Change canvas to graph view.
 */
protected void useGraph()
{
    if (!graph.getComponent().isVisible()) {
	// The path is read from the old canvas before it is cleared, so the new view opens on the same
	// path.
	SymbolVector path = canvas.getPath();
	// Update the components 
	canvas.setVisible(false);
	removeRightSide();

	// With no submap there is nothing to clear or load; the view is just shown empty.
	if (submapid > 0) {
	    canvas.clear();
	}
	canvas = graph;
	if (submapid > 0) {
	    canvas.loadData(submapid, path);
	} 
	addRightSide(graph.getComponent());
	canvas.setVisible(true);
	// Only the graph view redraws highlighting here; useTable() and showApplet() do not.
	showHighlighted(true);
		// Rehighlight and reselect symbols in the selection list
	setSelections(false);
	// Recomputed after the canvas changes because the Auto-Layout tag depends on whether the table
	// is showing.
	if (submapid > 0) {
	    Submap submap = Submap.find(submapid);
	    updateStrings(submap);
	} else {
	    updateStrings(null);
	}
	validate();
	menuMgr.updateMenuGreying(this, getSelectedObjects());
    }
}

/**
 * Change canvas to table view.
 */
protected void useTable()
{
	// Tests the table itself, while useGraph() tests the graph's component.
	if (!table.isVisible()) {
		// Update the components
	    SymbolVector path = canvas.getPath();
	    canvas.setVisible(false);
	    removeRightSide();
	    if (submapid > 0) {
		canvas.clear();
	    }
		canvas = table;
	    if (submapid > 0) {
		canvas.loadData(submapid, path);
	    } 
		addRightSide(table);
		canvas.setVisible(true);
		// Rehighlight and reselect symbols in the selection list
		setSelections(false);
	    if (submapid > 0) {
		Submap submap = Submap.find(submapid);
		updateStrings(submap);
	    } else {
		updateStrings(null);
	    }
		validate();
		menuMgr.updateMenuGreying(this, getSelectedObjects());
	}
}

/*
 * Change canvas to a custom applet view.
 * @param   str String
 */
public void showApplet(String str)
{
	// Instantiate the applet
	app = new AppletHolder(str);

	// A new AppletHolder is made on every call, with no check for a view already showing;
	// removeRightSide() drops the previous one from the layout.
	SymbolVector path = canvas.getPath();
	// Update the components
	canvas.setVisible(false);
	removeRightSide();
	if (submapid > 0) {
	    canvas.clear();
	}
	canvas = app;
	if (submapid > 0) {
	    canvas.loadData(submapid, path);
	} 
	addRightSide(app.getApplet());
	canvas.setVisible(true);
	// Rehighlight and reselect symbols in the selection list
	setSelections(false);

	if (submapid > 0) {
	    Submap submap = Submap.find(submapid);
	    updateStrings(submap);
	} else {
	    updateStrings(null);
	}
	validate();
	menuMgr.updateMenuGreying(this, getSelectedObjects());
}

/**
 * @return true if canvas is a graph view
 */
boolean usingGraphView() {
	return (graph == canvas);
}

/**
 * @return true if canvas is a table view
 */
boolean usingTableView() {
	return (table == canvas);
}

/**
 * @return true if canvas is a applet view
 */
boolean usingCustomView() {
	return (app == canvas);
}

/**
 * In graph view, Show panner applet
 */
protected void showPanner()
{
	if (graph.getComponent().isVisible())
		graph.showPanner();
}

/**
 * Select symbol interface.
 * @param   Symbol symbol		The symbol to be selected
 */
public void select(Symbol symbol)
{
	SymbolVector vector = new SymbolVector(1);
	vector.addSymbol(symbol);
	select(vector);
}

/**
 * Select symbols in symbolVector interface, call canvas method to select
 * symbols 
 *
 * @param   SymbolVector symbolVector		The symbol to be selected
 */
public void select(SymbolVector symbolVector)
{
	Symbol symbol;
	int vlen;

	// Null or empty input does nothing, not even a menu refresh.
	vlen = symbolVector == null ? 0 : symbolVector.size();

	if (vlen <= 0)
		return;

	for(int i = 0; i < vlen; i ++)
	{
		symbol = symbolVector.symbolAt(i);
		// Null entries are skipped for the list and the tree, but the whole vector, nulls
		// included, still goes to the canvas.
		if (symbol == null)
			continue;
		if (Debug.DEBUG)
		{
		    System.out.println("add symbol " + symbol.label() +" to selection list");
		}
		// No duplicate check: selecting a symbol twice stores it twice, while getSelectedObjects()
		// still reports its object once.
		selectionList.addElement(symbol);
		tree.select(symbol);
	}

	// call canvas method to select symbols on the display
	canvas.select(symbolVector);
	menuMgr.updateMenuGreying(this, getSelectedObjects());
}

/**
 * Unselect symbol interface.
 *
 * @param   Symbol symbol  Chosen
 */
public void unselect(Symbol symbol)
{
	SymbolVector vector = new SymbolVector(1);
	vector.addSymbol(symbol);
	unselect(vector);
}

/**
 * Unselect symbols from the list maintained by select()
 * @param   SymbolVector symbolVector
 */
public void unselect(SymbolVector symbolVector)
{
	Symbol symbol;
	int vlen;

	vlen = symbolVector == null ? 0 : symbolVector.size();
	if (vlen <= 0)
		return;

	// removeElement drops only the first equal entry, so a symbol stored twice stays listed after
	// one unselect.
	for(int i = 0; i < vlen; i ++)
	{
		symbol = symbolVector.symbolAt(i);
		if (symbol == null)
			continue;
		if (Debug.DEBUG)
		{
		    System.out.println("remove symbol " + symbol.label() + " from selection list");
		}
		// remove symbol from selectionList
		selectionList.removeElement(symbol);

		// unselect symbol from tree
		tree.unselect(symbol);
	}

	// call canvas method to deselect symbols on the display
	canvas.unselect(symbolVector);
	menuMgr.updateMenuGreying(this, getSelectedObjects());
}

/**
 * Unselect all symbols.
 */
public void unselectAll()
{

	// Copied into a separate vector first because unselect() removes entries from selectionList
	// while walking its argument.
	int vlen = selectionList.size();
	SymbolVector symbolVector = new SymbolVector(vlen);
	for(int i = 0; i < vlen; i++)
	{
		symbolVector.addSymbol((Symbol)selectionList.elementAt(i));
	}

	// deselect symbols on the display
	unselect(symbolVector);

	// In table view the tree location cursor is put back once the selection is cleared.
	if (usingTableView())
		tree.restoreLocationCursor();
}

/**
 * Display the highlighted symbols by calling the same method of canvas class.
 * @param   bln boolean		Show/hide
 */
public void showHighlighted(boolean bln)
{
	// Does nothing when the list is null or empty, so hiding with false also needs a non-empty
	// list.
	if (highlightedList != null && highlightedList.size()>0)
	{
	    	canvas.showHighlighted(this, bln);
	}
}

/**
 * Select the highlighted symbols on the current submap.
 */
public void selectHighlighted()
{
	// highlightedList holds object ids as Integer; every symbol on this submap whose object is
	// listed gets selected, so one object can select several symbols.
	Hashtable htable = Jovw.map.getSymbolsOnSubmap(getSubmapId());
    if (htable != null && highlightedList != null)
    {
		if (Debug.DEBUG)
		    System.out.println("Number of symbols on the submap..." + htable.size());
		Enumeration en = htable.elements();
		Symbol sym;
		Integer object;
		SymbolVector symbolVector = new SymbolVector();
		while (en.hasMoreElements())
		{
			sym = (Symbol)en.nextElement();
			if (sym != null)
			{
				object = new Integer(sym.object());
				if (highlightedList.contains(object))
					symbolVector.addSymbol(sym);
			}
		}
		select(symbolVector);
    }
}

/**
 * clear the highlighted object on the canvas
 */
public void clearHighlighted()
{
	showHighlighted(false);
}

/**
 * Remove all entries from the highlighted list.
 */
public void removeHighlighted()
{
	// Empties the list but keeps the same Vector, so anyone holding it through
	// getHighlightedList() sees it empty.
	if  (highlightedList != null)
		highlightedList.removeAllElements();
}

/**
 * Clear the current submap when the activated symbol has no child submap.
 */
public void activateLeaf()
{
	// With no submap shown there is nothing to do. The listener is removed before submapid is
	// zeroed because removal is keyed on the id.
	if (submapid > 0)
	{
	    map.notify.removeNotifyListener(this, submapid);
	    submapid = 0;
	    updateStrings(null);
	    setTitle(" ");
	    canvas.clear();
	    updateMenuBarContentsAndToolbar();
	    menuMgr.updateMenuGreying(this, getSelectedObjects());
	}
}

/**
 * Active symbol
 *
 * @param  Symbol symbol
 * @param  boolean existing
 * @param  Object source
 * @param  SymbolVector symbolVector
 */
public void activate(Symbol symbol, boolean existing, Object source, SymbolVector symbolVector)
{
	InfoDialog info;
	Frame frame;
	String title;
	String msg;
	Object[] objs;
	int submapId;

	if(symbol == null)
		return;

	title = MsgHandler.getString(61, "Error");
	// Executable symbols are refused before the busy cursor is set, so this path needs no cursor
	// reset.
	if (symbol.isExecutable())
	{
		msg = MsgHandler.getString(99, "Network Presenter does not support execution of symbols.\nYou must use ovw directly.");
		frame = new Frame();
		info = new InfoDialog(frame, title, msg);
		info.setVisible(true);
		return;
	}

	// warn when the symbol's child submap is its own containing submap
	String warnTitle = MsgHandler.getString(24, "Warning");
	boolean islooped = false;
	if (symbolVector != null)
	{
		// Only checked when a symbol path is given; the warning does not stop navigation.
		if (symbol.submapId() == symbol.childSubmap() )
		{
			islooped = true;
		}
	}
	if (islooped)
	{
		frame = new Frame();
		String lbl = symbol.label();
		if (lbl == null)
			lbl = "";
		objs = new Object[1];
		objs[0] = lbl;
		msg = MsgHandler.getString(100, "The containing submap and child submap of symbol {0} are identical.");
		MessageFormat mf = new MessageFormat(msg);
		info = new InfoDialog(frame, warnTitle, mf.format(objs));
		info.setVisible(true);
	}

	// Busy until the end of the method; every later path falls through to the reset.
	setCursor(busyCursor);
	submapId = symbol.childSubmap();
	if (submapId == 0)
	{
		if (Debug.DEBUG)
		{
		    System.out.println("SubmapFrame.activate(): loading submap for symbol");
		}
		// A child submap id of 0 means none is known yet; loadSubmap() is asked for one, and 0
		// still means none.
		submapId = Jovw.map.loadSubmap(symbol, 0, 1);
	}
	if (submapId != 0)
	{
		// For an existing view the applet loads the submap instead of this frame changing its own
		// view.
		if (existing)
		    jovw.load(submapId, null);
		else
		{
		    changeSubmap(submapId, symbolVector);
		    tree.makeActive(symbol, true, source, symbolVector);
			showHighlighted(true);
			// Rehighlight and reselect symbols in the selection list
			setSelections(true);
			menuMgr.updateMenuGreying(this, getSelectedObjects());
		}
	}
	else 
	{
		msg = MsgHandler.getString(101, "There is no submap associated with the indicated symbol.\nYou cannot create submaps in Network Presenter.\nYou must use ovw directly.");
		frame = new Frame();
		info = new InfoDialog(frame, title, msg);
		info.setVisible(true);
	}
	setCursor(defaultCursor);
}

/** 
 * Get the selected objects (actually object IDs) on the current submap.
 *
 * @return   Vector
 */
protected Vector getSelectedObjects()
{
	Enumeration en = selectionList.elements();
	Vector objects = new Vector();
	while(en.hasMoreElements())
	{
		Symbol sym = (Symbol)en.nextElement();
		Integer objId = new Integer(sym.object());
		// Several symbols can share one object, so each id is kept once, in first-selected order.
		if (objects != null && !objects.contains(objId))
			objects.addElement(objId);
	}
	return objects;
}

/**
 * Initialize context symbol
 *
 * @param   Symbol newContextSymbol
 */
private void initializeContext(Symbol newContextSymbol) {
	contextSymbol = newContextSymbol;
	firstSymbol = newContextSymbol;
	// Cleared before init so no rows from the previous context remain.
	tree.clear();
	tree.init(firstSymbol);
}

/**
 * Set selections
 *
 * @param    boolean changetree
 */
private void setSelections(boolean changetree)
{
	if (!selectionList.isEmpty())
	{
		Enumeration en = selectionList.elements();
		SymbolVector symbolVector = new SymbolVector();
		while (en.hasMoreElements())
		{
			Symbol sym = (Symbol)en.nextElement();
			// Tree rows are re-marked only when changetree is true; the canvas is always told.
			if (changetree)
				tree.setSelection(sym);
			symbolVector.addSymbol(sym);
		}
		canvas.select(symbolVector);
	}
}

/**
 * Change the top of context to the given symbol.
 *
 * @param  Symbol symbol
 */
protected void changeContext(Symbol symbol)
{
	// The submap is switched before the context, so initializeContext() rebuilds the tree for the
	// new view.
	if (symbol.childSubmap() == 0)
		activateLeaf();
	else
		changeSubmap(symbol.childSubmap(), null);

	initializeContext(symbol);
	firstSymbol = symbol;
	// activateLeaf() blanks the title only when a submap was shown, so a frame that already had
	// none is blanked here.
	if (submapid > 0)
		tree.navigateToFirstInstance(firstSymbol);
	else
		setTitle(" ");
	// Rehighlight and reselect symbols in the selection list
	setSelections(true);
	menuMgr.updateMenuGreying(this, getSelectedObjects());
}

/**
 * Change the context to a symbol and the given child submap
 *
 * @param  Symbol symbol
 * @param  int childSubmapId
 * @param  Symbol parentSymbol
 */
protected void changeContext(Symbol symbol, int childSubmapId, Symbol parentSymbol)
{
	if (childSubmapId == 0)
		activateLeaf();
	else
		changeSubmap(childSubmapId, null);

	contextSymbol = symbol;
	firstSymbol = contextSymbol;
	initializeContext(contextSymbol);

    Submap submapInfo = (childSubmapId == 0) ? null : map.getSubmapInfo(childSubmapId);
    if(submapInfo != null)
    {
		// Fills the tree along the object chain leading to the submap's parent object, below
		// symbol; false leaves the selection alone.
		populateTreeForObject(submapInfo.parentObject(), symbol, false /*do not select*/, null);
		// The lookup moved firstSymbol down the path; it is reset to the context symbol.
		firstSymbol = contextSymbol;
    }
	// Rehighlight and reselect symbols in the selection list
	setSelections(true);

	menuMgr.updateMenuGreying(this, getSelectedObjects());
}

/**
 * Called when caught event
 *
 * @param  NotifyEvent event
 */
public void submapEventOccured(NotifyEvent event)
{
	Symbol sym;
	Submap submap;
	OVwSymbolInfo info;
	OVwSymbolPosition sPos;
	OVwSubmapInfo submapInfo;

	switch(event.getId())
	{
	case NotifyEvent.SYMBOL_DELETE: // symbol deleted
		sym = event.symbol;
		// When the top-of-context symbol is deleted, the first valid root symbol takes its place;
		// firstSymbol is null if none qualifies.
		if (firstSymbol.id() == sym.id())
			changeFirstSymbol(map.rootSubmapId());
		// A symbol counts in the holding area when it is a visible icon that is not positioned;
		// setHoldingString() uses the same rule.
		if (sym.isIcon() && !sym.isHidden() && sym.isNotPositioned())
			removeSymbolFromHolding(sym.id());
		return;
	case NotifyEvent.SYMBOL_CREATE: // symbol created
		sym = event.symbol;
		if (sym.isIcon() && !sym.isHidden() && sym.isNotPositioned())
			addSymbolToHolding(sym.id());
		return;

	case NotifyEvent.SYMBOL_MOVE: // symbol moved
		sym = event.symbol;

		if (sym.isIcon() && !sym.isHidden() && !sym.isNotPositioned())
			removeSymbolFromHolding(sym.id());
		return;

	case NotifyEvent.SYMBOL_CHANGE: // symbol updated
		// numHidden is adjusted by increments here, starting from the count setHiddenString() took
		// when the submap was loaded.
		int flags = event.symbolUpdate.modified_flags;
		info = event.symbolUpdate.symbol_info;
		sPos = info.position;		
		boolean isPosUpdate = false;
		boolean isHiddenUpdate = false;


		isHiddenUpdate = ((flags & OVwSymbolInfo.ovwUpdateSymbolHidden) != 0);
		isPosUpdate = ((flags & OVwSymbolInfo.ovwUpdateSymbolPosition) != 0);

		if (info.isIcon())
		{
			if (isHiddenUpdate)
			{
				// Hiding takes the symbol out of the holding area; unhiding returns it if it is
				// still unplaced and this update carries no position change.
				if (info.hidden)
				{
					numHidden ++;
					removeSymbolFromHolding(info.symbol_id);
				}
				else
				{
					numHidden--;
					// placement 0: symbol is not positioned
					if (!isPosUpdate && 
							sPos.placement == OVwSymbolPosition.ovwNoPosition)
						addSymbolToHolding(info.symbol_id);
				}
				if (numHidden > 0)
				{
					Object[] args = new Object[1];
					args[0] = new Integer(numHidden);
					MessageFormat mf = new MessageFormat(MsgHandler.getString(104, "[Hidden: {0}]"));
					hiddenString = mf.format(args);
				}
				else
					hiddenString = "";
				updateStatusLabel();
			}
			// A position change on a visible icon moves it into or out of the holding area by its
			// new placement.
			if (isPosUpdate && !info.hidden)
			{
				// symbol is positioned by repositioning
				if (sPos.placement == OVwSymbolPosition.ovwNoPosition)
					addSymbolToHolding(info.symbol_id);
				else   
					removeSymbolFromHolding(info.symbol_id);
			}
		}
		return;

	case NotifyEvent.SUBMAP_CHANGE: // submap updated
		flags = event.submapUpdate.modified_flags;
		submapInfo = event.submapUpdate.submap_info;
		// name changed
		if ((flags & OVwSubmapInfo.ovwUpdateSubmapName) != 0)
		{
			submapNameString = submapInfo.submap_name;
			setTitle(submapInfo.submap_name);
			updateStatusLabel();
		}
		if ((flags & OVwSubmapInfo.ovwUpdateSubmapAutoLayout) != 0)
		{
			submap = Submap.find(submapInfo.submap_id);
			submapStatusString = setSubmapStatusString(submap);
			updateStatusLabel();
		}
		if ((flags & OVwSubmapInfo.ovwUpdateSubmapFlags) != 0)
		{
			submap = Submap.find(submapInfo.submap_id);
			submapStatusString = setSubmapStatusString(submap);
			updateStatusLabel();
		}
		if ((flags & 0x30) != 0)
		{
			// Menus and toolbar are rebuilt only when the update concerns the submap shown here.
			if (submapInfo.submap_id == getSubmapId())
			{
				updateMenuBarContentsAndToolbar();
				menuMgr.updateMenuGreying(this, getSelectedObjects());
			}
		}
		return;

	case NotifyEvent.SUBMAP_DELETE: // submap deleted
		// Only deletion of the submap this frame shows is handled. If it was the top-of-context
		// child, the top becomes the first root context symbol that still has a child submap, and
		// the frame changes to that context; with no candidate the applet is destroyed.
		if (event.submapId == submapid)
		{
			boolean newContext = (firstSymbol.childSubmap() == event.submapId);
			if (newContext)
			{
				SymbolVector candidates = getContextSymbolsFromRootSubmap(true);
				firstSymbol = null;
				for (int i = 0; candidates != null && i < candidates.size() && firstSymbol == null; i++)
				{
					sym = candidates.symbolAt(i);
					if (sym.childSubmap() != 0 && sym.childSubmap() != event.submapId)
						firstSymbol = sym;
				}
				if (firstSymbol == null)
				{
					String msg = MsgHandler.getString(102, "The top of context submap was deleted. \nThere is nothing to display because either there are no \nsymbols on the root submap or symbols on \nthe root submap do not have child submaps.\nTherefore, the Network Presenter has exited.");
					new InfoDialog(new Frame(), MsgHandler.getString(2, "Informational"), msg).setVisible(true);					
					Jovw.jovw.jovw_destroy();
					return;
				}
			}
			String msg = MsgHandler.getString(103, "Since the submap being viewed was deleted in ovw, the top of context submap is displayed instead.");
			new InfoDialog(new Frame(), MsgHandler.getString(2, "Informational"), msg).setVisible(true);
			if (newContext)
			{
				context.setChoice(firstSymbol.id());
				changeContext(firstSymbol);
				return;
			}
			// The view falls back to the child submap of the top-of-context symbol.
			changeSubmap(firstSymbol.childSubmap(), null);
			tree.makeActive(firstSymbol, true, null, null);
			// Rehighlight and reselect symbols in the selection list
			setSelections(true);
			menuMgr.updateMenuGreying(this, getSelectedObjects());
		}
		return;

	default:
		return;
	}
}

private void removeSymbolFromHolding(int symbolId)
{
	// numHolding always moves together with holdingList, so it equals the list size.
	if (holdingList.contains(new Integer(symbolId)))
	{
		numHolding--;
		holdingList.removeElement(new Integer(symbolId));
		if (numHolding > 0)
		{
			Object[] args = new Object[1];
			args[0] = new Integer(numHolding);
			MessageFormat mf = new MessageFormat(MsgHandler.getString(105, " HoldingArea({0})"));
			holdingString = mf.format(args);
		}
		else 
			holdingString = "";
		updateStatusLabel();
	}
}

private void addSymbolToHolding(int symbolId)
{
	// An id already held is ignored so the count is not inflated.
	if (holdingList.contains(new Integer(symbolId)))
		return;
	numHolding++;
	holdingList.addElement(new Integer(symbolId));
	Object[] args = new Object[1];
	args[0] = new Integer(numHolding);
	MessageFormat mf = new MessageFormat(MsgHandler.getString(105, " HoldingArea({0})"));
	holdingString = mf.format(args);
	updateStatusLabel();
}

private String setHoldingString(Submap submap)
{
	String hstring;
	// Besides returning the text, this rebuilds holdingList and numHolding from scratch. E.g.
	// three visible unplaced icons give " Holding Area (3)" and a list of their three ids.
	numHolding = 0;
	holdingList.removeAllElements();
	Hashtable htable = map.getSymbolsOnSubmap(submap.id());
	if (htable == null || htable.isEmpty())
		hstring = "";
	else
	{
		Enumeration en = htable.elements();
		Symbol sym;
		while (en.hasMoreElements())
		{
			sym = (Symbol)en.nextElement();
			if (sym.isIcon() && !sym.isHidden() && sym.isNotPositioned())
			{
				numHolding++;
				holdingList.addElement(new Integer(sym.id()));
			}
		}
		if (numHolding>0)
		{
			Object[] args = new Object[1];
			args[0] = new Integer(numHolding);
			MessageFormat mf = new MessageFormat(MsgHandler.getString(106, " Holding Area ({0})"));
			hstring = mf.format(args);
		}
		else
			hstring = "";
	}
	return hstring;
}

private String setHiddenString(Submap submap)
{
	String hstring;
	// Resets numHidden to the number of hidden icons on the submap; symbol update events then
	// adjust it.
	numHidden = 0;
	Hashtable htable = map.getSymbolsOnSubmap(submap.id());
	if (htable == null || htable.isEmpty())
		hstring = "";
	else
	{
		Enumeration en = htable.elements();
		Symbol sym;
		while (en.hasMoreElements())
		{
			sym = (Symbol)en.nextElement();
			if (sym.isIcon() && sym.isHidden())
			{
				numHidden++;
			}
		}
		if (numHidden > 0)
		{
			Object[] args = new Object[1];
			args[0] = new Integer(numHidden);
			MessageFormat mf = new MessageFormat(MsgHandler.getString(104, "[Hidden: {0}]"));
			hstring = mf.format(args);
		}
		else
			hstring = "";
	}
	return hstring;
}

private String setSubmapStatusString(Submap submap)
{
	String ststring = "";
	// transient mode flag
	if ((submap.submapFlags() & OVwSubmapInfo.ovwTransientSubmap) != 0)
		ststring += MsgHandler.getString(107, "[Transient]");
	// meta-connection policy
	if (submap.submapPolicy() == OVwSubmapInfo.ovwMetaConnSubmap)
		ststring += MsgHandler.getString(108, "[Meta-Conn]");
	// The Auto-Layout tag is left out in table view, so this must be recomputed whenever the
	// canvas changes.
	if (submap.layoutOn() && canvas != table)
		ststring += MsgHandler.getString(109, "[Auto-Layout]");
	return ststring;
}

private void updateStatusLabel()
{
		// Every part must be non-null, or string concatenation shows it as "null"; updateStrings()
		// sets the pieces together.
		statusLabel.setText(mapNameString + "                     " + 
				submapNameString + "     " + 
				holdingString + "  " + 
				hiddenString + " " + 
				submapStatusString);
}

private void updateStrings(Submap submap)
{
	if (submap == null)
	{
		// With no submap the name slot carries this message, and changeSubmap() then uses it as
		// the window title too.
		submapNameString = MsgHandler.getString(118, "[There is no submap associated with the symbol]");
    		holdingString = "";
		hiddenString = "";
		submapStatusString = "";
	}
	else
	{
		submapNameString = submap.name();
		holdingString = setHoldingString(submap);
		hiddenString = setHiddenString(submap);
		submapStatusString = setSubmapStatusString(submap);
	}
	updateStatusLabel();
}

protected static boolean isValidContext(Symbol symbol, boolean ignoreHidden)
{
	boolean rVal;

	// Icons and meta-connections can be a context unless executable; hidden ones are excluded only
	// when ignoreHidden is true.
	rVal = (symbol.isIcon() || symbol.isMetaConn()) && !symbol.isExecutable();
	if (rVal && ignoreHidden)
		rVal = !symbol.isHidden();

	return rVal;
}

/**
 * Same rule as isValidContext(), applied to raw symbol info.
 */
protected static boolean isValidContextInfo(OVwSymbolInfo info, boolean ignoreHidden)
{
	boolean rVal;

	// behavior 2: executable symbol
	rVal = (info.isIcon() || info.isMetaConn()) &&
		info.behavior != OVwSymbolInfo.ovwSymbolExecutable;

	if (rVal && ignoreHidden)
		rVal = !info.hidden;

	return rVal;
}

protected SymbolVector getContextSymbolsFromRootSubmap(boolean ignoreHiddenSymbols)
{
	SymbolVector symbolVector = null;
	Hashtable htable;
	Symbol sym;
	htable = map.getSymbolsOnSubmap(map.rootSubmapId());
	// Returns null, not an empty vector, when nothing qualifies. Hashtable order is not defined,
	// so the order of the symbols is not their order on the submap.
	if (htable != null && !htable.isEmpty())
	{
		Enumeration en = htable.elements();
		while (en.hasMoreElements())
		{
			sym = (Symbol)en.nextElement();

			if (isValidContext(sym, ignoreHiddenSymbols))
			{
			    if (symbolVector == null) {
				symbolVector = new SymbolVector();
			    }
			    symbolVector.addSymbol(sym);
			}
		}
	}
	return symbolVector;
}


/**
 * Candidates always come from the root submap; firstSymbol becomes the first one enumerated, or
 * null when none qualifies.
 */
private void changeFirstSymbol(int submapId)
{
        SymbolVector symbolVector;
	int vlen;

	// Do not show hidden ref symbols as a candidate for the
	// top of the current context.
	firstSymbol = null;
	symbolVector = getContextSymbolsFromRootSubmap(true);
	vlen = symbolVector == null ? 0 : symbolVector.size();
	if (vlen > 0)
		firstSymbol = symbolVector.symbolAt(0);
}

/**
 * Change SubmapFrame Submap
 *
 * @param  int newSubmapId		change current submap id to new submap id
 * @param  SymbolVector symbolPath		potentially = null
 */
protected void changeSubmap(int newSubmapId, SymbolVector symbolPath)
{
	boolean doLoad;

	// The same id skips the listener swap and the canvas clear and reload, but still refreshes
	// menus, strings, title and highlighting.
	if (newSubmapId != submapid)
		doLoad = true;
	else
		doLoad = false;

	if (Debug.DEBUG)
	    {	
		System.out.println("!! SubmapFrame.changeSubmap(" +newSubmapId + (doLoad ? "[change]" : "[same]") + ")");
	    }
	if (submapid > 0 && doLoad)
			map.notify.removeNotifyListener(this, submapid);

	// A submap that cannot be found also clears the canvas, so no stale view is left showing.
	Submap submapInfo = map.getSubmapInfo(newSubmapId);
	// Have to explicity clear the screen in case the panner applet
	// is displaying.
	if (submapInfo == null || (submapid > 0 && doLoad))
		canvas.clear();

	submapid = newSubmapId;

	if (submapid > 0 && doLoad)
		map.notify.addNotifyListener(this, submapid);

	updateMenuBarContentsAndToolbar();

	updateStrings(submapInfo);
	// Must follow updateStrings(), which sets submapNameString.
	setTitle(submapNameString);

	// Loading comes last, after the listener is registered for the new id.
	if (submapid > 0 && doLoad)
		canvas.loadData(submapid, symbolPath);
	showHighlighted(true);
}

/** Change to the child submap of the top of context symbol
 */
protected void changeToRoot() {
    int newSubmapId = getFirstSymbol().childSubmap();
    // No-op when the frame already shows the top-of-context submap.
    if (newSubmapId != submapid) {
	changeSubmap(newSubmapId, null);
	tree.makeActive(getFirstSymbol(), true, this, null);
	// Rehighlight and reselect symbols in the selection list
	setSelections(true);	
	menuMgr.updateMenuGreying(this, getSelectedObjects());
    }
}

/**
 * Change to previous submap and the symbol path in submap (call SubmapFrame.changeSubmap(), with symbolPath) 
 */
protected void changeToLevelAbove()
{
	int locRow = tree.getLocationCursorRow();
	int newRow = tree.getParentRowOfRow(locRow);
	// A negative row means the location cursor has no parent row; nothing changes then.
	if (newRow >= 0)
	{
		Symbol symbol = tree.getSymbolAtRow(newRow);
		changeSubmap(symbol.childSubmap(), tree.getRowPathVector(newRow));
		tree.scrollToRow(newRow);
		tree.navigateToRow(newRow);
		showHighlighted(true);
		// With no selection the tree location cursor is put back instead.
		if (!selectionList.isEmpty())
			setSelections(true);
		else
			tree.restoreLocationCursor();
		menuMgr.updateMenuGreying(this, getSelectedObjects());
	}
}

/** Accessor functions */

protected Symbol getContextSymbol() {
	return contextSymbol;
}

protected int getSubmapId() {
	return submapid;
}

protected boolean hasParent() {
	// True when the tree's location cursor is on a symbol other than the context symbol.
	return tree.getLocationCursor().id() != contextSymbol.id();
}

protected SubmapTree getTree() {
	return tree;
}

protected SubmapCanvas getCanvas() {
	return canvas;
}

protected Panel getContextAndTool() {
	return contextAndTool;	
}

protected Symbol getFirstSymbol() {
	return firstSymbol;	
}

public Jovw GetApplet() {
	return jovw;
}

/**
 * Returns the live vector, not a copy.
 */
protected Vector getSelectionList() {
	return selectionList;
}

protected Vector getHighlightedList() {
	return highlightedList;
}

protected void setHighlightedList(Vector list) {
	// Stores the caller's vector itself; the caller's later changes show here.
	highlightedList = list;
}

/**
 * Update help message text in information panel
 * @param   String msgString
 */
protected void updateHelpText(String msgString)
{
	helpMsg.setText(msgString);
}

/**
 * Find by object id -> Populate the tree and locate and populate the table 
 *
 * @param   int mibObjectId
 * @param   int objId
 * @param   Stack stack
 * @param   OVwLocateResultInfo result		Find by object id -> locate and populate the table
 */
private void loadHierarchyAndLocateForFind(int mibObjectId, int objId, Stack stack, OVwLocateResultInfo result)
{
    // result must be non-null. The stack holds the object ids still below objId, popped one level
    // at a time going down.
    Symbol rightSymbol = null;
    while (objId != 0)
    {
	// result type 0: object locate result
	if (objId == mibObjectId && result.type == OVwLocateResultInfo.ovwLocateResultObject
		)
	{
	    // For an object result the symbol of the submap's parent object gets a child submap loaded
	    // if it has none; symbols[0] must exist.
	    OVwSymbolList symList = Jovw.map.getSymbolsByObject(result.object_result.submap_parent_id);
	    Symbol leftSym = new Symbol(symList.symbols[0]);
	    if (leftSym.childSubmap() == 0)
	    {
		Jovw.map.loadSubmap(leftSym, 0, 1);
	    }
	}
	OVwSymbolList symList = map.getSymbolsByObject(objId);
	for(int i = 0; i < symList.count; i++)
	{
		// Ancestor symbols without a child submap get one loaded so the next level can be
		// expanded.
		Symbol sym = new Symbol(symList.symbols[i]);
		tree.expandParent(sym);
		// No need to recursively populate parent of parent.
		if (objId != mibObjectId)
		{
			if (sym.childSubmap() == 0)
			{
				Jovw.map.loadSubmap(sym,0,1);

			}
		}
		if (objId == mibObjectId)
		{
			// An object result matches on the containing submap's parent object; any other result
			// matches on symbol id. The matched symbol's submap becomes the one shown.
			if (result.type == OVwLocateResultInfo.ovwLocateResultObject)
			{
				Submap submap = Jovw.map.getSubmapInfo(symList.symbols[i].submap_id);
				if (result.object_result.submap_parent_id == submap.parentObject())
				{
					rightSymbol = sym; 
					submapid = rightSymbol.submapId();
				}
			}
			else if (result.symbol_result.symbol_id == sym.id())
			{
			    rightSymbol = sym; 
			    submapid = rightSymbol.submapId();
			}
		}
	}
	try
	{
		objId = ((Integer)stack.pop()).intValue();
	}
	catch(EmptyStackException e)
	{
		objId = 0;
	}
    }//while     
    if (rightSymbol != null)
    {
		Symbol leftSymbol;
	// A connection on a submap that is not a meta-connection submap is located in the tree by its
	// non-backbone endpoint.
	if (rightSymbol.isConn() && 
		!Jovw.map.getSubmapInfo(rightSymbol.submapId()).isMetaConn())
	{
	    leftSymbol = Jovw.map.getSymbolInfo(rightSymbol.getNonBackboneEndpoint());
	}
	else
	    leftSymbol = rightSymbol;
	
	// The tree may settle on another symbol; that one becomes the top.
	Symbol actualSymbol = tree.scrollToParticularParentAndSetLocation(leftSymbol);
	if (actualSymbol != null)
	    firstSymbol = actualSymbol;
    }
}

/**
 * Find by object id -> Populate the tree
 *
 * @param   int mibObjectId
 * @param   Symbol oldTopOfContext		The parent symbol of the symbol above by setting
 * @param   boolean setLocation 
 * @param   OVwLocateResultInfo result		Find by object id -> locate and populate the table
 */
private void populateTreeForObject(int mibObjectId, Symbol oldTopOfContext, boolean setLocation, OVwLocateResultInfo result) {
	Stack stack = new Stack();
	int parentSubmapID, previousParentSubmapID;
	Symbol previousTopOfContext;

	previousParentSubmapID = 0;
	previousTopOfContext = null;
	parentSubmapID = 0;

	// Location cursor based on ObjectId

	int objId = mibObjectId;
		
	// Each object's "Selection Name" field leads to the next object; the chain ends at a null name
	// or id 0.
	int selNameFieldId = map.fieldNameToId("Selection Name");

	// Push object ids onto the stack until the Selection Name of the
	// last object is zero.
	while(objId != 0)
	{
		// The last id pushed is popped first, so later pops walk back toward mibObjectId.
		// mibObjectId must be nonzero, or the first pop throws EmptyStackException.
		stack.push(new Integer(objId));
		String name = map.getFieldValue(objId, selNameFieldId).string_val;
		if (name == null)
			break;
		objId = map.getObjectForSelectionName(name, true);
	}
	// pop the object id of the top of context
	objId = ((Integer)stack.pop()).intValue();

	if (oldTopOfContext == null)
	{
		parentSubmapID = map.rootSubmapId();

		// locate the top level symbol
		OVwSymbolList symList = map.getSymbolsByObject(objId);
		int i = 0;
		// No symbol for the outermost object: fall back to the root context, as when objectId is
		// 0.
		if (symList == null)
		{
			// Make the first symbol on root submap to be the symbol
			// above by setting
			changeFirstSymbol(map.rootSubmapId());
			contextSymbol = firstSymbol;
			submapid = firstSymbol.childSubmap();
			tree.init(firstSymbol);
			return;
		}
		while(i < symList.count)
		{
		    // Only symbols on the root submap qualify; if several do, the last one wins and the
		    // tree is initialised again for it.
		    if(symList.symbols[i].submap_id == parentSubmapID)
		    {
				firstSymbol = new Symbol(symList.symbols[i]);
				contextSymbol = firstSymbol;
				parentSubmapID = firstSymbol.childSubmap();
				// initialize the top pointer and information
				// must call after firstSymbol and contextSymbol are assign
				tree.init(firstSymbol);
		    }
		    i++;
		}
	}
	else
		parentSubmapID = oldTopOfContext.childSubmap();

	if (result != null) 
	{
		loadHierarchyAndLocateForFind(mibObjectId, objId, stack, result);
	}
	else 
	{
	while(objId != 0)
	{
		// A level with no child submap yet gets one loaded from the current top symbol before its
		// symbols are searched.
		if (parentSubmapID == 0)
		{
			// load submap of symbol
			parentSubmapID = Jovw.map.loadSubmap(firstSymbol, 0, 1);
		}
		OVwSymbolList symList = map.getSymbolsByObject(objId);
		for(int i = 0; i < symList.count; i++)
		{
			if(symList.symbols[i].submap_id == parentSubmapID)
			{
				// previousTopOfContext and previousParentSubmapID trail one level behind, so after
				// the loop they describe the target's parent.
				previousTopOfContext = firstSymbol;
				firstSymbol = new Symbol(symList.symbols[i]);
				previousParentSubmapID = parentSubmapID; 
				parentSubmapID = firstSymbol.childSubmap();
				tree.expandParent(firstSymbol);
			}
		}
		try
		{
			objId = ((Integer)stack.pop()).intValue();
		}
		catch(EmptyStackException e)
		{
			objId = 0;
		}
	}//while
	if (setLocation)
	{
		// select the first symbol
		select(firstSymbol);
		// The view then shows the submap containing the target rather than its child submap, and
		// the top moves back to the parent level.
		Symbol rightSymbol = tree.scrollToParentOfSymbolAndSetLocation(firstSymbol);
		// reset parentSubmap
		if (previousParentSubmapID != 0)
			submapid = previousParentSubmapID;
		else
			submapid = parentSubmapID;
		if (previousTopOfContext != null)
			firstSymbol = previousTopOfContext;

		// rightSymbol can move, so check whether it has changed.
		if (firstSymbol.id() != rightSymbol.id()) 
		{
			firstSymbol = rightSymbol;
			if (Debug.DEBUG)
			{
			    System.out.println("firstSymbol and rightSymbol are different");
			}
		}
	}
	else 
	{
		// Without setLocation the target's own child submap is shown and made active in the tree.
		submapid = parentSubmapID;
		tree.makeActive(firstSymbol, true, this, null);
	}
    }
}
}
