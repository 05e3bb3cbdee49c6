package hp.ov.map;

import ilog.views.IlvGraphic;

import java.util.Vector;

/**
 * The RowColumnLayout class lays icons in a regular number of rows
 * and columns.
 * <p>
 * RowColumnLayout generates maps in a square grid, with a specified
 * distance between each symbol.  The algorithm used is very simple.
 * Obtain the list of IconGraphic objects and figure out how many there are.
 * Now imagine that the icons are going to be layed out in a square--but we
 * may not have a whole number of icons that makes a square.  Therefore we
 * calculate the number of columns required and the number of rows by dividing
 * the number of icons on the list by the number of columns.
 * <p>
 * To actually layout the map, we go down the list of icons placing them in the
 * grid.
 */

public class
RowColumnLayout extends MapLayoutManager {

protected static final float SPACING = 0.25f;
/**
 * The cell pitch is 1.25 symbol sizes, which is 125 units for size 100.
 */
protected static final float SYMBOL_SPACING = 1.0f + SPACING;

protected int leftMargin = 0;
protected int topMargin = 0;
protected int rightMargin = 0;

protected int symSize;
protected int numRows;

protected boolean zPattern = false;

public
RowColumnLayout()
{
    caresAboutMapSize = true;
    leftMargin = topMargin = rightMargin = 25;
}

/**
 * Lays icons out around the map, note that the map may not be visible.
 */
protected void
doLayout(Map m)
{
    Vector v = getGraphicIcons(m, true);
    int gCount = countVisibleIcons(v);
    IlvGraphic g;


    /*
     *	If we can't layout the icons there's nothing else to do.
     */
    symSize = IconGraphic.SIZE;
    mapRect.width = symSize;
    mapRect.height = symSize;
    numRows = 0;

    // An empty map leaves mapRect at 100 by 100 and numRows at 0.
    if (v == null || gCount == 0)
	return;

    /*
     *	How big is the map gonna be?.
     *	Use this size as a
     *	hint to the caller as to how big the map should
     *	be drawn in the window.
     */
    int vCount = v.size();
    // For 10 visible icons: 4 columns, 3 rows, map side 4*100*1.25 + 50 = 550. The height is set
    // equal to the width even when there are fewer rows.
    int columns = (int)Math.ceil(Math.sqrt(gCount));
    numRows = (int)Math.ceil((float)gCount/(float)columns);
    int mapSize = (int) (columns * symSize * SYMBOL_SPACING);
    mapSize = mapSize + leftMargin + rightMargin;
    mapRect.width = mapSize;
    mapRect.height = mapSize;

    /*
     *	Now layout the icons.
     */
    int row = 0;
    int column = 0;
    for (int i = 0; i < vCount; i++) {
	g = (IlvGraphic)(v.elementAt(i));
	// Hidden icons keep their positions and take no cell.
	if (g instanceof IconGraphic && g.isVisible()) { 
	    ((IconGraphic)g).setPosition(
		(int)(column * symSize * SYMBOL_SPACING) + leftMargin,
		(int)(row * symSize * SYMBOL_SPACING) + topMargin);
	    // In zPattern the rows snake: even rows go right, odd rows go left, and at a row end the
	    // next icon drops one row in the same column.
	    if (zPattern) {
		if (row % 2 == 0) {
		    if (column + 1 == columns)
			row++;
		    else
			column++;
		} else {
		    if (column == 0)
			row++;
		    else
			column--;
		}
	    } else {
		if (++column == columns) {
		    column = 0;
		    row++;
		}
	    }
	}
    }
}
}
