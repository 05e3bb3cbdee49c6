/*
 * Stand-in for the ovw map session server, the ovwdb object database server and the web server
 * that the program reaches through hp.ov.libovw.LibOvw and Jovw.makeCgiUrl. It serves the maps of
 * one data file (format at the top of stubs/data/sample-map.txt), each map as one ovw session, and
 * speaks the package's own message classes: every reply is an APiMsg with the request's id, an
 * integer status (0 or a LibOvwException code) and the results; events are OVwMsg.
 *
 *   java -cp target/classes hp.ov.libovw.OvwStandIn --map stubs/data/sample-map.txt --ovwdb-port 7001 --http-port 8880
 *
 * The ovwdb listens on --ovwdb-port and answers the IDB calls and the session lookup (_MSG_OVW_INIT
 * with the session id "host:n" gets the port of session n, or error 15). Session n listens on a
 * free port. The web server on --http-port serves /OvCgi/jovwreg.exe?symbols, ?enroll and ?menus
 * from the files jovwreg-*.txt beside the data file, a blank GIF for any /OvDocs/...gif and
 * /OvBackgrounds/... path, and a short text page naming any other URL. Tests start it in-process
 * with start(file, 0, 0). Lines typed on its standard input (README lists them) change the map
 * and push the matching events; see command.
 */
package hp.ov.libovw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.imageio.ImageIO;

public class OvwStandIn
{
	/** The ports bound, useful when started with port 0. */
	public final int ovwdbPort;
	public final int httpPort;
	private final HttpServer web;
	final OvwStandInData data;
	/** Session n's port is sessionPorts[n]. */
	private final int[] sessionPorts;
	private final Vector servers = new Vector();
	private final Vector connections = new Vector();
	/** The map that the typed commands change. */
	private OvwStandInData.Map current;

	/**
	 * One client connection: to the ovwdb (map null) or to the session of map. mask holds the
	 * events the client registered for.
	 */
	private class Connection extends Thread
	{
		final SyncMsgChannel ch = new SyncMsgChannel();
		final OvwStandInData.Map map;
		long mask;

		Connection(Socket s, OvwStandInData.Map map) throws IOException
		{
			this.map = map;
			ch.sock = s;
			ch.is = new DataInputStream(new OVBufferedInputStream(s.getInputStream()));
			ch.os = new DataOutputStream(new OVBufferedOutputStream(s.getOutputStream()));
			setDaemon(true);
			connections.addElement(this);
		}

		public void run()
		{
			// peek gives -1 at the end of the stream and 0 once stop() shuts the channel
			while (ch.peek() > 0) {
				APiMsg q = new APiMsg();
				q.receive(ch);
				APiMsg r = new APiMsg(q.id());
				r.setIntParameter(LibOvwException.SUCCESS);
				int status;
				// the typed commands change the data meanwhile
				synchronized (data) {
					try {
						status = answer(this, q, r);
					} catch (PatternSyntaxException e) {
						status = LibOvwException.FIELD_INVALID_FILTER;
					}
					if (status != LibOvwException.SUCCESS) {
						r = new APiMsg(q.id());
						r.setIntParameter(status);
					}
					synchronized (ch) {
						r.send(ch);
					}
				}
			}
			connections.removeElement(this);
			ch.shutdown();
		}
	}

