package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyline;

/**
 * The BusLayout class is an extension of the RowColumnLayout class that
 * lays icons in rows snaking left to right and back (zPattern), with a
 * bus drawn as a polyline that runs along the gap above each row, in the
 * same direction as its icons.  Links to the bus go straight up from an
 * icon to the bus segment above its row.
 *
 * @see hp.ov.map.BusBackBoneConnector
 */

public class
BusLayout extends RowColumnLayout {

IlvPolyline backbone;

public
BusLayout()
{
    zPattern = true;
    backbone = new IlvPolyline(new IlvPoint[] {
	new IlvPoint(0, 0), new IlvPoint(IconGraphic.SIZE, 0) });
    new BusBackBoneConnector( backbone );
}

/**
 * Lays icons out in rows and runs the bus along them, note that the map
 * may not be visible.
 */
protected void
doLayout(Map m)
{
    super.doLayout(m);

    /*
     *	If there are no rows the bus keeps its points.
     */
    if (numRows == 0)
	return;

    /*
     *	One segment (two points) per row, in the middle of the gap above
     *	it and reaching into the side margins.
     */
    int pitch = (int)(symSize * SYMBOL_SPACING);
    int gap = (pitch - symSize) / 2;
    int left = leftMargin - gap;
    int right = mapRect.width - rightMargin - gap;

    IlvPoint[] points = new IlvPoint[2 * numRows];
    for (int row = 0; row < numRows; row++) {
	float y = topMargin + row * pitch - gap;
	boolean rightward = (row % 2 == 0);
	points[2 * row] = new IlvPoint(rightward ? left : right, y);
	points[2 * row + 1] = new IlvPoint(rightward ? right : left, y);
    }
    backbone.setPoints(points);
}

IlvGraphic getBackbone() {
    return backbone;
}

}
