package hp.ov.map;

/**
 * How a symbol asks to be placed by the layout managers. id is the symbol's id.
 *
 * @see hp.ov.map.PositionConstraint
 * @see hp.ov.map.ProximityConstraint
 * @see hp.ov.map.StarCenterConstraint
 */
public class SymbolConstraint {

	public int id;

}
