package hp.ov.jovw;

import hp.ov.libovw.LibOvw;
import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwFieldBindList;
import hp.ov.libovw.OVwFieldInfo;
import hp.ov.libovw.OVwFieldList;
import hp.ov.libovw.OVwFieldValue;
import hp.ov.libovw.OVwLocateResultInfo;
import hp.ov.libovw.OVwLocateResultInfoList;
import hp.ov.libovw.OVwMapInfo;
import hp.ov.libovw.OVwSubmapIdList;
import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.OVwSubmapLoadAckList;
import hp.ov.libovw.OVwSymbolIdList;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolList;
import hp.ov.libovw.OVwSymbolPosition;
import hp.ov.session.Session;
import hp.ov.util.InfoDialog;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * MapData:
 *
 *   This is the implementation of the backend of the map.  It is basically
 * THE interface to libovw.
 */
class MapData
{
    /***************************************/
    /* session handling                    */
    /***************************************/

    private static final int MAX_GAP_SIZE = 8;  // max consecutive failed ports when finding an OVW session

    // Map variables...
    private LibOvw ovw;
    private OVwMapInfo map;
    protected Notify notify;

    /**
     * Integer submap IDs added by loadSubmap (only when > 0) and removed by unloadSubmap using the
     * acknowledged ID.
     */
    private Vector loadedSubmaps = new Vector();
    private String sessionId = null;
    private String serverName = null;

    // Cache of OVW field information (type, name, ID, etc.)
    //
    private OVwFieldList capabilityFieldCache = null;
    private OVwFieldList generalFieldCache = null;
    /**
     * fieldIds maps name to Integer ID and fieldNames maps the reverse. Both are created in init
     * only after a session is found.
     */
    private Hashtable fieldIds = null;
    private Hashtable fieldNames = null;
    private Timer timer;
    /**
     * True only when a timer was created, so done() stops a timer only in that case.
     */
    private boolean keepalive=false; // flag to track the keepalive functionality.
    /**
     * Makes the lost-connection dialog and shutdown happen at most once.
     */
    private boolean reportedConnectionLost = false;
    static final boolean verboseLoads = false;