	private OvwStandIn(String mapFile, int ovwdbPort, int httpPort) throws IOException
	{
		data = new OvwStandInData(mapFile);
		current = (OvwStandInData.Map) data.maps.elementAt(0);
		sessionPorts = new int[data.maps.size()];
		for (int n = 0; n < sessionPorts.length; n++)
			sessionPorts[n] = listen(0, (OvwStandInData.Map) data.maps.elementAt(n));
		this.ovwdbPort = listen(ovwdbPort, null);
		final File dir = new File(mapFile).getAbsoluteFile().getParentFile();
		web = HttpServer.create(new InetSocketAddress(httpPort), 0);
		web.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange x) throws IOException
			{
				page(x, dir);
			}
		});
		web.start();
		this.httpPort = web.getAddress().getPort();
	}

	/**
	 * Starts the stand-in on the data file: ovwdb on ovwdbPort and the web server on httpPort
	 * (0 = any free port, see the fields of the same names), each map's session on a free port.
	 */
	public static OvwStandIn start(String mapFile, int ovwdbPort, int httpPort) throws IOException
	{
		return new OvwStandIn(mapFile, ovwdbPort, httpPort);
	}

	/** Closes every port and every connection; clients then see the connection lost. */
	public void stop()
	{
		for (int i = 0; i < servers.size(); i++) {
			try {
				((ServerSocket) servers.elementAt(i)).close();
			} catch (IOException e) {
			}
		}
		Vector v = (Vector) connections.clone();
		for (int i = 0; i < v.size(); i++)
			((Connection) v.elementAt(i)).ch.shutdown();
		web.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		String mapFile = "stubs/data/sample-map.txt";
		int ovwdbPort = 7001;
		int httpPort = 8880;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--map"))
				mapFile = args[i + 1];
			else if (args[i].equals("--ovwdb-port"))
				ovwdbPort = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--http-port"))
				httpPort = Integer.parseInt(args[i + 1]);
		}
		OvwStandIn s = start(mapFile, ovwdbPort, httpPort);
		System.out.println("ovwdb on port " + s.ovwdbPort + ", " + s.sessionPorts.length + " ovw session(s) on ports "
			+ java.util.Arrays.toString(s.sessionPorts) + ", web server on port " + s.httpPort);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
			System.out.println(s.command(line));
		Thread.currentThread().join();
	}

	private int listen(int port, final OvwStandInData.Map map) throws IOException
	{
		final ServerSocket server = new ServerSocket(port);
		servers.addElement(server);
		Thread t = new Thread("OvwStandIn-" + server.getLocalPort())
		{
			public void run()
			{
				try {
					for (;;)
						new Connection(server.accept(), map).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/**
	 * One web request: a registration file, a blank GIF sized from the number in its name
	 * (x.32.gif is 32x32; backgrounds without one are 600x400), or a text page naming the URL.
	 */
	private static void page(HttpExchange x, File dir) throws IOException
	{
		String path = x.getRequestURI().getPath();
		String query = x.getRequestURI().getQuery();
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		if (path.equals("/OvCgi/jovwreg.exe") && ("symbols".equals(query) || "enroll".equals(query) || "menus".equals(query))) {
			body = Files.readAllBytes(new File(dir, "jovwreg-" + query + ".txt").toPath());
		} else if (path.startsWith("/OvDocs/") && path.endsWith(".gif") || path.startsWith("/OvBackgrounds/")) {
			Matcher m = Pattern.compile("\\.(\\d+)\\.gif$").matcher(path);
			int w = 600;
			int h = 400;
			if (m.find())
				w = h = Integer.parseInt(m.group(1));
			else if (path.startsWith("/OvDocs/"))
				w = h = 16;
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "gif", out);
			body = out.toByteArray();
			type = "image/gif";
		} else {
			body = ("The stand-in web server has no page for " + x.getRequestURI() + "\n").getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/**
	 * Sends an event to every session of the map that registered for its id, and returns how many.
	 * The message holds the callback's arguments, the map's info first, and its _event and _source.
	 */
	int push(OvwStandInData.Map map, OVwMsg event)
	{
		int n = 0;
		Vector v = (Vector) connections.clone();
		for (int i = 0; i < v.size(); i++) {
			Connection c = (Connection) v.elementAt(i);
			if (c.map == map && (c.mask & (1L << event._event)) != 0) {
				synchronized (c.ch) {
					event.send(c.ch);
					c.ch.flushQueue();
				}
				n++;
			}
		}
		return n;
	}

	/**
	 * One typed command (README lists them): it changes the data of the current map and pushes the
	 * matching event to the map's sessions. Returns what was done, or why not.
	 */
	public String command(String line)
	{
		Vector w = OvwStandInData.words(line);
		if (w.isEmpty())
			return "";
		synchronized (data) {
			try {
				return command(w, (String) w.elementAt(0));
			} catch (RuntimeException e) {
				return "not done: " + e;
			}
		}
	}

	private String command(Vector w, String c)
	{
		OvwStandInData.Map m = current;
		OVwMsg e = new OVwMsg();
		e._source = OVwEvents.ovwEventSourceOVw;
		if (c.equals("map")) {
			for (int i = 0; i < data.maps.size(); i++) {
				if (((OvwStandInData.Map) data.maps.elementAt(i)).info.map_name.equals(w.elementAt(1))) {
					current = (OvwStandInData.Map) data.maps.elementAt(i);
					return "commands change map " + w.elementAt(1);
				}
			}
			return "no map " + w.elementAt(1);
		} else if (c.equals("end")) {
			e._event = OVwEvents.ovwEndSession;
			e.setIntParameter(w.size() > 1 ? number(w, 1) : 0);
		} else if (c.equals("close")) {
			e._event = OVwEvents.ovwMapClose;
			e._source = number(w, 1);
			e.setParameter(m.info);
			e.setIntParameter(0);
		} else if (c.equals("open")) {
			e._event = OVwEvents.ovwMapOpen;
			e.setParameter(m.info);
			e.setParameter(new OVwFieldBindList());
		} else if (c.equals("add") && java.util.Arrays.asList("icon", "conn", "submap").contains(w.elementAt(1))) {
			Object o = data.record(new Vector(w.subList(1, w.size())), m);
			e.setParameter(m.info);
			if (o instanceof OVwSubmapInfo) {
				e._event = OVwEvents.ovwConfirmCreateSubmaps;
				e.setParameter(submaps(o));
			} else {
				e._event = OVwEvents.ovwConfirmCreateSymbols;
				e.setParameter(symbols(new Object[] { m.withChild((OVwSymbolInfo) o) }));
			}
		} else if (c.equals("delete") && w.elementAt(1).equals("submap")) {
			// its symbols go first
			OVwSubmapInfo s = submap(m, w, 2);
			Vector gone = new Vector();
			for (int i = 0; i < m.symbols.size(); i++) {
				if (((OVwSymbolInfo) m.symbols.elementAt(i)).submap_id == s.submap_id)
					gone.addElement(m.symbols.elementAt(i));
			}
			m.symbols.removeAll(gone);
			m.submaps.remove(new Integer(s.submap_id));
			OVwMsg d = new OVwMsg();
			d._event = OVwEvents.ovwConfirmDeleteSymbols;
			d._source = e._source;
			d.setParameter(m.info);
			d.setParameter(symbols(gone.toArray()));
			if (!gone.isEmpty())
				push(m, d);
			e._event = OVwEvents.ovwConfirmDeleteSubmaps;
			e.setParameter(m.info);
			e.setParameter(submaps(s));
		} else if (c.equals("delete") && w.elementAt(1).equals("symbol")) {
			// the symbol and the connections ending at it
			OVwSymbolInfo s = symbol(m, w, 2);
			Vector gone = new Vector();
			for (int i = 0; i < m.symbols.size(); i++) {
				OVwSymbolInfo o = (OVwSymbolInfo) m.symbols.elementAt(i);
				if (o == s || o.symbol_variety == OVwSymbolInfo.ovwConnSymbol && (o.endpoint1_id == s.symbol_id || o.endpoint2_id == s.symbol_id))
					gone.addElement(o);
			}
			m.symbols.removeAll(gone);
			e._event = OVwEvents.ovwConfirmDeleteSymbols;
			e.setParameter(m.info);
			e.setParameter(symbols(gone.toArray()));
		} else if (c.equals("move")) {
			OVwSymbolInfo s = symbol(m, w, 1);
			OvwStandInData.place(s, OvwStandInData.keys(w, 2));
			e._event = OVwEvents.ovwConfirmMoveSymbol;
			e.setParameter(m.info);
			e.setParameter(s);
		} else if (c.equals("status") || c.equals("label") || c.equals("hide") || c.equals("show")) {
			OVwSymbolInfo s = symbol(m, w, 1);
			OVwSymbolUpdateList l = new OVwSymbolUpdateList();
			l.count = 1;
			l.symbols = new OVwSymbolUpdateInfo[] { new OVwSymbolUpdateInfo() };
			l.symbols[0].symbol_info = s;
			if (c.equals("status")) {
				s.symbol_status = number(w, 2);
				l.symbols[0].modified_flags = OVwSymbolInfo.ovwUpdateSymbolStatus;
			} else if (c.equals("label")) {
				s.symbol_label = (String) w.elementAt(2);
				l.symbols[0].modified_flags = OVwSymbolInfo.ovwUpdateSymbolLabel;
			} else {
				s.hidden = c.equals("hide");
				l.symbols[0].modified_flags = OVwSymbolInfo.ovwUpdateSymbolHidden;
			}
			e._event = OVwEvents.ovwSymbolChange;
			e.setParameter(m.info);
			e.setParameter(l);
		} else if (c.equals("rename") || c.equals("background") || c.equals("context")) {
			OVwSubmapInfo s = submap(m, w, 1);
			String value = (w.size() > 2) ? (String) w.elementAt(2) : "";
			OVwSubmapUpdateList l = new OVwSubmapUpdateList();
			l.count = 1;
			l.submaps = new OVwSubmapUpdateInfo[] { new OVwSubmapUpdateInfo() };
			l.submaps[0].submap_info = s;
			if (c.equals("rename")) {
				s.submap_name = value;
				l.submaps[0].modified_flags = OVwSubmapInfo.ovwUpdateSubmapName;
			} else if (c.equals("background")) {
				s.bg_graphics = value;
				l.submaps[0].modified_flags = OVwSubmapInfo.ovwUpdateSubmapBgGraphic;
			} else {
				s.submap_context.strings = value.isEmpty() ? new String[0] : value.split(",");
				l.submaps[0].modified_flags = OVwSubmapInfo.ovwUpdateSubmapAddContext | OVwSubmapInfo.ovwUpdateSubmapRemoveContext;
			}
			e._event = OVwEvents.ovwSubmapChange;
			e.setParameter(m.info);
			e.setParameter(l);
		} else {
			return "unknown command " + c;
		}
		return c + ": event " + e._event + " pushed to " + push(m, e) + " session(s) of map " + m.info.map_name;
	}

	private static int number(Vector w, int i)
	{
		return Integer.parseInt((String) w.elementAt(i));
	}

	private static OVwSymbolInfo symbol(OvwStandInData.Map m, Vector w, int i)
	{
		OVwSymbolInfo s = m.symbol(number(w, i));
		if (s == null)
			throw new IllegalArgumentException("no symbol " + w.elementAt(i));
		return s;
	}

	private static OVwSubmapInfo submap(OvwStandInData.Map m, Vector w, int i)
	{
		OVwSubmapInfo s = m.submap(number(w, i));
		if (s == null)
			throw new IllegalArgumentException("no submap " + w.elementAt(i));
		return s;
	}

	private static OVwSymbolList symbols(Object[] a)
	{
		OVwSymbolList l = new OVwSymbolList();
		l.count = a.length;
		l.symbols = new OVwSymbolInfo[l.count];
		System.arraycopy(a, 0, l.symbols, 0, l.count);
		return l;
	}

	private static OVwSubmapList submaps(Object s)
	{
		OVwSubmapList l = new OVwSubmapList();
		l.count = 1;
		l.submaps = new OVwSubmapInfo[] { (OVwSubmapInfo) s };
		return l;
	}

	private static Object arg(APiMsg q, int i)
	{
		Object p = q.parms.elementAt(i);
		return (p instanceof StringParm) ? ((StringParm) p).getValue() : p;
	}

	private static int intArg(APiMsg q, int i)
	{
		return ((IntegerParm) q.parms.elementAt(i)).intValue();
	}

	/**
	 * Adds the results of request q to the reply r and returns the status. Map requests carry the
	 * map info first, which is ignored: a session serves its one map.
	 */
	private int answer(Connection c, APiMsg q, APiMsg r)
	{
		OvwStandInData.Map m = c.map;
		switch (q.id()) {
			case APiMsg._MSG_OVW_INIT:
				if (m == null) {
					String id = (String) arg(q, 1);
					int n = Integer.parseInt(id.substring(id.lastIndexOf(':') + 1));
					if (n < 0 || n >= sessionPorts.length)
						return LibOvwException.OVW_NOT_RUNNING;
					r.setIntParameter(sessionPorts[n]);
				}
				break;
			case APiMsg._MSG_OVW_DONE:
				break;
			case APiMsg._MSG_OVW_GETMAPINFO:
				r.setParameter(m.info);
				break;
			case APiMsg._MSG_OVW_ADDCALLBACK:
				c.mask = (intArg(q, 0) & 0xffffffffL) | ((long) intArg(q, 1) << 32);
				break;
			case APiMsg._MSG_OVW_ACKMAPCLOSE:
				r.setIntParameter(0);
				break;
			case APiMsg._MSG_OVW_GETSUBMAPINFO:
				if (m.submap(intArg(q, 1)) == null)
					return LibOvwException.SUBMAP_NOT_FOUND;
				r.setParameter(m.submap(intArg(q, 1)));
				break;
			case APiMsg._MSG_OVW_GETSYMBOLINFO:
				if (m.symbol(intArg(q, 1)) == null)
					return LibOvwException.SYMBOL_NOT_FOUND;
				r.setParameter(m.symbol(intArg(q, 1)));
				break;
			case APiMsg._MSG_OVW_GETSYMBOLSBYOBJECT:
				r.setParameter(m.list(0, intArg(q, 1), OVwSymbolInfo.ovwAllPlanes));
				break;
			case APiMsg._MSG_OVW_LISTSYMBOLS:
				if (m.submap(intArg(q, 1)) == null)
					return LibOvwException.SUBMAP_NOT_FOUND;
				r.setParameter(m.list(intArg(q, 1), 0, intArg(q, 2)));
				break;
			case APiMsg._MSG_OVW_LISTSYMBOLTYPES:
				Vector types = new Vector();
				for (int i = 0; i < m.symbols.size(); i++) {
					String t = ((OVwSymbolInfo) m.symbols.elementAt(i)).symbol_type;
					if (!types.contains(t))
						types.addElement(t);
				}
				OVwSymbolTypeList tl = new OVwSymbolTypeList();
				tl.sym_types = new String[types.size()];
				types.copyInto(tl.sym_types);
				r.setParameter(tl);
				break;
			case APiMsg._MSG_OVW_LOADSUBMAPS:
				// each symbol's child submap, 0 for none
				OVwSymbolIdList symbols = (OVwSymbolIdList) arg(q, 1);
				int[] ids = new int[symbols.count];
				for (int i = 0; i < ids.length; i++) {
					OVwSymbolInfo s = m.symbol(symbols.symbol_ids[i]);
					ids[i] = (s == null) ? 0 : s.object.child_submap_id;
				}
				r.setParameter(acks(ids));
				break;
			case APiMsg._MSG_OVW_UNLOADSUBMAPS:
				OVwSubmapIdList submaps = (OVwSubmapIdList) arg(q, 1);
				r.setParameter(acks(java.util.Arrays.copyOf(submaps.submap_ids, submaps.count)));
				break;
			case APiMsg._MSG_OVW_LOCATEBYSELECTIONNAME:
				OVwLocationList found = locations(m, q);
				OVwLocateResultInfoList l = new OVwLocateResultInfoList();
				l.count = found.count;
				l.items = new OVwLocateResultInfo[l.count];
				for (int i = 0; i < l.count; i++)
					l.items[i] = found.locations[i].locator;
				r.setParameter(l);
				break;
			case APiMsg._MSG_OVW_GETLOCATIONSBYATTRIBUTE:
			case APiMsg._MSG_OVW_GETLOCATIONSBYCOMMENT:
			case APiMsg._MSG_OVW_GETLOCATIONSBYSELECTIONNAME:
			case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLLABEL:
			case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLSTATUS:
			case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLTYPE:
				r.setParameter(locations(m, q));
				break;
			case APiMsg._MSG_OVW_IDBSELECTIONAMETOOBJECTID:
				r.setIntParameter(data.objectNamed((String) arg(q, 0)));
				break;
			case APiMsg._MSG_OVW_IDBOBJECTIDTOSELECTIONNAME:
				r.setParameter(data.string(intArg(q, 0), "Selection Name"));
				break;
			case APiMsg._MSG_OVW_IDBOBJECTIDTOHOSTNAME:
				r.setParameter(data.string(intArg(q, 0), "IP Hostname"));
				break;
			case APiMsg._MSG_OVW_IDBFIELDNAMETOFIELDID:
				OVwFieldInfo f = data.field((String) arg(q, 0));
				r.setIntParameter((f == null) ? 0 : f.field_id);
				break;
			case APiMsg._MSG_OVW_IDBFIELDIDTOFIELDNAME:
				f = data.field(intArg(q, 0));
				r.setParameter((f == null) ? null : f.field_name);
				break;
			case APiMsg._MSG_OVW_IDBLISTFIELDS:
				r.setParameter(data.list(intArg(q, 0)));
				break;
			case APiMsg._MSG_OVW_IDBGETFIELDVALUE:
				if (data.value(intArg(q, 0), intArg(q, 1)) == null)
					return LibOvwException.FIELD_VALUE_NULL;
				r.setParameter(data.value(intArg(q, 0), intArg(q, 1)));
				break;
			case APiMsg._MSG_OVW_IDBGETFIELDSTRINGVALUE:
				OVwFieldValue v = data.value(intArg(q, 0), intArg(q, 1));
				r.setParameter((v == null) ? null : v.string_val);
				break;
			case APiMsg._MSG_OVW_IDBGETFIELDVALUES:
				r.setParameter(data.values(intArg(q, 0), false));
				break;
			case APiMsg._MSG_OVW_IDBGETCAPABILITYFIELDVALUES:
				r.setParameter(data.values(intArg(q, 0), true));
				break;
			case APiMsg._MSG_OVW_IDBGETENUMCONSTANTS:
				OVwEnumConstants e = new OVwEnumConstants();
				e.names = data.constants(intArg(q, 0));
				r.setParameter(e);
				break;
			case APiMsg._MSG_OVW_IDBGETENUMVALUE:
				f = data.field(intArg(q, 0));
				int value = (f == null) ? -1 : data.enumValue(f, (String) arg(q, 1));
				if (value < 0)
					return LibOvwException.NAME_NOT_FOUND;
				r.setIntParameter(value);
				break;
			default:
				// a call this stand-in does not serve
				return LibOvwException.NOT_INITIALIZED;
		}
		return LibOvwException.SUCCESS;
	}

	private static OVwSubmapLoadAckList acks(int[] submapIds)
	{
		OVwSubmapLoadAckList l = new OVwSubmapLoadAckList();
		l.count = submapIds.length;
		l.submaps = new OVwSubmapLoadAckInfo[l.count];
		for (int i = 0; i < l.count; i++) {
			l.submaps[i] = new OVwSubmapLoadAckInfo();
			l.submaps[i].submap = submapIds[i];
		}
		return l;
	}

	/**
	 * The symbols that a locate request q finds. Searches on objects (selection name, attribute,
	 * comment) give one object result per symbol of a matching object, with the parent object of
	 * the symbol's submap; searches on symbols (label, status, type) give symbol results. Text
	 * matches exactly or, as a pattern, when a regular expression finds it in the value.
	 */
	private OVwLocationList locations(OvwStandInData.Map m, APiMsg q)
	{
		Vector found = new Vector();
		for (int i = 0; i < m.symbols.size(); i++) {
			OVwSymbolInfo s = (OVwSymbolInfo) m.symbols.elementAt(i);
			int object = s.object.object_id;
			boolean match;
			switch (q.id()) {
				case APiMsg._MSG_OVW_GETLOCATIONSBYATTRIBUTE:
					OVwFieldBindList b = (OVwFieldBindList) arg(q, 1);
					match = true;
					for (int j = 0; j < b.count; j++)
						match = match && matches(data.value(object, b.fields[j].field_id), b.fields[j].field_val, intArg(q, 2) != 0);
					break;
				case APiMsg._MSG_OVW_GETLOCATIONSBYCOMMENT:
					match = matches(data.string(object, "Comment"), (String) arg(q, 1), false);
					break;
				case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLLABEL:
					match = matches(s.symbol_label, (String) arg(q, 1), false);
					break;
				case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLSTATUS:
					match = s.symbol_status == intArg(q, 1);
					break;
				case APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLTYPE:
					match = s.symbol_type.equals(arg(q, 1));
					break;
				default:
					match = matches(data.string(object, "Selection Name"), (String) arg(q, 1), intArg(q, 2) != 0);
					break;
			}
			if (match)
				found.addElement(s);
		}
		// the ids of the symbol searches are the last three
		boolean bySymbol = q.id() >= APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLLABEL;
		OVwLocationList l = new OVwLocationList();
		l.count = found.size();
		l.locations = new OVwLocationInfo[l.count];
		for (int i = 0; i < l.count; i++) {
			OVwSymbolInfo s = (OVwSymbolInfo) found.elementAt(i);
			OVwLocationInfo li = l.locations[i] = new OVwLocationInfo();
			li.submap_name = m.submap(s.submap_id).submap_name;
			if (bySymbol) {
				li.name = s.symbol_label;
				li.locator.type = OVwLocateResultInfo.ovwLocateResultSymbol;
				li.locator.symbol_result.object_id = s.object.object_id;
				li.locator.symbol_result.symbol_id = s.symbol_id;
			} else {
				li.name = data.string(s.object.object_id, "Selection Name");
				li.locator.type = OVwLocateResultInfo.ovwLocateResultObject;
				li.locator.object_result.object_id = s.object.object_id;
				li.locator.object_result.submap_parent_id = m.submap(s.submap_id).parent_object_id;
			}
		}
		return l;
	}

	private static boolean matches(String value, String text, boolean exact)
	{
		if (value == null)
			return false;
		if (text == null)
			text = "";
		return exact ? value.equals(text) : Pattern.compile(text).matcher(value).find();
	}

	private static boolean matches(OVwFieldValue value, OVwFieldValue wanted, boolean exact)
	{
		if (value == null || wanted == null || value.field_type != wanted.field_type)
			return false;
		switch (value.field_type) {
			case OVwFieldValue.ovwIntField:
				return value.int_val == wanted.int_val;
			case OVwFieldValue.ovwBooleanField:
				return value.bool_val == wanted.bool_val;
			case OVwFieldValue.ovwStringField:
				return matches(value.string_val, wanted.string_val, exact);
			default:
				return value.enum_val == wanted.enum_val;
		}
	}
}
