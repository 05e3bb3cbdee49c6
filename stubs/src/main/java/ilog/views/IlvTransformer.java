// Stand-in for the ilog.views graphics framework's IlvTransformer: maps manager coordinates to
// view coordinates with separate x and y scales and a translation.
package ilog.views;

public class IlvTransformer
{
	float sx = 1, sy = 1, tx, ty;

	/**
	 * The identity.
	 */
	public IlvTransformer()
	{
	}

	IlvTransformer(IlvTransformer t)
	{
		sx = t.sx;
		sy = t.sy;
		tx = t.tx;
		ty = t.ty;
	}

	/**
	 * Fills t so that it maps from exactly onto to. Returns false, leaving t alone, when either
	 * rectangle is empty.
	 */
	public static boolean computeTransformer(IlvRect from, IlvRect to, IlvTransformer t)
	{
		if (from.width <= 0 || from.height <= 0 || to.width <= 0 || to.height <= 0)
		{
			return false;
		}
		t.sx = to.width / from.width;
		t.sy = to.height / from.height;
		t.tx = to.x - from.x * t.sx;
		t.ty = to.y - from.y * t.sy;
		return true;
	}

	public void apply(IlvRect r)
	{
		r.reshape(r.x * sx + tx, r.y * sy + ty, r.width * sx, r.height * sy);
	}

	public void apply(IlvPoint p)
	{
		p.move(p.x * sx + tx, p.y * sy + ty);
	}

	public void inverse(IlvRect r)
	{
		if (sx != 0 && sy != 0)
		{
			r.reshape((r.x - tx) / sx, (r.y - ty) / sy, r.width / sx, r.height / sy);
		}
	}

	public void inverse(IlvPoint p)
	{
		if (sx != 0 && sy != 0)
		{
			p.move((p.x - tx) / sx, (p.y - ty) / sy);
		}
	}
}
