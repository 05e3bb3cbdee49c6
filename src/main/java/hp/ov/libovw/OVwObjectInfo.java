/*
 * Moves an object's ids, counts, statuses and scope over a MsgChannel, followed by a presence flag
 * and, when the flag is set, its field bindings.
 */
package hp.ov.libovw;

public class OVwObjectInfo extends OVParameter
{
public int		object_id;
public int		child_submap_id;
public int		num_symbols;
public int		object_status;
public int		compound_status;
public int		op_scope;
public OVwFieldBindList	field_values;

int getTypeCode()
{
	return BaseMsg.P_OVwObjectInfo;
}

public OVwObjectInfo()
{
	field_values = new OVwFieldBindList();
}

OVwObjectInfo( MsgChannel channel )
{
	object_id = channel.receive();
	child_submap_id = channel.receive();
	num_symbols = channel.receive();
	object_status = channel.receive();
	compound_status = channel.receive();
	op_scope = channel.receive();
	// Any non-zero flag means a list follows; with zero, field_values stays null rather than the
	// empty list the public constructor makes.
	if ( channel.receive() != 0 )
		field_values = new OVwFieldBindList( channel );
}

void
send( MsgChannel channel )
{
	channel.send( object_id );
	channel.send( child_submap_id );
	channel.send( num_symbols );
	channel.send( object_status );
	channel.send( compound_status );
	channel.send( op_scope );
	if ( field_values != null )
	{
		channel.send( 1 );
		field_values.send( channel );
	}
	else
	{
		channel.send( 0 );
	}
}
}
