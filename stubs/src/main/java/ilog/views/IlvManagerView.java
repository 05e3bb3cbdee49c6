// Stand-in for the ilog.views graphics framework's IlvManagerView: the AWT component that draws
// a manager's graphics through its transformer and hands its mouse events to the interactor on
// top of its stack.
package ilog.views;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class IlvManagerView extends Canvas
{
	final IlvManager manager;
	private IlvTransformer transformer = new IlvTransformer();
	private final Vector interactors = new Vector();
	boolean doubleBuffering = false;

	public IlvManagerView(IlvManager manager)
	{
		this.manager = manager;
		manager.views.addElement(this);
		enableEvents(MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public IlvTransformer getTransformer()
	{
		return transformer;
	}

	/**
	 * Shows the manager through a copy of t.
	 */
	public void setTransformer(IlvTransformer t)
	{
		transformer = new IlvTransformer(t);
		repaint();
	}

	public void pushInteractor(IlvManagerViewInteractor interactor)
	{
		pushInteractor(interactor, null);
	}

	/**
	 * Makes interactor the current one and, when e is given, hands e to it.
	 */
	public void pushInteractor(IlvManagerViewInteractor interactor, InputEvent e)
	{
		interactors.addElement(interactor);
		interactor.attach(this);
		repaint();
		if (e instanceof MouseEvent)
		{
			dispatch(interactor, (MouseEvent)e);
		}
	}

	/**
	 * Takes the current interactor off, going back to the one before.
	 */
	public IlvManagerViewInteractor popInteractor()
	{
		IlvManagerViewInteractor top = getInteractor();
		if (top != null)
		{
			interactors.removeElement(top);
			repaint();
		}
		return top;
	}

	public IlvManagerViewInteractor getInteractor()
	{
		return interactors.isEmpty() ? null : (IlvManagerViewInteractor)interactors.lastElement();
	}

	public void invalidateView()
	{
		repaint();
	}

	public void reDrawViews()
	{
		repaint();
	}

	private static void dispatch(IlvManagerViewInteractor interactor, MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			interactor.processMouseMotionEvent(e);
		}
		else
		{
			interactor.processMouseEvent(e);
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null)
		{
			dispatch(interactor, e);
		}
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null)
		{
			dispatch(interactor, e);
		}
		super.processMouseMotionEvent(e);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Fills the background, draws the visible graphics layer by layer, then what the current
	 * interactor shows.
	 */
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		Image buffer = doubleBuffering && d.width > 0 && d.height > 0 ? createImage(d.width, d.height) : null;
		Graphics bg = buffer == null ? g : buffer.getGraphics();
		// The graphics draw within the clip bounds, which an image's graphics leave unset.
		if (bg.getClipBounds() == null)
			bg.setClip(0, 0, d.width, d.height);
		bg.setColor(getBackground());
		bg.fillRect(0, 0, d.width, d.height);
		bg.setColor(getForeground());
		IlvTransformer t = transformer;
		Vector v = manager.visibleGraphics(false);
		for (int i = 0; i < v.size(); i++)
		{
			((IlvGraphic)v.elementAt(i)).draw(bg, t);
		}
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null)
		{
			interactor.drawGhost(bg);
		}
		if (buffer != null)
		{
			bg.dispose();
			g.drawImage(buffer, 0, 0, null);
		}
	}
}
