/*
 * Moves a symbol's placement over a MsgChannel as a placement code followed by a payload chosen by
 * it, read and written by matching switches.
 */
package hp.ov.libovw;

public class OVwSymbolPosition extends OVParameter
{
public static final int	ovwNoPosition = 0;
public static final int	ovwCoordPosition = 1;
public static final int ovwSequencePosition = 2;
public static final int ovwStarCenterPosition = 3;


public int		placement;
public int		x;
public int		y;
public int		width;
public int		height;
public int		pred_symbol;

int getTypeCode()
{
	return BaseMsg.P_OVwSymbolPosition;
}

public OVwSymbolPosition()
{
}

OVwSymbolPosition( MsgChannel	channel )
{
	placement = channel.receive();

	// Coordinate and star-centre placements carry x, y, width and height, and sequence carries the
	// predecessor symbol; no position or an unknown code carries nothing, leaving the other fields
	// zero.
	switch ( placement )
	{
		case ovwCoordPosition:
		case ovwStarCenterPosition:
			x = channel.receive();
			y = channel.receive();
			width = channel.receive();
			height = channel.receive();
			break;
		case ovwSequencePosition:
			pred_symbol = channel.receive();
			break;
	}
}

void
send( MsgChannel	channel )
{
	channel.send( placement );

	switch ( placement )
	{
		case ovwCoordPosition:
		case ovwStarCenterPosition:
			channel.send( x );
			channel.send( y );
			channel.send( width );
			channel.send( height );
			break;
		case ovwSequencePosition:
			channel.send( pred_symbol );
			break;
	}
}
}
