// Part of the stand-in for the ilog.views graphics framework: what its graphics that fill a
// rectangle (IlvEllipse, IlvIcon) share.
package ilog.views;

abstract class IlvRectGraphic extends IlvGraphic
{
	private IlvRect rect;

	IlvRectGraphic(IlvRect rect)
	{
		this.rect = new IlvRect(rect);
	}

	public void moveResize(IlvRect r)
	{
		rect = new IlvRect(r);
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		IlvRect r = new IlvRect(rect);
		if (t != null)
		{
			t.apply(r);
		}
		return r;
	}
}
