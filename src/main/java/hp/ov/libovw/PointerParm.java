package hp.ov.libovw;

class PointerParm extends OVParameter
{
OVParameter	parm;
int		type;
	
/**
 * Wire form: the type code, then a null flag where 1 means null, then the parameter itself only
 * when it is not null.
 */
PointerParm( MsgChannel	channel )
{
	/*
	 * Receive the encoded parameters and decode the pointer
	 * encoding.
	 */
	int		send_type = channel.receive();
	int		ptr_null = channel.receive();

	if ( ptr_null == 1 )
		parm = null;
	else
		parm = BaseMsg.receiveParameter( channel, send_type );
}

PointerParm( OVParameter	p )
{
	parm = p;
}

PointerParm( OVParameter	p, int t )
{
	parm = p;
	type = t;
}
	
int getTypeCode()
{
	return BaseMsg.P_pointer;
}
	
void
send( MsgChannel	channel )
{
	/*
	 * Send the encoded parameters of the object this pointer
	 * points to.
	 */
	if ( parm == null )
	{
		// A null pointer still sends a type code, taken from the constructor. With the
		// one-argument constructor that code is 0.
		channel.send( type );
		channel.send( 1 );
	}
	else
	{
		// A non-null pointer uses the parameter's own type code and ignores the type field.
		channel.send( parm.getTypeCode() );
		channel.send( 0 );
		parm.send( channel );
	}
}

OVParameter
getValue()
{
	return parm;	
}
}
