package hp.ov.jovw;

import hp.ov.libovw.OVwEventAdapter;
import hp.ov.libovw.OVwFieldBindList;
import hp.ov.libovw.OVwMapInfo;
import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.OVwSubmapList;
import hp.ov.libovw.OVwSubmapUpdateList;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolList;
import hp.ov.libovw.OVwSymbolUpdateList;
import hp.ov.util.InfoDialog;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles OVw notifications
 */
class Notify extends OVwEventAdapter {

  /**
   * Controls debug output for notification listeners.
   */
  static final boolean verboseListeners  = Debug.DEBUG && false;

  /**
   * Controls debug output for notifications.
   */
  static final boolean verboseNotifies = Debug.DEBUG && false;

  /**
   * Controls debug output for special notifications.
   * Special notifications are SUBMAP_CREATE and SUBMAP_DELETE.
   * Normal notifications are: SYMBOL_CHANGE, SYMBOL_DELETE, SYMBOL_CREATE,
   * SYMBOL_MOVE, SUBMAP_CHANGE.
   */
  static final boolean verboseSpecialNotifies = Debug.DEBUG && false;

  /**
   * Returns a string for the listener type.
   * @param l the notification listener
   */
  protected String getListenerType(NotifyListener l) {
    String listenerType = null;
    if (l instanceof SubmapFrame) {
      listenerType = "SubmapFrame";
    } else if (l instanceof SubmapGraph) {
      listenerType = "SubmapGraph";
    } else if (l instanceof SubmapTree) {
      listenerType = "SubmapTree";
    } else if (l instanceof ContextChoice) {
      listenerType = "ContextChoice";
    } else {
      // Any other type, including null, yields "Unknown listener".
      listenerType = "Unknown listener";
    }
    return listenerType;
  }

  /**
   * A reference counted NotifyListener.
   */
  class ListenerReference {
    public NotifyListener listener;
    public int refcount;

    /**
     * Constructs a ListenerReference object.
     */
    public ListenerReference(NotifyListener listener) {
      this.listener = listener;
      refcount = 0;
    }

    /**
     * Copy constructor.
     */
    public ListenerReference(ListenerReference other) {
      // Shares the listener and copies the count. Used by clone().
      this.listener = other.listener;
      this.refcount = other.refcount;
    }
  }

  /**
   * A Vector of reference counted NotifyListeners.
   * Used for storing NotifyListeners on a per submap basis.
   * Need this to count multiple references to NotifyListeners.
   */
  static class ListenerVector extends Vector implements Cloneable {

    private final Notify owner;
    protected int submap; 

    /**
     * Constructs a listener vector.
     * @param owner the Notify object that use this vector
     */
    public ListenerVector(Notify owner, int submap, int s) {
      super(s);
      this.owner = owner;
      this.submap = submap;
    }

    /**
     * Constructs a listener vector.
     * @param owner the Notify object that use this vector
     */
    public ListenerVector(Notify owner, int submap) {
      super();
      this.owner = owner;
      this.submap = submap;
    }

    /**
     * Matches by identity (==), not equals(). Returns the first match or -1, skipping null slots.
     */
    private int indexL(NotifyListener listener) {
      int l = super.size();
      int index = -1;
      for (int i = 0; i < l; i++) {
	ListenerReference ref = (ListenerReference)super.elementAt(i);
	if (ref != null && listener == ref.listener) {
	  index = i;
	  break;
	}
      }

      return index;
    }

    private ListenerReference findL(NotifyListener listener) {
      ListenerReference ref = null;
      int index = indexL(listener);
      if (index >= 0) {
	ref = (ListenerReference)super.elementAt(index);
      }
      return ref;
    }

    /**
     * Increments reference count for a NotifyListener.
     * @param listener the NotifyListener.
     */
    public void addReference(NotifyListener listener) {
      // One entry per listener; registering again only raises its count. A new entry starts at 0
      // and is bumped here to 1.
      ListenerReference ref = findL(listener);
      if (ref == null) {
	// ListenerReference is an inner class of Notify while this vector is static, hence the
	// explicit owner.
	ref = owner.new ListenerReference(listener);
	super.addElement(ref);
      }
      ref.refcount++;
    }

    /**
     * Decrements reference count for a NotifyListener.
     * @param listener the NotifyListener.
     */
    public void removeReference(NotifyListener listener) {
      // An unknown listener is ignored. Two adds and one remove leave count 1 and keep the entry;
      // the second remove deletes it.
      int index = indexL(listener);
      if (index >= 0) {
	ListenerReference ref = (ListenerReference)super.elementAt(index);
	ref.refcount--;
	if (ref.refcount == 0) {
	  super.removeElementAt(index);
	}
      }
    }