    /**
     * getSession:
     *
     * Initiates ovw sessions on ports 0, 1, 2, ... until it finds a map
     * which matches the map name given in the call.
     *
     * @param hostname      hostname where the connection to ovw will be made
     * @param mapName     make sure that the map name matches this one
     * @param ovwdbPort    databased port (ovwdb session) accessible on this host
     * @return       the number of the session we connected to
     */
    private int getSession(String hostname, String mapName, int ovwdbPort)
        throws LibOvwException
    {
	// This local shadows the field of the same name; the field is set only when a map name
	// matches.
	String sessionId;
	int    gaps        = 0;   // number of consecutive failed ports
	boolean debug      = true;
	boolean quit       = false;
	int    num         = 0;   // number of the session this try is using.
	LibOvwException le = null;

	if(debug)
	    System.out.println("checking sessions on server " + hostname + " [ovwdbPort=" + ovwdbPort + "]");

	// Probes session IDs hostname:0, hostname:1 and so on. Only the default errors count toward
	// MAX_GAP_SIZE, and a mismatch or PERMISSION_DENIED resets the count.
	// With MAX_GAP_SIZE 8, if ports 3 to 10 all fail that way, the search ends at num 10.
	for(;;) {
	    try {
		sessionId = hostname + ":" + num;
		ovw.OVwInitSession("Network Presenter", sessionId, ovwdbPort);
		// map is assigned on every try, so after a failed search it holds the info of the last
		// session that answered.
		map = ovw.OVwGetMapInfo();
		if(map != null && mapName.equals(map.map_name)) {
		    serverName = ovw.OVwServer();
		    this.sessionId = sessionId;
		    if(debug)
			System.out.println("<" + sessionId + "> : connected to map " + mapName + " on server " + serverName);
		    return num;
		}
		// map names do not match
		gaps = 0;
		// Kept so that if the search later ends on a run of gaps, the caller gets this mismatch
		// (reported by init with map name and session ID) rather than the last connect error.
		le = new LibOvwException(LibOvwException.OVW_NOT_RUNNING, sessionId);
		if(debug) {
		    String name;
		    if(map == null || map.map_name == null)
			name = "[unnamed]";
		    else
			name = map.map_name;
		    System.out.println("<" + sessionId + "> : map names do not match[" + mapName + " != " + name + "]");
		}
		// The mismatched session is closed before the next OVwInitSession on the same ovw.
		ovw.OVwDone();
	    }
	    catch(LibOvwException ve) {
		switch(ve.getError()) {
		// These codes end the search at once and are rethrown as they are, dropping any earlier
		// mismatch or PERMISSION_DENIED.
		case LibOvwException.CONNECT_ERROR :
		case LibOvwException.OVWDB_CONNECT_ERROR :
		case LibOvwException.OVWDB_NOT_AVAILABLE :
		    le = null;
		    quit = true;
		    break;
		// Kept as the error to throw later, does not count as a gap, and its session is closed
		// like a mismatch.
		case LibOvwException.PERMISSION_DENIED :
		    le = ve;
		    gaps = 0;
		    ovw.OVwDone();
		    break;
		// Other errors add to the gap count without calling OVwDone.
		default:
		    quit = (++gaps == MAX_GAP_SIZE);
		    if (quit)
			System.out.println("getSession(): quitting after " + MAX_GAP_SIZE
					   + " consecutive empty ports seen.");
		    break;
		}
		if(debug) {
		    System.out.println("<" + num + "> : errno=" + ve.getError() + " [" + ve.toString() + "] misses=" + gaps);
		}
		if(quit) {
		    // An earlier mismatch or PERMISSION_DENIED takes precedence over the error that
		    // ended the search.
		    if(le == null)
			le = ve;
		    throw le;
		}
	    }
	    num++;
	}
    }
    // Supplemental functions to list/load/unload submaps...

    public String getServer() {
	return(serverName);
    }


    /** Get the ovw session id */
    public String getSessionId() {
	return sessionId;
    }

    /**
     * Shut down the connection to ovw:
     */
    void done()
    {
	if(notify.getEnabled()) {
	    notify.setEnabled(false);
	}
	Submap.destroyDataBank();
	// The close is acknowledged while the session is still open, before OVwDone ends it.
	if(notify.getClosing()) {
	    ackMapClose();
	}
	ovw.OVwDone();
	if (keepalive)
	    timer.stop();
    }

