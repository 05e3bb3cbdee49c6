package hp.ov.libovw;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A message whose body is an ordered list of typed parameters. On the wire it is the header
 * written by Msg, then the parameter count, then each parameter's type code followed by its own
 * encoding. receive reads the same sequence back.
 */
abstract
class BaseMsg extends Msg {
	// Message data types
	final static
	int _MSG_BASEMSG         = 0x37000;

	/**
	 * Each of these codes is written before its parameter on the wire, and it selects the class
	 * receiveParameter builds. A value here has to agree with the peer's numbering, so renumbering
	 * one changes the protocol.
	 */
	final static int P_pointer             = 0;	
	final static int P_string              = 1;
	final static int P_unsigned_int        = 2;
	final static int P_unsigned_long       = 3;
	final static int P_string_vector       = 4;
	final static int P_OVwDbKey            = 5;
	final static int P_OVwFieldBindList    = 6;
	final static int P_OVwFieldBinding     = 7;
	final static int P_OVwFieldInfo        = 8;
	final static int P_OVwFieldList        = 9;
	final static int P_OVwFieldValue       = 10;
	final static int P_OVwMapInfo          = 11;
	final static int P_OVwObjectFieldList  = 12;
	final static int P_OVwObjectIdList     = 13;
	final static int P_OVwObjectInfo       = 14;
	final static int P_OVwObjectList       = 15;
	final static int P_OVwObjectStatus     = 16;
	final static int P_OVwObjectStatusList = 17;
	final static int P_OVwSubmapInfo       = 18;
	final static int P_OVwSubmapList       = 19;
	final static int P_OVwSymbolCreateInfo = 20;
	final static int P_OVwSymbolCreateList = 21;
	final static int P_OVwSymbolIdList     = 22;
	final static int P_OVwSymbolInfo       = 23;
	final static int P_OVwSymbolList       = 24;
	final static int P_OVwSymbolPosition   = 25;
	final static int P_OVwSymbolStatusList = 26;
	final static int P_OVwSymbolTypeList   = 27;
	final static int P_OVwSymbolVerify     = 28;
	final static int P_OVwSymbolVerifyList = 29;
	final static int P_OVwErrorList        = 30;
	final static int P_OVwAppList          = 31;
	final static int P_OVwEnumConstants    = 32;
	final static int P_OVwAppRegInfo       = 33;
	final static int P_OVwMenuItemRegInfo  = 34;
	final static int P_OVwActionRegInfo    = 35;
	final static int P_OVwFieldIdList      = 36;
	final static int P_OVwSymbolUpdateInfo = 37;
	final static int P_OVwSymbolUpdateList = 38;
	final static int P_OVwSubmapCreateInfo = 39;
	final static int P_OVwSubmapCreateList = 40;
	final static int P_OVwSubmapUpdateInfo = 41;
	final static int P_OVwSubmapUpdateList = 42;
	final static int P_OVwLocateResultList = 43;
	final static int P_OVwObjectManageInfo = 44;
	final static int P_OVwObjectManageList = 45;
	final static int P_OVwDbObject         = 46;
	final static int P_OVwDbObjectList     = 47;
	final static int P_unsigned_long64     = 48;
	final static int P_OVwLocateResultObject  = 49;
	final static int P_OVwLocateResultSymbol  = 50;
	final static int P_OVwLocateResultInfo    = 51;
	final static int P_OVwLocateResultInfoList  = 52;
	final static int P_OVwSubmapLoadAckInfo   = 53;
	final static int P_OVwSubmapLoadAckList   = 54;
	final static int P_OVwSubmapIdList        = 55;
	final static int P_OVwLocationInfo        = 56;
	final static int P_OVwLocationList        = 57;

	/**
	 * Parameter order matters because readers take parameters by position. element is the read
	 * cursor shared by all the getNext methods.
	 */
	Vector parms;
	int    element;

	BaseMsg() {
		type(_MSG_BASEMSG);
		parms = new Vector();
	}

	/**
	 * sends a message on a <code>MsgChannel</code>
	 * @param	channel		The <code>MsgChannel</code>
	 * @return					Zero
	 * @exception				LibOvwException
	 * @see	MsgChannel
	 */
	int send(MsgChannel channel) {
		super.send(channel);
		// The count goes first so the receiver knows how many code/body pairs follow.
		channel.send(parms.size());
		for (Enumeration e = parms.elements(); e.hasMoreElements(); ) {
			OVParameter parm = (OVParameter)e.nextElement();
			channel.send(parm.getTypeCode());
			parm.send(channel);
		}
		return 0;
	}

