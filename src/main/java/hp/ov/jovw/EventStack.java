/*
 * Keeps the most recent AWT events, newest at index 0, capped at EVENT_LIMIT entries.
 */
package hp.ov.jovw;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.util.Vector;

class EventStack extends Vector
{

    public static final int EVENT_LIMIT = 10;

    public EventStack()
    {
        super(EVENT_LIMIT);
    }

    public void pushEvent(AWTEvent event)
    {
        // drop the oldest events to stay under the limit
        for(int count = size(); count >= EVENT_LIMIT; removeElementAt(--count));

        // Trimming first to EVENT_LIMIT-1 keeps the total at 10 after the insert; a full stack of
        // 10 drops the element at index 9.
        insertElementAt(event, 0);
    }

    /**
     * Returns and removes the newest event, or returns null when the stack is empty.
     */
    public AWTEvent popEvent()
    {
        if(size() == 0) return null;
        AWTEvent event = (AWTEvent) elementAt(0);
        removeElementAt(0);
        return event;
    }

    /**
     * Scans from newest to oldest, so the result is the most recent InputEvent, or null if none is
     * held.
     */
    public AWTEvent firstInputEvent()
    {
        AWTEvent event = null;
        int size = size();
        if(size > 0)
        {
            for(int ndx = 0; ndx < size; ndx++)
            {
                AWTEvent test = (AWTEvent) elementAt(ndx);

                if(test instanceof InputEvent)
                {
                    event = test;
                    break;
                }

            }

        }
        return event;
    }

    public void clearEvents()
    {
        removeAllElements();
    }
}
