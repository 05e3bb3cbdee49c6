// Stand-in for the commercial mlsoft.mct widget library: MlTreeEvent, a grid event from a tree
// (types as in MlGridEvent).
package mlsoft.mct;

import java.awt.AWTEvent;

public class MlTreeEvent extends MlGridEvent
{
	MlTreeEvent(int type, int row, AWTEvent originalEvent)
	{
		super(type, 1, row, 0, originalEvent);
	}
}