	// Receive a parameter of the given type
	static
	OVParameter receiveParameter(MsgChannel channel, int typeCode) {
		// Use type code to create parameter of proper type
		OVParameter parm = null;
		// Each constructor reads that parameter's body from the channel. A code with no case here,
		// such as P_OVwDbKey, returns null and reads nothing more.
		switch (typeCode) {
			case P_pointer:
				parm = new PointerParm(channel);
				break;

			case P_string:
				parm = new StringParm(channel);
				break;

			case P_unsigned_int:
				// Both integer codes share IntegerParm. The code passed in is kept so the value is
				// sent again under the same code.
				parm = new IntegerParm(channel, P_unsigned_int);
				break;

			case P_unsigned_long:
				parm = new IntegerParm(channel, P_unsigned_long);
				break;

			case P_string_vector:
				parm = new StringVectorParm(channel);
				break;

			case P_OVwFieldBindList:
				parm = new OVwFieldBindList(channel);
				break;

			case P_OVwFieldInfo:
				parm = new OVwFieldInfo(channel);
				break;

			case P_OVwFieldValue:
				parm = new OVwFieldValue(channel);
				break;

			case P_OVwSubmapList:
				parm = new OVwSubmapList(channel);
				break;

			case P_OVwSymbolList:
				parm = new OVwSymbolList(channel);
				break;

			case P_OVwErrorList:
				parm = new OVwErrorList(channel);
				break;

			case P_OVwEnumConstants:
				parm = new OVwEnumConstants(channel);
				break;

			case P_OVwObjectList:
				parm = new OVwObjectList(channel);
				break;

			case P_OVwSymbolInfo:
				parm = new OVwSymbolInfo(channel);
				break;

			case P_OVwSymbolCreateInfo:
				parm = new OVwSymbolCreateInfo(channel);
				break;

			case P_OVwSymbolVerify:
				parm = new OVwSymbolVerify(channel);
				break;

			case P_OVwSymbolVerifyList:
				parm = new OVwSymbolVerifyList(channel);
				break;

			case P_OVwSymbolCreateList:
				parm = new OVwSymbolCreateList(channel);
				break;

			case P_OVwSymbolUpdateList:
				parm = new OVwSymbolUpdateList(channel);
				break;

			case P_OVwSymbolUpdateInfo:
				parm = new OVwSymbolUpdateInfo(channel);
				break;

			case P_OVwSymbolIdList:
				parm = new OVwSymbolIdList(channel);
				break;

			case P_OVwFieldList:
				parm = new OVwFieldList(channel);
				break;

			case P_OVwObjectFieldList:
				parm = new OVwObjectFieldList(channel);
				break;

			case P_OVwObjectInfo:
				parm = new OVwObjectInfo(channel);
				break;

			case P_OVwSubmapInfo:
				parm = new OVwSubmapInfo(channel);
				break;

			case P_OVwSubmapCreateInfo:
				parm = new OVwSubmapCreateInfo(channel);
				break;

			case P_OVwSubmapCreateList:
				parm = new OVwSubmapCreateList(channel);
				break;

			case P_OVwSubmapUpdateInfo:
				parm = new OVwSubmapUpdateInfo(channel);
				break;

			case P_OVwSubmapUpdateList:
				parm = new OVwSubmapUpdateList(channel);
				break;

			case P_OVwLocateResultList:
				parm = new OVwLocateResultList(channel);
				break;

			case P_OVwObjectIdList:
				parm = new OVwObjectIdList(channel);
				break;

			case P_OVwFieldBinding:
				parm = new OVwFieldBinding(channel);
				break;

			case P_OVwSymbolPosition:
				parm = new OVwSymbolPosition(channel);
				break;

			case P_OVwSymbolStatusList:
				parm = new OVwSymbolStatusList(channel);
				break;

			case P_OVwObjectStatusList:
				parm = new OVwObjectStatusList(channel);
				break;

			case P_OVwMapInfo:
				parm = new OVwMapInfo(channel);
				break;
			case P_OVwFieldIdList:
				parm = new OVwFieldIdList(channel);
				break;

			case P_OVwObjectManageInfo:
				parm = new OVwObjectManageInfo(channel);
				break;

			case P_OVwObjectManageList:
				parm = new OVwObjectManageList(channel);
				break;

			case P_OVwLocateResultInfoList:
				parm = new OVwLocateResultInfoList(channel);
				break;

			case P_OVwSubmapLoadAckInfo:
				parm = new OVwSubmapLoadAckInfo(channel);
				break;

			case P_OVwSubmapLoadAckList:
				parm = new OVwSubmapLoadAckList(channel);
				break;

			case P_OVwSubmapIdList:
				parm = new OVwSubmapIdList(channel);
				break;

			case P_OVwSymbolTypeList:
				parm = new OVwSymbolTypeList(channel);
				break;

			case P_OVwLocationList:
				parm = new OVwLocationList(channel);
				break;

			default:
		}
		return parm;
	}

	/**
	 * receives a <code>Msg</code> from a <code>MsgChannel</code>
	 * @param	channel		The <code>MsgChannel</code>
	 * @return					Zero (Other error will be thrown by the
	 *							<code>MsgChannel</code>)
	 * @exception				LibOvwException
	 * @see	MsgChannel
	 */
	int receive(MsgChannel channel) {
		super.receive(channel);
		// Without this, a reused message would keep its old parameters ahead of the new ones. The
		// read cursor is not reset here; getFirstIntParameter or getFirstParameter does that.
		clearParameters();
		int parmCount = channel.receive();
		for (int i = 0; i < parmCount; i++) {
			int typeCode = channel.receive();
			OVParameter parm = receiveParameter(channel, typeCode);
			// A null from an unknown code is still added, so the list length always equals the
			// received count.
			parms.addElement(parm);
		}
		return 0;
	}

