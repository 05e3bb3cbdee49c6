/*
 * Stand-in for the map database of the ovw session and the object database of ovwdb (part of the
 * ovw/ovwdb stand-in OvwStandIn): the maps, fields and objects read from the stand-in's data file,
 * whose format is described at the top of stubs/data/sample-map.txt.
 */
package hp.ov.libovw;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class OvwStandInData
{
	/**
	 * One map, served by one ovw session: its submaps by id and its symbols in file order.
	 */
	static class Map
	{
		OVwMapInfo info = new OVwMapInfo();
		Hashtable submaps = new Hashtable();
		Vector symbols = new Vector();

		OVwSubmapInfo submap(int id)
		{
			return (OVwSubmapInfo) submaps.get(new Integer(id));
		}

		/** The submap whose parent is the object, 0 for none. */
		int childOf(int objectId)
		{
			for (Enumeration e = submaps.elements(); objectId != 0 && e.hasMoreElements(); ) {
				OVwSubmapInfo s = (OVwSubmapInfo) e.nextElement();
				if (s.parent_object_id == objectId)
					return s.submap_id;
			}
			return 0;
		}

		OVwSymbolInfo symbol(int id)
		{
			for (int i = 0; i < symbols.size(); i++)
				if (((OVwSymbolInfo) symbols.elementAt(i)).symbol_id == id)
					return withChild((OVwSymbolInfo) symbols.elementAt(i));
			return null;
		}

		/** The symbols on a submap (submapId != 0) or of an object, in the given planes. */
		OVwSymbolList list(int submapId, int objectId, int planes)
		{
			Vector v = new Vector();
			for (int i = 0; i < symbols.size(); i++) {
				OVwSymbolInfo s = (OVwSymbolInfo) symbols.elementAt(i);
				if ((submapId != 0 ? s.submap_id == submapId : s.object.object_id == objectId) && (s.plane & planes) != 0)
					v.addElement(withChild(s));
			}
			OVwSymbolList l = new OVwSymbolList();
			l.count = v.size();
			l.symbols = new OVwSymbolInfo[l.count];
			v.copyInto(l.symbols);
			return l;
		}

		OVwSymbolInfo withChild(OVwSymbolInfo s)
		{
			s.object.child_submap_id = childOf(s.object.object_id);
			return s;
		}
	}

	/** Field types by OVwFieldValue code less one. */
	private static final java.util.List TYPES = java.util.Arrays.asList(new String[] { "int", "bool", "string", "enum" });

	/** The fields in file order, each with its flags (Integer) and enum constants (String[]). */
	Vector fields = new Vector();
	Hashtable flags = new Hashtable();
	Hashtable constants = new Hashtable();
	/** Object id -> (field id -> OVwFieldValue). */
	Hashtable objects = new Hashtable();
	Vector maps = new Vector();

	OvwStandInData(String file) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			String line;
			for (int n = 1; (line = in.readLine()) != null; n++) {
				Vector w = words(line);
				try {
					if (!w.isEmpty() && !((String) w.elementAt(0)).startsWith("#"))
						record(w, maps.isEmpty() ? null : (Map) maps.lastElement());
				} catch (RuntimeException e) {
					throw new IOException(file + ":" + n + ": " + e);
				}
			}
		} finally {
			in.close();
		}
	}

	/** Splits at blanks; double quotes keep blanks and are dropped. */
	static Vector words(String line)
	{
		Vector w = new Vector();
		StringBuffer b = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				if (b == null)
					b = new StringBuffer();
			} else if (c > ' ' || quoted) {
				if (b == null)
					b = new StringBuffer();
				b.append(c);
			} else if (b != null) {
				w.addElement(b.toString());
				b = null;
			}
		}
		if (b != null)
			w.addElement(b.toString());
		return w;
	}

	/**
	 * Adds the record to the data, its submap or symbol to the map m; returns what it made. The
	 * stand-in's add command uses it too.
	 */
	Object record(Vector w, Map m)
	{
		String kind = (String) w.elementAt(0);
		if (kind.equals("field")) {
			OVwFieldInfo f = new OVwFieldInfo();
			f.field_id = Integer.parseInt((String) w.elementAt(1));
			f.field_name = (String) w.elementAt(2);
			f.field_type = 1 + TYPES.indexOf(w.elementAt(3));
			if (f.field_type == 0)
				throw new IllegalArgumentException("unknown field type " + w.elementAt(3));
			String[] names = new String[w.size() - 5];
			for (int i = 0; i < names.length; i++)
				names[i] = (String) w.elementAt(5 + i);
			fields.addElement(f);
			flags.put(f, Integer.valueOf((String) w.elementAt(4)));
			constants.put(f, names);
			return f;
		} else if (kind.equals("object")) {
			Hashtable values = new Hashtable();
			for (int i = 2; i < w.size(); i++) {
				String pair = (String) w.elementAt(i);
				OVwFieldInfo f = field(pair.substring(0, pair.indexOf('=')));
				values.put(new Integer(f.field_id), value(f, pair.substring(pair.indexOf('=') + 1)));
			}
			objects.put(Integer.valueOf((String) w.elementAt(1)), values);
			return values;
		} else if (kind.equals("map")) {
			m = new Map();
			m.info.map_name = (String) w.elementAt(1);
			m.info.root_submap_id = Integer.parseInt((String) w.elementAt(2));
			maps.addElement(m);
			return m;
		} else if (kind.equals("submap")) {
			Hashtable k = keys(w, 3);
			OVwSubmapInfo s = new OVwSubmapInfo();
			s.submap_id = Integer.parseInt((String) w.elementAt(1));
			s.submap_name = (String) w.elementAt(2);
			s.parent_object_id = number(k, "parent", 0);
			s.layout_style = number(k, "layout", 1);
			s.submap_policy = number(k, "policy", OVwSubmapInfo.ovwSharedSubmap);
			s.submap_flags = number(k, "flags", 0);
			s.layout_on = number(k, "auto", 0) == 1;
			s.bg_graphics = (String) k.get("bg");
			s.submap_context = new StringVectorParm();
			s.submap_context.strings = k.containsKey("context") ? ((String) k.get("context")).split(",") : new String[0];
			m.submaps.put(new Integer(s.submap_id), s);
			return s;
		} else if (kind.equals("icon") || kind.equals("conn")) {
			Hashtable k = keys(w, 6);
			OVwSymbolInfo s = new OVwSymbolInfo();
			s.symbol_id = Integer.parseInt((String) w.elementAt(1));
			s.submap_id = Integer.parseInt((String) w.elementAt(2));
			s.object.object_id = Integer.parseInt((String) w.elementAt(3));
			s.symbol_type = (String) w.elementAt(4);
			s.symbol_label = (String) w.elementAt(5);
			s.symbol_status = number(k, "status", OVwSymbolInfo.ovwNormalStatus);
			s.status_source = OVwSymbolInfo.ovwObjectStatusSource;
			s.plane = number(k, "plane", OVwSymbolInfo.ovwUserPlane);
			s.hidden = number(k, "hidden", 0) == 1;
			s.behavior = number(k, "behavior", OVwSymbolInfo.ovwSymbolExplodable);
			if (kind.equals("icon")) {
				s.symbol_variety = OVwSymbolInfo.ovwIconSymbol;
				place(s, k);
			} else {
				int[] ends = numbers((String) k.get("ends"));
				s.symbol_variety = OVwSymbolInfo.ovwConnSymbol;
				s.endpoint1_id = ends[0];
				s.endpoint2_id = ends[1];
				s.is_meta_conn = number(k, "meta", 0) == 1;
			}
			m.symbols.addElement(s);
			return s;
		}
		throw new IllegalArgumentException("unknown record " + kind);
	}

	/** An icon's position from at=X,Y,W,H, seq=PREVIOUS or center=1; none is the holding area. */
	static void place(OVwSymbolInfo s, Hashtable k)
	{
		s.position = new OVwSymbolPosition();
		if (k.containsKey("at")) {
			int[] a = numbers((String) k.get("at"));
			s.position.placement = OVwSymbolPosition.ovwCoordPosition;
			s.position.x = a[0];
			s.position.y = a[1];
			s.position.width = a[2];
			s.position.height = a[3];
		} else if (k.containsKey("seq")) {
			s.position.placement = OVwSymbolPosition.ovwSequencePosition;
			s.position.pred_symbol = number(k, "seq", 0);
		} else if (k.containsKey("center")) {
			s.position.placement = OVwSymbolPosition.ovwStarCenterPosition;
		}
	}

	static Hashtable keys(Vector w, int from)
	{
		Hashtable k = new Hashtable();
		for (int i = from; i < w.size(); i++) {
			String pair = (String) w.elementAt(i);
			int eq = pair.indexOf('=');
			k.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return k;
	}

	private static int number(Hashtable k, String key, int dflt)
	{
		return k.containsKey(key) ? Integer.parseInt((String) k.get(key)) : dflt;
	}

	private static int[] numbers(String list)
	{
		String[] s = list.split(",");
		int[] n = new int[s.length];
		for (int i = 0; i < s.length; i++)
			n[i] = Integer.parseInt(s[i]);
		return n;
	}

	private OVwFieldValue value(OVwFieldInfo f, String text)
	{
		OVwFieldValue v = new OVwFieldValue();
		v.field_type = f.field_type;
		if (text.startsWith("[") && text.endsWith("]")) {
			// a list: each entry between the brackets is read as one value of the field's type
			String[] e = (text.length() == 2) ? new String[0] : text.substring(1, text.length() - 1).split(",");
			v.is_list = true;
			v.list_val.count = e.length;
			v.list_val.list = new OVwListFieldEntry[e.length];
			for (int i = 0; i < e.length; i++) {
				OVwFieldValue one = value(f, e[i]);
				OVwListFieldEntry le = v.list_val.list[i] = new OVwListFieldEntry();
				le.int_val = one.int_val;
				le.bool_val = one.bool_val;
				le.string_val = one.string_val;
				le.enum_val = one.enum_val;
			}
			return v;
		}
		switch (f.field_type) {
			case OVwFieldValue.ovwIntField:
				v.int_val = Integer.parseInt(text);
				break;
			case OVwFieldValue.ovwBooleanField:
				v.bool_val = text.equals("true");
				break;
			case OVwFieldValue.ovwStringField:
				v.string_val = text;
				break;
			case OVwFieldValue.ovwEnumField:
				v.enum_val = enumValue(f, text);
				if (v.enum_val < 0)
					throw new IllegalArgumentException(f.field_name + " has no constant " + text);
				break;
		}
		return v;
	}

	/*
	 * ovwdb questions
	 */

	OVwFieldInfo field(String name)
	{
		for (int i = 0; i < fields.size(); i++)
			if (((OVwFieldInfo) fields.elementAt(i)).field_name.equals(name))
				return (OVwFieldInfo) fields.elementAt(i);
		return null;
	}

	OVwFieldInfo field(int id)
	{
		for (int i = 0; i < fields.size(); i++)
			if (((OVwFieldInfo) fields.elementAt(i)).field_id == id)
				return (OVwFieldInfo) fields.elementAt(i);
		return null;
	}

	String[] constants(int fieldId)
	{
		OVwFieldInfo f = field(fieldId);
		return (f == null) ? new String[0] : (String[]) constants.get(f);
	}

	int enumValue(OVwFieldInfo f, String name)
	{
		String[] c = (String[]) constants.get(f);
		for (int i = 0; i < c.length; i++)
			if (c[i].equals(name))
				return i;
		return -1;
	}

	/** The fields with any of the flags: 4 capability, 16 general, 8 offered by the attribute search. */
	OVwFieldList list(int wanted)
	{
		Vector v = new Vector();
		for (int i = 0; i < fields.size(); i++)
			if ((((Integer) flags.get(fields.elementAt(i))).intValue() & wanted) != 0)
				v.addElement(fields.elementAt(i));
		OVwFieldList l = new OVwFieldList();
		l.count = v.size();
		l.field_list = new OVwFieldInfo[l.count];
		v.copyInto(l.field_list);
		return l;
	}

	OVwFieldValue value(int objectId, int fieldId)
	{
		Hashtable values = (Hashtable) objects.get(new Integer(objectId));
		return (values == null) ? null : (OVwFieldValue) values.get(new Integer(fieldId));
	}

	/** A string field's value by field name, null when unset. */
	String string(int objectId, String fieldName)
	{
		OVwFieldInfo f = field(fieldName);
		OVwFieldValue v = (f == null) ? null : value(objectId, f.field_id);
		return (v == null) ? null : v.string_val;
	}

	int objectNamed(String selectionName)
	{
		for (Enumeration e = objects.keys(); e.hasMoreElements(); ) {
			int id = ((Integer) e.nextElement()).intValue();
			if (selectionName != null && selectionName.equals(string(id, "Selection Name")))
				return id;
		}
		return 0;
	}

	/**
	 * The object's values in field order: the set ones, or every capability field (null when unset).
	 */
	OVwFieldBindList values(int objectId, boolean capabilities)
	{
		Vector v = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			OVwFieldInfo f = (OVwFieldInfo) fields.elementAt(i);
			OVwFieldBinding b = new OVwFieldBinding();
			b.field_id = f.field_id;
			b.field_val = value(objectId, f.field_id);
			if (capabilities ? (((Integer) flags.get(f)).intValue() & 4) != 0 : b.field_val != null)
				v.addElement(b);
		}
		OVwFieldBindList l = new OVwFieldBindList();
		l.count = v.size();
		l.fields = new OVwFieldBinding[l.count];
		v.copyInto(l.fields);
		return l;
	}
}
