// Stand-in for the ilog.views graphics framework's IlvApplyObject: a function applied to graphics.
package ilog.views;

public interface IlvApplyObject
{
	public void apply(IlvGraphic obj, Object arg);
}
