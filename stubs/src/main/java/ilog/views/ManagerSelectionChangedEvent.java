// Stand-in for the ilog.views graphics framework's ManagerSelectionChangedEvent.
package ilog.views;

import java.util.EventObject;

/**
 * Carries the manager and one graphic.
 */
public class ManagerSelectionChangedEvent extends EventObject
{
	private final IlvGraphic graphic;

	ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic)
	{
		super(manager);
		this.graphic = graphic;
	}

	public IlvGraphic getGraphic()
	{
		return graphic;
	}
}
