// Stand-in for the ilog.views graphics framework's IlvEllipse: an outlined ellipse in a rectangle.
package ilog.views;

import java.awt.Graphics;

public class IlvEllipse extends IlvRectGraphic
{
	public IlvEllipse(IlvPoint center, float radius)
	{
		super(new IlvRect(center.x - radius, center.y - radius, 2 * radius, 2 * radius));
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		IlvRect r = boundingBox(t);
		g.drawOval(Math.round(r.x), Math.round(r.y), Math.round(r.width), Math.round(r.height));
	}
}
