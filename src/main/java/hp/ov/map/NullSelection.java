package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

/**
 * A selection that draws nothing: icons and links draw their own selected look.
 */
class NullSelection extends IlvSelection {

    NullSelection(IlvGraphic obj) {
	super(obj);
    }

    public void draw(Graphics g, IlvTransformer t) {
    }
}
