package hp.ov.map;

import ilog.views.IlvEllipse;
import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.util.Vector;

/**
 * The RingLayout class is an extension of the MapLayoutManager class
 * and puts all of the icons in a circle with a ring drawn on the map
 * connecting all of the icons.
 * <p>
 * RingLayout does not use the predefined structures that some layout
 * managers use, such as trees, star centers or any other way to
 * structure the icons on a map. It can be used together with proximity
 * constraints to model informal relationships between objects.
 * When using this manager you can optimize the space covered by the
 * map and ensure that the elements you want to see together are
 * placed together.
 */

public class
RingLayout extends MapLayoutManager {

IlvEllipse backbone;

public
RingLayout()
{
    backbone = new IlvEllipse( new IlvPoint( 0,0 ), 0 );
    new RingBackBoneConnector( backbone );
}

/**
 * Lays icons out around the map, note that the map may not be visible.
 */
protected void
doLayout(Map m)
{ 
    int size = IconGraphic.SIZE;
    Vector v = getGraphicIcons(m, true);
    int gCount = countVisibleIcons(v);

    caresAboutMapSize = true;

    /*
     *	If we can't layout the icons there's nothing else to do.
     */
    if (v == null || gCount == 0) {
	// With nothing to lay out, a 100-unit ring at (100,100) and a 300 by 300 map are used.
	m.getGrapher().reshapeObject(backbone,
				new IlvRect(size, size, size, size), true);
	mapRect.width = 3 * size;
	mapRect.height = 3 * size;
	return;
    }

    /*
     *	Else lay out the icons in the ring.  Do this by dividing 360 degrees
     *	by the number of icons.  This gives an arc between each icon.
     *	Multiply the cos and sin functions of this angle by the radius of
     *	the circle on which the icons are laid to get their positions.
     */
    // The diameter grows by 50 per visible icon, with a floor of 200 for up to 4 icons. For 10
    // icons: diameter 500, radius 250.
    int diameter = size *gCount/2;

    if (gCount <= 4)
	diameter = size * 2;

    int radius_big = diameter / 2;

    // Starts at 3π/2, which places the first icon at (radius, 0), the top of the circle in screen
    // coordinates. The radius offsets keep every position non-negative.
    double angle = 3* Math.PI/2;
    // The step uses the visible count and advances only for visible icons, so visible icons spread
    // evenly over the full circle.
    double angle_increment = 2 * Math.PI / gCount;

    for (int i = 0; i < v.size(); i++) {
	IlvGraphic g = (IlvGraphic)(v.elementAt(i));
	if (g instanceof IconGraphic && g.isVisible()) {
	    ((IconGraphic)g).setPosition(
		(int)(Math.cos(angle) * radius_big) + radius_big,
		(int)(Math.sin(angle) * radius_big) + radius_big);
	    angle += angle_increment; 
	}
    }

    // size is added on top of the diameter, so 10 icons give a 600 by 600 map.
    mapRect.width = size + 2 * radius_big;
    mapRect.height = mapRect.width;

    // For 10 icons: offset 100, ring radius 150, ring rectangle (150,150,300,300), centred at
    // radius_big + size/2 = 300.
    int ring_offset = 0;
    
    if (gCount > 4)
	ring_offset = (int) (radius_big * 0.4);
    else
	ring_offset = (int) (size * 0.5);

    /*
     * Give the ring a margin around it so it won't
     * touch any of the icons.
     * Note that this number should be greater than the
     * margin around the icon or there could be line
     * segments overlapping the icons.
     */
    int ring_radius = radius_big - ring_offset;

    /* Resize the ring */
    m.getGrapher().reshapeObject(backbone,
	new IlvRect(ring_offset + size / 2, ring_offset + size / 2, 
		    2*ring_radius, 2*ring_radius), true);
}

IlvGraphic getBackbone() {
    return backbone;
}

}
