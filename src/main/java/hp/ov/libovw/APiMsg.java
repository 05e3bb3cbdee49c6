/*
 * Defines how API request messages are framed and how a caller waits for the reply, along with the
 * numeric code for each API call. send marks the message as awaiting a reply, registers it with
 * the channel as the reply target, writes the base header, then the call id and then the local
 * process id, and flushes. receive reads the same fields back in the same order and clears the
 * waiting flag. getResponse must follow send: it hands the message back to the channel, which
 * waits until the reply has been read into this same object. All instances share one local process
 * id, set through setMyPid.
 */
package hp.ov.libovw;

/**
 * Each instance stamps _MSG_APIMSG as its base message type and carries a call id, set by the
 * constructor and replaced by receive; the constants below are the numbers written as that id, so
 * changing one changes what goes on the wire.
 */
class APiMsg extends BaseMsg {

  /* message type of API messages */
  static final int               _MSG_APIMSG= 290816;

  /* "OVw_init" */
  static final int               _MSG_OVW_INIT= 2;

  /* "OVw_done" */
  static final int               _MSG_OVW_DONE= 4;

  /* "OVw_addCallback" */
  static final int               _MSG_OVW_ADDCALLBACK= 6;

  /* "OVw_removeCallback" */
  static final int               _MSG_OVW_REMOVECALLBACK= 8;

  /* "OVw_addActionCallback" */
  static final int               _MSG_OVW_ADDACTIONCALLBACK= 10;

  /* "OVw_alertMsg" */
  static final int               _MSG_OVW_ALERTMSG= 15;

  /* "OVw_beginMapSync" */
  static final int               _MSG_OVW_BEGINMAPSYNC= 25;

  /* "OVw_clearBackgroundGraphic" */
  static final int               _MSG_OVW_CLEARBACKGROUNDGRAPHIC= 35;

  /* "OVw_createSubmap" */
  static final int               _MSG_OVW_CREATESUBMAP= 65;

  /* "OVw_createSymbolAlert" */
  static final int               _MSG_OVW_CREATESYMBOLALERT= 67;

  /* "OVw_createSymbols" */
  static final int               _MSG_OVW_CREATESYMBOLS= 70;

  /* "OVw_deleteSubmap" */
  static final int               _MSG_OVW_DELETESUBMAP= 100;

  /* "OVw_deleteSymbolAlert" */
  static final int               _MSG_OVW_DELETESYMBOLALERT= 103;

  /* "OVw_deleteSymbols" */
  static final int               _MSG_OVW_DELETESYMBOLS= 105;

  /* "OVw_displaySubmap" */
  static final int               _MSG_OVW_DISPLAYSUBMAP= 115;

  /* "OVw_endMapSync" */
  static final int               _MSG_OVW_ENDMAPSYNC= 125;

  /* "OVw_busySubmap" */
  static final int               _MSG_OVW_BUSYSUBMAP= 155;

  /* "OVw_getAppConfigValues" */
  static final int               _MSG_OVW_GETAPPCONFIGVALUES= 165;

  /* "OVw_getAppName" */
  static final int               _MSG_OVW_GETAPPNAME= 180;

  /* "OVw_getConnSymbol" */
  static final int               _MSG_OVW_GETCONNSYMBOL= 205;

  /* "OVw_getMapInfo" */
  static final int               _MSG_OVW_GETMAPINFO= 230;

  /* "OVw_getObjectInfo" */
  static final int               _MSG_OVW_GETOBJECTINFO= 290;

  /* "OVw_getSelections" */
  static final int               _MSG_OVW_GETSELECTIONS= 300;

  /* "OVw_getSubmapInfo" */
  static final int               _MSG_OVW_GETSUBMAPINFO= 305;

  /* "OVw_getSymbolInfo" */
  static final int               _MSG_OVW_GETSYMBOLINFO= 310;

  /* "OVw_getSymbolsByObject" */
  static final int               _MSG_OVW_GETSYMBOLSBYOBJECT= 315;

  /* "OVw_highlightObjects" */
  static final int               _MSG_OVW_HIGHLIGHTOBJECTS= 320;

  /* "OVw_listObjectsOnMap" */
  static final int               _MSG_OVW_LISTOBJECTSONMAP= 325;

  /* "OVw_listSubmaps" */
  static final int               _MSG_OVW_LISTSUBMAPS= 330;

