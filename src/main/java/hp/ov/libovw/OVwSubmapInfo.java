/*
 * Moves a submap description over a MsgChannel in a fixed order shared by the channel constructor
 * and send. A tail of drop-action, window geometry and overlay fields is exchanged only when both
 * this side and the peer report major version 6 or later, so both ends must reach the same verdict
 * or the stream falls out of step. Public constants give layout styles, submap policies, submap
 * flags and bit masks for update requests.
 */
package hp.ov.libovw;

public class OVwSubmapInfo extends OVParameter
{
public static final int	ovwNoLayout = 0;
public static final int	ovwPointToPointLayout = 1;
public static final int	ovwRowColumnLayout = 2;
public static final int	ovwBusLayout = 3;
public static final int	ovwStarLayout = 4;
public static final int	ovwRingLayout = 5;
public static final int	ovwMultipleConnLayout = 6;

/**
 * Update masks are distinct powers of two, so they can be OR'd together; for example,
 * ovwUpdateSubmapName | ovwUpdateSubmapType is 3.
 */
public static final int	ovwUpdateSubmapNone = 0;
public static final int	ovwUpdateSubmapName = 1;
public static final int	ovwUpdateSubmapType = 2;
public static final int	ovwUpdateSubmapAutoLayout = 4;
public static final int	ovwUpdateSubmapBgGraphic = 8;
public static final int	ovwUpdateSubmapAddContext = 0x10;
public static final int	ovwUpdateSubmapRemoveContext = 0x20;
public static final int	ovwUpdateSubmapFlags = 0x40;
public static final int	ovwUpdateSubmapDropAction = 0x80;
public static final int ovwUpdateSubmapWindowWidth = 0x100;
public static final int ovwUpdateSubmapWindowHeight = 0x200;
public static final int ovwUpdateSubmapWindowX = 0x400;
public static final int ovwUpdateSubmapWindowY = 0x800;
public static final int ovwUpdateSubmapOverlay = 0x1000;

/**
 * The transient value 0x100 shares no bit with the policy values 1, 2 and 3.
 */
public static final int	ovwTransientSubmap = 0x100;
public static final int	ovwSharedSubmap = 1;
public static final int	ovwExclusiveSubmap = 2;
public static final int	ovwMetaConnSubmap = 3;

public static final int	ovwNoSubmapFlags = 0;
public static final int	ovwDisableAutoLayout = 1;
/**
 * ovwAllSubmapFlags equals the only defined flag, ovwDisableAutoLayout.
 */
public static final int	ovwAllSubmapFlags = 1;

public int			submap_id;
public String			submap_name;
public int			submap_policy;
public String			app_name;
public int			submap_type;
public int			parent_object_id;
public int			layout_style;
public boolean			layout_on;
public String			bg_graphics;
public StringVectorParm		submap_context;
public int			submap_flags;
public String			drop_app_name;
public String			drop_action;
public int			submap_window_width;
public int			submap_window_height;
public int			submap_window_x;
public int			submap_window_y;
public boolean			submap_overlay;

int getTypeCode()
{
	return BaseMsg.P_OVwSubmapInfo;
}

public OVwSubmapInfo()
{
}

OVwSubmapInfo( MsgChannel	channel )
{
	submap_id = channel.receive();
	submap_name = new StringParm( channel ).getValue();
	submap_policy = channel.receive();
	app_name = new StringParm( channel ).getValue();
	submap_type = channel.receive();
	parent_object_id = channel.receive();
	layout_style = channel.receive();
	// Only exactly 1 reads as true; send writes 1 or 0 to match.
	if ( channel.receive() == 1 )
		layout_on = true;
	else
		layout_on = false;
	bg_graphics = new StringParm( channel ).getValue();
	submap_context = new StringVectorParm( channel );
	submap_flags = channel.receive();

	// When either side is older than version 6 the tail is skipped, and these fields keep their
	// Java defaults: null strings, zero sizes and a false overlay.
	if ( ( Msg.myMajorVersion() >= 6 ) &&
		( channel.peerMajorVersion() >= 6 ) )
	{
		drop_app_name = new StringParm(channel).getValue();
		drop_action = new StringParm(channel).getValue();
		submap_window_width = channel.receive();
		submap_window_height = channel.receive();
		submap_window_x = channel.receive();
		submap_window_y = channel.receive();
		if ( channel.receive() == 1 )
			submap_overlay = true;
		else
			submap_overlay = false;
	}

}

void
send( MsgChannel	channel )
{
	channel.send( submap_id );
	new StringParm( submap_name ).send( channel );
	channel.send( submap_policy );
	new StringParm( app_name ).send( channel );
	channel.send( submap_type );
	channel.send( parent_object_id );
	channel.send( layout_style );
	if ( layout_on == true )
		channel.send( 1 );
	else
		channel.send( 0 );
	new StringParm( bg_graphics ).send( channel );
	// A null context goes out as an empty string vector, so the peer still finds a vector at this
	// point in the stream.
	if ( submap_context == null )
		new StringVectorParm().send( channel );
	else
		submap_context.send( channel );
	channel.send( submap_flags );

	// This must use the same test as the channel constructor, or the two ends disagree on where
	// this record ends.
	if ( ( Msg.myMajorVersion() >= 6 ) &&
		( channel.peerMajorVersion() >= 6 ) )
	{
		new StringParm( drop_app_name ).send( channel );
		new StringParm( drop_action ).send( channel );
		channel.send( submap_window_width );
		channel.send( submap_window_height );
		channel.send( submap_window_x );
		channel.send( submap_window_y );
		if ( submap_overlay == true )
			channel.send( 1 );
		else
			channel.send( 0 );
	}
}
}
