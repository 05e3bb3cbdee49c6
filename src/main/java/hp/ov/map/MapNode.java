package hp.ov.map;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A symbol the map shows as an icon. bvr is the icon's whole box in view pixels and sel tells
 * whether it is selected; the node draws its own selected look.
 */
public interface MapNode {

	public abstract SymbolConstraint getConstraint();

	public abstract String getTooltipLabel();

	public abstract void paint(Graphics g, Rectangle bvr, boolean sel);

	public abstract boolean contains(Rectangle bvr, boolean sel, int x, int y);

}
