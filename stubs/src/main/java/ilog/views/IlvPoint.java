// Stand-in for the ilog.views graphics framework's IlvPoint: a float point.
package ilog.views;

public class IlvPoint
{
	public float x, y;

	public IlvPoint()
	{
	}

	public IlvPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void move(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
