package hp.ov.map;

/**
 * The symbol follows the symbol whose id is leftNeighborID; 0 starts a chain.
 */
public class ProximityConstraint
	extends SymbolConstraint {

	public int leftNeighborID;

}