    /**
     * initialize the map:
     */
    int init(Applet applet, String serverName, String mapName, int ovwdbPort)
    {
	try {
	    String j_encoding= Session.getJavaConverter();
	    if(Debug.DEBUG)
		System.out.println("encoding from get java converter is " + j_encoding);
	    // A converter of "C", or none at all, uses the default LibOvw constructor.
	    if ((j_encoding != null)&&(!j_encoding.equals("C"))) {
		ovw=new LibOvw(j_encoding);
	    } else {
		ovw = new LibOvw();
	    }

	    // connect to a client, and get map information
	    if(mapName == null)
		mapName = "default";
	    // On success this sets map, sessionId and serverName. The returned session number is not
	    // used.
	    getSession(serverName, mapName, ovwdbPort);

	} catch(LibOvwException le) {
	    // Each error code is turned into a localized dialog and init returns -1. In that case
	    // notify and the field tables are never created.
	    int errno = le.getError();
	    String bullet = "\n  * ";
	    String blank = "";
	    String newline = " \n \n";
	    String reason = MsgHandler.getString(69, "Possible reasons for this failure include the following:");
	    String nameServiceDown = MsgHandler.getString(70, "The Name Service is not running.");
	    String title = MsgHandler.getString(61, "Error");
	    String configure = MsgHandler.getString(71, "The Name Service cannot resolve hostname {0} to a valid IP address.");
	    String cannotReachHost = MsgHandler.getString(72, "Host {0} is unreachable from this computer.");


	    final Object[] dynamicArguments;
	    // Only the map-mismatch message takes three arguments; the rest take one.
	    if (errno == LibOvwException.OVW_NOT_RUNNING) {
		dynamicArguments = new Object[3];
	    } else {
		dynamicArguments = new Object[1];
	    }

	    String message = blank;

	    switch(errno) {

	    case LibOvwException.OVWDB_CONNECT_ERROR :
		message = MsgHandler.getString(76, "Cannot connect to ovwdb on host {0}.")
		    + newline + reason
		    + bullet + configure
		    + bullet + nameServiceDown
		    + bullet + cannotReachHost;
		dynamicArguments[0] = le.getHost();
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;

	    case LibOvwException.OVWDB_NOT_AVAILABLE:
		message = MsgHandler.getString(77, "Cannot connect to host {0} \n running the ovwdb process that serves this OVw session.")
		    + newline + reason
		    + bullet + configure
		    + bullet + nameServiceDown
		    + bullet + MsgHandler.getString(78, "Host {0} is a remote console or a floating node.")
		    + bullet + cannotReachHost;
		dynamicArguments[0] = le.getHost();
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;

	    case LibOvwException.CONNECT_ERROR:
		message = MsgHandler.getString(73, "Cannot connect to the system that serves the OVw session.")
		    + newline + reason
		    + bullet + configure
		    + bullet + nameServiceDown
		    + bullet + cannotReachHost;
		dynamicArguments[0] = le.getHost();
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;

	    case LibOvwException.PERMISSION_DENIED:
		message = MsgHandler.getString(74, "You do not have permission to connect to the ovw on {0}");
		// This case and OVW_NOT_RUNNING fill in the serverName argument. The others use
		// le.getHost(), which for OVW_NOT_RUNNING holds the session ID built in getSession.
		dynamicArguments[0] = serverName;
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;


	    case LibOvwException.OVW_NOT_RUNNING:
		message = MsgHandler.getString(75, "Cannot find an ovw on host {0} with map named {1} using session ID {2}");
		dynamicArguments[0] = serverName;
		dynamicArguments[1] = mapName;
		dynamicArguments[2] = le.getHost();
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;

	    default:
		message = MsgHandler.getString(79, "Unknown error from ovw: {0}");
		// The number is passed as a String so MessageFormat prints it without locale grouping,
		// e.g. "12345" and not "12,345".
		dynamicArguments[0] = (new Integer(errno)).toString();
		message = (new MessageFormat(message)).format(dynamicArguments);
		break;
	    }

	    InfoDialog d = new InfoDialog(new Frame(), title, message);
	    d.setVisible(true);

	    return(-1);
	}

	notify = new Notify();

	// Registered only after a session exists; the mask is passed as given.
	ovw.OVwAddCallback(12886687770L, // callback event mask
			   notify);

	fieldIds   = new Hashtable();
	fieldNames = new Hashtable();

	// Check for KeepAlive parameter
	String keepAliveInterval = applet.getParameter("KeepAliveInterval");
	float tmp = 0.0f;
	if (keepAliveInterval != null)
	    {
		/*
		 * An unparsable value is treated as 0 and reported as ignored below.
		 */
		try
		    {
			tmp = (new Float(keepAliveInterval)).floatValue();
		    }
		catch (NumberFormatException exception)
		    {
			tmp = 0.0f;
		    }
		// Zero, negative values and "NaN" (which parses) also fail this test and produce the
		// ignored message.
		if (tmp > 0.0f)
		    {
			keepalive = true;
			// tmp hours times 3,600,000, truncated: 0.5 gives 1,800,000 and 1 gives 3,600,000.
			final long msecs = (long) (tmp * 60 * 60 * 1000);
			ActionListener timerListener=new ActionListener()
			    {
				public void actionPerformed(ActionEvent e)
				    {
					sendKeepAliveMessages();
				    }
			    };
			timer = new Timer(timerListener, "Network Presenter",
					  msecs);
			timer.setRepeat(true);
			timer.start();
		    }
		else
		    {
			String info = MsgHandler.getString(121, "KeepAliveInterval \"{0}\" is ignored. Usage KeepAliveInterval=<Time in Hours>");
			Object[] Arguments;
			Arguments = new Object[1];
			Arguments[0] = keepAliveInterval;
			info = (new MessageFormat(info)).format(Arguments);
			InfoDialog d =
			    new InfoDialog(new Frame(), MsgHandler.getString(3, "Information"), info);
			d.setVisible(true);
		    }
	    }
	return(0);
    }


