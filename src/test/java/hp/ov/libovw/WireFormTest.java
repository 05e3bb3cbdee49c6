package hp.ov.libovw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Sends parameters through a loopback socket with the package's own channel and message classes
 * and checks that what arrives equals what was sent.
 */
public class WireFormTest
{
	private static SyncMsgChannel accepted(ServerSocket server) throws Exception
	{
		Socket s = server.accept();
		SyncMsgChannel ch = new SyncMsgChannel();
		ch.sock = s;
		ch.is = new DataInputStream(new OVBufferedInputStream(s.getInputStream()));
		ch.os = new DataOutputStream(new OVBufferedOutputStream(s.getOutputStream()));
		return ch;
	}

	private static OVwSymbolInfo symbol(int id, int variety, String label)
	{
		OVwSymbolInfo s = new OVwSymbolInfo();
		s.symbol_id = id;
		s.submap_id = 7;
		s.object.object_id = 100 + id;
		s.object.child_submap_id = 9;
		s.symbol_label = label;
		s.symbol_status = 4;
		s.plane = 4;
		s.symbol_type = variety == OVwSymbolInfo.ovwIconSymbol ? "Computer:Workstation" : "Connection:Generic";
		s.symbol_variety = variety;
		s.behavior = 1;
		s.apps.strings = new String[] { "IP Map" };
		return s;
	}

	@Test(timeout = 20000)
	public void symbolsSubmapAndFieldBindingsSurviveTheWire() throws Exception
	{
		OVwSymbolList symbols = new OVwSymbolList();
		symbols.count = 2;
		symbols.symbols = new OVwSymbolInfo[] { symbol(1, OVwSymbolInfo.ovwIconSymbol, "host1"),
			symbol(2, OVwSymbolInfo.ovwConnSymbol, null) };
		symbols.symbols[0].position.placement = 1;
		symbols.symbols[0].position.x = 30;
		symbols.symbols[0].position.y = 40;
		symbols.symbols[1].endpoint1_id = 1;
		symbols.symbols[1].endpoint2_id = 3;
		symbols.symbols[1].is_meta_conn = true;

		OVwSubmapInfo submap = new OVwSubmapInfo();
		submap.submap_id = 7;
		submap.submap_name = "Segment 1";
		submap.parent_object_id = 55;
		submap.layout_style = 3;
		submap.layout_on = true;
		submap.bg_graphics = "/usr/OV/backgrounds/world.gif";
		submap.submap_context = new StringVectorParm();
		submap.submap_context.strings = new String[] { "isIP", "Campus" };
		submap.submap_flags = 0x100;

		OVwFieldBindList fields = new OVwFieldBindList();
		fields.count = 2;
		fields.fields = new OVwFieldBinding[] { new OVwFieldBinding(), new OVwFieldBinding() };
		fields.fields[0].field_id = 11;
		fields.fields[0].field_val = new OVwFieldValue();
		fields.fields[0].field_val.field_type = OVwFieldValue.ovwStringField;
		fields.fields[0].field_val.is_list = true;
		fields.fields[0].field_val.list_val.count = 2;
		fields.fields[0].field_val.list_val.list = new OVwListFieldEntry[] { new OVwListFieldEntry(), new OVwListFieldEntry() };
		fields.fields[0].field_val.list_val.list[0].string_val = "10.0.0.1";
		fields.fields[0].field_val.list_val.list[1].string_val = "10.0.0.2";
		fields.fields[1].field_id = 12;
		fields.fields[1].field_val = new OVwFieldValue();
		fields.fields[1].field_val.field_type = OVwFieldValue.ovwEnumField;
		fields.fields[1].field_val.enum_val = 3;

		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			SyncMsgChannel client = new SyncMsgChannel();
			client.call(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
			SyncMsgChannel peer = accepted(server);

			// A request first, so that each end knows the other's version, then the reply.
			APiMsg request = new APiMsg(APiMsg._MSG_OVW_LISTSYMBOLS);
			request.send(client);
			APiMsg asked = new APiMsg();
			asked.receive(peer);
			APiMsg reply = new APiMsg(asked.id());
			reply.setParameter(symbols);
			reply.setParameter(submap);
			reply.setParameter(fields);
			reply.setParameter("tail");
			reply.send(peer);

			APiMsg got = request;
			got.getResponse(client);
			assertEquals(APiMsg._MSG_OVW_LISTSYMBOLS, got.id());

			OVwSymbolList s = (OVwSymbolList)got.getFirstParameter();
			assertEquals(2, s.count);
			assertEquals(2, s.symbols.length);
			assertEquals("host1", s.symbols[0].symbol_label);
			assertEquals(101, s.symbols[0].object.object_id);
			assertEquals(9, s.symbols[0].object.child_submap_id);
			assertEquals("Computer:Workstation", s.symbols[0].symbol_type);
			assertEquals(4, s.symbols[0].symbol_status);
			assertEquals(30, s.symbols[0].position.x);
			assertEquals(40, s.symbols[0].position.y);
			assertArrayEquals(new String[] { "IP Map" }, s.symbols[0].apps.strings);
			assertTrue(s.symbols[1].isConn());
			assertEquals(1, s.symbols[1].endpoint1_id);
			assertEquals(3, s.symbols[1].endpoint2_id);
			assertTrue(s.symbols[1].is_meta_conn);

			OVwSubmapInfo m = (OVwSubmapInfo)got.getNextParameter();
			assertEquals("Segment 1", m.submap_name);
			assertEquals(55, m.parent_object_id);
			assertEquals(3, m.layout_style);
			assertTrue(m.layout_on);
			assertEquals("/usr/OV/backgrounds/world.gif", m.bg_graphics);
			assertArrayEquals(new String[] { "isIP", "Campus" }, m.submap_context.strings);
			assertEquals(0x100, m.submap_flags);

			OVwFieldBindList f = (OVwFieldBindList)got.getNextParameter();
			assertEquals(2, f.count);
			assertEquals(11, f.fields[0].field_id);
			assertTrue(f.fields[0].field_val.is_list);
			assertEquals(2, f.fields[0].field_val.list_val.count);
			assertEquals("10.0.0.2", f.fields[0].field_val.list_val.list[1].string_val);
			assertEquals(OVwFieldValue.ovwEnumField, f.fields[1].field_val.field_type);
			assertEquals(3, f.fields[1].field_val.enum_val);

			assertEquals("tail", got.getNextParameter());
			client.shutdown();
			peer.shutdown();
		}
	}
}