    /**
     * Returns the total reference count of all listeners.
     */
    public int referenceCount() {
      // This is the sum of counts, not the number of listeners: A added twice and B once gives 3.
      int l = super.size();
      int count = 0;
      for (int i = 0; i < l; i++) {
	ListenerReference ref = (ListenerReference)super.elementAt(i);
	if (ref != null) {
	  count += ref.refcount;
	}
      }
      return count;
    }

    /**
     * Returns the reference count (number of references) for a
     * specific NotifyListener.
     */
    public int referenceCount(NotifyListener listener) {
      int count = 0;
      ListenerReference ref = findL(listener);
      if (ref != null) {
	count = ref.refcount;
      }
      return count;
    }


    /**
     * Returns true if this listener vector contains any references
     * to the specified NotifyListener.
     */
    public boolean containsReferences(NotifyListener listener) {
      return (indexL(listener) >= 0);
    }

    /**
     * Returns the NotifyListener at a specific index.
     */
    public NotifyListener listenerAt(int index) {
      NotifyListener l = null;
      ListenerReference ref = (ListenerReference)super.elementAt(index);
      if (ref != null) {
	l = ref.listener;
      }
      return l;
    }

    /**
     * Clones this vector and the ListenerReference instances.
     */
    public Object clone() {
      // Deep copy with new ListenerReference objects holding the same listeners and counts, so
      // count changes on either vector leave the other alone.
      int l = super.size();
      ListenerVector lv = new ListenerVector(owner, submap, l);
      for (int i = 0; i < l; i++) {
	ListenerReference ref = (ListenerReference)super.elementAt(i);
	lv.addElement(owner.new ListenerReference(ref));
      }
      return lv;
    }

  } // ListenerVector


  /**
   * The SubmapBatcher batches symbol notifications on submaps.
   */
  private class SubmapBatcher {
    /**
     * Collects the submaps touched by one multi-item callback, in first-seen order. add() sends
     * BATCH_BEGIN to a submap once, when it is first seen. end() sends BATCH_END to every
     * collected submap, so each submap sees a begin/end pair around its own events.
     */
    private Vector submapIdList = new Vector();

    private NotifyEvent beginEvent;
    private NotifyEvent endEvent;

    public SubmapBatcher() {
      // The same two event objects are reused for every submap. sendEvent rewrites their submapId
      // on each send.
      this.beginEvent = new NotifyEvent(Notify.this, NotifyEvent.BATCH_BEGIN);
      this.endEvent = new NotifyEvent(Notify.this, NotifyEvent.BATCH_END);
    }

    public void sendEvent(NotifyEvent event) {
      if (submapIdList != null) {
	for (int i=0; i<submapIdList.size(); i++) {
	  Integer submapId = (Integer) submapIdList.elementAt(i);
	  Notify.this.sendEvent(event, submapId.intValue());
	}
      }
    }

    public void start() {
      sendEvent(beginEvent);
    }

    public void end() {
      sendEvent(endEvent);
    }

    public void add(int submapId, boolean send_begin) {
      Integer id = new Integer(submapId);
      // Integer equality is used, so a repeated id neither grows the list nor sends a second
      // BATCH_BEGIN.
      if (!submapIdList.contains(id)) {
	submapIdList.addElement(id);

	if (Debug.DEBUG) {
	  int index = submapIdList.indexOf(id);
	  System.out.println("## SubmapBatcher.add(id="+submapId+") index="+index);
	}

	if (send_begin) {
	  Notify.this.sendEvent(beginEvent, submapId);
	}
      }
    }
  }


  /**
   * A hashtable of ListenerVector's. The key is the submap id.
   */
  private Hashtable listeners = new Hashtable();

  private boolean paused = false;
  private boolean closing = false;
  private boolean enabled = true;


  /**
   * Register a NotifyListener on a submap.
   */
  public synchronized void addNotifyListener(NotifyListener l, int submap) {
    Integer sub = new Integer(submap);
    ListenerVector lv = (ListenerVector)listeners.get(sub);
    if (lv == null) {
      lv = new ListenerVector(this, submap);
      listeners.put(sub, lv);
    }

    lv.addReference(l);
  }

