/*
 * Tests drive a submap window's table view end to end, as a user would. Each test starts the
 * program through Program and switches the frame's canvas with menu actions. It then reads the
 * SubmapTable's cells, selected rows and the frame's selected objects back. The helpers choose,
 * press and column do the input and reading, and each input step runs on the AWT event thread
 * before Program.idle is called, so the assertions read the state left once the event is handled.
 * The cases cover sorting, selecting, activating into a child submap, returning to the graph,
 * listener cleanup, the generic image and closing.
 */
package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The table view job: View > Table shows the submap as SubmapTable, sorted and selected with the
 * mouse as a user does.
 */
public class SubmapTableTest
{
	/**
	 * JUnit runs this after every test, failed ones included, so each test's startAndWait begins
	 * after Program.stop.
	 */
	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	/** Chooses the item of the frame's menu bar as a user does. */
	static void choose(SubmapFrame frame, String menu, String item) throws Exception
	{
		MenuBar bar = frame.getMenuBar();
		// Every menu of the bar is searched; the inner loop's label test skips the items of menus
		// with another label, so only a matching menu's items are compared.
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			Menu m = bar.getMenu(i);
			for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++)
			{
				MenuItem mi = m.getItem(j);
				if (mi.getLabel().equals(item))
				{
					// invokeAndWait blocks until the event thread has handled the ActionEvent
					// built from the item's own action command.
					EventQueue.invokeAndWait(() -> mi.dispatchEvent(
						new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand())));
					Program.idle();
					return;
				}
			}
		}
		// Reached only when no menu with that label holds the item, so a renamed entry fails the
		// test with its path.
		throw new AssertionError("no item " + menu + " > " + item);
	}

	/** A mouse press on the middle of a cell of the table (row type 0 is the heading). */
	static void press(SubmapTable table, int rowType, int row, int column, int clickCount, int modifiers)
		throws Exception
	{
		// The press lands at the centre of the cell's rectangle: a cell at x 100 and 80 wide is
		// pressed at x 140.
		Rectangle r = table.rowColumnToXY(rowType, row, 1, column, false);
		// Only a MOUSE_PRESSED event is sent; clickCount 2 is what makes it a double click.
		EventQueue.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), modifiers, r.x + r.width / 2, r.y + r.height / 2, clickCount, false,
			MouseEvent.BUTTON1)));
		Program.idle();
	}

	static List column(SubmapTable table, int column)
	{
		Vector v = new Vector();
		// Rows are read from 0 up in their shown order, so the list follows the current sort.
		for (int i = 0; i < table.getIntValue("rows"); i++)
			v.addElement(table.getCellValue(i, column, "cellString"));
		return v;
	}

	/** Starts on submap 2, "IP Internet", and switches to the table. */
	static SubmapTable startInTable() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "IP Internet");
		// The row positions the other tests assert depend on the name lookup landing on submap 2.
		assertEquals(2, frame.getSubmapId());
		choose(frame, "View", "Table");
		return (SubmapTable)frame.getCanvas();
	}

	@Test(timeout = 60000)
	public void listsTheNonHiddenSymbolsSortedByLabel() throws Exception
	{
		SubmapTable table = startInTable();
		// Not the hidden icon 209 nor the plain connections 205, 206; the meta-connection 207 has
		// no label and sorts last.
		assertEquals(Arrays.asList("10.1.0", "10.2.0", "10.3.0", "10.4.0", "gw1", "Report", ""),
			column(table, SubmapTable.LABEL_COLUMN));
		// Statuses follow the label order, e.g. row 1, 10.2.0, is Warning.
		assertEquals(Arrays.asList("Normal", "Warning", "Minor", "Unknown", "Normal", "Normal", "Normal"),
			column(table, SubmapTable.STATUS_COLUMN));
		assertEquals(Arrays.asList("Network", "Network", "Network", "Network", "Connector", "Computer", "Connection"),
			column(table, SubmapTable.CLASS_COLUMN));
		assertEquals(Arrays.asList("IP Network", "IP Network", "IP Network", "IP Network", "Router", "Workstation",
			"Generic"), column(table, SubmapTable.SUBCLASS_COLUMN));
		// Row type 1 addresses data rows; row 6, the last, holds the unlabelled meta-connection.
		assertEquals(207, ((SubmapTableData)table.getRowValue(1, 6, "rowUserObject")).symbol.id());
	}

	@Test(timeout = 60000)
	public void sortsByStatusOnAHeadingDoubleClickAndReversesOnTheNext() throws Exception
	{
		SubmapTable table = startInTable();
		// Ascending by status text: Minor, Normal, Unknown, Warning, so 10.3.0 (Minor) comes first
		// and 10.2.0 (Warning) last.
		press(table, 0, 0, SubmapTable.STATUS_COLUMN, 2, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(Arrays.asList("Minor", "Normal", "Normal", "Normal", "Normal", "Unknown", "Warning"),
			column(table, SubmapTable.STATUS_COLUMN));
		assertEquals("10.3.0", table.getCellValue(0, SubmapTable.LABEL_COLUMN, "cellString"));
		assertEquals("10.2.0", table.getCellValue(6, SubmapTable.LABEL_COLUMN, "cellString"));

		// The same double-click on the same heading reverses the order.
		press(table, 0, 0, SubmapTable.STATUS_COLUMN, 2, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(Arrays.asList("Warning", "Unknown", "Normal", "Normal", "Normal", "Normal", "Minor"),
			column(table, SubmapTable.STATUS_COLUMN));
		assertEquals("10.2.0", table.getCellValue(0, SubmapTable.LABEL_COLUMN, "cellString"));
	}

	@Test(timeout = 60000)
	public void aClickSelectsCtrlAddsAndADoubleClickActivates() throws Exception
	{
		SubmapTable table = startInTable();
		// The frame that startInTable opened is the first in the program's frame list.
		SubmapFrame frame = (SubmapFrame)Jovw.jovw.getFrames().elementAt(0);
		// Row 4 is gw1 (object 12), row 5 Report (object 4), row 0 10.1.0 (object 10).
		press(table, 1, 4, SubmapTable.LABEL_COLUMN, 1, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(Arrays.asList(12), frame.getSelectedObjects());
		// With Ctrl the new row is added and row 4 stays; the objects come back in click order, 12
		// then 4.
		press(table, 1, 5, SubmapTable.LABEL_COLUMN, 1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList(12, 4), frame.getSelectedObjects());
		assertTrue(Arrays.equals(new int[] { 4, 5 }, table.getSelectedRows()));
		// A plain click replaces the whole selection.
		press(table, 1, 0, SubmapTable.LABEL_COLUMN, 1, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(Arrays.asList(10), frame.getSelectedObjects());
		assertTrue(Arrays.equals(new int[] { 0 }, table.getSelectedRows()));

		// gw1's child submap 6 replaces the rows
		press(table, 1, 4, SubmapTable.LABEL_COLUMN, 2, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(6, frame.getSubmapId());
		// The same SubmapTable instance reloads with the child's rows instead of a new canvas
		// being made.
		assertSame(table, frame.getCanvas());
		assertEquals(Arrays.asList("if0", "if1"), column(table, SubmapTable.LABEL_COLUMN));
	}

	@Test(timeout = 60000)
	public void graphComesBackAndOnlyItShowsAutoLayout() throws Exception
	{
		// The first window opens on submap 15, "admin", laid out automatically
		SubmapFrame frame = Program.startAndWait();
		// The frame text shows "[Auto-Layout]" only while the graph is the canvas.
		assertTrue(Program.text(frame).contains("[Auto-Layout]"));
		choose(frame, "View", "Table");
		assertTrue(frame.getCanvas() instanceof SubmapTable);
		assertFalse(Program.text(frame).contains("[Auto-Layout]"));
		assertEquals(Arrays.asList("le0"), column((SubmapTable)frame.getCanvas(), SubmapTable.LABEL_COLUMN));
		choose(frame, "View", "Graph");
		assertTrue(frame.getCanvas() instanceof SubmapGraph);
		assertTrue(Program.text(frame).contains("[Auto-Layout]"));
	}

	@Test(timeout = 60000)
	public void aSubmapTheServerDoesNotKnowLeavesNoListenerOnceTheTableIsCleared() throws Exception
	{
		SubmapTable table = startInTable();
		// The clear, load and clear all run on the event thread, as the table's own calls would.
		EventQueue.invokeAndWait(() -> {
			table.clear();
			table.loadData(999, null);
			table.clear();
		});
		// The listener table is read from the private field "listeners" of the notify object,
		// keyed by submap id.
		Notify.ListenerVector listeners = (Notify.ListenerVector)((Hashtable)Program.get(Jovw.map.notify, "listeners"))
			.get(Integer.valueOf(999));
		assertTrue(listeners == null || listeners.referenceCount(table) == 0);
	}

	@Test(timeout = 60000)
	public void aSymbolOfNoClassTypeGetsTheGenericImagePaintedOnce() throws Exception
	{
		startInTable();
		// An empty class type and null must give the very same image instance.
		Image empty = SymbolImageMaker.getImage("", 2, false);
		assertSame(empty, SymbolImageMaker.getImage(null, 2, false));
		BufferedImage shown = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		shown.getGraphics().drawImage(empty, 0, 0, null);
		// The generic image's corner pixel is the system window colour.
		assertEquals(SystemColor.window.getRGB(), shown.getRGB(0, 0));
	}

	@Test(timeout = 60000)
	public void aWindowWhoseTableWasNeverLoadedCloses() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		// A symbol without a child submap leaves the window with none; the table then has nothing
		// to load.
		EventQueue.invokeAndWait(() -> frame.activateLeaf());
		choose(frame, "View", "Table");
		choose(frame, "Map", "Close Submap");
		// Closing the last submap window sets Jovw.jovw to null, which this waits for.
		Program.waitFor(() -> Jovw.jovw == null);
		assertFalse(frame.isShowing());
	}
}
