package hp.ov.jovw;

import hp.ov.libovw.OVwSubmapUpdateInfo;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolUpdateInfo;

import java.util.EventObject;

/**
 * A notify event.
 */
public class NotifyEvent extends EventObject {

  /**
   * The first notify event id.
   */
  public final static int FIRST_EVENT     = 1;

  /**
   * The symbol delete notify event id.
   */
  public final static int SYMBOL_DELETE   = 1;

  /**
   * The symbol create notify event id.
   */
  public final static int SYMBOL_CREATE   = 2;

  /**
   * The symbol move notify event id.
   */
  public final static int SYMBOL_MOVE     = 3;

  /**
   * The symbol change notify event id.
   */
  public final static int SYMBOL_CHANGE   = 4;

  /**
   * The submap change notify event id.
   */
  public final static int SUBMAP_CHANGE   = 5;

  /**
   * The submap delete notify event id.
   */
  public final static int SUBMAP_DELETE   = 6;

  /**
   * The submap create notify event id.
   */
  public final static int SUBMAP_CREATE   = 7;

  /**
   * The batch begin notify event id.
   */
  public final static int BATCH_BEGIN     = 8;

  /**
   * The batch end notify event id.
   */
  public final static int BATCH_END       = 9;

  /**
   * The last notify event id.
   */
  public final static int LAST_EVENT      = 9;

  /**
   * Package-private and set by Notify, which reuses one event object for all items and submaps of
   * a callback. The values hold only for the duration of a submapEventOccured call.
   */
  int type;
  int submapId;
  Symbol symbol;
  /**
   * Set only for SYMBOL_CHANGE; submapUpdate is set only for SUBMAP_CHANGE. Otherwise both stay
   * null.
   */
  OVwSymbolUpdateInfo symbolUpdate;
  OVwSubmapUpdateInfo submapUpdate;

  /**
   * Constructs a notify event.
   * @param source the object where the event occurred
   * @param type the event id, chosen from one of the
   * static event ids defined in this class
   */
  public NotifyEvent(Object source, int type){
    super(source);
    // Not checked against FIRST_EVENT..LAST_EVENT.
    this.type = type;
  }

  /**
   * Returns a String for the event type.
   */
  public final String getTypeString() {
    // An id outside 1..9 leaves the string empty, so toString() gives "NotifyEvent.".
    String typeString = "";

    switch (type) {
      case SYMBOL_DELETE:
	typeString = "SYMBOL_DELETE";
	break;
      case SYMBOL_CREATE:
	typeString = "SYMBOL_CREATE";
	break;
      case SYMBOL_MOVE:
	typeString = "SYMBOL_MOVE";
	break;
      case SYMBOL_CHANGE:
	typeString = "SYMBOL_CHANGE";
	break;
      case SUBMAP_CHANGE:
	typeString = "SUBMAP_CHANGE";
	break;
      case SUBMAP_DELETE:
	typeString = "SUBMAP_DELETE";
	break;
      case SUBMAP_CREATE:
	typeString = "SUBMAP_CREATE";
	break;
      case BATCH_BEGIN:
	typeString = "BATCH_BEGIN";
	break;
      case BATCH_END:
	typeString = "BATCH_END";
	break;
    }

    return typeString;
  }

  /**
   * Returns the OVwSymbolInfo of the symbol concerned with the event.
   */
  public final OVwSymbolInfo getSymbol() {
    // Valid only when symbol is set. Notify never sets it for BATCH_BEGIN, BATCH_END,
    // SUBMAP_DELETE or SUBMAP_CHANGE events, so this throws NullPointerException for them.
    return symbol.info;
  }

  /**
   * Returns the OVwSymbolUpdateInfo of the symbol concerned with the event.
   */
  public final OVwSymbolUpdateInfo getSymbolUpdate() {
    return symbolUpdate;
  }

  /**
   * Returns the SubmapUpdateInfo of the submap concerned with the event.
   */
  public final OVwSubmapUpdateInfo getSubmapUpdate() {
    return submapUpdate;
  }

  /**
   * Returns the event id.
   */
  public final int getId() {
    return type;
  }

  /**
   * Returns the submap id.
   */
  public final int getSubmapId() {
    return submapId;
  }

  /**
   * Returns a String describing this event.
   */
  public final String toString() {
    return "NotifyEvent."+getTypeString();
  }

}
