package hp.ov.jovw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Placements of popup menu entries, checked as MenuMgr does for a context and a symbol type.
 */
public class PlacementTest
{
	@Test
	public void aTypedEntryFitsANoGenericContextAndATargetWithoutAColon() throws Exception
	{
		// a context list read from a submap holds its own string, not the literal
		Vector context = new Vector();
		context.addElement(new String("NoGeneric"));
		assertTrue(Placement.getPlacement("AllContexts", "Computer:PC").isValid(context, null));
		assertFalse(Placement.getPlacement("AllContexts", "Any").isValid(context, null));

		Placement network = Placement.getPlacement(null, "Network");
		assertTrue(network.isValid(null, "Network"));
		assertFalse(network.isValid(null, "Segment"));
	}
}
