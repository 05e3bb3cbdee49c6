/*
 * Drives the program's tree, context choice, menu items and windows through the same AWT events a
 * user produces: mouse presses on tree rows, key presses, item events on the context choice,
 * action events on menu items and window-closing events. Each event is dispatched on the event
 * thread and followed by Program.idle, so the work the handlers queue has run before a test
 * asserts. Every test starts its own program with Program.startAndWait, and the After method ends
 * it. Helpers read the tree and the context choice through private fields and find rows by their
 * displayed labels.
 */
package hp.ov.jovw;

import static hp.ov.jovw.MenusTest.invoke;
import static hp.ov.jovw.MenusTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The tree, navigation, context, new window and close jobs, driven through the widgets' own
 * event paths in the program started on the stand-in's sample map.
 */
public class NavigationTest
{
	/**
	 * Runs after every test, failed ones too, so open dialogs, the program and the server are gone
	 * before the next test starts another.
	 */
	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	@Test(timeout = 60000)
	public void expandingARowLoadsAndListsItsChildSubmap() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "IP Internet");
		SymbolTree tree = tree(frame);
		assertEquals(Arrays.asList("Internet", "10.1.0", "10.2.0", "10.3.0", "gw1", null), labels(tree));
		// Submap 3 is the child submap of 10.1.0 and is loaded only on demand.
		assertFalse(Jovw.map.loadedSubmap(3));

		// A press on the +/- box expands the row rather than opening it, and loading submap 3 is
		// what lists its symbols beneath 10.1.0.
		press(tree, row(tree, "10.1.0"), true, 1);
		assertTrue(Jovw.map.loadedSubmap(3));
		// gw1 now has two rows, one under 10.1.0 and one at the top level, which is why row picks
		// the last match.
		assertEquals(Arrays.asList("Internet", "10.1.0", "gw1", "host1", "host2", "printer1", "10.2.0", "10.3.0",
			"gw1", null), labels(tree));
		assertEquals(2, tree.getLevel(row(tree, "host2")).intValue());

		// host2 has no child submap: its branch loses the indicator
		int host2 = row(tree, "host2");
		assertTrue(tree.getExpands(host2));
		press(tree, host2, true, 1);
		assertFalse(tree.getExpands(host2));
		assertEquals(0, tree.countRowChildren(host2));

		// A second press on the same box collapses the row and the list is as it was before the
		// expansion.
		press(tree, row(tree, "10.1.0"), true, 1);
		assertEquals(Arrays.asList("Internet", "10.1.0", "10.2.0", "10.3.0", "gw1", null), labels(tree));
	}

	@Test(timeout = 60000)
	public void activatingASymbolSwitchesTheWindowAndNavigationReturns() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "IP Internet");
		SymbolTree tree = tree(frame);
		assertEquals(2, frame.getSubmapId());
		// IP Internet is the top submap here, so there is no level to go up to.
		assertFalse(item(frame, "Up One Level").isEnabled());

		// A single press on the label, not the box, activates 10.1.0 and opens its child submap 3
		// in the same window.
		press(tree, row(tree, "10.1.0"), false, 1);
		assertEquals(3, frame.getSubmapId());
		assertEquals("10.1.0", frame.getTitle());
		assertEquals("10.1.0", frame.getTree().getLocationCursor().label());
		assertTrue(item(frame, "Up One Level").isEnabled());

		// Right expands the cursor row, Down moves to its first child and opens it
		key(tree, KeyEvent.VK_RIGHT);
		key(tree, KeyEvent.VK_DOWN);
		assertEquals(6, frame.getSubmapId());
		assertEquals("gw1", frame.getTitle());
		// Checked by id because gw1 has two rows in the tree; the cursor is on the one under
		// 10.1.0.
		assertEquals(303, frame.getTree().getLocationCursor().id());

		invoke(item(frame, "Up One Level"));
		assertEquals(3, frame.getSubmapId());
		assertEquals("10.1.0", frame.getTree().getLocationCursor().label());
		invoke(item(frame, "Home"));
		assertEquals(2, frame.getSubmapId());
		assertEquals("IP Internet", frame.getTitle());
		// Home returns to the context symbol's child submap with the cursor on row 0, the context
		// row.
		assertEquals(0, frame.getTree().getLocationCursorRow());
	}

	@Test(timeout = 60000)
	public void choosingAnotherContextReRootsTheTreeAndReturnsToTheSubmapLeft() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		SymbolTree tree = tree(frame);
		// Without ObjectName the window opens on the first context, symbol 103.
		assertEquals(103, tree.getUserObject(0).symbol.id());

		choose(frame, "Internet");
		assertEquals(101, frame.getContextSymbol().id());
		assertEquals(Arrays.asList("Internet", "10.1.0", "10.2.0", "10.3.0", "gw1", null), labels(tree));
		assertEquals(2, frame.getSubmapId());
		press(tree, row(tree, "10.1.0"), false, 1);
		assertEquals(3, frame.getSubmapId());

		choose(frame, "Lab");
		assertEquals(Arrays.asList("Lab", "ipxpc", "ipxsrv"), labels(tree));
		assertEquals(10, frame.getSubmapId());

		// Coming back to Internet restores the submap last shown in it, 3, rather than its home
		// submap 2.
		choose(frame, "Internet");
		assertEquals(3, frame.getSubmapId());
		assertEquals("10.1.0", frame.getTree().getLocationCursor().label());

		// Home goes back to the context symbol's child submap
		invoke(item(frame, "Home"));
		assertEquals(2, frame.getSubmapId());
		assertEquals(101, frame.getTree().getLocationCursor().id());
	}

	@Test(timeout = 60000)
	public void relabellingARootSymbolAboveTheContextKeepsTheContextChosen() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		choose(frame, "Lab");
		// The relabel arrives from the server asynchronously, so the test polls the choice until
		// its first item reads Net.
		Program.server.command("label 103 Net");
		Program.waitFor(() -> "Net".equals(choice(frame).getItem(0)));
		// Lets any queued updates finish, so the check below proves the relabel left the selected
		// context alone.
		Program.idle();
		assertEquals("Lab", choice(frame).getSelectedItem());

		// hiding the context in use changes to the first context left
		Program.server.command("hide 102");
		// The context change is reported in a message box; closeInfoDialog waits for it, closes it
		// and returns its text.
		String message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("Changed context"));
		Program.waitFor(() -> Arrays.asList("Net", "le0").equals(labels(tree(frame))));
		assertEquals(103, frame.getContextSymbol().id());
		assertEquals("Net", choice(frame).getSelectedItem());
	}

	@Test(timeout = 60000)
	public void anUnlabeledContextHiddenAndShownAgainIsListedByItsNodeName() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		// Context 103 has no label set yet, so this is the name the choice gives it.
		String name = choice(frame).getItem(0);
		choose(frame, "Internet");
		Program.server.command("hide 103");
		Program.waitFor(() -> choice(frame).getItemCount() == 2);
		Program.server.command("show 103");
		// Shown again, 103 is listed last, at index 2, under the same name, and the selected
		// context stays Internet.
		Program.waitFor(() -> choice(frame).getItemCount() == 3);
		assertEquals(name, choice(frame).getItem(2));
		assertEquals("Internet", choice(frame).getSelectedItem());
	}

	@Test(timeout = 60000)
	public void aCopiedWindowReactsOnceAndClosingItLeavesTheFirstWindowTheEvents() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "IP Internet");
		// Moving into 10.1.0 first shows that the copy opens on the submap the first window shows,
		// not on its home.
		press(tree(frame), row(tree(frame), "10.1.0"), false, 1);
		invoke(item(frame, "New Window"));
		assertEquals(2, Jovw.jovw.getFrames().size());
		SubmapFrame copy = (SubmapFrame)Jovw.jovw.getFrames().elementAt(1);
		assertEquals(3, copy.getSubmapId());
		assertEquals(labels(tree(frame)), labels(tree(copy)));
		assertEquals("10.1.0", copy.getTree().getLocationCursor().label());

		// handled twice, the second run would forget where the copy was
		choose(copy, "Lab");
		choose(copy, "Internet");
		assertEquals(3, copy.getSubmapId());

		// The same event a window manager's close button sends; the copy must leave the frame list
		// and be disposed.
		EventQueue.invokeAndWait(() -> copy.dispatchEvent(new WindowEvent(copy, WindowEvent.WINDOW_CLOSING)));
		assertEquals(1, Jovw.jovw.getFrames().size());
		assertFalse(copy.isDisplayable());

		Program.server.command("label 102 \"Lab 2\"");
		Program.waitFor(() -> "Lab 2".equals(choice(frame).getItem(1)));
		Program.idle();
		// The relabel of 102 reached the first window but not the closed copy, whose choice still
		// reads Lab.
		assertEquals("Lab", choice(copy).getItem(1));

		invoke(item(frame, "Exit"));
		assertEquals(null, Jovw.jovw);
		assertFalse(frame.isDisplayable());
	}

	@Test(timeout = 60000)
	public void activatingAnExecutableOrChildlessSymbolShowsADialogAndStays() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "IP Internet");
		Symbol report = Jovw.map.getSymbolInfo(210);
		// invokeLater, not invokeAndWait, keeps this thread free to find and close the dialog that
		// activate opens.
		EventQueue.invokeLater(() -> frame.activate(report, false, frame.getCanvas(), null));
		String message = Program.closeInfoDialog();
		assertTrue(message, message.contains(" does not support execution of symbols."));
		Program.idle();
		// The window stays on IP Internet after each refused activation.
		assertEquals(2, frame.getSubmapId());

		Symbol host2 = Jovw.map.getSymbolInfo(302);
		EventQueue.invokeLater(() -> frame.activate(host2, false, frame.getCanvas(), null));
		message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("There is no submap associated with the indicated symbol."));
		Program.idle();
		assertEquals(2, frame.getSubmapId());
		assertEquals("IP Internet", frame.getTitle());
	}

	private static SymbolTree tree(SubmapFrame frame) throws Exception
	{
		// The frame's tree component holds the SymbolTree in a private field, read by reflection.
		return (SymbolTree)Program.get(frame.getTree(), "tree");
	}

	private static List labels(SymbolTree tree)
	{
		Vector v = new Vector();
		for (int row = 0; row < tree.getRowCount(); row++)
			v.addElement(tree.getCellValue(row, 0, "cellString"));
		return v;
	}

	/** The last row with this label. */
	private static int row(SymbolTree tree, String label)
	{
		// Labels repeat, as gw1 does, so the last match is taken; fail ends the test when none
		// exists.
		int row = labels(tree).lastIndexOf(label);
		if (row < 0)
			fail("no row " + label);
		return row;
	}

	/** A left press on the row's +/- box or on its label, as the mouse gives it. */
	private static void press(SymbolTree tree, int row, boolean onBox, int clicks) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			Rectangle r = tree.rowColumnToXY(1, row, 1, 0, false);
			// From the row's left edge, each level adds one indentation; the box lies a level
			// spacing further and the label two indentations plus 20 pixels further, so with
			// indentation 16, level 2 and spacing 8 the box is hit at r.x + 40 and the label at
			// r.x + 84.
			int x = r.x + tree.getLevelIndentation() * tree.getLevel(row).intValue()
				+ (onBox ? tree.getLevelSpacing() : 2 * tree.getLevelIndentation() + 20);
			// Pressed at the row's vertical middle with button 1 and the given click count, as a
			// real mouse press arrives.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
		});
		Program.idle();
	}

	private static void key(SymbolTree tree, int code) throws Exception
	{
		// A key press with no modifiers and no character, as an arrow key gives it.
		EventQueue.invokeAndWait(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
		Program.idle();
	}

	private static Choice choice(SubmapFrame frame) throws Exception
	{
		// The choice is a private field of the frame's private context component.
		return (Choice)Program.get(Program.get(frame, "context"), "choice");
	}

	/** Picks the item of the context choice as the user does. */
	private static void choose(SubmapFrame frame, String label) throws Exception
	{
		Choice c = choice(frame);
		EventQueue.invokeAndWait(() -> {
			// Choice.select changes the shown item without notifying listeners, so the item event
			// is dispatched as well.
			c.select(label);
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
		});
		Program.idle();
	}

}
