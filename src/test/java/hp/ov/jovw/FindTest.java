/*
 * Drives each Find window as a user would: it opens the window from the frame's menu, fills the
 * finder's fields read through Program.get, presses buttons with synthetic ActionEvents, and then
 * checks the located-objects list, the message line and the highlights. Every helper dispatches on
 * the event thread with invokeAndWait and then calls Program.idle, so the program's reaction has
 * finished before the next assertion. Each test starts its own program, and @After stops it.
 */
package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Find (J11) and highlighting (J6): each search opened from the Edit > Find menu and run by its
 * Apply button on the stand-in's sample map, then Open, Select and the highlight functions.
 */
public class FindTest
{
	/**
	 * Follows the count on the message line; tests match it as a prefix, for example "4" + FOUND.
	 */
	static final String FOUND = " symbol(s) representing objects found.";

	@After
	public void stop() throws Exception
	{
		// JUnit runs this after every test, failed or not, so no session carries over to the next
		// test.
		Program.stop();
	}

	@Test(timeout = 60000)
	public void selectionNamePatternFindsTheHostsAndHighlightsThemInEveryWindow() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		FindFrame find = open(frame, "By Selection Name");
		text(find, "findTextField", "^host[0-9]$");
		press(find.applyButton);

		// Each item is a selection name followed by its submap in brackets; the anchors in the
		// pattern allow exactly one digit after "host".
		assertEquals("[host1 [ 10.1.0 ] , host2 [ 10.1.0 ] , host3 [ 10.2.0 ] , host4 [ 10.2.0 ] ]", items(find));
		assertTrue(find.messageWindow.getText().startsWith("4" + FOUND));
		// The highlighted list holds object ids from the whole map (four here), while
		// highlighted(frame) sees only icons on this frame's submap, host1 and host2.
		assertEquals("[20, 21, 24, 25]", frame.getHighlightedList().toString());
		assertEquals("[host1, host2]", highlighted(frame));
	}

	@Test(timeout = 60000)
	public void attributeFindsAnEnumValueOfAFieldListedByItsDisplayName() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		FindFrame find = open(frame, "By Attribute");
		// The fields list shows display names, so "SNMP Agent" is chosen rather than the internal
		// name SNMPAgent.
		List fields = (List)Program.get(find.finder, "fieldsList");
		assertTrue(Arrays.asList(fields.getItems()).contains("Is a Router"));
		assertFalse(Arrays.asList(fields.getItems()).contains("SNMPAgent"));
		choose(fields, "SNMP Agent");
		choose((List)Program.get(find.finder, "enumSelection"), "Unix");
		assertTrue(find.applyButton.isEnabled());
		press(find.applyButton);

		assertEquals("[admin [ Root ] , host1 [ 10.1.0 ] ]", items(find));

		// the first value of the enumeration is searched too
		choose((List)Program.get(find.finder, "enumSelection"), "Unset");
		assertTrue(find.applyButton.isEnabled());
		press(find.applyButton);
		assertEquals("[host3 [ 10.2.0 ] ]", items(find));
	}

	@Test(timeout = 60000)
	public void commentFindsTheObjectWhoseCommentMatches() throws Exception
	{
		FindFrame find = open(Program.startAndWait(), "By Comment");
		text(find, "findTextField", "server");
		press(find.applyButton);

		assertEquals("[host1 [ 10.1.0 ] ]", items(find));
	}

	@Test(timeout = 60000)
	public void statusFindsTheSymbolsOfTheChosenStatus() throws Exception
	{
		FindFrame find = open(Program.startAndWait(), "By Status");
		// The status canvas is a field of the By Status finder, reached through a cast of
		// find.finder.
		ShapesCanvas status = ((FindByStatus)find.finder).status;
		click(status, "Unmanaged");
		assertTrue(find.applyButton.isEnabled());

		// the window made narrower than one icon and wide again keeps the chosen status
		int width = find.getWidth();
		resize(find, 100);
		resize(find, width);
		assertEquals("Unmanaged", status.getSelectedItem());
		press(find.applyButton);

		assertEquals("[host4 [ 10.2.0 ] ]", items(find));
	}

	@Test(timeout = 60000)
	public void symbolTypeFindsTheSymbolsOfTheChosenClassAndSubclass() throws Exception
	{
		FindFrame find = open(Program.startAndWait(), "By Symbol Type");
		FindBySymbolType finder = (FindBySymbolType)find.finder;
		click(finder.classCanvasArea, "Computer");
		// A class alone leaves Apply disabled; it becomes enabled once a subclass is chosen as
		// well.
		assertFalse(find.applyButton.isEnabled());
		click(finder.subclassCanvasArea, "PC");
		assertTrue(find.applyButton.isEnabled());
		press(find.applyButton);

		assertEquals("[host2 [ 10.1.0 ] , ipxpc [ Lab ] , pc5 [ 10.2.0 ] , ring3 [ 10.3.0 ] ]", items(find));
	}

	@Test(timeout = 60000)
	public void labelFindsTheSymbolsWhoseLabelMatches() throws Exception
	{
		FindFrame find = open(Program.startAndWait(), "By Symbol Label");
		text(find, "findTextField", "^ring");
		press(find.applyButton);

		assertEquals("[ring1 [ 10.3.0 ] , ring2 [ 10.3.0 ] , ring3 [ 10.3.0 ] ]", items(find));
		assertTrue(find.messageWindow.getText().startsWith("3" + FOUND));
	}

	@Test(timeout = 60000)
	public void searchFindingNothingShowsMessage56AndClearsTheHighlights() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		FindFrame find = open(frame, "By Symbol Label");
		text(find, "findTextField", "host");
		press(find.applyButton);
		assertEquals("[host1, host2]", highlighted(frame));

		text(find, "findTextField", "nosuch");
		press(find.applyButton);
		// A search that finds nothing empties the list and clears the highlights that the earlier
		// search set.
		assertEquals(0, find.locatedObjects.getItemCount());
		assertEquals("No symbols representing objects found.", find.messageWindow.getText());
		assertEquals("[]", highlighted(frame));
	}

	@Test(timeout = 60000)
	public void openShowsTheLocatedSymbolHighlightedOnItsSubmap() throws Exception
	{
		SubmapFrame first = Program.startAndWait();
		FindFrame find = open(first, "By Selection Name");
		((Checkbox)Program.get(find.finder, "exactmatchCheckbox")).setState(true);
		text(find, "findTextField", "host3");
		press(find.applyButton);
		// With exact matching on, host3 is the single located item, at index 0.
		find.locatedObjects.select(0);
		press(find.openButton);

		Vector frames = Jovw.jovw.getFrames();
		// Open adds a second SubmapFrame for the located symbol's submap.
		assertEquals(2, frames.size());
		SubmapFrame opened = (SubmapFrame)frames.elementAt(1);
		assertEquals("10.2.0", opened.getTitle());
		assertEquals("[host3]", highlighted(opened));

		// the window showing it comes to the front; the finder keeps its result when the
		// highlights are cleared
		press(find.openButton);
		// The item comes from the first frame's menu, yet it clears the highlights in the opened
		// window too.
		MenusTest.invoke(MenusTest.item(first, "Clear Highlighted"));
		assertEquals("[]", highlighted(opened));
		press(find.openButton);
		// A repeated Open reuses the window already showing that submap instead of adding a third
		// one.
		assertEquals(2, frames.size());

		text(find, "findTextField", "admin");
		press(find.applyButton);
		assertEquals("[admin [ Root ] ]", items(find));
		find.locatedObjects.select(0);
		// invokeLater rather than invokeAndWait: the message box is modal and its setVisible
		// blocks until it is dismissed, so the test thread has to stay free to close it through
		// closeInfoDialog.
		EventQueue.invokeLater(() -> find.openButton.dispatchEvent(
			new ActionEvent(find.openButton, ActionEvent.ACTION_PERFORMED, "Open")));
		String message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("The root submap cannot be opened in the "));
		assertEquals(2, frames.size());
	}

	@Test(timeout = 60000)
	public void selectAndSelectHighlightedSelectTheLocatedSymbolsOnTheShownSubmap() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		FindFrame find = open(frame, "By Selection Name");
		text(find, "findTextField", "^host[0-9]$");
		press(find.applyButton);
		// Clears the selection left by the search, so the assertions below see only what Select
		// sets.
		EventQueue.invokeAndWait(() -> frame.unselectAll());

		// host1 and host3: only host1 is on the submap shown
		find.locatedObjects.setMultipleMode(true);
		// Multiple mode keeps index 0 selected when index 2 is added; otherwise the second select
		// would replace the first.
		find.locatedObjects.select(0);
		find.locatedObjects.select(2);
		press(find.selectButton);
		assertEquals("[20]", frame.getSelectedObjects().toString());

		EventQueue.invokeAndWait(() -> frame.unselectAll());
		MenusTest.invoke(MenusTest.item(frame, "Select Highlighted"));
		// A TreeSet sorts the ids, so the order getSelectedObjects returns them in does not
		// matter; only the two located objects on this submap get selected.
		assertEquals("[20, 21]", new TreeSet(frame.getSelectedObjects()).toString());

		MenusTest.invoke(MenusTest.item(frame, "Clear Highlighted"));
		assertEquals("[]", highlighted(frame));
		// Clearing resets both the icons' flags and the frame's own list.
		assertEquals(0, frame.getHighlightedList().size());
	}

	/** Chooses the Edit > Find item and returns the window it opens. */
	static FindFrame open(SubmapFrame frame, String item) throws Exception
	{
		MenusTest.invoke(MenusTest.item(frame, item));
		// The window just opened is taken as the last entry of the program's other frames.
		FindFrame find = (FindFrame)Jovw.jovw.getOtherFrames().lastElement();
		Program.waitFor(() -> find.isShowing());
		// Waiting for isShowing and then for idle lets the finder's panel finish its layout before
		// any field is used.
		Program.idle();
		return find;
	}

	static void text(FindFrame find, String field, String text) throws Exception
	{
		((TextField)Program.get(find.finder, field)).setText(text);
	}

	/** Clicks the button. */
	static void press(Button button) throws Exception
	{
		// Dispatching the ActionEvent reaches the button's listeners directly, with no real mouse
		// click.
		EventQueue.invokeAndWait(() -> button.dispatchEvent(
			new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
		Program.idle();
	}

	/** Selects the item of the list as a click does. */
	static void choose(List list, String item) throws Exception
	{
		// The index is looked up from the visible strings, so callers pass the text exactly as the
		// list shows it.
		int index = Arrays.asList(list.getItems()).indexOf(item);
		EventQueue.invokeAndWait(() -> {
			list.select(index);
			// A programmatic select fires no ItemEvent in AWT, so one is dispatched to run the
			// list's item listeners as a click would.
			list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(index),
				ItemEvent.SELECTED));
		});
		Program.idle();
	}

	/** Gives the window this width, as the user does. */
	static void resize(FindFrame find, int width) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			find.setSize(width, find.getHeight());
			// Dispatching the resize event here runs the frame's resize handling inside the same
			// invokeAndWait.
			find.dispatchEvent(new ComponentEvent(find, ComponentEvent.COMPONENT_RESIZED));
		});
		Program.idle();
	}

	/** Presses the mouse on the icon of that label, in the first row of the canvas. */
	static void click(ShapesCanvas canvas, String label) throws Exception
	{
		// Waits until paintTo is above zero before reading the icon vectors that the click
		// position is taken from.
		Program.waitFor(() -> ((Integer)Program.get(canvas, "paintTo")).intValue() > 0);
		Vector icons = (Vector)Program.get(canvas, "iconSymbols");
		int column = 0;
		// Linear scan of the first row; a label that is not there ends the test with an index
		// exception from elementAt.
		while (!label.equals(((IconSymbol)icons.elementAt(column)).getTooltipLabel()))
			column++;
		Rectangle r = (Rectangle)((Vector)Program.get(canvas, "iconCoordinates")).elementAt(column);
		// Presses at the centre of the icon's rectangle with no modifiers and a click count of 1.
		EventQueue.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false)));
		Program.idle();
		// Confirms that the canvas took the press as its selection.
		assertEquals(label, canvas.getSelectedItem());
	}

	static String items(FindFrame find)
	{
		return Arrays.asList(find.locatedObjects.getItems()).toString();
	}

	/** The labels of the icons that the frame's graph shows highlighted. */
	static String highlighted(SubmapFrame frame)
	{
		TreeSet labels = new TreeSet();
		// Only IconSymbols with the highlighted flag count, and the TreeSet sorts their labels, so
		// the result does not depend on the order of the symbols.
		for (Enumeration e = ((SubmapGraph)frame.getCanvas()).symbols.elements(); e.hasMoreElements();)
		{
			Object s = e.nextElement();
			if (s instanceof IconSymbol && ((IconSymbol)s).highlighted)
				labels.add(((IconSymbol)s).getTooltipLabel());
		}
		return labels.toString();
	}
}