  /* "OVw_listSymbolTypeCaps" */
  static final int               _MSG_OVW_LISTSYMBOLTYPECAPS= 335;

  /* "OVw_listSymbols" */
  static final int               _MSG_OVW_LISTSYMBOLS= 340;

  /* "OVw_listSymbolTypes" */
  static final int               _MSG_OVW_LISTSYMBOLTYPES= 345;

  /* "OVw_listOpenSubmaps" */
  static final int               _MSG_OVW_LISTOPENSUBMAPS= 350;

  /* "OVw_removeActionCallback" */
  static final int               _MSG_OVW_REMOVEACTIONCALLBACK= 360;

  /* "OVw_selectObjects" */
  static final int               _MSG_OVW_SELECTOBJECTS= 365;

  /* "OVw_setAppConfigValues" */
  static final int               _MSG_OVW_SETAPPCONFIGVALUES= 410;

  /* "OVw_setBackgroundGraphic" */
  static final int               _MSG_OVW_SETBACKGROUNDGRAPHIC= 445;

  /* "OVw_setHelpIndex" */
  static final int               _MSG_OVW_SETHELPINDEX= 450;

  /* "OVw_setObjectAckState" */
  static final int               _MSG_OVW_SETOBJECTACKSTATE= 480;

  /* "OVw_setSymbolBehavior" */
  static final int               _MSG_OVW_SETSYMBOLBEHAVIOR= 485;

  /* "OVw_setStatusOnObjects" */
  static final int               _MSG_OVW_SETSTATUSONOBJECTS= 495;

  /* "OVw_setStatusOnSymbols" */
  static final int               _MSG_OVW_SETSTATUSONSYMBOLS= 500;

  /* "OVw_setSubmapTitle" */
  static final int               _MSG_OVW_SETSUBMAPTITLE= 505;

  /* "OVw_setSymbolAckState" */
  static final int               _MSG_OVW_SETSYMBOLACKSTATE= 510;

  /* "OVw_setSymbolLabel" */
  static final int               _MSG_OVW_SETSYMBOLLABEL= 515;

  /* "OVw_setSymbolAlertText" */
  static final int               _MSG_OVW_SETSYMBOLALERTTEXT= 517;

  /* "OVw_setSymbolApp" */
  static final int               _MSG_OVW_SETSYMBOLAPP= 520;

  /* "OVw_clearSymbolApp" */
  static final int               _MSG_OVW_CLEARSYMBOLAPP= 522;

  /* "OVw_setSymbolPosition" */
  static final int               _MSG_OVW_SETSYMBOLPOSITION= 525;

  /* "OVw_setSymbolStatusSource" */
  static final int               _MSG_OVW_SETSYMBOLSTATUSSOURCE= 530;

  /* "OVw_setSymbolType" */
  static final int               _MSG_OVW_SETSYMBOLTYPE= 535;

  /* "OVw_showHelp" */
  static final int               _MSG_OVW_SHOWHELP= 540;

  /* "OVw_verifyAdd" */
  static final int               _MSG_OVW_VERIFYADD= 560;

  /* "OVw_verifyAppConfigChange" */
  static final int               _MSG_OVW_VERIFYAPPCONFIGCHANGE= 565;

  /* "OVw_verifyConnect" */
  static final int               _MSG_OVW_VERIFYCONNECT= 570;

  /* "OVw_verifyDeleteSymbol" */
  static final int               _MSG_OVW_VERIFYDELETESYMBOL= 575;

  /* "OVw_verifyDescribeChange" */
  static final int               _MSG_OVW_VERIFYDESCRIBECHANGE= 585;

  /* "OVw_ackMapClose" */
  static final int               _MSG_OVW_ACKMAPCLOSE= 590;

  /* "OVw_addAlertCallback" */
  static final int               _MSG_OVW_ADDALERTCALLBACK= 595;

  /* "OVw_removeAlertCallback" */
  static final int               _MSG_OVW_REMOVEALERTCALLBACK= 600;

  /* "OVw_addHelpCallback" */
  static final int               _MSG_OVW_ADDHELPCALLBACK= 605;

  /* "OVw_removeHelpCallback" */
  static final int               _MSG_OVW_REMOVEHELPCALLBACK= 610;

