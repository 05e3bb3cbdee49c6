package hp.ov.map;

import ilog.views.ManagerSelectionListener;

/**
 * Map specific extensions to IlogViews Selection Listener.
 * 
 */
interface MapExtendedSelectionListener
	extends ManagerSelectionListener {

	/**
	 * Called before and after MapGrapher.deSelectAll runs.
	 */
	public abstract void beginDeselectAll();

	public abstract void endDeselectAll();

}
