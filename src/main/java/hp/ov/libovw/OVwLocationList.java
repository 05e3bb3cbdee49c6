/*
 * Moves a counted list of locations over a MsgChannel: a count, then that many location entries.
 */
package hp.ov.libovw;

public class OVwLocationList extends OVParameter
{
public int		count;
public OVwLocationInfo	locations[];

int getTypeCode()
{
	return BaseMsg.P_OVwLocationList;
}

public OVwLocationList()
{
}

OVwLocationList( MsgChannel channel )
{
	count = channel.receive();
	// Capacity starts at no more than 16 and doubles, capped at count, as entries arrive; for a
	// count of 40 it goes 16, 32, 40.
	locations = new OVwLocationInfo[ Math.min( count, 16 ) ];
	for ( int i = 0; i < count; i++ )
	{
		if ( i == locations.length )
			locations = java.util.Arrays.copyOf( locations,
				i + Math.min( i, count - i ) );
		locations[ i ] = new OVwLocationInfo( channel );
	}
}

void
send( MsgChannel channel )
{
	channel.send( count );
	for ( int i = 0; i < count; i++ )
	{
		locations[ i ].send( channel );
	}
}
}