    /*==========================================================
      ovwapi methods and callback handlers
    ==========================================================*/

    int rootSubmapId()
    {
	return(map.root_submap_id);
    }


    String mapName()
    {
	return(map.map_name);
    }

    /**
     * get Submap info from the server (don't use cached value)
     */
    protected OVwSubmapInfo getSubmapInfoFromServer(int sid)
    {
	OVwSubmapInfo ovwsi = null;
	try {
	    ovwsi = ovw.OVwGetSubmapInfo(map, sid);
	}
	catch(LibOvwException le) {
	    ovwsi = null;
	    displayLostConnection(le);
	}
	catch (Exception ex) {
	    ovwsi = null;
	}
	return(ovwsi);
    }

    /**
     * get Submap info, try to find the cached value first:
     */
    Submap getSubmapInfo(int sid)
    {
	OVwSubmapInfo ovwinfo = null;
	Symbol symbol = null;
	Submap submapInfo = null;

	// The cached Submap is used first; the server is asked only on a cache miss.
	submapInfo = Submap.find(sid);
	if(submapInfo == null) {

	    ovwinfo = getSubmapInfoFromServer(sid);
	    // An uncached submap that has a parent object, and either layout_style 1 or flag 0x100
	    // set, and is not yet loaded by this object, is first loaded through the first symbol of
	    // its parent object.
	    if((ovwinfo!= null)&&
		    (ovwinfo.parent_object_id != 0)&&
		    ((ovwinfo.layout_style == OVwSubmapInfo.ovwPointToPointLayout)||((ovwinfo.submap_flags & 0x00000100) != 0))&&
		    (!loadedSubmap(sid)) ) {
		OVwSymbolList symgtlist = getSymbolsByObject(ovwinfo.parent_object_id);
		if((symgtlist != null) && (symgtlist.count > 0)) {
		    symbol = new Symbol(symgtlist.symbols[0]);
		    loadSubmap(symbol, 0, 1);
		}
	    }

	    if(ovwinfo != null) {
		// Built from the info read before that load.
		submapInfo = new Submap(ovwinfo);
	    }
	}


	return(submapInfo);
    }

    /**
     * get Symbol gettable info by the parent Object ID:
     */
    public OVwSymbolList getSymbolsByObject(int objid)
    {
	OVwSymbolList symgtlist = null;
	try {
	    symgtlist = ovw.OVwGetSymbolsByObject(map, objid);
	} catch(LibOvwException le) {

	    displayLostConnection(le);
	}
	return(symgtlist);

    }

    /**
     * get tree symbol info by parent Object ID:
     */
    public Symbol getSymbolInfo(int objid)
    {
	OVwSymbolInfo symbinfo = null;
	Symbol symbol = null;
	try {
	    symbinfo = ovw.OVwGetSymbolInfo(map, objid); // get parent symbol info

	} catch(LibOvwException le) {

	    displayLostConnection(le);

	}
	if(symbinfo != null)
	    symbol = new Symbol(symbinfo); // create Symbol object of parent symbol
	return(symbol);
    }

