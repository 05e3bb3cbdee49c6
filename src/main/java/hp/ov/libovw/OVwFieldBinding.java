/*
 * Pairs a field id with an optional value. On the wire the id is followed by a flag, 1 when a
 * value follows and 0 when none, and a received flag above 0 counts as present.
 */
package hp.ov.libovw;

public class OVwFieldBinding extends OVParameter {
    public int field_id;
    public OVwFieldValue field_val;

    public OVwFieldBinding() {
	    field_val = new OVwFieldValue();
    }

    OVwFieldBinding(MsgChannel mch) {
    	field_id = mch.receive();

    	if (mch.receive() > 0)
	    field_val = new OVwFieldValue(mch);
        else
	    field_val = null;
    }

    void send(MsgChannel mch) {
    	mch.send(field_id);

    	if (field_val == null)
    	    mch.send(0);
    	else {
    	    mch.send(1);
    	    field_val.send(mch);
    	}
    }

    int getTypeCode() { return BaseMsg.P_OVwFieldBinding; }
}
