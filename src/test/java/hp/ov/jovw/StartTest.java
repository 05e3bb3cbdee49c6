/*
 * Starts the program and checks what a start produces: one window on the root context whose tree
 * and graph hold the same symbols, a second applet joining the running instance, and an unknown
 * map name ending in an error and no window.
 */
package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.MenuBar;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * The start job: Jovw.main against the stand-in, as README starts it.
 */
public class StartTest
{
	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	@Test(timeout = 60000)
	public void opensOneWindowOnTheRootContext() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();

		// Frame.getFrames also lists frames already disposed, so the progress window counts even
		// after it has closed.
		boolean progressShown = false;
		for (Frame f : Frame.getFrames())
			progressShown |= "Startup".equals(f.getTitle());
		assertTrue(progressShown);
		assertEquals(1, Jovw.jovw.getFrames().size());

		Symbol context = frame.getContextSymbol();
		assertEquals(Jovw.map.rootSubmapId(), context.submapId());
		// The context symbol lies on the root submap, and the window shows that symbol's child
		// submap.
		assertEquals(context.childSubmap(), frame.getSubmapId());
		assertEquals(Jovw.map.getSubmapInfo(frame.getSubmapId()).name(), frame.getTitle());

		SymbolTree tree = (SymbolTree)Program.get(frame.getTree(), "tree");
		assertEquals(context, tree.getUserObject(0).symbol);
		Set treeIds = new HashSet();
		// Row 0 is the context symbol, and every later row must be a symbol of the shown submap;
		// the graph must draw exactly those ids.
		for (int row = 1; row < tree.getIntValue("rows"); row++)
		{
			Symbol s = tree.getUserObject(row).symbol;
			assertEquals(frame.getSubmapId(), s.submapId());
			treeIds.add(Integer.valueOf(s.id()));
		}
		assertFalse(treeIds.isEmpty());
		SubmapGraph graph = (SubmapGraph)frame.getCanvas();
		assertEquals(treeIds, graph.symbols.keySet());

		MenuBar bar = frame.getMenuBar();
		Set menus = new HashSet();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getLabel());
		assertTrue(menus.contains("Map") && menus.contains("View") && menus.contains("Edit"));
		assertEquals("Help", bar.getHelpMenu().getLabel());
	}

	@Test(timeout = 60000)
	public void anAppletStartedWhileTheFirstLoadsOpensItsObjectInTheRunningInstance() throws Exception
	{
		Jovw second = new Jovw();
		second.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return second.makeCgiUrl("/"); }
			public URL getCodeBase() { return second.makeCgiUrl("/"); }
			public String getParameter(String name)
			{
				// Any parameter other than these two is absent, so ports and the rest come from
				// the running instance.
				return name.equals("OVMapServer") ? "localhost" : name.equals("ObjectName") ? "IP Internet" : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		Program.start();
		// The second applet must start after the first instance exists but while it is still
		// loading.
		while (Jovw.jovw == null)
			Thread.yield();
		// Instead of starting anew, init opens IP Internet, submap 2, as a second window of the
		// running instance.
		second.init();
		assertEquals(2, Jovw.jovw.getFrames().size());
		assertEquals(2, ((SubmapFrame)Jovw.jovw.getFrames().elementAt(1)).getSubmapId());
	}

	@Test(timeout = 60000)
	public void unknownMapNameShowsError15AndNoWindow() throws Exception
	{
		Program.start("MapName", "nosuch");
		String message = Program.closeInfoDialog();
		assertTrue(message, message.startsWith("Cannot find an ovw on host localhost with map named nosuch"));
		// No instance may remain after the error, and no submap window may be showing.
		Program.waitFor(() -> Jovw.jovw == null);
		for (Frame f : Frame.getFrames())
			assertFalse(f instanceof SubmapFrame && f.isShowing());
	}
}
