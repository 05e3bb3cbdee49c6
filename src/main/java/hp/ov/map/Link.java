/*
 * Draws a map link between two graphics and hands the painting, bounding box and selected hit
 * region to a MapLink. Both end points come from getConnectionPoints, and draw, boundingBox and
 * the selected case of contains all use them. A line limit is derived from the generic
 * drawing-area width for a transformer and kept in a static cache shared by every Link. The cache
 * holds up to four transformers plus one slot for a null transformer. A visible link also needs
 * its manager to show each non-null end.
 */
package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

class Link extends IlvLinkImage {

    private MapLink maplink;

    private static final int cacheSize = 4;
    /**
     * Parallel to cachedTransformers: entry i of both vectors belongs to the same transformer, and
     * the most recently added one is at index 0.
     */
    private static Vector cachedLimits = new Vector(cacheSize + 1);

    private static Vector cachedTransformers = new Vector(cacheSize + 1);

    //cached limit for null transformer
    private static int cachedNullLimit = 0;

    private static boolean nullTransformerCached = false;

    public Link(MapLink maplink, IlvGraphic st, IlvGraphic end) {
	super(st, end, false);
	this.maplink = maplink;
    }

    public IlvGraphic copy() {
	return null;
    }

    public Object getSymbol() {
	return maplink;
    }


    public void getConnectionPoints(IlvPoint pfrom,
				    IlvPoint pto,
				    IlvTransformer t) {
	// An end that has an IlvLinkConnector uses that connector's point; otherwise the end falls
	// back to the centre of its bounding box under t.
	IlvLinkConnector ifrom = IlvLinkConnector.Get(getFrom());
	if (ifrom != null) {
	    IlvPoint localPoint = ifrom.getConnectionPoint(this, true, t);
	    pfrom.move(localPoint.x, localPoint.y);
	} else {
	    IlvRect box = getFrom().boundingBox(t);
	    pfrom.move(box.x + box.width/2,
		       box.y + box.height/2);
	}
	IlvLinkConnector ito = IlvLinkConnector.Get(getTo());
	if (ito != null) {
	    IlvPoint localPoint = ito.getConnectionPoint(this, false, t);
	    pto.move(localPoint.x, localPoint.y);
	} else {
	    IlvRect box = getTo().boundingBox(t);
	    pto.move(box.x + box.width/2, box.y + box.height/2);
	}
    }

    public boolean getVisible() {
	return super.isVisible();
    }

    public boolean isVisible() {
	boolean v = super.isVisible();
	IlvGraphicBag bag = getGraphicBag();
	if (v && bag != null && bag instanceof IlvManager) {
	    IlvManager mgr = (IlvManager) bag;
	    IlvGraphic st = getFrom();
	    IlvGraphic end = getTo();
	    // A link whose ends are both null is treated as hidden even when the base class says it is
	    // visible.
	    if (st == null && end == null)
		v = false;
	    else {
		if (st != null)
		    v = mgr.isVisible(st);
		if (v && end != null)
		    v = mgr.isVisible(end);
	    }
	}
	return v;
    }

    private boolean isSelected() {
	boolean isselected = false;
	IlvGraphicBag bag = getGraphicBag();
	if (bag != null && bag instanceof IlvManager) {
	    IlvManager mgr = (IlvManager) bag;
	    isselected = mgr.isSelected(this);
	}
	return isselected;
    }

    public boolean contains(IlvPoint point,
			    IlvPoint transformedPoint,
			    IlvTransformer t) {
	boolean result;

	// Only a selected link is hit-tested against the MapLink region, which is built from
	// connection points truncated to int; unselected links use the default test.
	if (isSelected()) {
	    IlvPoint pfrom = new IlvPoint();
	    IlvPoint pto = new IlvPoint();
	    getConnectionPoints(pfrom, pto, t);
	    Point p1 = new Point((int)pfrom.x, (int)pfrom.y);
	    Point p2 = new Point((int)pto.x, (int)pto.y);

	    Polygon r = maplink.getRegion(p1, p2);
	    result = r.contains((int)transformedPoint.x, (int)transformedPoint.y);
	}
	else
	    result = super.contains(point, transformedPoint, t);
	return result;
    }

    /**
     * Synchronized because the caches are static and shared across all links. Lookup uses indexOf,
     * so it matches on equals; a miss computes the width and inserts it at the front. For example,
     * a width of 60 gives 13 and a width below 20 gives 0.
     */
    private synchronized int getLimit(IlvTransformer t) {

	int linelimit = 0;
	int size = 0;

	if (t == null) {
	    if (!nullTransformerCached) {
		cachedNullLimit = (int)IconGraphic.getGenericDrawingArea(t).width;
		nullTransformerCached = true;
	    }
	    size = cachedNullLimit;
	}
	else {
	    int x = cachedTransformers.indexOf(t);
	    if (x < 0) {
		// This t is not cached yet.
		// Calculate the linelimit.
		IlvRect drawingArea = 
		    IconGraphic.getGenericDrawingArea(t);
		size = (int) drawingArea.width;
		
		// Insert that t
		cachedTransformers.insertElementAt(t, 0);
		cachedLimits.insertElementAt
		    (new Integer ((int)drawingArea.width), 0);

		// If there are more than cacheSize transformers, discard the last.
		for (int i = cachedTransformers.size(); i > cacheSize; i--) {
		    cachedTransformers.removeElementAt(i-1);
		    cachedLimits.removeElementAt(i-1);
		}

	    } else {
		size =  ((Integer) cachedLimits.elementAt(x)).intValue();
	    }
	}
	if (size < 20)
	    linelimit = 0;
	else if (size < 50)
	    linelimit = 11;
	else if (size < 75)
	    linelimit = 13; 
	else if (size < 99)
	    linelimit = 17; 
	else 
	    linelimit = 21; 
	return linelimit;
    }

    public IlvRect boundingBox(IlvTransformer t) {
	IlvPoint pfrom = new IlvPoint();
	IlvPoint pto = new IlvPoint();
	getConnectionPoints(pfrom, pto, t);
	Point p1 = new Point((int)pfrom.x, (int)pfrom.y);
	Point p2 = new Point((int)pto.x, (int)pto.y);

	boolean isselected = isSelected();
	int linelimit = 0;
	// The limit is computed only when the MapLink has a graphic; otherwise 0 is passed.
	if (maplink.hasGraphic())
	    linelimit = getLimit(t);
	Rectangle r;
	r = maplink.boundingBox(p1, p2, linelimit, isselected);
	return new IlvRect(r.x, r.y, r.width, r.height);
    }
    

    public void draw(Graphics g, IlvTransformer t) {
	if (!isVisible())
	    return;

	boolean isselected = isSelected();
	IlvPoint st = new IlvPoint();
	IlvPoint end = new IlvPoint();
	getConnectionPoints(st, end, t);
	Point p1 = new Point((int)st.x, (int)st.y);
	Point p2 = new Point((int)end.x, (int)end.y);

	int linelimit = 0;
	if (maplink.hasGraphic())
	    linelimit = getLimit(t);
	maplink.paint(g, p1, p2, linelimit, isselected);
    }

    public IlvSelection makeSelection() {
	return new NullSelection(this);
    }
}
