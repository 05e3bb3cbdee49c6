package hp.ov.libovw;

public class OVwObjectField extends OVParameter
{
public int		object_id;
public OVwFieldValue	field_val;

int getTypeCode()
{
	return 7;
}

public OVwObjectField()
{
	field_val = new OVwFieldValue();
}

OVwObjectField( MsgChannel channel )
{
	object_id = channel.receive();
	// A positive flag means a field value follows. Otherwise field_val is null and nothing more is
	// read.
	if ( channel.receive() > 0 )
		field_val = new OVwFieldValue( channel );
	else
		field_val = null;
}

void
send( MsgChannel channel )
{
	channel.send( object_id );
	// The presence flag the receiving constructor reads, then the value when there is one.
	if ( field_val == null )
		channel.send( 0 );
	else
	{
		channel.send( 1 );
		field_val.send( channel );
	}
}
}