    /**
     * Load submap and assign loaded submap ID info to this symbol
     */
    public int   loadSubmap(Symbol symb, int operation, int recur)
    {
	// 0 is returned when the load throws or nothing is acknowledged.
	int sid = 0;
	OVwSubmapLoadAckList ovwsgal = null;
	OVwSymbolIdList ovwsl = new OVwSymbolIdList();
	ovwsl.count = 1;
	ovwsl.symbol_ids = new int[1];
	ovwsl.symbol_ids[0] = symb.id();


	try {
	    ovwsgal =  ovw.OVwLoadSubmaps(map, ovwsl, operation, recur);

	} catch(LibOvwException le) {

	    displayLostConnection(le);

	}
	if((ovwsgal!= null) && (ovwsgal.count > 0)) {
	    sid = ovwsgal.submaps[0].submap;
	    // Only positive IDs are tracked as loaded, but the symbol's child_submap_id is set to
	    // whatever came back.
	    if(sid > 0) {
		loadedSubmaps.addElement(new Integer(ovwsgal.submaps[0].submap));
	    }
	    symb.info.object.child_submap_id = sid;

	}
	return(sid);
    }


    public int   unloadSubmap(int sid)
    {
	// 0 means no submap; nothing is sent.
	if(sid == 0) {
	    return(0);
	}
	OVwSubmapLoadAckList unloadlist = null;
	OVwSubmapIdList ovwsidl = new OVwSubmapIdList();
	ovwsidl.count = 1;
	ovwsidl.submap_ids = new int [1];
	ovwsidl.submap_ids[0] = sid;

	try {
	    unloadlist = ovw.OVwUnloadSubmaps(map, ovwsidl);
	} catch(LibOvwException le) {

	    displayLostConnection(le);

	}
	if((unloadlist != null) && (unloadlist.count > 0)) {
	    loadedSubmaps.removeElement(new Integer(unloadlist.submaps[0].submap));
	    return unloadlist.submaps[0].submap;
	} else {
	    return(0);
	}
    }

    public boolean    loadedSubmap (int sid)
    {
	if (loadedSubmaps.contains((new Integer(sid)))) {
	    return(true);
	} else {
	    return(false);
	}
    }

    public void  unloadSubmaps()
    {
	// Walks backward because a successful unloadSubmap removes the current entry; walking forward
	// would skip the next one. A failed unload leaves its entry in place.
	for(int i = loadedSubmaps.size() - 1; i >= 0; i--)
	    unloadSubmap((Integer) loadedSubmaps.elementAt(i));

    }


    /**
     * Get a hash table of Object info for this submap:
     */
    Hashtable getSymbolsOnSubmap(int sid)
    {
	Submap submapInfo = getSubmapInfo(sid);
	if(submapInfo == null) {
	    return(null);
	}
	OVwSymbolList ovwsl = null;
	// The server is asked only while the cached list is empty, so a submap with no symbols is
	// queried on every call.
	if(submapInfo.getSymbolList().isEmpty()) {

	    try {
		ovwsl = ovw.OVwListSymbols(map, sid, OVwSymbolInfo.ovwAllPlanes,
					   null);
	    }
	    catch(LibOvwException ve) {
		displayLostConnection(ve);
		ovwsl = null;
	    }

	    if(ovwsl != null) {

		for(int j = 0; j < ovwsl.count; j++) {
		    submapInfo.addSymbol(new Symbol(ovwsl.symbols[j]));
		}
	    }
	}

	return(submapInfo.getSymbolList());
    }

    void      updateSymbolLocationsOnSubmap(int sid) {
	Submap submapInfo = getSubmapInfo(sid);
	if(submapInfo == null) {
	    return;
	}
	OVwSymbolList ovwsl = null;

	try {
	    ovwsl = ovw.OVwListSymbols(map, sid, OVwSymbolInfo.ovwAllPlanes, null);
	}
	catch(LibOvwException ve) {
	    displayLostConnection(ve);
	    ovwsl = null;
	}

	if(ovwsl != null) {
	    Symbol s;
	    // Only symbols already cached and drawn as icons are moved; symbols new on the server are
	    // not added.
	    for(int j = 0; j < ovwsl.count; j++) {
		s = submapInfo.findSymbolBySymId(ovwsl.symbols[j].symbol_id);
		if(s != null && s.isIcon()) {
		    OVwSymbolPosition p = ovwsl.symbols[j].position;
		    s.updatePosition(p.x, p.y, p.width, p.height);
		}
	    }
	}
    }

