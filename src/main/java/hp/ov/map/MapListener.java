package hp.ov.map;

/**
 * Receives what happens on a map.
 */
public interface MapListener {

	/**
	 * Called with each MapEvent: selection, activation and popup requests.
	 */
	public abstract void mapActionOccured(MapEvent e);

	/**
	 * Called when the panner's Help button is pressed.
	 */
	public abstract void pannerHelpButton();

	/**
	 * Called with the label of the icon under the mouse, or "" off the icons.
	 */
	public abstract void showHelpText(String text);

}
