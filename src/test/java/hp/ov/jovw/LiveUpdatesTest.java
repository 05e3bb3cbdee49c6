package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.util.InfoDialog;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Live updates, map close and pause, end of session, lost connection and keep-alive: commands
 * typed to the stand-in push events that the open window follows. The first window shows the
 * submap "admin" (15) with the icon le0 (1501).
 */
public class LiveUpdatesTest
{
	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	private static String command(String line)
	{
		String done = Program.server.command(line);
		assertTrue(done, done.contains("pushed to 1 session"));
		return done;
	}

	/** The tree row of the symbol, -1 for none. */
	private static int treeRow(SymbolTree tree, int symbolId)
	{
		for (int row = 0; row < tree.getIntValue("rows"); row++)
		{
			if (tree.getUserObject(row).symbol.id() == symbolId)
				return row;
		}
		return -1;
	}

	@Test(timeout = 60000)
	public void statusChangeShowsInTreeAndTable() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		SymbolTree tree = (SymbolTree)Program.get(frame.getTree(), "tree");
		EventQueue.invokeAndWait(() -> frame.useTable());
		SubmapTable table = (SubmapTable)frame.getCanvas();
		assertEquals(OVwSymbolInfo.statusTable[OVwSymbolInfo.ovwNormalStatus],
			table.getCellValue(table.findRow(1501), SubmapTable.STATUS_COLUMN, "cellString"));