  /* "OVw_checkAction" */
  static final int               _MSG_OVW_CHECKACTION= 615;

  /* "OVw_doAction" */
  static final int               _MSG_OVW_DOACTION= 620;

  /* "OVw_ackUserSubmapCreate" */
  static final int               _MSG_OVW_ACKUSERSUBMAPCREATE= 625;

  /* "OVw_locateByAttribute" */
  static final int               _MSG_OVW_LOCATEBYATTRIBUTE= 640;

  /* "OVw_locateByComment" */
  static final int               _MSG_OVW_LOCATEBYCOMMENT= 645;

  /* "OVw_locateBySelectionName" */
  static final int               _MSG_OVW_LOCATEBYSELECTIONNAME= 650;

  /* "OVw_locateBySymbolLabel" */
  static final int               _MSG_OVW_LOCATEBYSYMBOLLABEL= 655;

  /* "OVw_locateBySymbolStatus" */
  static final int               _MSG_OVW_LOCATEBYSYMBOLSTATUS= 660;

  /* "OVw_locateBySymbolType" */
  static final int               _MSG_OVW_LOCATEBYSYMBOLTYPE= 665;

  /* "OVw_loadSubmaps" */
  static final int               _MSG_OVW_LOADSUBMAPS= 670;

  /* "OVw_unloadSubmaps" */
  static final int               _MSG_OVW_UNLOADSUBMAPS= 675;

  /* "OVw_getLocationsByAttribute" */
  static final int               _MSG_OVW_GETLOCATIONSBYATTRIBUTE= 700;

  /* "OVw_getLocationsByComment" */
  static final int               _MSG_OVW_GETLOCATIONSBYCOMMENT= 705;

  /* "OVw_getLocationsBySelectionName" */
  static final int               _MSG_OVW_GETLOCATIONSBYSELECTIONNAME= 710;

  /* "OVw_getLocationsBySymbolLabel" */
  static final int               _MSG_OVW_GETLOCATIONSBYSYMBOLLABEL= 715;

  /* "OVw_getLocationsBySymbolStatus" */
  static final int               _MSG_OVW_GETLOCATIONSBYSYMBOLSTATUS= 720;

  /* "OVw_getLocationsBySymbolType" */
  static final int               _MSG_OVW_GETLOCATIONSBYSYMBOLTYPE= 725;

  /* "OVw_addDropCallback" */
  static final int               _MSG_OVW_ADDDROPCALLBACK= 1420;

  /* "OVw_removeDropCallback" */
  static final int               _MSG_OVW_REMOVEDROPCALLBACK= 1430;

  /* "OVw_verifyDrop" */
  static final int               _MSG_OVW_VERIFYDROP= 1440;

  /* "IDB_init" */
  static final int               _MSG_OVW_IDBINIT= 2000;

  /* "IDB_getFieldInfo" */
  static final int               _MSG_OVW_IDBGETFIELDINFO= 2025;

  /* "IDB_listFields" */
  static final int               _MSG_OVW_IDBLISTFIELDS= 2030;

  /* "IDB_fieldNameToFieldId" */
  static final int               _MSG_OVW_IDBFIELDNAMETOFIELDID= 2035;

  /* "IDB_fieldIdToFieldName" */
  static final int               _MSG_OVW_IDBFIELDIDTOFIELDNAME= 2040;

  /* "IDB_getEnumConstants" */
  static final int               _MSG_OVW_IDBGETENUMCONSTANTS= 2045;

  /* "IDB_getEnumValue" */
  static final int               _MSG_OVW_IDBGETENUMVALUE= 2050;

  /* "IDB_getEnumName" */
  static final int               _MSG_OVW_IDBGETENUMNAME= 2055;

  /* "IDB_getFieldValue" */
  static final int               _MSG_OVW_IDBGETFIELDVALUE= 2065;

  /* "IDB_getFieldIntegerValue" */
  static final int               _MSG_OVW_IDBGETFIELDINTEGERVALUE= 2070;

  /* "IDB_getFieldBooleanValue" */
  static final int               _MSG_OVW_IDBGETFIELDBOOLEANVALUE= 2075;

  /* "IDB_getFieldStringValue" */
  static final int               _MSG_OVW_IDBGETFIELDSTRINGVALUE= 2080;

