// Stand-in for the ilog.views graphics framework's ManagerSelectionListener.
package ilog.views;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener
{
	/**
	 * Called after one graphic of the manager was selected or deselected.
	 */
	public void selectionChanged(ManagerSelectionChangedEvent e);
}
