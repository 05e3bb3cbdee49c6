// Stand-in for the ilog.views graphics framework's IlvPolyline: an open line through points.
package ilog.views;

import java.awt.Graphics;

/**
 * Keeps the caller's array without copying and maps points through the transformer only when
 * asked.
 */
public class IlvPolyline extends IlvGraphic
{
	private IlvPoint[] points;

	public IlvPolyline(IlvPoint[] points)
	{
		this.points = points;
	}

	public void setPoints(IlvPoint[] points)
	{
		this.points = points;
	}

	public int getPointsCardinal()
	{
		return points.length;
	}

	public IlvPoint getPointAt(int i, IlvTransformer t)
	{
		IlvPoint p = new IlvPoint(points[i].x, points[i].y);
		if (t != null)
		{
			t.apply(p);
		}
		return p;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		IlvPoint p = getPointAt(0, t);
		IlvRect r = new IlvRect(p.x, p.y, 0, 0);
		for (int i = 1; i < points.length; i++)
		{
			p = getPointAt(i, t);
			r.add(new IlvRect(p.x, p.y, 0, 0));
		}
		return r;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; i++)
		{
			IlvPoint p = getPointAt(i, t);
			xs[i] = Math.round(p.x);
			ys[i] = Math.round(p.y);
		}
		g.drawPolyline(xs, ys, points.length);
	}
}
