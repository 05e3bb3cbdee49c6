package hp.ov.jovw;

import static org.junit.Assert.fail;

import hp.ov.libovw.OvwStandIn;
import hp.ov.util.InfoDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server and the program in this JVM, as README's two commands do, and
 * helps tests wait for what the program shows.
 */
class Program
{
	static OvwStandIn server;

	/** Starts the stand-in on the sample map and Jovw.main with these extra name/value pairs. */
	static void start(String... args) throws Exception
	{
		server = OvwStandIn.start("stubs/data/sample-map.txt", 0, 0);
		String[] base = { "OVMapServer", "localhost", "OvwdbPort", "" + server.ovwdbPort,
			"WebServerPort", "" + server.httpPort };
		String[] all = new String[base.length + args.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(args, 0, all, base.length, args.length);
		Jovw.objectMgr = null;
		Jovw.main(all);
	}

	/** start, then waits until the start-up thread has opened the first window and finished. */
	static SubmapFrame startAndWait(String... args) throws Exception
	{
		start(args);
		waitFor(() -> Jovw.objectMgr != null && Jovw.jovw != null && Jovw.jovw.getFrames().size() > 0
			&& ((Window)Jovw.jovw.getFrames().elementAt(0)).isShowing());
		idle();
		return (SubmapFrame)Jovw.jovw.getFrames().elementAt(0);
	}

	/** Ends the program, if it still runs, and the stand-in. */
	static void stop() throws Exception
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof InfoDialog)
				w.dispose();
		}
		if (Jovw.jovw != null)
			Jovw.jovw.jovw_destroy();
		if (server != null)
			server.stop();
		server = null;
		idle();
	}

	/** Lets the AWT event queue empty. */
	static void idle() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			EventQueue.invokeAndWait(() -> { });
			Thread.sleep(50);
		}
	}

	/** Waits up to 20 seconds for the condition to hold, or for a non-null value. */
	static Object waitFor(Callable<Object> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			Object o = condition.call();
			if (o != null && !Boolean.FALSE.equals(o))
				return o;
			Thread.sleep(50);
		}
		fail("timed out waiting");
		return null;
	}

	/** Waits for a message box, closes it and returns its text. */
	static String closeInfoDialog() throws Exception
	{
		InfoDialog d = (InfoDialog)waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof InfoDialog && w.isShowing())
					return w;
			}
			return null;
		});
		String text = text(d);
		EventQueue.invokeAndWait(() -> d.dispose());
		return text;
	}

	/** The labels' text inside c, one line each. */
	static String text(Container c)
	{
		StringBuffer b = new StringBuffer();
		for (Component child : c.getComponents())
		{
			if (child instanceof Label)
				b.append(((Label)child).getText()).append('\n');
			else if (child instanceof Container)
				b.append(text((Container)child));
		}
		return b.toString();
	}

	/** A field of o, private ones included. */
	static Object get(Object o, String name) throws Exception
	{
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