  /* "IDB_getFieldEnumByValue" */
  static final int               _MSG_OVW_IDBGETFIELDENUMBYVALUE= 2085;

  /* "IDB_getFieldEnumByName" */
  static final int               _MSG_OVW_IDBGETFIELDENUMBYNAME= 2090;

  /* "IDB_getCapabilityFieldValues" */
  static final int               _MSG_OVW_IDBGETCAPABILITYFIELDVALUES= 2095;

  /* "IDB_getNameFieldValues" */
  static final int               _MSG_OVW_IDBGETNAMEFIELDVALUES= 2100;

  /* "IDB_getFieldValues" */
  static final int               _MSG_OVW_IDBGETFIELDVALUES= 2105;

  /* "IDB_nameToObjectId" */
  static final int               _MSG_OVW_IDBNAMETOOBJECTID= 2110;

  /* "IDB_listObjectsByFieldValue" */
  static final int               _MSG_OVW_IDBLISTOBJECTSBYFIELDVALUE= 2120;

  /* "IDB_listObjectsByFieldValues" */
  static final int               _MSG_OVW_IDBLISTOBJECTSBYFIELDVALUES= 2125;

  /* "IDB_getFieldValuesByObjects" */
  static final int               _MSG_OVW_IDBGETFIELDVALUESBYOBJECTS= 2130;

  /* "IDB_deleteObject" */
  static final int               _MSG_OVW_IDBDELETEOBJECT= 2135;

  /* "IDB_selectionNameToObjectId" */
  static final int               _MSG_OVW_IDBSELECTIONAMETOOBJECTID= 2150;

  /* "IDB_objectIdToSelectionName" */
  static final int               _MSG_OVW_IDBOBJECTIDTOSELECTIONNAME= 2155;

  /* "IDB_hostnameToObjectId" */
  static final int               _MSG_OVW_IDBHOSTNAMETOOBJECTID= 2160;

  /* "IDB_objectIdToHostname" */
  static final int               _MSG_OVW_IDBOBJECTIDTOHOSTNAME= 2165;

  /* "DB_createObject" */
  static final int               _MSG_OVW_DBCREATEOBJECT= 2190;

  /* "DB_createObjectBySelectionName" */
  static final int               _MSG_OVW_DBCREATEOBJECTBYSELECTIONNAME= 2195;

  /* "DB_createObjectByHostname" */
  static final int               _MSG_OVW_DBCREATEOBJECTBYHOSTNAME= 2200;

  /* "DB_createField" */
  static final int               _MSG_OVW_DBCREATEFIELD= 2205;

  /* "DB_deleteField" */
  static final int               _MSG_OVW_DBDELETEFIELD= 2210;

  /* "DB_setEnumConstants" */
  static final int               _MSG_OVW_DBSETENUMCONSTANTS= 2215;

  /* "DB_appendEnumConstants" */
  static final int               _MSG_OVW_DBAPPENDENUMCONSTANTS= 2220;

  /* "DB_setFieldValue" */
  static final int               _MSG_OVW_DBSETFIELDVALUE= 2225;

  /* "DB_setFieldIntegerValue" */
  static final int               _MSG_OVW_DBSETFIELDINTEGERVALUE= 2230;

  /* "DB_setFieldBooleanValue" */
  static final int               _MSG_OVW_DBSETFIELDBOOLEANVALUE= 2235;

  /* "DB_setFieldStringValue" */
  static final int               _MSG_OVW_DBSETFIELDSTRINGVALUE= 2240;

  /* "DB_setFieldEnumByValue" */
  static final int               _MSG_OVW_DBSETFIELDENUMBYVALUE= 2245;

  /* "DB_setFieldEnumByName" */
  static final int               _MSG_OVW_DBSETFIELDENUMBYNAME= 2250;

  /* "DB_setSelectionName" */
  static final int               _MSG_OVW_DBSETSELECTIONNAME= 2255;

  /* "DB_setHostname" */
  static final int               _MSG_OVW_DBSETHOSTNAME= 2260;

  /* "DB_getUniqObjectName" */
  static final int               _MSG_OVW_DBGETUNIQOBJECTNAME= 2265;

  /* "DB_unsetFieldValue" */
  static final int               _MSG_OVW_DBUNSETFIELDVALUE= 2270;

  /* "DB_unsetFieldValues" */
  static final int               _MSG_OVW_DBUNSETFIELDVALUES= 2271;