	/**
	 * gets the response to a sent <code>Msg</code>
	 * @param	channel		The <code>MsgChannel</code> to receive the
	 *						response on
	 * @return					Zero
	 * @exception				<code>LibOvwException</code>
	 * @see	MsgChannel
	 */
	int getResponse(MsgChannel channel) {
		// The reply replaces this message's parameters, so read anything needed from the request
		// before calling.
		return receive(channel);
	}

	/**
	 * removes all parameters from the parameter list.
	 */
	void clearParameters() {
		parms.removeAllElements();
	}

	/**
	 * same as <code>clearParameters()</code>
	 */
	void deleteParameters() {
		parms.removeAllElements();
	}

	/*
	 * Parameter setting methods
	 */

	/**
	 * sets an integer parameter in the <code>Msg</code>
	 * @param		 i				The integer value
	 */
	void setIntParameter(int i) {
		parms.addElement(new IntegerParm(i, P_unsigned_int));
	}

	/**
	 * sets a long parameter in the <code>Msg</code>
	 * @param		 i				The long value
	 */
	void setLongParameter(int i) {
		// This takes an int, and only the P_unsigned_long tag differs from setIntParameter. For
		// example, setLongParameter(5) is sent as code 3 and then the value.
		parms.addElement(new IntegerParm(i, P_unsigned_long));
	}

	/**
	 * gets an integer parameter from the <code>Msg</code>
	 * @return				The integer value
	 */
	int getNextIntParameter() {
		// This throws ClassCastException if the parameter at the cursor is not an IntegerParm, or
		// ArrayIndexOutOfBoundsException past the end. Either way the cursor is left unchanged.
		IntegerParm parm = (IntegerParm)parms.elementAt(element);
		++element;
		return parm.intValue();
	}

	/**
	 * gets the first of a series of integer parameters  from the
	 * <code>Msg</code>
	 * @return				The integer value
	 */
	int getFirstIntParameter() {
		IntegerParm parm = (IntegerParm)parms.elementAt(0);
		// Setting the cursor to 1 makes the next getNext call read index 1. With parameters 7 and
		// 9, getFirstIntParameter() gives 7 and getNextIntParameter() then gives 9.
		element = 1;
		return parm.intValue();
	}

	/**
	 * gets a long parameter from the <code>Msg</code>
	 * @return				The long value
	 */
	int getNextLongParameter() {
		// This shares the cursor with getNextIntParameter and returns the same int value.
		IntegerParm parm = (IntegerParm)parms.elementAt(element);
		++element;
		return parm.intValue();
	}

	/**
	 * sets a string parameter in the <code>Msg</code>
	 * @param			param			The value of the <code>String</code>
	 * @return						Zero
	 */
	int setParameter(String param) {
		parms.addElement(new StringParm(param));
		return 0;
	}

	/**
	 * sets a generic parameter in the <code>Msg</code>
	 * @param		parm			The <code>OVParameter</code>
	 * @return						Zero
	 */
	int setParameter(OVParameter parm) {
		parms.addElement(parm);
		return 0;
	}

	/**
	 * sets a pointer parameter in the <code>Msg</code>
	 * @param		parm			The <code>OVParameter</code>
	 * @return						Zero
	 */
	int setPointerParameter(OVParameter parm) {
		parms.addElement(new PointerParm(parm));
		return 0;
	}

	/**
	 * sets a null pointer parameter in the <code>Msg</code>
	 * @param		dummy			Dummy data to set the type of the null parm
	 * @return						Zero
	 */
	int setNullPointerParameter(OVParameter dummy) {
		// The dummy only supplies the type code for the empty pointer, and it must not be null.
		parms.addElement(new PointerParm(null, dummy.getTypeCode()));
		return 0;
	}

	/**
	 * gets the first of a series of parameters from the <code>Msg</code>
	 * @return						The parameter as an <code>Object</code>
	 */
	Object getFirstParameter() {
		// This throws ArrayIndexOutOfBoundsException on an empty list. Strings and pointers are
		// unwrapped to their values, any other parameter is returned as the OVParameter itself,
		// and a null entry comes back as null.
		OVParameter parm = (OVParameter)parms.elementAt(0);
		element = 1;
		if (parm instanceof StringParm)
			return ((StringParm)parm).getValue();
		if (parm instanceof PointerParm)
			return (parm == null ? null : ((PointerParm)parm).getValue());
		return parm;
	}

	/**
	 * gets the next of a series of parameters from the <code>Msg</code>
	 * @return						The parameter as an <code>Object</code>
	 */
	Object getNextParameter() {
		// Unwrapping works as in getFirstParameter. The cursor is not advanced when the index is
		// past the end.
		OVParameter parm = (OVParameter)parms.elementAt(element);
		++element;
		if (parm instanceof StringParm)
			return ((StringParm)parm).getValue();
		if (parm instanceof PointerParm)
			return ((PointerParm)parm).getValue();
		return parm;
	}
}