    public void updateSubmapInfo(int sid)
    {
	// Ensures the Submap exists (possibly fetching it), then always rereads its info from the
	// server.
	Submap submapInfo = getSubmapInfo(sid);
	if(submapInfo == null) {
	    return;
	}

	OVwSubmapInfo ovwinfo = getSubmapInfoFromServer(sid);
	if(ovwinfo != null) {
	    submapInfo.updateInfo(ovwinfo);
	}
    }


    /**
     * get object ID for selection name:
     */
    public int getObjectForSelectionName(String name, boolean exact)
    {
	OVwLocateResultInfoList ovwlocrinfolist = null; // locate result list
	int objid = 0;
	int i = 0;


	try {

	    ovwlocrinfolist = ovw.OVwLocateBySelectionName(map, name, exact);

	} catch(LibOvwException le) {

	    displayLostConnection(le);

	}
	// Returns the first nonzero ID among the results. Type 1 results give the symbol's object ID
	// and others give the submap parent ID.
	while(ovwlocrinfolist != null && ovwlocrinfolist.count > i) {
	    if(ovwlocrinfolist.items[i].type == OVwLocateResultInfo.ovwLocateResultSymbol) { // symbol result

		objid = ovwlocrinfolist.items[i].symbol_result.object_id;
	    } else {

		objid = ovwlocrinfolist.items[i].object_result.submap_parent_id;
	    }
	    // A lone result is returned even when 0. With several results, zeros are skipped, and 0 is
	    // returned if all are 0, if there are no results, or on error.
	    if(0 == objid && ovwlocrinfolist.count > 1) {
		i++;
	    } else {
		break;
	    }
	}
	return(objid);
    }

    /**
     * get object ID for some selection name:
     */
    public int selectionNameToId(String selname)
    {
	int objid = 0;
	try {
	    objid = ovw.OVwDbSelectionNameToObjectId(selname);
	} catch(LibOvwException le) {

	    displayLostConnection(le);
	}
	return objid;
    }

    public OVwFieldValue
	getFieldValue (int objId, int fieldId) {
	OVwFieldValue fieldValue = null;
	try {
	    fieldValue = ovw.OVwDbGetFieldValue(objId, fieldId);
	} catch (LibOvwException le) {

	    displayLostConnection(le);
	}
	return fieldValue;
    }


    /**
      Checks that the string is a dotted address of four non-empty
      groups of decimal digits.
    */
    private boolean _OVinetIsValidIPAddr(String IPSource) {
	// bkcheck is true at the start of a group, before any digit since the last dot.
	int dotcount, i,len;
	boolean bkcheck, valid_str;
	char value1;
	/* Check for Null string */
	if (IPSource == null || IPSource.length() == 0)
	    return false;

	dotcount = 0;
	bkcheck  = true;
	valid_str = true;

	len = IPSource.length();
	for (i = 0; i < len; i++) {
	    value1 = IPSource.charAt(i);
	    switch (value1) {
	    case '.':
		// A dot at the very start or right after another dot is rejected.
		if (bkcheck) {
		    valid_str = false;
		    break;
		}
		else {
		    bkcheck = true;
		    dotcount +=1;
		}
		break;

	    case '0':
	    case '1':
	    case '2':
	    case '3':
	    case '4':
	    case '5':
	    case '6':
	    case '7':
	    case '8':
	    case '9':
		bkcheck = false;
		break;

	    default:
		valid_str = false;
		break;
	    }
	    if (!valid_str) {
		valid_str = false;
		break;
	    }
	}

	if(valid_str==false) {
	    return false;
	}
	if(dotcount != 3 || bkcheck ) {
	    return false;
	} else {
	    return true;
	}
    }



