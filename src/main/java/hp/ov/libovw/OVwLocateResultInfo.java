/*
 * Moves one locate result over a MsgChannel as a type tag followed by the matching object or
 * symbol result, read and written in the same order.
 */
package hp.ov.libovw;

public class OVwLocateResultInfo extends OVParameter
{
public static final int	ovwLocateResultObject = 0;
public static final int	ovwLocateResultSymbol = 1;

public int				type;
public OVwLocateResultObject	object_result;
public OVwLocateResultSymbol	symbol_result;

int getTypeCode()
{
	return BaseMsg.P_OVwLocateResultInfo;
}

public OVwLocateResultInfo()
{
	object_result = new OVwLocateResultObject();
	symbol_result = new OVwLocateResultSymbol();
}

OVwLocateResultInfo( MsgChannel channel )
{
	type = channel.receive();
	// Any tag but the object value means symbol; after receiving, the result field that was not
	// chosen stays null.
	if ( type == ovwLocateResultObject )
		object_result = new OVwLocateResultObject( channel );
	else
		symbol_result = new OVwLocateResultSymbol( channel );
}

void
send( MsgChannel channel )
{
	channel.send( type );
	if ( type == ovwLocateResultObject )
		object_result.send( channel );
	else
		symbol_result.send( channel );
}
}
