// Stand-in for the ilog.views graphics framework's ManagerContentChangedListener.
package ilog.views;

import java.util.EventListener;

public interface ManagerContentChangedListener extends EventListener
{
	/**
	 * Called after graphics were added, removed, reshaped, shown or hidden.
	 */
	public void contentsChanged(ManagerContentChangedEvent e);
}
