package hp.ov.libovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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

	/** A channel as LibOvw and the stand-in frame it, writing its packets to out and reading in. */
	private static MsgChannel channel(ByteArrayOutputStream out, byte[] in)
	{
		MsgChannel c = new MsgChannel() {
			void call(String host, int port) {}
			public void setReplyMsgAndWaitForReply(APiMsg msg) {}
			public void readReply() {}
		};
		c.os = new DataOutputStream(new OVBufferedOutputStream(out));
		c.is = new DataInputStream(new OVBufferedInputStream(new ByteArrayInputStream(in)));
		return c;
	}

	@Test(timeout = 20000)
	public void emptyPacketsAndObjectFieldsKeepThePeerInStep() throws Exception
	{
		// a flush with nothing buffered sends an empty packet, read past as by the listener's peek
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MsgChannel writer = channel(out, new byte[0]);
		for (int i = 7; i <= 11; i += 2) {
			writer.send(i);
			writer.flushQueue();
			writer.flushQueue();
		}
		MsgChannel reader = channel(null, out.toByteArray());
		assertEquals(7, reader.receive());
		assertEquals(9, reader.receive());
		assertEquals(11, reader.peek());
		assertEquals(11, reader.receive());

		// object fields with a value and with none (as received with a zero flag), then an int
		OVwObjectFieldList fields = new OVwObjectFieldList();
		fields.count = 2;
		fields.fields = new OVwObjectField[] { new OVwObjectField(), new OVwObjectField() };
		fields.fields[0].object_id = 21;
		fields.fields[0].field_val.field_type = OVwFieldValue.ovwIntField;
		fields.fields[0].field_val.int_val = 5;
		fields.fields[1].object_id = 22;
		fields.fields[1].field_val = null;
		OVwMsg msg = new OVwMsg();
		msg.setParameter(fields);
		msg.setIntParameter(13);
		out.reset();
		msg.send(writer);
		writer.flushQueue();
		msg = new OVwMsg();
		msg.receive(channel(null, out.toByteArray()));
		OVwObjectFieldList got = (OVwObjectFieldList)msg.getFirstParameter();
		assertEquals(2, got.count);
		assertEquals(21, got.fields[0].object_id);
		assertEquals(5, got.fields[0].field_val.int_val);
		assertEquals(22, got.fields[1].object_id);
		assertNull(got.fields[1].field_val);
		assertEquals(13, msg.getNextIntParameter());
	}
}
