// Stand-in for the ilog.views graphics framework's IlvManagerMagViewInteractor: shows a rectangle
// in its view (an overview) that stands for what a target view shows; the user moves the
// rectangle, or resizes it at its lower right corner, and the target view follows.
package ilog.views;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class IlvManagerMagViewInteractor extends IlvManagerViewInteractor
{
	private static final int RESIZE_HANDLE_SIZE = 6;

	private final IlvManagerView target;
	private IlvRect rect = new IlvRect();
	private boolean resizingAllowed = false;
	private int lineWidth = 1;
	private IlvPoint last;
	private boolean resizing;

	public IlvManagerMagViewInteractor(IlvManagerView target, boolean boundedByView)
	{
		this.target = target;
	}

	public void setResizingAllowed(boolean allowed)
	{
		resizingAllowed = allowed;
	}

	/**
	 * The rectangle is always drawn as an outline, so there is only one style.
	 */
	public void setDrawingStyle(int style)
	{
	}

	public void setLineWidth(int width)
	{
		lineWidth = width;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public int getResizeHandleSize()
	{
		return RESIZE_HANDLE_SIZE;
	}

	/**
	 * The rectangle, in the coordinates of this interactor's view.
	 */
	public IlvRect getRectangle()
	{
		return rect;
	}

	/**
	 * Sets the rectangle; when adjust, the target view is made to show it.
	 */
	public void setRectangle(IlvRect r, boolean adjust)
	{
		rect = new IlvRect(r);
		if (adjust)
		{
			adjustView(rect);
		}
		if (getManagerView() != null)
		{
			getManagerView().repaint();
		}
	}

	/**
	 * Makes the target view show exactly the area that r (this view's coordinates) covers.
	 */
	protected void adjustView(IlvRect r)
	{
		IlvRect area = new IlvRect(r);
		getTransformer().inverse(area);
		Dimension d = target.getSize();
		IlvTransformer t = new IlvTransformer();
		if (IlvTransformer.computeTransformer(area, new IlvRect(0, 0, d.width, d.height), t))
		{
			target.setTransformer(t);
		}
	}

	public void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			last = new IlvPoint(e.getX(), e.getY());
			resizing = resizingAllowed
				&& Math.abs(e.getX() - (rect.x + rect.width)) <= RESIZE_HANDLE_SIZE
				&& Math.abs(e.getY() - (rect.y + rect.height)) <= RESIZE_HANDLE_SIZE;
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			last = null;
		}
	}

	public void processMouseMotionEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && last != null)
		{
			IlvRect r = new IlvRect(rect);
			float dx = e.getX() - last.x;
			float dy = e.getY() - last.y;
			if (resizing)
			{
				r.width = Math.max(1, r.width + dx);
				r.height = Math.max(1, r.height + dy);
			}
			else
			{
				r.x += dx;
				r.y += dy;
			}
			last.move(e.getX(), e.getY());
			setRectangle(r, false);
		}
	}

	void drawGhost(Graphics g)
	{
		for (int i = 0; i < lineWidth; i++)
		{
			g.drawRect(Math.round(rect.x) - i, Math.round(rect.y) - i, Math.round(rect.width) + 2 * i,
				Math.round(rect.height) + 2 * i);
		}
	}
}
