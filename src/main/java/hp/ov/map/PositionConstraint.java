package hp.ov.map;

/**
 * The symbol is placed at (x, y) in a coordinate space of width by height.
 *
 * @see hp.ov.map.PointToPointLayout
 */
public class PositionConstraint
	extends SymbolConstraint {

	public int x, y, width, height;

}
