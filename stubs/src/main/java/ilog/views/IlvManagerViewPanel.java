// Stand-in for the ilog.views graphics framework's IlvManagerViewPanel: a panel that holds a view
// filling it from (0,0).
package ilog.views;

import java.awt.BorderLayout;
import java.awt.Panel;

public class IlvManagerViewPanel extends Panel
{
	private final IlvManagerView view;

	public IlvManagerViewPanel(IlvManagerView view)
	{
		super(new BorderLayout());
		this.view = view;
		add(view, BorderLayout.CENTER);
	}

	/**
	 * Whether the view paints into an image first and shows it in one go.
	 */
	public void setDoubleBuffering(boolean on)
	{
		view.doubleBuffering = on;
	}
}
