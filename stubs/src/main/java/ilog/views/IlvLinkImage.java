// Stand-in for the ilog.views graphics framework's IlvLinkImage: a link between two graphics
// (either may be null); subclasses say where it meets them and how it is drawn.
package ilog.views;

import java.awt.geom.Line2D;

public abstract class IlvLinkImage extends IlvGraphic
{
	/** How far from the line, in view pixels, a point still hits the link. */
	static final float HIT_DISTANCE = 3;

	private final IlvGraphic from, to;

	public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented)
	{
		this.from = from;
		this.to = to;
	}

	public IlvGraphic getFrom()
	{
		return from;
	}

	public IlvGraphic getTo()
	{
		return to;
	}

	/**
	 * Sets src and dst to where the link leaves and reaches its ends, in view coordinates.
	 */
	public abstract void getConnectionPoints(IlvPoint src, IlvPoint dst, IlvTransformer t);

	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t)
	{
		IlvPoint src = new IlvPoint();
		IlvPoint dst = new IlvPoint();
		getConnectionPoints(src, dst, t);
		return Line2D.ptSegDist(src.x, src.y, dst.x, dst.y, tp.x, tp.y) <= HIT_DISTANCE;
	}
}
