package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Menus, greying, URL actions and the custom applet view, with the stand-in's menus registration.
 */
public class MenusTest
{
	/** The documents shown through the recording applet context. */
	static Vector shown = new Vector();

	/** The custom view's applet: records the calls of its life cycle. */
	public static class Recorder extends Applet
	{
		static Vector calls = new Vector();

		public void init() { calls.addElement("init"); }

		public void start() { calls.addElement("start"); }

		public void stop() { calls.addElement("stop"); }
	}

	@Before
	public void forgetActions()
	{
		// Actions registered by an earlier start in this JVM would still hold that start's applet.
		MenuMgr.actions.clear();
		shown.clear();
		Recorder.calls.clear();
	}

	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	@Test(timeout = 60000)
	public void actionItemIsGreyedByItsRuleAndShowsItsUrl() throws Exception
	{
		// host1 is selected on 10.1.0; "Interfaces" wants numInterfaces 2 or a hub on every one.
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		recordDocuments();
		MenuItem item = item(frame, "Interfaces");
		assertTrue(item.isEnabled());
		select(frame, "host2");
		assertFalse(item.isEnabled());
		EventQueue.invokeAndWait(() -> frame.unselect(symbol(frame, "host2")));
		assertTrue(item.isEnabled());
		select(frame, "gw1");
		assertTrue(item.isEnabled());
		EventQueue.invokeAndWait(() -> frame.unselectAll());
		assertFalse(item.isEnabled());
		select(frame, "host1");
		select(frame, "gw1");

		invoke(item);
		assertEquals("http://web/OvCgi/interfaces.exe?n=2&nodes=host1+gw1&sid=localhost%3A0 in interfaces",
			shown.elementAt(0));
	}

	@Test(timeout = 60000)
	public void contextLimitedEntriesFollowTheSubmapContext() throws Exception
	{
		// 10.1.0 has the contexts isIP and Segment, its parent submap IP Internet none.
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		assertNotNull(item(frame, "Interfaces"));
		assertTrue(toolbarHas(frame, "Find Label"));
		assertEquals("Help", frame.getMenuBar().getHelpMenu().getLabel());

		invoke(item(frame, "Up One Level"));
		assertEquals("IP Internet", frame.getTitle());
		assertFalse(item(frame, "Up One Level").isEnabled());
		assertNull(item(frame, "Interfaces"));
		assertNull(item(frame, "Ping"));
		assertFalse(toolbarHas(frame, "Find Label"));
		assertNotNull(item(frame, "Router Configuration"));
		assertEquals("Help", frame.getMenuBar().getHelpMenu().getLabel());
	}

	@Test(timeout = 60000)
	public void customViewShowsAndStartsItsApplet() throws Exception
	{
		SubmapFrame frame = Program.startAndWait();
		MenuItem item = item(frame, "Blank View");
		assertTrue(item.isEnabled());
		MenuEntry entry = MenuMgr.frameMenus.findInfo(frame).menuBar.cache.findMenu(item);
		String registered = entry.action;
		entry.action = "custom_view " + Recorder.class.getName();
		try
		{
			invoke(item);
		}
		finally
		{
			entry.action = registered;
		}
		assertTrue(frame.usingCustomView());
		Applet applet = ((AppletHolder)frame.getCanvas()).getApplet();
		assertTrue(applet instanceof Recorder);
		assertTrue(applet.isShowing());
		Component c = applet;
		while (c.getParent() != null)
			c = c.getParent();
		assertEquals(frame, c);
		assertEquals("[init, start]", Recorder.calls.toString());
		assertFalse(item.isEnabled());

		invoke(item(frame, "Table"));
		assertTrue(frame.usingTableView());
		assertEquals("[init, start, stop]", Recorder.calls.toString());
		assertTrue(item.isEnabled());
	}

	@Test(timeout = 60000)
	public void actionNamingItsSelectionAfterALostConnectionShowsTheDialogAndThrowsNothing() throws Exception
	{
		// Ping names host1 by its IP Hostname or IP Address fields, then by its selection name.
		SubmapFrame frame = Program.startAndWait("ObjectName", "host1");
		recordDocuments();
		MenuItem item = item(frame, "Ping");
		Program.server.stop();
		Program.server = null;
		// The dialog is modal, so the item is chosen from another thread.
		FutureTask chosen = new FutureTask(() -> { invoke(item); return null; });
		new Thread(chosen).start();
		String message = Program.closeInfoDialog();
		assertTrue(message, message.contains(" lost connection to OVW."));
		chosen.get();
		assertNull(Jovw.jovw);
	}

	/** Gives the program an applet context that records the documents it is asked to show. */
	static void recordDocuments()
	{
		Object stub = Proxy.newProxyInstance(MenusTest.class.getClassLoader(),
			new Class[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
				switch (method.getName())
				{
				case "getAppletContext":
					return proxy;
				case "getCodeBase":
					return new URL("http://web/");
				case "isActive":
					return Boolean.TRUE;
				case "showDocument":
					shown.addElement(args[0] + " in " + (args.length > 1 ? args[1] : "_self"));
					return null;
				default:
					return null;
				}
			});
		Jovw.jovw.setStub((AppletStub)stub);
	}

	static Symbol symbol(SubmapFrame frame, String label)
	{
		for (Enumeration e = Submap.find(frame.getSubmapId()).getSymbolList().elements(); e.hasMoreElements();)
		{
			Symbol s = (Symbol)e.nextElement();
			if (label.equals(s.label()))
				return s;
		}
		return null;
	}

	static void select(SubmapFrame frame, String label) throws Exception
	{
		Symbol s = symbol(frame, label);
		EventQueue.invokeAndWait(() -> frame.select(s));
	}

	/** The menu bar item of that label, in any menu, or null. */
	static MenuItem item(SubmapFrame frame, String label)
	{
		MenuBar bar = frame.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			MenuItem found = item(bar.getMenu(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	static MenuItem item(Menu menu, String label)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			MenuItem it = menu.getItem(i);
			MenuItem found = (it instanceof Menu) ? item((Menu)it, label) : label.equals(it.getLabel()) ? it : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static boolean toolbarHas(SubmapFrame frame, String label)
	{
		SFToolBar bar = (SFToolBar)frame.getToolbar();
		for (Component c : bar.getComponents())
		{
			MenuEntry entry = bar.cache.findMenu(c);
			if (entry != null && label.equals(entry.getLabel()))
				return true;
		}
		return false;
	}

	/** Chooses the item as a click does. */
	static void invoke(MenuItem item) throws Exception
	{
		EventQueue.invokeAndWait(() -> item.dispatchEvent(
			new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
		Program.idle();
	}
}