    public String ovwObjectIdToName(int objId, Vector ovwDbFieldNames, boolean getObjLabel) {
	String hostname = null;
	if ((ovwDbFieldNames == null) || (ovwDbFieldNames.isEmpty()))
	    hostname = null;
	else {
	    int i;
	    int n = ovwDbFieldNames.size();
	    // Field names are tried in order; the first non-null value wins. Null names and names that
	    // resolve to ID 0 are skipped.
	    for (i=0; hostname == null && i < n; i++) {
		String fieldName = (String)ovwDbFieldNames.elementAt(i);
		if (fieldName != null) {
		    int fieldId = fieldNameToId(fieldName);
		    if (fieldId != 0) {
			try {
			    hostname = ovw.OVwDbGetFieldStringValue (objId, fieldId);
			} catch (LibOvwException le) {
			    hostname = null;
			    displayLostConnection(le);
			}
		    }
		}
	    }
	}
	// The selection name is used only when getObjLabel asks for it.
	if ((hostname == null) && (getObjLabel)) {
	    try {
		hostname = ovw.OVwDbObjectIdToSelectionName(objId);
	    } catch (LibOvwException le) {
		hostname = null;
		displayLostConnection(le);
	    }
	}
	return hostname;
    }

    // get NNM Objid to a Node Name - first get the host name from NNM db, if that fails
    // get the ip address from the ovw db, if that fails get the ipx address from the db
    // and if even that fails get the default selection name.
    public String nnmOvwIdToNodeName (int objId) {
	String hostname = null;
	try {
	    hostname = ovw.OVwDbObjectIdToHostname(objId);
	} catch (LibOvwException le) {
	    hostname = null;
	    displayLostConnection(le);
	}

	if(hostname == null) {
	    int id = fieldNameToId("IP Address");
	    if(id != 0) {
		try {
		    hostname = ovw.OVwDbGetFieldStringValue (objId, id);
		    // An IP field value is accepted only in dotted four-group form; otherwise the lookup
		    // falls through to IPX.
		    if(!(_OVinetIsValidIPAddr(hostname))) {
			hostname = null;
		    }
		} catch (LibOvwException le) {
		    hostname = null;
		    displayLostConnection(le);
		}
	    }
	}
	if(hostname == null) {
	    int id = fieldNameToId("IPX Address");
	    if(id != 0) {
		try {
		    hostname = ovw.OVwDbGetFieldStringValue (objId, id);
		    // An empty IPX value counts as missing.
		    if (hostname != null && hostname.length() == 0) {
			hostname = null;
		    }
		} catch (LibOvwException le) {
		    hostname = null;
		    displayLostConnection(le);
		}
	    }
	}
	if(hostname == null) {
	    try {
		hostname = ovw.OVwDbObjectIdToSelectionName(objId);
	    } catch (LibOvwException le) {
		hostname = null;
		displayLostConnection(le);
	    }
	}
	return hostname;
    }

    /**
     * get all field values for some object id:
     */
    public
	OVwFieldBindList getFieldValues(int objid)
    {
	OVwFieldBindList ovwfb = null;
	try {
	    ovwfb = ovw.OVwDbGetFieldValues(objid);
	} catch(LibOvwException le) {
	    displayLostConnection(le);
	}
	return(ovwfb);
    }

    /**
     * get all capability field values for some object id:
     */
    public OVwFieldBindList getCapabilityFieldValues(int objid)
    {
	OVwFieldBindList ovwfb = null;
	try {
	    ovwfb = ovw.OVwDbGetCapabilityFieldValues(objid);
	} catch(LibOvwException le) {
	    displayLostConnection(le);
	}
	return(ovwfb);
    }