  /**
   * Unregister a NotifyListener from a submap.
   */
  public synchronized void removeNotifyListener(NotifyListener l, int submap) {
    Integer sub = new Integer(submap);
    ListenerVector lv = (ListenerVector)listeners.get(sub);
    if (lv == null) {
      return;
    }

    lv.removeReference(l);

    // The last reference is gone. The submap is unloaded if loaded and dropped from the Submap
    // cache. The empty ListenerVector stays in listeners and is reused by a later
    // addNotifyListener.
    if (lv.isEmpty()) {
      // close submap
      Submap s = Submap.find(submap);
      if (s != null) {
	if (Jovw.map.loadedSubmap(submap)) {
	  Jovw.map.unloadSubmap(submap);
	}
      }

      Submap.remove(submap);
    }
  }

  private void sendSpecialEventToScopingPane(NotifyEvent event, int submapId) {
    if (!enabled) return;

    ListenerVector lv = null;

    Integer submap = new Integer(submapId);
    event.submapId = submapId;

    // Lock on this due to the possibility that otherthreads might be
    // adding or removing listeners at this time.
    synchronized (this) {
      ListenerVector lva = (ListenerVector)listeners.get(submap);
      if (lva != null) {
	// Listeners are called on a copy made under the lock. They may add or remove listeners during
	// dispatch without upsetting this loop, and no listener runs while the lock is held.
	lv = (ListenerVector)lva.clone();
      }
    }

    if (lv == null) return;

    final int c = lv.size();
    for (int i = 0; i < c; i++) {
      NotifyListener l = lv.listenerAt(i);
      // Only SubmapTree listeners receive the event. Other listeners on the same submap are
      // skipped.
      if (l instanceof SubmapTree) {
	if (Debug.DEBUG) {
	  System.out.println("sending special event to SubmapTree");
	}
	l.submapEventOccured(event);
      }
    }
  }

  private void sendEvent(NotifyEvent event, int submapId) {
    // While disabled, events are dropped rather than queued, yet the callbacks still update the
    // Submap and Symbol caches.
    if (!enabled) return;

    ListenerVector lv = null;

    Integer submap = new Integer(submapId);
    // One event object is shared across submaps within a callback, so this overwrites the submapId
    // a listener saw earlier. Listeners should read it during the call.
    event.submapId = submapId;

    // Lock on this due to the possibility that otherthreads might be
    // adding or removing listeners at this time.
    synchronized (this) {
      // clone ListenerVector
      ListenerVector lva = (ListenerVector)listeners.get(submap);
      if (lva != null) {
	lv = (ListenerVector)lva.clone();
      }
    }

    if (lv == null) return;

    final int c = lv.size();
    for (int i = 0; i < c; i++) {
      // Each listener is called once per event, however many references it holds.
      lv.listenerAt(i).submapEventOccured(event);
    }
  }

