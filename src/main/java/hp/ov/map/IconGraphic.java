package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The graphic of a MapNode: a box of SIZE by SIZE map units, placed by its top-left corner,
 * that the node draws and hit-tests itself.
 */
class IconGraphic extends IlvGraphic {

    static final int SIZE = 100;

    private MapNode symbol;
    private int x, y;

    public IconGraphic(MapNode symbol) {
	this.symbol = symbol;
    }

    public MapNode getSymbol() {
	return symbol;
    }

    public void setPosition(int x, int y) {
	this.x = x;
	this.y = y;
    }

    /**
     * The box of any icon at the origin, under t.
     */
    static IlvRect getGenericDrawingArea(IlvTransformer t) {
	IlvRect r = new IlvRect(0, 0, SIZE, SIZE);
	if (t != null)
	    t.apply(r);
	return r;
    }

    public IlvRect boundingBox(IlvTransformer t) {
	IlvRect r = new IlvRect(x, y, SIZE, SIZE);
	if (t != null)
	    t.apply(r);
	return r;
    }

    private Rectangle viewBox(IlvTransformer t) {
	IlvRect r = boundingBox(t);
	return new Rectangle(Math.round(r.x), Math.round(r.y),
			     Math.round(r.width), Math.round(r.height));
    }

    private boolean isSelected() {
	IlvGraphicBag bag = getGraphicBag();
	return bag instanceof IlvManager && ((IlvManager) bag).isSelected(this);
    }

    public void draw(Graphics g, IlvTransformer t) {
	symbol.paint(g, viewBox(t), isSelected());
    }

    public boolean contains(IlvPoint point,
			    IlvPoint transformedPoint,
			    IlvTransformer t) {
	return symbol.contains(viewBox(t), isSelected(),
			       (int)transformedPoint.x, (int)transformedPoint.y);
    }
}
