package hp.ov.map;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A symbol the map shows as a link from start to end, both in view pixels. mapZoom is the size of
 * the image drawn at the middle of the link (0 for none) and selected tells whether the link is
 * selected.
 */
public interface MapLink {

	public abstract boolean hasGraphic();

	/**
	 * The area around the line that a selected link is hit in.
	 */
	public abstract Polygon getRegion(Point start, Point end);

	public abstract Rectangle boundingBox(Point start, Point end, int mapZoom, boolean selected);

	public abstract void paint(Graphics g, Point start, Point end, int mapZoom, boolean selected);

}