  /**
   * Ends ovw session and cleans up jovw memory.
   */
  public void OVwEndSessionCB(boolean forced) {
    if (Debug.DEBUG) {
      System.out.println("ovw session ended");
    }
    Jovw.jovw.jovw_destroy();
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwMapCloseCB(OVwMapInfo mapInfo, int window_id, int reason) {
    if (reason == 7) {

      // Pause first, then acknowledge the close. A negative result undoes the pause; otherwise
      // paused stays true until OVwMapOpenCB resumes.
      Jovw.jovw.pause();
      paused = true;
      if (Jovw.map.ackMapClose() < 0) {
	Jovw.jovw.resume();
	paused = false;
      }
    } else {
      InfoDialog dialog = new InfoDialog(new Frame(),
			 MsgHandler.getString(2, "Informational"),
	MsgHandler.getString(117,
	  "The Network Presenter has terminated because the OVw session to which it was connected closed the map."));
	// Set before the dialog is shown, so getClosing() reports true from then on.
	closing = true;
        dialog.setVisible(true);
      Jovw.jovw.jovw_destroy();
    }
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwMapOpenCB(OVwMapInfo mapInfo, OVwFieldBindList fieldBindList, int reason) {
    // Resumes only a pause begun by OVwMapCloseCB. An open without a prior pause does nothing.
    if (paused) {
      Jovw.jovw.resume();
      paused = false;
    }
  }

  /**
   * Returns null when the submap is not cached or holds no symbol with this id. Callers skip such
   * entries.
   */
  private Symbol findSymbol(OVwSymbolInfo symbolInfo) {
    Submap s = Submap.find(symbolInfo.submap_id);
    if (s != null) {
      return s.findSymbolBySymId(symbolInfo.symbol_id);
    } else {
      return null;
    }
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwConfirmDeleteSubmapsCB(OVwMapInfo mapInfo, OVwSubmapList submapInfoList, int reason) {

    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SUBMAP_DELETE);
    int submapIds[] = new int[submapInfoList.count];

    for (int i = 0; i < submapInfoList.count; i++) {
      submapIds[i] = submapInfoList.submaps[i].submap_id;
    }

    // Each submap leaves the Submap cache before its SUBMAP_DELETE goes out. All ids were gathered
    // first for the updateChildSubmapId call after the loop.
    for (int i = 0; i < submapInfoList.count; i++) {
      int submapId = submapInfoList.submaps[i].submap_id;

      Submap.remove(submapId);
      sendEvent(event, submapId);
    }

    Submap.updateChildSubmapId(submapIds, 0);
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwConfirmDeleteSymbolsCB(OVwMapInfo mapInfo, OVwSymbolList symbolInfoList, int reason) {

    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SYMBOL_DELETE);

    SubmapBatcher batcher = null;
    // Batching applies only to two or more symbols. A single deletion sends SYMBOL_DELETE with no
    // BATCH_BEGIN or BATCH_END, and a submap with no known symbol in the list gets neither.
    if (symbolInfoList.count > 1) {
      batcher = new SubmapBatcher();
    }

    for (int i = 0; i < symbolInfoList.count; i++) {

      event.symbol = findSymbol(symbolInfoList.symbols[i]);

      if (event.symbol != null) {
        int submapId = symbolInfoList.symbols[i].submap_id;
        Submap s = Submap.find(submapId);
        if (s != null) {
          if (batcher != null) {
            // Must come before the first SYMBOL_DELETE for this submap, so its BATCH_BEGIN arrives
            // first.
            batcher.add(submapId, true);
          }

          // The symbol leaves the submap before listeners hear of it, so event.symbol refers to an
          // object no longer in s.
          s.deleteSymbol(event.symbol);
          sendEvent(event, submapId);
        }
      }
    }

    if (batcher != null) {
      batcher.end();
    }
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwConfirmCreateSubmapsCB(OVwMapInfo mapInfo, OVwSubmapList submapInfoList, int reason) {

    int oids[]     = new int[submapInfoList.count];
    int o2sids[]   = new int[submapInfoList.count];
    int parent_ids[] = new int[submapInfoList.count];
    int submap_ids[] = new int[submapInfoList.count];
    // parent_ids[i] and submap_ids[i] describe the same submap and are passed as parallel arrays.
    for (int i=0; i<submapInfoList.count; i++) {
      parent_ids[i] = submapInfoList.submaps[i].parent_object_id;
      submap_ids[i] = submapInfoList.submaps[i].submap_id;
    }
    Vector child_objs = Submap.updateChildSubmapId(parent_ids, submap_ids);

    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SUBMAP_CREATE);
    for (int i=0; i<child_objs.size(); i++) {
      event.symbol = (Symbol)child_objs.elementAt(i);
      // Routed by each returned Symbol's submapId().
      sendSpecialEventToScopingPane(event, event.symbol.submapId());
    }
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwConfirmCreateSymbolsCB(OVwMapInfo mapInfo, OVwSymbolList symbolInfoList, int reason) {

    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SYMBOL_CREATE);

    SubmapBatcher batcher = null;
    if (symbolInfoList.count > 1) {
      batcher = new SubmapBatcher();
    }

    for (int i = 0; i < symbolInfoList.count; i++) {
      Symbol osym = null;
      Symbol nsym;
      Submap s = Submap.find(symbolInfoList.symbols[i].submap_id);
      if (s != null) {
	int submapId = symbolInfoList.symbols[i].submap_id;
	if (batcher != null) {
	  batcher.add(submapId, true);
	}

	nsym = new Symbol(symbolInfoList.symbols[i]);
	// A symbol id the submap already holds is replaced without a SYMBOL_CREATE, so only new ids
	// notify listeners. In a multi-symbol callback the submap still gets BATCH_BEGIN and
	// BATCH_END.
	if ((osym = s.findSymbolBySymId(nsym.id())) != null) {
	  s.deleteSymbol(osym);
	  s.addSymbol(nsym);
	} else {
	  s.addSymbol(nsym);

	  event.symbol = nsym;
	  sendEvent(event, submapId);
	}
      }
    }

    if (batcher != null) {
      batcher.end();
    }
  }

  private void updateContextInfoForSubmap(Submap s, OVwSubmapInfo submapInfo, int mod_flags) {
    // we need to work around the problem that the predefined submap field bind
    // does not send context changes. In this case we have to query the map and
    // compare the context with the submap's current context.
    if ( (mod_flags & (OVwSubmapInfo.ovwUpdateSubmapAddContext | OVwSubmapInfo.ovwUpdateSubmapRemoveContext)) != 0) {
      String ctxt1 = Submap.contextToString(Submap.convertContext(s.submapContext()));
      String ctxt2 = Submap.contextToString(Submap.convertContext(submapInfo.submap_context));
      // The server is queried only when both contexts print the same. Its context then overwrites
      // the one in the incoming submapInfo, which the caller passes on to updateInfo.
      if (ctxt2.equals(ctxt1)) {
        // differentiate between server context and client-side context
        OVwSubmapInfo realSubmapInfo =  Jovw.map.getSubmapInfoFromServer(submapInfo.submap_id);
        
        // set the correct ctxt2
        submapInfo.submap_context = realSubmapInfo.submap_context;
	
	if (Debug.DEBUG) {
	  ctxt2 = Submap.contextToString(Submap.convertContext(realSubmapInfo.submap_context));
	  System.out.println("## Workaround in place: "+
	    "Notify.updateContextInfoForSubmap("+submapInfo.submap_id+", prevCtxt='"+
	    ctxt1+"' serverCtxt='"+ctxt2+"')");
	}
      }
    }  
  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwSubmapChangeCB(OVwMapInfo mapInfo, OVwSubmapUpdateList submapUpdateList, int reason) {
    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SUBMAP_CHANGE);

    SubmapBatcher batcher = null;
    if (submapUpdateList.count > 1) {
      batcher = new SubmapBatcher();
    }

    for (int i = 0; i < submapUpdateList.count; i++) {
      final int mod_flags = submapUpdateList.submaps[i].modified_flags;
      OVwSubmapInfo submapInfo = submapUpdateList.submaps[i].submap_info;
      int submapId = submapInfo.submap_id;
      Submap s = Submap.find(submapId);
      if (s != null) {

        // Must run before s.updateInfo: it compares the incoming context with the context still
        // cached on the submap, and it may rewrite submapInfo.submap_context in place.
        updateContextInfoForSubmap(s, submapInfo, mod_flags);

	if (batcher != null) {
	  batcher.add(submapId, true);
	}

	event.submapUpdate = submapUpdateList.submaps[i];

	s.updateInfo(submapInfo);
	sendEvent(event, submapId);
      }
    }

    if (batcher != null) {
      batcher.end();
    }

  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwSymbolChangeCB(OVwMapInfo mapInfo, OVwSymbolUpdateList symbolUpdateList, int reason) {
    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SYMBOL_CHANGE);

    SubmapBatcher batcher = null;
    if (symbolUpdateList.count > 1) {
      batcher = new SubmapBatcher();
    }

    for (int i = 0; i < symbolUpdateList.count; i++) {
      event.symbol = findSymbol(symbolUpdateList.symbols[i].symbol_info);

      if (event.symbol != null) {
	int submapId = symbolUpdateList.symbols[i].symbol_info.submap_id;
	if (batcher != null) {
	  batcher.add(submapId, true);
	}

	event.symbolUpdate = symbolUpdateList.symbols[i];

	// The cached symbol is updated before listeners are called, so they see the new state.
	event.symbol.updateInfo(symbolUpdateList.symbols[i].symbol_info);
	sendEvent(event, submapId);
      }
    }

    if (batcher != null) {
      batcher.end();
    }

  }

  /**
   * Registered as callback with OVw libovw library.
   */
  public void OVwConfirmMoveSymbolCB(OVwMapInfo mapInfo, OVwSymbolInfo symbolInfo, int reason) {
    NotifyEvent event = new NotifyEvent(this, NotifyEvent.SYMBOL_MOVE);

    // The symbol is looked up and notified on the submap named in symbolInfo. A single move sends
    // no batch events.
    event.symbol = findSymbol(symbolInfo);

    if (event.symbol != null) {
      event.symbol.updateInfo(symbolInfo);
      sendEvent(event, symbolInfo.submap_id);
    }
  }

  boolean getClosing() {
    return closing;
  }

  /**
   * Returns whether notification is enabled.
   */
  boolean getEnabled() {
    return enabled;
  }

  /**
   * Set enable status for notification.
   */
  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

}