    /**
     * get the field list of the given type (4: capability, 16: general), cached:
     */
    public OVwFieldList listFields(int type)
    {
	OVwFieldList ovwfl = null;

	// Each type is cached after the first fetch. A failed fetch caches null, so the next call
	// tries again.
	if ((type == 4) && (capabilityFieldCache != null)) {
	    ovwfl = capabilityFieldCache;
	}
	else if ((type == 16) && (generalFieldCache != null))
	    ovwfl = generalFieldCache;
	else {
	    try {
		ovwfl = ovw.OVwDbListFields(type);
	    } catch(LibOvwException le) {
		displayLostConnection(le);
	    }

	    // Only capability fields fill the name/ID tables, and a name already present keeps its ID.
	    if (type == 4) {
		capabilityFieldCache = ovwfl;
		String tfn = null;
		Integer i = null;
		for (int tfi = 0; ovwfl != null && tfi < ovwfl.count; tfi++) {
		    OVwFieldInfo info = ovwfl.field_list[tfi];
		    tfn = info.field_name;
		    if (fieldIds.get(tfn) == null) {
			i = new Integer(info.field_id);
			fieldIds.put(tfn, i);
			fieldNames.put(i, tfn);
		    }
		}
	    }
	    else if (type == 16)
		generalFieldCache = ovwfl;
	}
	return(ovwfl);
    }


    /**
     * FIELD NAME TO FIELD ID:
     */
    public int fieldNameToId(String name)
    {
	Integer i = (Integer)fieldIds.get(name);
	if (i == null) {
	    try {
		int id = ovw.OVwDbFieldNameToFieldId(name);
		// ID 0 is not cached and is returned as "unknown", which callers treat as a missing field.
		// The reverse table is not updated here.
		if (id != 0) {
		    i = new Integer(id);
		    fieldIds.put(name, i);
		}
	    } catch(LibOvwException le) {
		displayLostConnection(le);
	    }
	}
	return (i == null) ? 0 : i.intValue();
    }

    /**
     * FIELD ID TO FIELD NAME:
     */
    public String fieldIdToName(Integer Id_)
    {
	String tmpname = (String)fieldNames.get(Id_);
	if(tmpname == null) {
	    try {
		tmpname = ovw.OVwDbFieldIdToFieldName(Id_);
		if (tmpname != null)
		    fieldNames.put(Id_, tmpname);
	    } catch(LibOvwException le) {
		displayLostConnection(le);
	    }
	}
	return(tmpname);
    }

    /**
     * get enum constants:
     */
    public String[] getEnumConstants(int fieldid)
    {
	return(ovw.OVwDbGetEnumConstants(fieldid).names);
    }
    public int      getEnumValue     (int fieldid, String value)
    {
	// -1 is returned when the lookup fails.
	int ret = -1;
	try {
	    ret =  ovw.OVwDbGetEnumValue(fieldid, value);
	} catch(LibOvwException le) {
	    ret = -1;

	    displayLostConnection(le);

	}
	return ret;
    }

    /**
     * acknowledge closing of the map:
     */
    public int ackMapClose()
    {
    	return ovw.OVwAckMapClose(map, 0);
    }

    /**
     * Accessors...
     */
    public OVwMapInfo getMapInfo()
    {
	// get map information
	if (map == null) {
	    // Fetched lazily, only when no map info is held yet.
	    map = ovw.OVwGetMapInfo();
	}
	return map;
    }

    /**
     * Returns the underlying libovw instance.
     */
    public LibOvw getOvwLibrary() {
	return(ovw);
    }

    public void displayLostConnection(LibOvwException le) {
	// Only CONNECTION_LOST is acted on, and only once: a dialog, then the whole applet is shut down.
	// Other errors are ignored here, and callers fall back to null, 0 or -1.
	if ((le.getError() == LibOvwException.CONNECTION_LOST) && !reportedConnectionLost) {
	    ErrorDialog.showError(MsgHandler.getString(120, "Network Presenter lost connection to OVW. Please restart the Network Presenter."),
				  MsgHandler.getString(61,"Error"));
	    reportedConnectionLost = true;
	    Jovw.jovw.jovw_destroy();
	}
    }

    /**
     * Method used by keepalive to send the data to OVW.
     */

    public void sendKeepAliveMessages () {
	// The results are discarded. The calls exist so that a dropped connection surfaces through
	// displayLostConnection between user actions.
	try {
	    ovw.OVwGetMapInfo();
	    ovw.OVwDbSelectionNameToObjectId("IP Internet");
	} catch(LibOvwException le) {
	    displayLostConnection(le);
	}
    }

} // class MapData
