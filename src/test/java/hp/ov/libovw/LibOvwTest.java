package hp.ov.libovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LibOvw against the ovw/ovwdb stand-in serving the sample map, as MapData uses it.
 */
public class LibOvwTest
{
	private static OvwStandIn server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = OvwStandIn.start("stubs/data/sample-map.txt", 0, 0);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	private static LibOvw session(LibOvw ovw, int n)
	{
		ovw.OVwInitSession("Network Presenter", "localhost:" + n, server.ovwdbPort);
		return ovw;
	}

	private static int error(LibOvw ovw, String sessionId, int ovwdbPort)
	{
		try {
			ovw.OVwInitSession("Network Presenter", sessionId, ovwdbPort);
		} catch (LibOvwException e) {
			return e.getError();
		}
		fail("no error for " + sessionId + " on " + ovwdbPort);
		return 0;
	}

	@Test(timeout = 20000)
	public void sessionSearchFindsMapsGapsAndAMissingOvwdb() throws Exception
	{
		LibOvw ovw = session(new LibOvw(), 0);
		assertEquals("default", ovw.OVwGetMapInfo().map_name);
		assertEquals(1, ovw.OVwGetMapInfo().root_submap_id);
		// a mismatch ends the session and the search goes on with the same object
		ovw.OVwDone();
		assertEquals("lab", session(ovw, 1).OVwGetMapInfo().map_name);
		ovw.OVwDone();

		assertEquals(LibOvwException.OVW_NOT_RUNNING, error(ovw, "localhost:2", server.ovwdbPort));
		int unused;
		try (ServerSocket s = new ServerSocket(0)) {
			unused = s.getLocalPort();
		}
		assertEquals(LibOvwException.OVWDB_CONNECT_ERROR, error(ovw, "localhost:0", unused));
		// failed starts leave nothing behind
		assertEquals("default", session(ovw, 0).OVwGetMapInfo().map_name);
		ovw.OVwDone();
		ovw.OVwDone();
	}

	@Test(timeout = 20000)
	public void rootSymbolsAndFieldValuesComeFromTheMap()
	{
		LibOvw ovw = session(new LibOvw(), 0);
		OVwMapInfo map = ovw.OVwGetMapInfo();
		OVwSymbolList root = ovw.OVwListSymbols(map, map.root_submap_id, OVwSymbolInfo.ovwAllPlanes, null);
		assertEquals(4, root.count);
		assertEquals("Internet", root.symbols[0].symbol_label);
		assertEquals(2, root.symbols[0].object.child_submap_id);
		assertEquals(null, root.symbols[2].symbol_label);
		assertTrue(root.symbols[3].hidden);

		int gw1 = ovw.OVwDbSelectionNameToObjectId("gw1");
		OVwFieldBindList values = ovw.OVwDbGetFieldValues(gw1);
		Vector byId = new Vector();
		for (int i = 0; i < values.count; i++)
			byId.addElement(values.fields[i].field_id + "=" + text(values.fields[i].field_val));
		assertTrue(byId.toString(), byId.contains(ovw.OVwDbFieldNameToFieldId("IP Address") + "=10.1.0.1"));
		assertTrue(byId.toString(), byId.contains(ovw.OVwDbFieldNameToFieldId("isRouter") + "=true"));
		assertTrue(byId.toString(), byId.contains(ovw.OVwDbFieldNameToFieldId("numInterfaces") + "=2"));
		int agent = ovw.OVwDbFieldNameToFieldId("SNMPAgent");
		assertTrue(byId.toString(), byId.contains(agent + "=" + ovw.OVwDbGetEnumValue(agent, "Cisco Router")));
		ovw.OVwDone();
	}

	private static String text(OVwFieldValue v)
	{
		switch (v.field_type) {
			case OVwFieldValue.ovwIntField:
				return "" + v.int_val;
			case OVwFieldValue.ovwBooleanField:
				return "" + v.bool_val;
			case OVwFieldValue.ovwEnumField:
				return "" + v.enum_val;
			default:
				return v.string_val;
		}
	}

	@Test(timeout = 20000)
	public void pushedEventReachesTheRegisteredAdapterAndLostConnectionIs6() throws Exception
	{
		LibOvw ovw = session(new LibOvw(), 0);
		final Vector got = new Vector();
		ovw.OVwAddCallback(OVwEvents.ovwSymbolChangeMask, new OVwEventAdapter()
		{
			public void OVwSymbolChangeCB(OVwMapInfo map, OVwSymbolUpdateList symbols, int reason)
			{
				synchronized (got) {
					got.addElement(map.map_name + " " + symbols.symbols[0].symbol_info.symbol_label + " " + reason);
					got.notifyAll();
				}
			}
		});
		OvwStandInData.Map map = (OvwStandInData.Map) server.data.maps.elementAt(0);
		OVwMsg e = new OVwMsg();
		e.setParameter(map.info);
		OVwSymbolUpdateList l = new OVwSymbolUpdateList();
		l.count = 1;
		l.symbols = new OVwSymbolUpdateInfo[] { new OVwSymbolUpdateInfo() };
		l.symbols[0].modified_flags = OVwSymbolInfo.ovwUpdateSymbolStatus;
		l.symbols[0].symbol_info = map.symbol(203);
		e.setParameter(l);
		e._event = OVwEvents.ovwSymbolChange;
		e._source = OVwEvents.ovwEventSourceOVw;
		server.push(map, e);
		synchronized (got) {
			while (got.isEmpty())
				got.wait();
		}
		assertEquals("[default gw1 1]", got.toString());

		// a session whose server went away fails with CONNECTION_LOST, and OVwDone stays quiet
		OvwStandIn other = OvwStandIn.start("stubs/data/sample-map.txt", 0, 0);
		LibOvw lost = new LibOvw();
		lost.OVwInitSession("Network Presenter", "localhost:0", other.ovwdbPort);
		other.stop();
		try {
			lost.OVwGetMapInfo();
			fail("no error after the server stopped");
		} catch (LibOvwException x) {
			assertEquals(LibOvwException.CONNECTION_LOST, x.getError());
		}
		lost.OVwDone();
		ovw.OVwDone();
	}
}
