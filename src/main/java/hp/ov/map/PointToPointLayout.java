package hp.ov.map;

import ilog.views.IlvGraphic;

import java.util.Vector;

/**
 * The PointToPointLayout class is an extension of the MapLayoutManager class
 * and puts each icon where its PositionConstraint says.
 * <p>
 * The (x, y) of a PositionConstraint is taken as the centre of the icon, in a
 * coordinate space of width by height map units whose origin is the map's
 * origin.  The map is as large as the largest of these spaces, and at least
 * large enough to hold the icons.  Icons without a PositionConstraint keep
 * their place.
 */

public class
PointToPointLayout extends MapLayoutManager {

public
PointToPointLayout()
{
    caresAboutMapSize = true;
}

/**
 * Lays icons out at their positions, note that the map may not be visible.
 */
protected void
doLayout(Map m)
{
    int size = IconGraphic.SIZE;
    Vector v = getGraphicIcons(m, false);

    // An empty map is one icon large.
    mapRect.width = size;
    mapRect.height = size;

    if (v == null)
	return;

    for (int i = 0; i < v.size(); i++) {
	IlvGraphic g = (IlvGraphic)(v.elementAt(i));
	SymbolConstraint c = ((IconGraphic)g).getSymbol().getConstraint();
	if (g.isVisible() && c instanceof PositionConstraint) {
	    PositionConstraint pc = (PositionConstraint)c;
	    ((IconGraphic)g).setPosition(pc.x - size / 2, pc.y - size / 2);
	    mapRect.width = Math.max(mapRect.width,
				     Math.max(pc.width, pc.x + size / 2));
	    mapRect.height = Math.max(mapRect.height,
				      Math.max(pc.height, pc.y + size / 2));
	}
    }
}

}