  /* "DB_getStringFieldMatches" */
  static final int               _MSG_OVW_DBGETSTRINGFIELDMATCHES= 2272;

  /* "OVw_initLevel3Api" */
  static final int               _MSG_OVW_INITLEVEL3API= 3000;

  /* "OVw_checkInternalFunction" */
  static final int               _MSG_OVW_CHECKINTERNALFUNCTION= 3005;

  /* "OVw_doInternalFunction" */
  static final int               _MSG_OVW_DOINTERNALFUNCTION= 3010;

  /* "OVw_manageObjects" */
  static final int               _MSG_OVW_MANAGEOBJECTS= 3015;

  /* "OVw_unmanageObjects" */
  static final int               _MSG_OVW_UNMANAGEOBJECTS= 3020;

  /* "OVw_modifySymbols" */
  static final int               _MSG_OVW_MODIFYSYMBOLS= 3025;

  /* "OVw_createSubmaps" */
  static final int               _MSG_OVW_CREATESUBMAPS= 3030;

  /* "OVw_modifySubmaps" */
  static final int               _MSG_OVW_MODIFYSUBMAPS= 3035;

  /* "OVw_closeSubmap" */
  static final int               _MSG_OVW_CLOSESUBMAP= 3045;

  /* "OVw_returnLocateResults" */
  static final int               _MSG_OVW_RETURNLOCATERESULTS= 3050;

  /* "OVw_getFirstButton" */
  static final int               _MSG_OVW_GETFIRSTBUTTON= 3055;

  /* "OVw_getNextButton" */
  static final int               _MSG_OVW_GETNEXTBUTTON= 3060;

  /* "OVw_getFirstPullDownMenuItem" */
  static final int               _MSG_OVW_GETFIRSTPULLDOWNMENUITEM= 3065;

  /* "OVw_getNextPullDownMenuItem" */
  static final int               _MSG_OVW_GETNEXTPULLDOWNMENUITEM= 3070;

  /* "OVw_getFirstPullDownMenuItemFunction" */
  static final int               _MSG_OVW_GETFIRSTPULLDOWNMENUITEMFUNCTION= 3075;

  /* "OVw_getNextPullDownMenuItemFunction" */
  static final int               _MSG_OVW_GETNEXTPULLDOWNMENUITEMFUNCTION= 3080;

  /* "OVw_addPullDownMenuItemFunction" */
  static final int               _MSG_OVW_ADDPULLDOWNMENUITEMFUNCTION= 3085;

  /* "OVw_removePullDownMenuItemFunction" */
  static final int               _MSG_OVW_REMOVEPULLDOWNMENUITEMFUNCTION= 3090;

  /* "OVw_getFirstPopupMenuItem" */
  static final int               _MSG_OVW_GETFIRSTPOPUPMENUITEM= 3095;

  /* "OVw_getNextPopupMenuItem" */
  static final int               _MSG_OVW_GETNEXTPOPUPMENUITEM= 3100;

  /* "OVw_getFirstPopupMenuItemFunction" */
  static final int               _MSG_OVW_GETFIRSTPOPUPMENUITEMFUNCTION= 3105;

  /* "OVw_getNextPopupMenuItemFunction" */
  static final int               _MSG_OVW_GETNEXTPOPUPMENUITEMFUNCTION= 3110;

  /* "OVw_addPopupMenuItemFunction" */
  static final int               _MSG_OVW_ADDPOPUPMENUITEMFUNCTION= 3115;

  /* "OVw_removePopupMenuItemFunction" */
  static final int               _MSG_OVW_REMOVEPOPUPMENUITEMFUNCTION= 3120;

  /* "DB_setFieldValuesOnObjects" */
  static final int               _MSG_OVW_DBSETFIELDVALUESONOBJECTS= 3125;

  /* "DB_createObjectWithFieldValues" */
  static final int               _MSG_OVW_DBCREATEOBJECTWITHFIELDVALUES= 3130;

  /* "OVw_setMenuItemType" */
  static final int               _MSG_OVW_SETMENUITEMTYPE= 3135;

  /* "OVw_getMenuItemType" */
  static final int               _MSG_OVW_GETMENUITEMTYPE= 3140;

