// Stand-in for the ilog.views graphics framework's IlvDragRectangleInteractor: the user drags a
// rectangle from a press to the release, which triggers the subclass with it.
package ilog.views;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public abstract class IlvDragRectangleInteractor extends IlvManagerViewInteractor
{
	private IlvPoint start;
	private IlvRect rect;
	private float aspect = 0;

	/**
	 * Keeps width / height of the rectangle, in manager coordinates, at ratio.
	 */
	public void setRectangleAspectRatio(float ratio)
	{
		aspect = ratio;
	}

	public void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			start = new IlvPoint(e.getX(), e.getY());
			drag(e);
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED && start != null)
		{
			drag(e);
			IlvRect r = rect;
			start = null;
			rect = null;
			getManagerView().repaint();
			getTransformer().inverse(r);
			trigger(e, r);
		}
	}

	public void processMouseMotionEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && start != null)
		{
			drag(e);
			getManagerView().repaint();
		}
	}

	/**
	 * Spans the rectangle (view coordinates) from the press to e.
	 */
	private void drag(MouseEvent e)
	{
		float w = e.getX() - start.x;
		float h = e.getY() - start.y;
		IlvTransformer t = getTransformer();
		if (aspect > 0)
		{
			// the height that gives width / height = aspect once both are taken back by t
			h = (h < 0 ? -1 : 1) * Math.abs(w) * t.sy / (t.sx * aspect);
		}
		rect = new IlvRect(Math.min(start.x, start.x + w), Math.min(start.y, start.y + h), Math.abs(w), Math.abs(h));
	}

	void drawGhost(Graphics g)
	{
		if (rect != null)
		{
			g.drawRect(Math.round(rect.x), Math.round(rect.y), Math.round(rect.width), Math.round(rect.height));
		}
	}

	/**
	 * Called on the release with the dragged rectangle in manager coordinates.
	 */
	protected abstract boolean trigger(InputEvent event, IlvRect rect);
}
