/*
 * Draws an image inside a 3D frame that looks sunken while pressed, and turns a press followed by
 * a release inside the component into an ActionEvent for the listeners added so far. Mouse events
 * are enabled in the constructor, so processMouseEvent receives them even when no mouse listener
 * is registered. The preferred size follows the image's loaded size, and imageUpdate invalidates
 * the component once that size becomes known.
 */
package hp.ov.util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A button showing an image, or its insensitive image while insensitive. A click fires an
 * ActionEvent with the button as source, only while the button is sensitive.
 */
public class ImageButton extends Canvas
{
	/**
	 * Pixels between the frame and the image on each side, so the preferred size adds it twice on
	 * each axis.
	 */
	private static final int BORDER = 3;

	private Image image;
	private Image insensitiveImage;
	private String label;
	private boolean sensitive = true;
	private boolean pressed = false;
	private ActionListener actionListener = null;

	public ImageButton(Image image, String label)
	{
		this.image = image;
		this.label = label;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addActionListener(ActionListener l)
	{
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void setInsensitiveImage(Image image)
	{
		insensitiveImage = image;
		repaint();
	}

	public boolean getSensitive()
	{
		return sensitive;
	}

	public void setSensitive(boolean sensitive)
	{
		this.sensitive = sensitive;
		repaint();
	}

	public Dimension getPreferredSize()
	{
		// Image width and height read -1 until known; clamping to 0 gives 6 by 6 (2 * BORDER) for
		// an image not yet loaded.
		return new Dimension(Math.max(image.getWidth(this), 0) + 2 * BORDER,
			Math.max(image.getHeight(this), 0) + 2 * BORDER);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * The size is known only once the image has loaded: lay out again then.
	 */
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
	{
		if ((flags & (WIDTH | HEIGHT)) != 0)
		{
			invalidate();
		}
		return super.imageUpdate(img, flags, x, y, w, h);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(getBackground());
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, !pressed);
		// Without an insensitive image, the normal image stays shown while insensitive.
		Image shown = (sensitive || insensitiveImage == null) ? image : insensitiveImage;
		g.drawImage(shown, BORDER, BORDER, this);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		switch (e.getID())
		{
		case MouseEvent.MOUSE_PRESSED:
			// A press while insensitive leaves pressed false, so the matching release fires
			// nothing.
			pressed = sensitive;
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			// A release dragged outside the bounds cancels the click.
			if (pressed && contains(e.getX(), e.getY()) && actionListener != null)
			{
				// The label becomes the action command.
				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
			}
			pressed = false;
			repaint();
			break;
		}
		// Passing the event on lets any registered mouse listeners still receive it.
		super.processMouseEvent(e);
	}
}
