// Stand-in for the ilog.views graphics framework's IlvManagerViewInteractor: receives the mouse
// events of the view it is attached to while it is that view's current interactor.
package ilog.views;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class IlvManagerViewInteractor
{
	private IlvManagerView view;

	/**
	 * The view hands every mouse and mouse motion event to its current interactor, so there is
	 * nothing to enable.
	 */
	protected void enableEvents(long mask)
	{
	}

	/**
	 * The view never scrolls by itself, so there is nothing to allow.
	 */
	public void allowEnsureVisible(boolean allow)
	{
	}

	public void attach(IlvManagerView view)
	{
		this.view = view;
	}

	public IlvManagerView getManagerView()
	{
		return view;
	}

	public IlvManager getManager()
	{
		return view.manager;
	}

	public IlvTransformer getTransformer()
	{
		return view == null ? null : view.getTransformer();
	}

	public void processMouseEvent(MouseEvent e)
	{
	}

	public void processMouseMotionEvent(MouseEvent e)
	{
	}

	/**
	 * Draws what the interactor shows over the graphics, in view coordinates.
	 */
	void drawGhost(Graphics g)
	{
	}
}
