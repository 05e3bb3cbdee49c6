package hp.ov.jovw;

import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.OVwSubmapUpdateInfo;
import hp.ov.libovw.OVwSymbolUpdateInfo;
import hp.ov.map.BusLayout;
import hp.ov.map.Map;
import hp.ov.map.MapEvent;
import hp.ov.map.MapListener;
import hp.ov.map.PointToPointLayout;
import hp.ov.map.RingLayout;
import hp.ov.map.RowColumnLayout;
import hp.ov.map.StarLayout;
import hp.ov.util.InfoDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SubmapGraph
implements SubmapCanvas, NotifyListener, MapListener
{
    protected Container parent;
    protected Submap  info;
    protected Hashtable symbols;
    protected SymbolVector submapPath;
    protected boolean dragging = false;
    protected Image image;
    protected int     radius;
    protected Map map;
    protected SubmapListener listener;
    protected SelectListener selectListener;
    /**
     * Set by changes that may move symbols, cleared on entering batch mode and checked on leaving
     * it.
     */
    protected boolean dirty = false; // map may need to be layed out again
    /**
     * True while a batch is open, so nested events do not start their own.
     */
    protected boolean batching = false;

    // Constructor
    SubmapGraph(Container parent) {
        this.parent = parent;

        symbols = new Hashtable();

        // Double buffering is on unless the applet has a noDoubleBuffering parameter, whatever its
        // value.
        boolean doubleBuffer = ( Jovw.jovw.getParameter("noDoubleBuffering") == null );
        map = new Map(doubleBuffer);
        map.addMapListener(this);
        map.setBackground(Color.lightGray);
        submapPath = null;
    }


    public Component getComponent() {
        return map.getComponent();
    }

    // SubmapCanvas interface methods

    public void addListener(SubmapListener submapClient) {
        this.listener = submapClient;     // we only allow one client
    }

    public void addSelectListener(SelectListener client) {
        this.selectListener = client;     // we only allow one client
    }

    /**
     * Drops the notification only for the submap last loaded; info itself stays set.
     */
    public void clear() {
        map.removeAll();
        symbols.clear();
        
        if (info != null) {
            Jovw.map.notify.removeNotifyListener(this, info.id());
        }
    }


    /**
     * Resetting dirty here means leaveBatchMode lays out only for changes made inside this batch.
     */
    private void enterBatchMode() {
        batching = true;
        dirty = false;
        map.setBatchMode();
    }

    // make an update call to OVwDB to sync the symbol positions
    // with Map prior to a relayout call, eg. when the background
    // graphic is changed

    private void updateSymbolPositions() {
        // Only the layouts that loadData maps to point-to-point or row-column sync positions; bus,
        // star and ring (3 to 5) are left alone.
        switch (info.layout()) {
        case OVwSubmapInfo.ovwNoLayout:
        case OVwSubmapInfo.ovwPointToPointLayout:
        case OVwSubmapInfo.ovwRowColumnLayout:
        case OVwSubmapInfo.ovwMultipleConnLayout:
            Jovw.map.updateSymbolLocationsOnSubmap(info.id());
            return;
        } // end switch

    }

    /**
     * Positions are written back before the layout, and map batch mode is cleared only after both.
     */
    private void leaveBatchMode() {
        if (dirty) {
            updateSymbolPositions();
            map.layout();
        }
        map.clearBatchMode();
        batching = false;
    }

    // populate submap from OVw database
    public void loadData(int id, SymbolVector path) {

        if (Debug.DEBUG) System.out.println("loading submap: "+id);
        submapPath = path;
        info = Jovw.map.getSubmapInfo(id);

        // On failure nothing is added, no listener is registered and batch mode is never entered;
        // the path set above is kept.
        if (info == null) {
            if (Debug.DEBUG) System.out.println("SubmapGraph.loadData(" + id + ") failed to load submap info!");
            return;
        }

        enterBatchMode();

        switch (info.layout()) {
	case OVwSubmapInfo.ovwNoLayout:
	case OVwSubmapInfo.ovwPointToPointLayout:
	case OVwSubmapInfo.ovwMultipleConnLayout:
	    map.setLayout(new PointToPointLayout());  
	    break;
	case OVwSubmapInfo.ovwRowColumnLayout:
	    map.setLayout(new RowColumnLayout());
	    break;
	case OVwSubmapInfo.ovwBusLayout:
	    map.setLayout(new BusLayout());
	    break;
	case OVwSubmapInfo.ovwStarLayout:
	    map.setLayout(new StarLayout());
	    break;
	case OVwSubmapInfo.ovwRingLayout:
	    map.setLayout(new RingLayout());
	    break;
        } // end switch

	Symbol symbol;
	// grab symbols from database and add them to the Map
	Hashtable list = Jovw.map.getSymbolsOnSubmap(id);
	
	if (list != null) {

	    // Icons must be in the symbols table before any connection, since addConn drops a
	    // connection whose nonzero endpoint has no icon here.
	    Enumeration    iter      = list.elements();
	    Vector         connsum   = null;


	    // draw all icons first
	    while (iter.hasMoreElements()){ // while there are symbols to draw
		symbol = (Symbol) iter.nextElement();
		if ( symbol.isIcon() ) {
		    addIcon(symbol);
		} else { // store the symbol for later
		    if ( connsum == null )
			connsum = new Vector(10);
		    connsum.addElement(symbol);
		}
	    }

	    if ( connsum != null ) {
		int numOfConns = connsum.size();

		// pass 1: process all connections except the meta ones.

		boolean isMetaConnPresent = false; // assume no meta conn

		// Regular connections go in first so that a meta connection added in pass 2 can remove the
		// connection it duplicates; in the other order both would be shown.
		for (int i = 0; i < numOfConns; i++) {
		    symbol = (Symbol) connsum.elementAt(i);

		    if (symbol.isIcon())
			continue;

		    if (symbol.isMetaConn())
			isMetaConnPresent = true;
		    else
			addConn(symbol);

		} // end of for loop

		// pass 2: process meta conns, if any.
		// Adding a meta conn replaces any connection between the same icons.

		if (isMetaConnPresent) {
		    for (int i = 0; i < numOfConns; i++) {
			symbol = (Symbol) connsum.elementAt(i);
			if (symbol.isMetaConn())
			    addConn(symbol);
		    } // end of for loop
		} // end of if process meta conn

	    } // end of if process the connection symbol vector


	} // end of if Symbols present in the hash table


        // Our Map is now populated with symbols. 
        // register this submap for notification
        Jovw.map.notify.addNotifyListener(this, id);

        // load up background graphic, if any
        String bg = info.bgGraphics();
        // A background that fails to load (null from getImage) leaves the map without one.
        Image img = null;
        if ( bg != null && (img = getImage(bg)) != null) {
            map.usingBackgroundGraphic(true);
            map.setBackgroundGraphic(img);
        }
        else map.usingBackgroundGraphic(false);

        // Forced so that every successful load ends with one layout, even for an empty submap.
        dirty = true;
        leaveBatchMode();
    }


    // The graphic path we get from the OVw db contains a "backgrounds"
    // directory. Everything up to and including it is replaced by
    // "/OvBackgrounds", e.g. a path ending in .../backgrounds/world.gif
    // becomes /OvBackgrounds/world.gif, which is then resolved against
    // the server, e.g. http://server.example/ito_op/OvBackgrounds/world.gif
    public Image getImage(String pathname) {

        // Blocks until the image has loaded or failed. Any exception returns null; a load error
        // shows a dialog, but the image is still returned.
        URL   url;
        Image img = null;

	String imageURL = pathname;

	try {
	    // Find "backgrounds" and then cut everything up to and including it
	    int i = pathname.indexOf("backgrounds");
	    // 11 is the length of "backgrounds", so the cut keeps the slash that follows it. A path
	    // without it has nothing to cut and takes the fallback below.
	    if (i < 0)
		throw new StringIndexOutOfBoundsException(i);
	    i += 11;
	    imageURL = ("/OvBackgrounds" + pathname.substring(i));
	} catch (StringIndexOutOfBoundsException ex) {
	    if (Debug.DEBUG) System.out.println("getImage: " + ex.toString() +
						" while handling request " +
						pathname);
	    // Without the cut, the whole path is put under /OvBackgrounds/.
	    imageURL = "/OvBackgrounds/" + pathname;
	}

	if (Debug.DEBUG) 
	    System.out.println("getImage: translated URL = " + imageURL);

	try {
            url = Jovw.jovw.makeCgiUrl(imageURL);
	    if (Debug.DEBUG) System.out.println("Loading URL: " + url);
	    MediaTracker tracker = new MediaTracker(Jovw.jovw);
	    img = Jovw.jovw.getImage(url);
	    tracker.addImage(img, 0);
	    // The calling thread waits here, so event handling stalls while an image loads.
	    tracker.waitForID(0);

	    if ((tracker.statusID(0,false) & MediaTracker.ERRORED) != 0) {
		String title  = MsgHandler.getString(61, "Error");
		String msg =
		    MsgHandler.getString(119, "Loading of the background graphic failed perhaps due to an unsupported image format.\nJava only supports GIF and JPEG formats.");
		InfoDialog idialog = new InfoDialog(new Frame(),title,msg);
		idialog.setVisible(true);
	    }
	}
	catch (Exception e) {
	    if (Debug.DEBUG) System.out.println("loading background image: "+e.toString() +
						" while handling request " +
						pathname);
	    return null;
	}
        return img;
    }

    private MapSymbol find(int id) {
        // Returns null for ids not on this submap, including those taken out by removeSymbol.
        return (MapSymbol) symbols.get(new Integer(id));
    }

    private IconSymbol makeIconSymbol(Symbol s) {
        String type = s.type();
        String majorType, minorType;
        // The type is split at the first ':' into major and minor names; a type without ':' throws
        // here.
        int pos = type.indexOf(':');

        majorType = type.substring(0, pos);
        minorType = type.substring(pos+1);

        OuterShape outer = (OuterShape) Jovw.symbolMgr.getOuterShape(majorType);
        InnerShape inner;
        if ( outer != null ) {
            inner = Jovw.symbolMgr.getInnerShape(majorType, minorType);
        }
        else {
            // Unknown major types fall back to the Computer outer shape with the Generic/generic
            // inner shape.
            outer = (OuterShape) Jovw.symbolMgr.getOuterShape("Computer");
            inner = Jovw.symbolMgr.getInnerShape("Generic", "generic");
        }
        return new IconSymbol(s, inner, outer, Jovw.jovw);
    }


    /**
     * delsym may be passed in when the caller already found it. When the id is not shown here, the
     * method returns false and changes nothing.
     */
    private boolean removeSymbol(Symbol symbol, MapSymbol delsym) {
        // find it in the icons vector and delete it
        if (delsym == null) delsym = find(symbol.id());
	if (delsym == null)
	    return false;

        symbols.remove(new Integer(symbol.id()));
        map.deleteSymbol(delsym);

        return true;
    }

    public IconSymbol addIcon(Symbol symbol) {
        IconSymbol icon = makeIconSymbol(symbol);
        // Unpositioned or hidden icons are still added and tracked, just not shown, and do not
        // mark the map for relayout.
        boolean hidden =
            symbol.isNotPositioned() || symbol.isHidden();

        symbols.put(new Integer(symbol.id()), icon);

        if (symbol.isInUserPlane())
            map.addUserIcon(icon,!hidden);
        else if (symbol.isInBackgroundPlane())
            map.addBackgroundIcon(icon,!hidden);
        else
            map.addApplicationIcon(icon,!hidden);

        if ( ! (symbol.isNotPositioned() || symbol.isHidden()) )
            dirty = true;

        return icon;
    }


    private void moveIcon(NotifyEvent e){
        MapSymbol s = find(e.symbol.id());
        if (s == null) return;

        // Moving an unpositioned icon changes nothing; moving a positioned one shows it and asks
        // for relayout.
        if (e.symbol.isNotPositioned ()) return;

        map.setVisible(s, true);
        dirty = true;
    }

    private void changeIcon(NotifyEvent e) {
        MapSymbol symbol = find(e.symbol.id());
        if (symbol == null) return;

        // update the symbol's non-spatial coordinates
        symbol.update(e.getSymbolUpdate());

        // Shown only when neither hidden nor unpositioned, recomputed on every change.
        boolean visible =
            !(e.symbol.isHidden() || e.symbol.isNotPositioned());

        map.setVisible(symbol,visible);
        dirty = true;
    }

    // This function removes any connection that is redundant with the
    // passed conn. Two connections are considered redundant if they
    // connect the same pair of endpoints, in either direction
    private void removeRedundantConnection(Symbol s) {
	// Connections are read from the database, not the local table, and compared by endpoints in
	// either direction, skipping s itself by id; removeSymbol ignores any not shown here.
	Hashtable symbolList = Jovw.map.getSymbolsOnSubmap(s.submapId());
	Vector    connList = null;

	if ( symbolList != null && symbolList.size() > 0 ) {
	    Symbol    sym;
	    Enumeration iter  = symbolList.elements();

	    // get connection symbols
	    while (iter.hasMoreElements()){ // while there are symbols
		sym = (Symbol) iter.nextElement();
		if ( sym == null ) continue;

		if ( sym.isConn() ) {
		    if ( connList == null )
			connList = new Vector(1);
		    // add the connection to the connList
		    connList.addElement(sym) ;
		}
	    }
	}

	if ( connList != null ) {
	    int numOfConns = connList.size();

	    for (int i = 0; i < numOfConns; i++) {
		Symbol sym = (Symbol)connList.elementAt(i);

		if (sym.id() != s.id() && // two conns are the same if they have same endpoints
		    ((sym.endpoint1() == s.endpoint1() && sym.endpoint2() == s.endpoint2()) || 
		     (sym.endpoint1() == s.endpoint2() && sym.endpoint2() == s.endpoint1())) )
		    removeSymbol(sym, null);
	    } // end of for loop

	} // end of if conn list found on the submap
    }


    /**
     * Endpoint id 0 means no endpoint. A connection with neither end is skipped, and one with a
     * single zero end is added with a null endpoint. One whose nonzero end has no icon here is
     * skipped.
     */
    public void addConn(Symbol symbol) {

        // skip connections without any endpoint

        if (symbol.endpoint1() == 0 && symbol.endpoint2() == 0)
            return;

        // find end sybol icons
        IconSymbol ep1 = (IconSymbol) find(symbol.endpoint1());
        IconSymbol ep2 = (IconSymbol) find(symbol.endpoint2());
        
        // double check that both ends exist or the
        // connecting symbol will never appear

        if (((symbol.endpoint1() != 0) && (ep1 == null)) || ((symbol.endpoint2() != 0) && (ep2 == null))) return;

	// If the symbol to be added is a meta connection, then we must
	// delete any connection between same endpoints if present in the
	// Map. One such scenario is that a meta connection will not be added
	// to the parent map if there is regular connection between the same icons.
	// Then if we recreate the connection, we get a meta connection between
	// same endpoints.

	if (symbol.isMetaConn())
	    removeRedundantConnection(symbol);

        // now construct a ConnSymbol and add it to the map.
        ConnSymbol connsymbol = new ConnSymbol(symbol);
        // make the connection with endpoints
        map.addConn(connsymbol, ep1, ep2, !symbol.isHidden());
        // add to hashtable
        symbols.put(new Integer(symbol.id()), connsymbol);
    }


    private void moveConn(NotifyEvent e) {
        MapSymbol s = find(e.symbol.id());
        if (s == null) return;
        dirty = true;
    }

    private void changeConn(NotifyEvent e) {
        MapSymbol s = find(e.symbol.id());
        if (s == null) return;

        // A change to only the hidden bit (256) or only the metaconn bit (32) just reapplies
        // visibility. Any other change removes the connection and re-adds it through addConn,
        // whose endpoint checks can leave it out.
        OVwSymbolUpdateInfo symbol_update_info = e.getSymbolUpdate();

        // If ONLY the hidden bit has changed
        // or ONLY the metaconn bit has changed

        if ((symbol_update_info.modified_flags == 256) ||
            (symbol_update_info.modified_flags == 32))
        {

            map.setVisible(s, !e.symbol.isHidden ());
            dirty = true;

        } else { // Made changes other than those

            // For changes to any other field in a connection, we do a remove
            // and addition rather than a simple update.

            // remove the symbol.
            removeSymbol(e.symbol, s);

            // add the symbol back to the map.
            addConn(e.symbol);

            // 0x100 is the 256 bit tested above; when it changed together with other fields,
            // visibility is set again after the re-add.
            if ( (symbol_update_info.modified_flags & 0x100) != 0 )
            {
                map.setVisible(s,!e.symbol.isHidden ());
            }

            dirty = true;
        }
    }

    // SelectListener functions

    public void select(Symbol s) {
        MapSymbol ms = find(s.id());
        if (ms != null) map.selectSymbol(ms,true);
    }

    public void select(SymbolVector symbols) {

	// A null or empty vector selects nothing; ids not on this submap are skipped.
	int noOfSymbols = symbols == null?0 : symbols.size();
	Symbol symbol;

	if (noOfSymbols > 0) {

	    MapSymbol ms;
	    for (int i=0; i < noOfSymbols; i++) {
		symbol = symbols.symbolAt(i);
		ms = find(symbol.id());
		if (ms != null) map.selectSymbol(ms,true);
	    }
	}
    }

    public void unselect(Symbol s) {
        MapSymbol ms = find(s.id());
        if (ms != null) map.selectSymbol(ms, false);
    }


    /**
     *  Show the highlighted (or un-highlighted) icons/connections in this submap.
     *
     * @param  frame      <code>SubmapFrame</code> object displaying this submap.
     * @param  highlight  Highlight icons/connections if true; de-highlight otherwise.
     */
    public void showHighlighted(SubmapFrame frame, boolean highlight) {
        // get the list of highlighted symbols
        Vector hilited = frame.getHighlightedList();

        if (hilited != null && symbols != null) {

            // go through the map symbols to see which are highlighted
            Enumeration iter = symbols.elements();
	    
	    // Highlighting does not set dirty, so the batch ends without a relayout unless something
	    // else marked the map. Inside a batch that is already open (event 8), it stays open.
	    boolean localBatch = !batching;
	    if (localBatch) enterBatchMode();

            while (iter.hasMoreElements()) {
                MapSymbol mapSym = (MapSymbol)iter.nextElement();
                if (mapSym == null)
                    continue;
                Symbol sym = null;
                if (mapSym instanceof IconSymbol) {
                    sym = ((IconSymbol)mapSym).getSymbol();
                }
                else if (mapSym instanceof ConnSymbol) {
                    sym = ((ConnSymbol)mapSym).getSymbol();
                }
                if (sym == null)
                    continue;
                // check the object's id again the hilited list
                int id = sym.object();
                // Matching is by object id, not symbol id, so every symbol of a highlighted object
                // on this submap changes.
                if (hilited.contains(new Integer(id))) {
                    // ah-ha! we have a match
                    if (highlight) {
                        mapSym.highlight();
                    }
                    else
                        mapSym.dehighlight();
                }
            }

	    if (localBatch) leaveBatchMode();
        }
    }


    public void unselect(SymbolVector symbols) {

	int noOfSymbols = symbols == null ? 0 : symbols.size();
	Symbol symbol;

	if (noOfSymbols > 0) {

	    MapSymbol ms;
	    for (int i=0; i < noOfSymbols; i++) {
		symbol = symbols.symbolAt(i);
		ms = find(symbol.id());
		if (ms != null) map.selectSymbol(ms, false);
	    }
	}
    }


    // Utilities
    public SymbolVector getPathToSymbol(Symbol symbol) {

        // Returns submapPath itself, possibly null, when either argument is null. Otherwise it
        // returns a clone with the symbol appended, leaving the stored path unchanged.
        SymbolVector submapPathToSelectedSymbol = submapPath;
        if ( submapPath != null && symbol != null) {

            submapPathToSelectedSymbol = (SymbolVector) submapPath.clone();
            submapPathToSelectedSymbol.addSymbol(symbol);
        }
        return submapPathToSelectedSymbol;
    }

    public SymbolVector getPath() { return submapPath;}
    public void setPath(SymbolVector sv) { submapPath = sv;}


    // SubmapListener interface method
    public void submapEventOccured(NotifyEvent e) {

        // A local batch wraps a single event only when no outer batch is open; events 5, 8 and 9
        // never open one.
        int eventId = e.getId();

        // enter batching mode if we're not already
        // (5: submap changed, 8: begin batch update, 9: end batch update)
        boolean localBatch =
            (batching == false && eventId != NotifyEvent.SUBMAP_CHANGE &&
             eventId != NotifyEvent.BATCH_BEGIN &&
             eventId != NotifyEvent.BATCH_END);

        // batch the whole switch statement!
        // any callbacks relying on the geometry of the map
        // must get the map to layout() before their queries
        if (localBatch) enterBatchMode();
        else if (eventId == NotifyEvent.BATCH_BEGIN) {
            // Event 8 opens a batch that stays open across later events until event 9, which lays
            // out once if any of them marked the map dirty.
            if (!batching) enterBatchMode();
            return;
        }
        else if (eventId == NotifyEvent.BATCH_END) {
            if (batching) leaveBatchMode();
            return;
        }


        switch (eventId) {
        case NotifyEvent.SYMBOL_DELETE: // object deleted

            if (e.symbol.isIcon ()) {
                if (removeSymbol(e.symbol, null)) dirty = true;
            }
            else {
                // deleting a symbol for a connection
                if (removeSymbol(e.symbol, null)) dirty = true;
            }

            break;

        case NotifyEvent.SYMBOL_CREATE: // object created
            // add symbol to submap
            if (e.symbol.isIcon ()) {
                addIcon(e.symbol);
            }
            else {
                addConn(e.symbol);
            }
            break;

        case NotifyEvent.SYMBOL_MOVE: // object moved
            if (e.symbol.isIcon ()) {
                moveIcon(e);
            }
            else {
                moveConn(e);
            }

            break;

        case NotifyEvent.SYMBOL_CHANGE: // object changed
            if (e.symbol.isIcon ()) {
                changeIcon(e);
            }
            else {
                changeConn(e);
            }

            break;

        case NotifyEvent.SUBMAP_CHANGE: // submap changed

            // Event 5 never opens a local batch, so this always runs: the background switch is
            // bracketed by map batch mode without touching batching or dirty.
            if (localBatch == false) map.setBatchMode();

            OVwSubmapUpdateInfo submap_update_info = e.getSubmapUpdate();

            // peek into the notification for changes to the background graphic
            // on this submap
            if ((submap_update_info.modified_flags & OVwSubmapInfo.ovwUpdateSubmapBgGraphic) != 0)
            {
                // A bg_graphics that fails to load counts as no image, which removes any graphic
                // in use.
                Image image = null;

                // fetch the image, if it exists
                if (submap_update_info.submap_info.bg_graphics != null)
                    image = getImage(submap_update_info.submap_info.bg_graphics);

                // if we have a new image, set the map to use the background graphic
                // otherwise decide what to do based on our current use of bg graphics
                boolean usingBG = map.usingBackgroundGraphic();
                // Positions are synced before the layout and the new graphic is set after it; when
                // adding a first graphic, the map is switched to graphic mode before the sync.
                if (image != null) {
                    if (usingBG) {
                        // gotta update DB with current positions
                        // before switching to new background
                        updateSymbolPositions();
                    }
                    else {
                        // we're simply adding a bg graphic!
                        map.usingBackgroundGraphic(true);
                        updateSymbolPositions();
                    }
                    map.layout();
                    map.setBackgroundGraphic(image);
                }
                else if (usingBG) { // no image, but were using one before
                    // turn off and pick our layout algorithm
                    map.removeBackgroundGraphic(true);
                    updateSymbolPositions();
                    map.layout();
                }
            }

            if (localBatch == false) map.clearBatchMode();

            break;
        } // end switch

        if (localBatch) leaveBatchMode();
    }


    // MapListener interface method
    public void mapActionOccured(MapEvent e) {
        if (Debug.DEBUG) System.out.println(e.toString());
        // selectListener and listener must be set before the map sends events, as cases 1 to 4
        // call them without a null check.
        switch (e.getId()) {
        case MapEvent.SYMBOL_SELECTED: // symbol select
        case MapEvent.SYMBOL_UNSELECTED: // symbol unselect

            Vector mapSymbols = e.getSymbols();
	    if (mapSymbols != null) {

	    	int sz = mapSymbols == null ? 0 : mapSymbols.size();
	    	SymbolVector symbols = new SymbolVector(sz);

	    	Object mapSymbol;
	    	for (int i = 0; i < sz; i++) {
		    mapSymbol = mapSymbols.elementAt(i);
		    if (mapSymbol != null) {
			// Map symbols other than icons and connections are skipped, and an empty result is not
			// passed on.
			if (mapSymbol instanceof IconSymbol)  symbols.addSymbol(((IconSymbol)mapSymbol).getSymbol()); 
			else if (mapSymbol instanceof ConnSymbol) symbols.addSymbol(((ConnSymbol)mapSymbol).getSymbol());
	    	    }
		}

	    	if (symbols.size() > 0) {
                    if (e.getId() == MapEvent.SYMBOL_SELECTED) selectListener.select(symbols);
                    else selectListener.unselect(symbols);
	    	}
            }

            break;

        case MapEvent.SYMBOL_UNSELECT_ALL: // all symbols unselected
            selectListener.unselectAll();
            break;

        case MapEvent.ACTION_EVENT: // symbol activated
            Symbol mapOrConnSymbol = null;
            if (e.getSymbol() instanceof IconSymbol) mapOrConnSymbol = ((IconSymbol) e.getSymbol()).getSymbol();
            else if (e.getSymbol() instanceof ConnSymbol) mapOrConnSymbol = ((ConnSymbol) e.getSymbol()).getSymbol();
            if (mapOrConnSymbol != null) {
                SymbolVector symbols = getPathToSymbol(mapOrConnSymbol);
                listener.activate(mapOrConnSymbol, false, this, symbols);
            }
            break;

        case MapEvent.POPUP_EVENT: // popup
            // Popups open only for icons; connections get none.
            if (e.getSymbol() instanceof IconSymbol) {
                // fetch the popup menu and display it
                Point pt = e.getMousePos();
                Symbol sym = ((IconSymbol)e.getSymbol()).getSymbol();
                SymbolVector symbols = getPathToSymbol(sym);

                MenuMgr.createPopup(sym,(Component)e.getSource(),pt.x,pt.y, this,symbols);
            }
            break;
        }
    }

    // web help support page for the panner
    public void pannerHelpButton() {
        String url;
        url = "/OvCgi/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&Topic=Panner";
        Jovw.jovw.showDocument(url, "OvWwwHelpWindow");
    }

    public void showHelpText(String text) {
        Jovw.jovw.getFrame(getComponent()).updateHelpText(text);
    }

    public void showPanner() { map.openPanner(); }

    public void setVisible(boolean visible) {
        map.getComponent().setVisible(visible);
    }

}
