package hp.ov.map;

import ilog.views.IlvGraphic;

import java.util.Vector;

/**
 * The StarLayout class is an extension of the MapLayoutManager class
 * and arranges icons in a star about a center icon: the icon with a
 * StarCenterConstraint, or else the first one, is put in the middle of
 * the map and all the other icons on a circle around it.
 */

public class
StarLayout extends MapLayoutManager {

/**
 * Lays icons out around the center icon, note that the map may not be visible.
 */
protected void
doLayout(Map m)
{
    int size = IconGraphic.SIZE;
    Vector v = getGraphicIcons(m, true);
    int gCount = countVisibleIcons(v);

    caresAboutMapSize = true;

    if (v == null || gCount == 0) {
	mapRect.width = 3 * size;
	mapRect.height = 3 * size;
	return;
    }

    /*
     *	Find the center: the first visible icon with a star center
     *	constraint, or the first visible icon.
     */
    IconGraphic center = null;
    for (int i = 0; i < v.size(); i++) {
	IconGraphic g = (IconGraphic)(v.elementAt(i));
	if (!g.isVisible())
	    continue;
	if (g.getSymbol().getConstraint() instanceof StarCenterConstraint) {
	    center = g;
	    break;
	}
	if (center == null)
	    center = g;
    }

    /*
     *	The other icons go on a circle as in RingLayout, whose diameter
     *	grows by half an icon per icon but is at least three icons, so
     *	that the links to the center can be seen.
     */
    int others = gCount - 1;
    int diameter = size * others / 2;

    if (diameter < size * 3)
	diameter = size * 3;

    int radius_big = diameter / 2;

    center.setPosition(radius_big, radius_big);

    int k = 0;
    for (int i = 0; i < v.size(); i++) {
	IconGraphic g = (IconGraphic)(v.elementAt(i));
	if (g == center || !g.isVisible())
	    continue;
	// the first one at the top, then clockwise as in RingLayout
	double angle = 3 * Math.PI / 2 + 2 * Math.PI * k++ / others;
	g.setPosition(radius_big + (int)(Math.cos(angle) * radius_big),
		      radius_big + (int)(Math.sin(angle) * radius_big));
    }

    mapRect.width = size + 2 * radius_big;
    mapRect.height = mapRect.width;
}

}
