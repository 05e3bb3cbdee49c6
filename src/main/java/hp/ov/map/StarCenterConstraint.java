package hp.ov.map;

/**
 * The symbol is the centre of a star.
 *
 * @see hp.ov.map.StarLayout
 */
public class StarCenterConstraint
	extends SymbolConstraint {

}
