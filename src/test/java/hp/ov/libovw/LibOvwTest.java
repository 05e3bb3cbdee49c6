package hp.ov.libovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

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
		ovw.OVwInitSession("jovw", "localhost:" + n, server.ovwdbPort);
		return ovw;
	}

	private static int error(LibOvw ovw, String sessionId, int ovwdbPort)
	{
		try {
			ovw.OVwInitSession("jovw", sessionId, ovwdbPort);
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
}
