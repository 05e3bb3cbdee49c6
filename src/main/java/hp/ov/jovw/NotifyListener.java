package hp.ov.jovw;

import java.util.EventListener;

/**
 * Listens for notify events.
 */
public interface NotifyListener extends EventListener {

  /**
   * Handles an event.
   * @param e the event to handle.
   */
  public void submapEventOccured(NotifyEvent e);
}