		// made before the event, so that the program's first call finds it in the cache
		Image critical = SymbolImageMaker.getImage("Card:Ethernet", 4, false);
		command("status 1501 4");
		Program.waitFor(() -> tree.getCellValue(treeRow(tree, 1501), 0, "cellImage") == critical);
		Program.waitFor(() -> OVwSymbolInfo.statusTable[OVwSymbolInfo.ovwCriticalStatus].equals(
			table.getCellValue(table.findRow(1501), SubmapTable.STATUS_COLUMN, "cellString")));
		// the table sets the image after the status text
		Program.waitFor(() -> table.getCellValue(table.findRow(1501), SubmapTable.IMAGE_COLUMN, "cellImage") == critical);
	}

	@Test(timeout = 60000)
	public void deletedSymbolLeavesTheViewsAndAddedOnesAppearUntilTheSessionEnds() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		SymbolTree tree = (SymbolTree)Program.get(frame.getTree(), "tree");
		SubmapGraph graph = (SubmapGraph)frame.getCanvas();
		Label status = (Label)Program.get(frame, "statusLabel");
		assertTrue(graph.symbols.containsKey(Integer.valueOf(1501)));

		command("delete symbol 1501");
		Program.waitFor(() -> treeRow(tree, 1501) < 0 && !graph.symbols.containsKey(Integer.valueOf(1501)));

		command("add icon 1502 15 43 Card:Loopback lo9 seq=0");
		Program.waitFor(() -> treeRow(tree, 1502) > 0 && graph.symbols.containsKey(Integer.valueOf(1502)));
		assertEquals("lo9", tree.getCellValue(treeRow(tree, 1502), 0, "cellString"));

		// an icon without a position goes to the holding area
		assertFalse(status.getText().contains("HoldingArea"));
		command("add icon 1503 15 44 Card:Ethernet le1");
		Program.waitFor(() -> status.getText().contains("HoldingArea(1)"));

		// the end of the session ends the program
		command("end");
		Program.waitFor(() -> Jovw.jovw == null && !frame.isShowing());
	}

	@Test(timeout = 60000)
	public void deletedTopOfContextSubmapChangesToTheNextContextOrEndsTheProgram() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		Choice choice = (Choice)Program.get(Program.get(frame, "context"), "choice");
		command("delete submap 15");
		String message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("Since the submap being viewed was deleted"));
		// the admin context (103) has lost its submap: the first context with one is Lab
		Program.waitFor(() -> frame.getTree().getLocationCursor() != null
			&& frame.getTree().getLocationCursor().id() == 102);
		assertEquals(102, frame.getContextSymbol().id());
		assertEquals(10, frame.getSubmapId());
		assertEquals("Lab", choice.getSelectedItem());
		Program.stop();

		// the map "lab" has no other context
		Program.startAndWait("MapName", "lab");
		Program.server.command("map lab");
		command("delete submap 110");
		message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("The top of context submap was deleted."));
		Program.waitFor(() -> Jovw.jovw == null);
	}

	@Test(timeout = 60000)
	public void mapCloseForBackupPausesAndMapOpenResumes() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		Label status = (Label)Program.get(frame, "statusLabel");
		Menu map = frame.getMenuBar().getMenu(0);

		command("close 7");
		// every menu item is greyed after the status line tells of the pause
		Program.waitFor(() -> {
			MenuBar bar = frame.getMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				{
					if (bar.getMenu(i).getItem(j).isEnabled())
						return false;
				}
			}
			return status.getText().contains("[Paused for backup]");
		});

		command("open");
		Program.waitFor(() -> !status.getText().contains("Paused") && map.getItem(0).isEnabled());

		// any other reason ends the program
		command("close 3");
		String message = Program.closeInfoDialog();
		assertTrue(message, message.contains("closed the map"));
		Program.waitFor(() -> Jovw.jovw == null && !frame.isShowing());
	}

	@Test(timeout = 60000)
	public void stoppedStandInShowsLostConnectionOnceAndNoWindowIsLeft() throws Exception
	{
		// the keep-alive (about a second) is the call that finds the connection gone
		Program.startAndWait("KeepAliveInterval", "0.0003");
		Program.server.stop();
		Program.server = null;
		String message = Program.closeInfoDialog();
		assertTrue(message, message.contains(" lost connection to OVW."));
		Program.waitFor(() -> Jovw.jovw == null);
		Thread.sleep(2000);
		for (Window w : Window.getWindows())
		{
			assertFalse(w instanceof InfoDialog && w.isShowing());
			assertFalse(w instanceof SubmapFrame && w.isShowing());
		}
	}

	/** In application mode nothing may keep the process running once the program has ended. */
	private static void assertNothingHoldsTheProcess() throws Exception
	{
		Program.idle();
		assertEquals(null, Jovw.jovw);
		for (Frame f : Frame.getFrames())
			assertFalse(f.getTitle(), f.isDisplayable());
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : e.getValue())
				assertFalse(frame.getClassName().equals(Timer.class.getName()) && e.getKey().isAlive() && !e.getKey().isDaemon());
	}

	// No timeout: JUnit would run the test, and so the program's threads, as daemon threads.
	@Test
	public void exitAndClosingTheLastWindowLeaveNothingThatHoldsTheProcess() throws Exception
	{
		SubmapFrame frame = Program.startAndWait("KeepAliveInterval", "1");
		MenusTest.invoke(MenusTest.item(frame, "Exit"));
		assertNothingHoldsTheProcess();
		Program.stop();

		SubmapFrame last = Program.startAndWait("KeepAliveInterval", "1");
		EventQueue.invokeAndWait(() -> last.dispatchEvent(new WindowEvent(last, WindowEvent.WINDOW_CLOSING)));
		assertNothingHoldsTheProcess();
	}

	@Test(timeout = 60000)
	public void aStoppedKeepAliveTimerEndsItsThreadAndARestartedOneFiresFromOneThread() throws Exception
	{
		Vector firing = new Vector();
		Timer timer = new Timer(e -> firing.addElement(Thread.currentThread()), "Network Presenter", 20);
		timer.setRepeat(true);
		timer.start();
		Thread first = timer.thread;
		Program.waitFor(() -> firing.contains(first));
		timer.stop();
		timer.start();
		Thread second = timer.thread;
		first.join(5000);
		assertFalse(first.isAlive());
		Program.waitFor(() -> firing.contains(second));
		timer.stop();
		second.join(5000);
		assertFalse(second.isAlive());
	}

	@Test(timeout = 60000)
	public void unusableKeepAliveIntervalIsIgnoredWithDialog121() throws Exception
	{
		Program.start("KeepAliveInterval", "0");
		String message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("KeepAliveInterval \"0\" is ignored"));
		Program.waitFor(() -> Jovw.objectMgr != null && Jovw.jovw != null && Jovw.jovw.getFrames().size() > 0);
		assertEquals(Boolean.FALSE, Program.get(Jovw.map, "keepalive"));
	}
}
