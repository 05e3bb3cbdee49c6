// Stand-in for the ilog.views graphics framework's IlvIcon: an image stretched over a rectangle.
package ilog.views;

import java.awt.Graphics;
import java.awt.Image;

public class IlvIcon extends IlvRectGraphic
{
	private final Image image;

	public IlvIcon(Image image, IlvRect rect)
	{
		super(rect);
		this.image = image;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		IlvRect r = boundingBox(t);
		g.drawImage(image, Math.round(r.x), Math.round(r.y), Math.round(r.width), Math.round(r.height), null);
	}
}
