// Stand-in for the ilog.views graphics framework's IlvGraphic: an object a manager keeps in a
// layer and draws through a view's transformer.
package ilog.views;

import java.awt.Graphics;

public abstract class IlvGraphic
{
	boolean visible = true;
	IlvManager bag;
	IlvLinkConnector connector;

	/**
	 * Draws the graphic in view coordinates.
	 */
	public abstract void draw(Graphics g, IlvTransformer t);

	/**
	 * The box in view coordinates for t, in manager coordinates when t is null.
	 */
	public abstract IlvRect boundingBox(IlvTransformer t);

	/**
	 * Whether the graphic covers p (manager coordinates), which t maps to tp (view coordinates).
	 */
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t)
	{
		return boundingBox(t).inside(tp.x, tp.y);
	}

	/**
	 * Gives the graphic the rectangle r in manager coordinates. Graphics whose shape follows
	 * other graphics or their own points keep theirs.
	 */
	public void moveResize(IlvRect r)
	{
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public IlvGraphicBag getGraphicBag()
	{
		return bag;
	}
}
