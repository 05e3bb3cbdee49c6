/*
 * Holds one field value, a single int, boolean, string or enum, or a list of these with a selected
 * flag per entry, and reads or writes it on a channel. The wire order is the type, the list flag
 * and the modified flag, then either the single value or a count followed by one selected flag and
 * value per entry. Booleans travel as 1 or 0, and strings go through StringParm. send mirrors the
 * channel constructor, so the two must change together.
 */
package hp.ov.libovw;

import java.util.Arrays;

public class OVwFieldValue extends OVParameter {
    public final static int ovwIntField                     =  1; 
    public final static int ovwBooleanField           =  2; 
    public final static int ovwStringField          =  3;
    public final static int ovwEnumField              =  4;

    public int field_type;
    public int int_val;
    public boolean bool_val;
    public String string_val;
    public int enum_val;

    public OVwListFieldValue list_val;

    public boolean modified;

    public boolean is_list;

    public OVwFieldValue() {
	list_val = new OVwListFieldValue();
    }

    OVwFieldValue(MsgChannel mch) {
    	field_type = mch.receive();

    	is_list = (mch.receive() != 0);
    	modified = (mch.receive() != 0);

    	// Only the list branch sets list_val; reading a single value leaves it null, unlike the
    	// no-argument constructor.
    	if (is_list) {
    	    int i;


    	    OVwListFieldEntry le;

	    list_val = new OVwListFieldValue();

    	    list_val.count = mch.receive();
    	    if (list_val.count < 0) {
    		list_val.count = 0;
    	    }

    	    if (list_val.count != 0) {
    		// grow the array as entries arrive rather than trusting the count up front
    		list_val.list = new OVwListFieldEntry[Math.min(list_val.count, 16)];

    		for (i=0; i<list_val.count; i++) {
		   // Example: a count of 40 starts with 16 slots, grows to 32 at entry 16 and to min(40,
		   // 64) = 40 at entry 32.
		   if (i == list_val.list.length) {
		       list_val.list = Arrays.copyOf(list_val.list,
			   (int) Math.min((long) list_val.count, 2L * list_val.list.length));
		   }
		   list_val.list[i] = new OVwListFieldEntry();

    		    le = list_val.list[i];

		    le.selected = (mch.receive() != 0);

    		    // An unknown type reads only the selected flag for each entry, and send writes
    		    // nothing more for it either, so both sides stay aligned.
    		    switch (field_type) {
		    case ovwIntField:
			le.int_val = mch.receive();
			break;
    		    case ovwBooleanField:
			le.bool_val = (mch.receive() != 0);
			break;
    		    case ovwStringField:
			le.string_val = (new StringParm(mch)).getValue();
			break;
    		    case ovwEnumField:
			le.enum_val = mch.receive();
			break;
    		    }
    		}
	    } else {
    		list_val.list = null;
    	    }
    	} else {
    	    switch (field_type) {
	    case ovwIntField:
		int_val = mch.receive();
		break;
	    case ovwBooleanField:
		bool_val = (mch.receive() != 0);
		break;
	    case ovwStringField:
		string_val = (new StringParm(mch)).getValue();
		break;
	    case ovwEnumField:
		enum_val = mch.receive();
		break;
    	    }
    	}
    }

    void send(MsgChannel mch) {
	OVwListFieldEntry le;
    	int i;

    	mch.send(field_type);

    	if (is_list) mch.send(1); else mch.send(0);
    	if (modified) mch.send(1); else mch.send(0);

    	if (is_list) {
    	    mch.send(list_val.count);

    	    // Entries are taken from list_val.list by index up to count, so the array must hold at
    	    // least count entries before sending.
    	    for (i=0; i<list_val.count; i++) {
		le = list_val.list[i];

    		if (le.selected) mch.send(1); else mch.send(0);

    		switch (field_type) {
		case ovwIntField:
		    mch.send(le.int_val);
		    break;
		case ovwBooleanField:
		    if (le.bool_val) mch.send(1); else mch.send(0);
		    break;
		case ovwStringField:
		    (new StringParm(le.string_val)).send(mch);
		    break;
		case ovwEnumField:
		    mch.send(le.enum_val);
		    break;
    		}
    	    }
    	} else {
    	    switch (field_type) {
		case ovwIntField:
		    mch.send(int_val);
		    break;
		case ovwBooleanField:
		    if (bool_val) mch.send(1); else mch.send(0);
		    break;
		case ovwStringField:
		    (new StringParm(string_val)).send(mch);
		    break;
		case ovwEnumField:
		    mch.send(enum_val);
		    break;
    	    }
    	}
    }

    int getTypeCode() { return BaseMsg.P_OVwFieldValue; }

}
