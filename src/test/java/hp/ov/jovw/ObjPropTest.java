package hp.ov.jovw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/**
 * The object properties job: the Map menu's Object Properties item on the selection, and the
 * values each attribute group shows for the objects of stubs/data/sample-map.txt.
 */
public class ObjPropTest
{
	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	@Test(timeout = 60000)
	public void capabilitiesAndGeneralAttributesShowTheServersValues() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		SymbolTree tree = (SymbolTree)Program.get(frame.getTree(), "tree");
		for (int row = 0; row < tree.getIntValue("rows"); row++)
		{
			Symbol s = tree.getUserObject(row).symbol;
			if ("gw1".equals(s.label()) && s.submapId() == frame.getSubmapId())
				EventQueue.invokeAndWait(() -> frame.select(s));
		}
		Hashtable dialogs = objectProperties(frame);
		assertEquals(2, dialogs.size());

		ObjProp host1 = (ObjProp)dialogs.get("host1 Properties");
		assertEquals("host1", host1.selectionField.getText());
		assertTrue(host1.commentArea.getText().startsWith("The comment information for an object is not"));
		assertArrayEquals(new String[] { "isNode=true", "isIP=true", "Number of Interfaces=2", "vendor=Acme",
			"SNMP Agent=Unix" }, show(host1, "Capabilities"));
		assertArrayEquals(new String[] { "Selection Name=host1", "IP Hostname=host1.example.com",
			"IP Address=10.1.0.10", "IP Aliases=build", "=build.example.com", "Comment=Build server" },
			show(host1, "General Attributes"));

		// an empty list keeps its row
		ObjProp gw1 = (ObjProp)dialogs.get("gw1 Properties");
		assertArrayEquals(new String[] { "Selection Name=gw1", "IP Hostname=gw1.example.com",
			"IP Address=10.1.0.1", "IP Aliases=", "Comment=Main router", "Location=Wiring closet" },
			show(gw1, "General Attributes"));
	}

	@Test(timeout = 60000)
	public void applicationGroupsShowOnlyTheirDisplayedFields() throws Exception
	{
		ObjProp host1 = (ObjProp)objectProperties(Program.startAndWait("ObjectName", "host1")).get("host1 Properties");
		// "Comment" is set but registered hidden; "Location" is shown but unset
		assertArrayEquals(new String[] { "IP Hostname=host1.example.com", "IP Address=10.1.0.10" },
			show(host1, "IP Map"));
		assertArrayEquals(new String[] { "vendor=Acme", "SNMP Agent=Unix", "Number of Interfaces=2" },
			show(host1, "Inventory"));
	}

	@Test(timeout = 60000)
	public void aGroupWithoutValuesShowsTheNotice() throws Exception
	{
		ObjProp pc5 = (ObjProp)objectProperties(Program.startAndWait("ObjectName", "pc5")).get("pc5 Properties");
		String[] notice = { "Field values are unset.=" };
		// fields, none of them set
		assertArrayEquals(notice, show(pc5, "IPX Map"));
		// no displayed field at all
		assertArrayEquals(notice, show(pc5, "Notes"));
	}

	/** Chooses Map > Object Properties and returns the dialogs opened, by title. */
	private static Hashtable objectProperties(SubmapFrame frame) throws Exception
	{
		MenusTest.invoke(MenusTest.item(frame, "Object Properties"));
		Hashtable dialogs = new Hashtable();
		for (Window w : Window.getWindows())
		{
			if (w instanceof ObjProp && w.isShowing())
				dialogs.put(((ObjProp)w).getTitle(), w);
		}
		return dialogs;
	}

	/** Chooses the group in the attribute list, presses View Attributes and returns the rows as name=value. */
	private static String[] show(ObjProp p, String group) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			p.attributesList.select(Arrays.asList(p.attributesList.getItems()).indexOf(group));
			p.viewButton.dispatchEvent(new ActionEvent(p.viewButton, ActionEvent.ACTION_PERFORMED, "View"));
		});
		String[] rows = new String[p.valuesTable.getIntValue("rows")];
		for (int r = 0; r < rows.length; r++)
			rows[r] = cell(p, r, 0) + "=" + cell(p, r, 1);
		return rows;
	}

	private static String cell(ObjProp p, int row, int column)
	{
		String s = (String)p.valuesTable.getCellValue(row, column, "cellString");
		return (s == null) ? "" : s;
	}
}
