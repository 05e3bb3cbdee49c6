// Stand-in for the ilog.views graphics framework's IlvScrollManagerView: holds a view filling it
// from (0,0), like IlvManagerViewPanel. It shows no scroll bars; what the view shows is changed
// through its transformer.
package ilog.views;

public class IlvScrollManagerView extends IlvManagerViewPanel
{
	public IlvScrollManagerView(IlvManagerView view)
	{
		super(view);
	}
}
