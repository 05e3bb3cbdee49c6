// Stand-in for the ilog.views graphics framework's ManagerContentChangedEvent.
package ilog.views;

import java.util.EventObject;

public class ManagerContentChangedEvent extends EventObject
{
	ManagerContentChangedEvent(IlvManager manager)
	{
		super(manager);
	}
}
