// Stand-in for the ilog.views graphics framework's IlvSelectInteractor: selects the graphic under
// a press, and hands a press on empty space to a multiple-selection interactor. Graphics are
// never moved.
package ilog.views;

import java.awt.event.MouseEvent;

public abstract class IlvSelectInteractor extends IlvManagerViewInteractor
{
	/**
	 * Moving is not offered, so there is nothing to allow.
	 */
	public void setMoveAllowed(boolean allowed)
	{
	}

	public void processMouseEvent(MouseEvent e)
	{
		if (e.getID() != MouseEvent.MOUSE_PRESSED)
		{
			return;
		}
		if (e.isShiftDown())
		{
			shiftMouseDown(e);
		}
		else
		{
			mouseDown(e);
		}
	}

	private IlvGraphic hit(MouseEvent e)
	{
		return getManager().getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
	}

	/**
	 * Selects only the graphic pressed on, unless it is selected already; on empty space,
	 * deselects all and starts the multiple-selection interactor.
	 */
	protected boolean mouseDown(MouseEvent e)
	{
		IlvGraphic g = hit(e);
		if (g == null || !getManager().isSelected(g))
		{
			getManager().deSelectAll(true);
		}
		if (g != null)
		{
			getManager().setSelected(g, true, true);
		}
		else
		{
			getManagerView().pushInteractor(getMultipleSelectionInteractor(), e);
		}
		return true;
	}

	/**
	 * Turns the selection of the graphic pressed on over; on empty space, starts the
	 * multiple-selection interactor and keeps the selection.
	 */
	protected boolean shiftMouseDown(MouseEvent e)
	{
		IlvGraphic g = hit(e);
		if (g != null)
		{
			getManager().setSelected(g, !getManager().isSelected(g), true);
		}
		else
		{
			getManagerView().pushInteractor(getMultipleSelectionInteractor(), e);
		}
		return true;
	}

	protected abstract IlvManagerViewInteractor getMultipleSelectionInteractor();
}
