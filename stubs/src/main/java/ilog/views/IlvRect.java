// Stand-in for the ilog.views graphics framework's IlvRect: a float rectangle.
package ilog.views;

/**
 * Plain float rectangle whose inside and contains tests count points on the edges as inside.
 */
public class IlvRect
{
	public float x, y, width, height;

	public IlvRect()
	{
	}

	public IlvRect(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public IlvRect(IlvRect r)
	{
		this(r.x, r.y, r.width, r.height);
	}

	public void reshape(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean inside(float px, float py)
	{
		return px >= x && py >= y && px <= x + width && py <= y + height;
	}

	boolean contains(IlvRect r)
	{
		return inside(r.x, r.y) && inside(r.x + r.width, r.y + r.height);
	}

	/**
	 * Grows this rectangle to cover r as well.
	 */
	void add(IlvRect r)
	{
		float x2 = Math.max(x + width, r.x + r.width);
		float y2 = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = x2 - x;
		height = y2 - y;
	}
}
