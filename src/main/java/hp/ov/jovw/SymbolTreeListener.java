package hp.ov.jovw;

import java.awt.Image;
import java.awt.event.MouseEvent;

import mlsoft.mct.MlTreeListener;

/**
 * Receives a SymbolTree's tree events, and its requests for popups, row images and selection.
 */
interface SymbolTreeListener extends MlTreeListener {

  public void popupRequested(MouseEvent event);

  public Image getImage(Symbol symbol);

  public void selectionUpdateRequested(Symbol symbol);
}
