// Stand-in for the ilog.views graphics framework's IlvSelection: the graphic that shows another
// graphic as selected.
package ilog.views;

public abstract class IlvSelection extends IlvGraphic
{
	private final IlvGraphic object;

	protected IlvSelection(IlvGraphic object)
	{
		this.object = object;
	}

	public IlvGraphic getObject()
	{
		return object;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		return object.boundingBox(t);
	}
}
