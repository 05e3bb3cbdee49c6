/*
 * Moves a location over a MsgChannel as two strings followed by its locate result; send writes the
 * fields in the order the channel constructor reads them.
 */
package hp.ov.libovw;

public class OVwLocationInfo extends OVParameter
{
public String			name;
public String			submap_name;
public OVwLocateResultInfo	locator;

int getTypeCode()
{
	return BaseMsg.P_OVwLocationInfo;
}

public OVwLocationInfo()
{
	// Built here so that send never meets a null locator.
	locator = new OVwLocateResultInfo();
}

OVwLocationInfo( MsgChannel channel )
{
	name = new StringParm( channel ).getValue();
	submap_name = new StringParm( channel ).getValue();
	locator = new OVwLocateResultInfo( channel );
}

void
send( MsgChannel channel )
{
	new StringParm( name ).send( channel );
	new StringParm( submap_name ).send( channel );
	locator.send( channel );
}
}