    /**
     * Constant switch fixed at false, so any branch that tests it does not run.
     */
    static final boolean TestRaceCondition = false;
    static final int RaceConditionWaitPeriod = 1000;
    /**
     * Fixed at false, so any output guarded by it stays off.
     */
    static final boolean verbose = false;

    /**
     * Call id: taken from the constructor argument, written right after the base header by send,
     * and overwritten by receive, so after a reply it holds the id the peer sent.
     */
    int _id;

    /**
     * Local process id shared by every APiMsg and written into every outgoing header; it stays -1
     * until setMyPid is called, so anything sent before then carries -1.
     */
    static int _my_pid = -1;
    /**
     * Process id read from the peer's header in receive; neither the constructors nor send set it,
     * so it is 0 until a message has been received into this object.
     */
    int _peer_pid;

    int in_critical;
    /**
     * True from send until receive has filled the message; AsyncMsgChannel reads it through
     * waitingForReply to decide whether it still has to wait.
     */
    boolean waiting_for_reply;

  /* default constructor */
  APiMsg(){
    // Builds a message with call id 0, which none of the codes above uses; such a message only
    // gets a real id when receive reads one.
    this(0);
  }

  /* "protected" constructor constructs the header info for API messages */
  APiMsg(int id){ 
    // The base constructor runs first and the type is stamped afterwards, so every API message
    // carries _MSG_APIMSG whatever type the base sets by default.
    super(); 
    super.type(_MSG_APIMSG);    
    _id = id;    
    in_critical = 0;
    // A new message is not yet awaiting a reply; only send raises this flag.
    waiting_for_reply = false;
  }
    
    /**
     * Lets the channel test, while it holds its own monitor, whether the reply for this message is
     * still outstanding.
     */
    boolean
    waitingForReply() {
        return waiting_for_reply;
    }

  /**
   * Call this before the first send, because every send reads the shared value and writes it to
   * the peer.
   */
  static void setMyPid(int pid) {
    _my_pid = pid;
  }

  int id() { return _id; }

  /**
   * Blocks through the channel until this message holds the reply, then clears the waiting flag
   * and always returns 0. Failures arrive only as the LibOvwException the channel throws, such as
   * CONNECTION_LOST from AsyncMsgChannel. Call it after send on the same channel, because send is
   * what marks the message as waiting.
   */
  int getResponse(MsgChannel connection) throws LibOvwException {

    // With AsyncMsgChannel, if receive has already run, the flag is false and this returns at
    // once; otherwise the caller waits until readReply calls receive on this message and then
    // notifies.
    connection.setReplyMsgAndWaitForReply(this);

    // Cleared again because the wait can end without receive running, for example when
    // AsyncMsgChannel catches an InterruptedException, and the flag must not stay true afterwards.
    waiting_for_reply = false;

    return 0;
  }

  /**
   * Writes the request and returns 0 without waiting; pair it with getResponse to read the answer
   * into this same object.
   */
  int send(MsgChannel connection) {
    // Raised before anything is written. If it were set after the write, a fast reply could clear
    // it first, this line would then set it back to true, and getResponse would wait on a reply
    // that had already come.
    waiting_for_reply = true;

    // Registered before writing for the same reason: the reply must find this object as its target
    // when it comes back.
    connection.setReplyMsg(this);

    // The field order here is the wire layout and must match receive. For new
    // APiMsg(_MSG_OVW_INIT) after setMyPid(1234), the two ints written after the base header are 2
    // and then 1234.
    super.send(connection); // level 1
    connection.send(_id);   // level 2    
    connection.send(_my_pid);

    // Pushes the buffered bytes out so the request reaches the peer before the caller goes on to
    // wait for its reply.
    connection.flushQueue();

    return 0;
  }

  /**
   * Fills this message with exactly what a peer's send writes: base header, call id, process id.
   * It always returns 0.
   */
  int receive(MsgChannel connection) {

    super.receive(connection);  // level 1    
    _id = connection.receive(); // level 2 ...    
    // The peer's id goes into this instance only, and the shared _my_pid is left unchanged.
    _peer_pid = connection.receive();

    // Clearing the flag marks the reply as in. AsyncMsgChannel.readReply calls this method and
    // then notifies the thread blocked in getResponse, and a later getResponse sees false and does
    // not wait.
    waiting_for_reply = false;

    return 0;
  }
}
