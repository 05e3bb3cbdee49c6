/*
 * Moves a map symbol's description over a MsgChannel and offers tables and constants for reading
 * it. The channel constructor and send share one field order: common fields; then an icon position
 * or connection endpoints, chosen by symbol_variety; then an exec block only when both sides are
 * at major version 4 or later; then drop, visual-cue, status and alert fields only when both are
 * at 5 or later. Both ends must take the same branches or the stream falls out of step. isIcon,
 * isConn and isMetaConn read the variety and meta flag.
 */
package hp.ov.libovw;

import java.awt.Color;

public class OVwSymbolInfo extends OVParameter
{
public static final int		ovwBackgroundPlane = 1;
public static final int		ovwAppPlane = 2;
public static final int		ovwUserPlane = 4;
public static final	int		ovwAllPlanes = 7;

public static final int		ovwIconSymbol = 1;
public static final int		ovwConnSymbol = 2;

public static final int		ovwSymbolExplodable = 1;
public static final int		ovwSymbolExecutable = 2;

/**
 * Indexed by the status values below, so entry i names status i, from 0 None through 10 Disabled,
 * eleven entries in all. Each text comes from MsgHandler.getString with a numeric key and an
 * English word.
 */
public static final String	statusTable[] = { 
	MsgHandler.getString(1,"None"),
	MsgHandler.getString(3,"Unknown"),
	MsgHandler.getString(101,"Normal"),
	MsgHandler.getString(4,"Minor"),
	MsgHandler.getString(5,"Critical"),
	MsgHandler.getString(6,"Unmanaged"),
	MsgHandler.getString(7,"Warning"),
	MsgHandler.getString(8,"Major"),
	MsgHandler.getString(9,"Restricted"),
	MsgHandler.getString(10,"Testing"),
	MsgHandler.getString(11,"Disabled")
	};

/**
 * Parallel to statusTable: the colour at index i goes with status i; for example,
 * ovwCriticalStatus 4 maps to red.
 */
public static final Color	statusColor[] = {
	java.awt.Color.black,
	new Color(0x00, 0x80, 0xff),
	java.awt.Color.green,
	java.awt.Color.yellow,
	java.awt.Color.red,
	new Color(0xff, 0xff, 0xcc),
	java.awt.Color.cyan,			//cyan
	new Color(0xff, 0x80, 0x00),		//orange
	new Color( 0xff, 0x80, 0xff),		//magenta
	new Color( 0xff, 0xbf, 0x66),
	new Color( 0x64, 0x0, 0x0 )		//dark red
	};

// Symbol Status values
public static final int		ovwNoStatus = 0;
public static final int		ovwUnknownStatus = 1;
public static final int		ovwNormalStatus = 2;
public static final int		ovwMinorStatus = 3;
public static final int		ovwCriticalStatus = 4;
public static final int		ovwUnmanagedStatus = 5;
public static final int		ovwWarningStatus = 6;
public static final int		ovwMajorStatus = 7;
public static final int		ovwRestrictedStatus = 8;
public static final int		ovwTestingStatus = 9;
public static final int		ovwDisabledStatus = 10;

// Conn Symbol status values, aliases of the symbol status values
public static final int		ovwUpStatus = ovwNormalStatus;
/**
 * Connection statuses reuse the symbol status numbers, so up, marginal and down share 2, 3 and 4
 * with normal, minor and critical and index the same tables.
 */
public static final int		ovwMarginalStatus = ovwMinorStatus;
public static final int		ovwDownStatus = ovwCriticalStatus;

// Status Sources
public static final int		ovwObjectStatusSource = 1;
public static final int		ovwCompoundStatusSource = 2;
public static final int		ovwSymbolStatusSource = 3;

// Symbol flags
public static final int		ovwNoSymbolFlags = 0;
public static final int		ovwDoNotDisplayLabel = 1;
public static final int		ovwMergeDefaultCapabilities = 2;
/**
 * ovwAllSymbolFlags is the OR of the two flags, 1 | 2 = 3.
 */
public static final int		ovwAllSymbolFlags = 3;

// Index for symbol connections
public static final int		ovwSubmapBackbone = 0;

// Symbol update flags
public static final int ovwUpdateSymbolNone = 0;
/**
 * Update masks are distinct single bits and can be combined; the low two match the symbol flags 1
 * and 2, and the rest start at 0x10.
 */
public static final int ovwUpdateSymbolNoLabelDisplay = 1;
public static final int ovwUpdateSymbolCapabilityMerge = 2;
public static final int ovwUpdateSymbolLabel = 0x10;
public static final int ovwUpdateSymbolStatus = 0x20;
public static final int ovwUpdateSymbolStatusSource = 0x40;
public static final int ovwUpdateSymbolTransparency = 0x80;
public static final int ovwUpdateSymbolHidden = 0x100;
public static final int ovwUpdateSymbolType = 0x200;
public static final int ovwUpdateSymbolPosition = 0x400;
public static final int ovwUpdateSymbolBehavior = 0x800;
public static final int ovwUpdateSymbolSetInterest = 0x1000;
public static final int ovwUpdateSymbolClearInterest = 0x2000;
public static final int ovwUpdateSymbolPercentFull = 0x4000;
public static final int ovwUpdateSymbolExecVisCue = 0x8000;
public static final int ovwUpdateSymbolDropAction = 0x10000;
public static final int ovwUpdateSymbolTextAnnotationText = 0x20000;
public static final int ovwUpdateSymbolSecondaryStatus = 0x40000;
public static final int ovwUpdateSymbolFlashing = 0x80000;

// Alert text alignment
public static final int ovwNoAlertText = 0;
public static final int ovwCenterAlignAlertText = 1;
public static final int ovwLeftAlignAlertText = 2;


public int			symbol_id;
public int			submap_id;
/**
 * Sent and received whole, so send needs it non-null; the public constructor supplies an empty
 * one.
 */
public OVwObjectInfo		object;
public String			symbol_label;
public int			symbol_status;
public int			status_source;
public int    		plane;
public boolean   		hidden;
public String			symbol_type;
public int			symbol_variety;
public int    		behavior;
public StringVectorParm		apps;

public String			exec_app;
public String			exec_action;
/**
 * Null and empty differ on the wire: null sends a 0 flag, while an empty array sends flag 1 and
 * length 0.
 */
public int[]			exec_targets;

/**
 * Only icon symbols carry a position; after a connection symbol is received this stays null, and
 * the endpoint fields are set only for connections.
 */
public OVwSymbolPosition	position;
public int			endpoint1_id, endpoint2_id;
public boolean			is_meta_conn;

public String			drop_app_name;
public String			drop_action;

public boolean			exec_vis_cue;
public boolean			transparent;
public boolean			flashing;
public int			secondary_status;
public int			percent_full;
public String			text_annotation;
public String			symbol_alert_type;
public String			symbol_alert_creating_app;
public String			symbol_alert_action_app;
public String			symbol_alert_action;
public String			symbol_alert_text;
public int			symbol_alert_text_alignment;

int getTypeCode()
{
	return BaseMsg.P_OVwSymbolInfo;
}

public OVwSymbolInfo()
{
	object = new OVwObjectInfo();
	position = new OVwSymbolPosition();
	apps = new StringVectorParm();
}


OVwSymbolInfo( MsgChannel	channel )
{
	symbol_id = channel.receive();
	submap_id = channel.receive();
	object = new OVwObjectInfo( channel );
	symbol_label = new StringParm( channel ).getValue();
	symbol_status = channel.receive();
	status_source = channel.receive();
	plane = channel.receive();
	// Any non-zero value reads as true; send writes 1 or 0.
	hidden = ((channel.receive() != 0) ? true : false);
	symbol_type = new StringParm( channel ).getValue();
	symbol_variety = channel.receive();
	behavior = channel.receive();
	apps = new StringVectorParm( channel );

	// symbol_variety decides the variant payload; a value that is neither icon nor connection
	// carries none, and send skips it the same way.
	if ( symbol_variety == ovwIconSymbol )
		position = new OVwSymbolPosition( channel );
	else if ( symbol_variety == ovwConnSymbol )
	{
		endpoint1_id = channel.receive();
		endpoint2_id = channel.receive();
		is_meta_conn = ((channel.receive() != 0) ? true : false);
	}

	if ( ( Msg.myMajorVersion() >= 4 ) &&
		( channel.peerMajorVersion() >= 4 ) )
	{
		exec_app = new StringParm( channel ).getValue();
		exec_action = new StringParm( channel ).getValue();
		// Flag 0 leaves exec_targets null; otherwise a length and that many ints follow.
		if ( channel.receive() != 0 )
		{
			int n = channel.receive();
			// Capacity starts at no more than 16 and doubles, capped at n, as targets arrive; for
			// n of 20 it grows from 16 to 20.
			exec_targets = new int[ Math.min( n, 16 ) ];
			for ( int i = 0 ; i < n ; i++ )
			{
				if ( i == exec_targets.length )
					exec_targets = java.util.Arrays.copyOf( exec_targets,
						i + Math.min( i, n - i ) );
				exec_targets[i] = channel.receive();
			}
		}
	}

	// The version-5 fields follow the version-4 block; against an older peer they are neither read
	// nor sent and keep their defaults.
	if ( ( Msg.myMajorVersion() >= 5 ) &&
		( channel.peerMajorVersion() >= 5 ) )
	{
		drop_app_name = new StringParm( channel ).getValue();
		drop_action = new StringParm( channel ).getValue();
		exec_vis_cue = ((channel.receive() != 0) ? true : false);
		transparent = ((channel.receive() != 0) ? true : false);
		flashing = ((channel.receive() != 0) ? true : false);
		secondary_status = channel.receive();
		percent_full = channel.receive();
		text_annotation = new StringParm( channel ).getValue();
		symbol_alert_type = new StringParm( channel ).getValue();
		symbol_alert_creating_app = new StringParm( channel ).getValue();
		symbol_alert_action_app = new StringParm( channel ).getValue();
		symbol_alert_action = new StringParm( channel ).getValue();
		symbol_alert_text = new StringParm( channel ).getValue();
		symbol_alert_text_alignment = channel.receive();
	}
}

public boolean
isIcon()
{
	// Meaningful only once symbol_variety is set, for example by receiving; a fresh public
	// instance has variety 0 and is neither icon nor connection.
	return	( symbol_variety == ovwIconSymbol ) ? true : false;
}

public boolean
isConn()
{
	return	( symbol_variety == ovwConnSymbol ) ? true : false;
}

public boolean
isMetaConn()
{
	return	is_meta_conn;
}

void
send( MsgChannel	channel )
{
	channel.send( symbol_id );
	channel.send( submap_id );
	object.send( channel );
	new StringParm( symbol_label ).send( channel );
	channel.send( symbol_status );
	channel.send( status_source );
	channel.send( plane );
	if ( hidden )
		channel.send(1);
	else
		channel.send(0);
	new StringParm( symbol_type ).send( channel );
	channel.send( symbol_variety );
	channel.send( behavior );
	// Unlike the context in OVwSubmapInfo, apps is sent without a null check, so it must be
	// non-null.
	apps.send( channel );

	// position must be non-null for an icon symbol; the public constructor creates one with
	// placement 0, which sends only that placement.
	if ( symbol_variety == ovwIconSymbol )
		position.send( channel );
	else if ( symbol_variety == ovwConnSymbol )
	{
		channel.send( endpoint1_id );
		channel.send( endpoint2_id );
		if ( is_meta_conn )
			channel.send( 1 );
		else
			channel.send( 0 );
	}

	// Uses the same version tests as the channel constructor, in the same order, so both ends
	// agree on which blocks are present.
	if ( ( Msg.myMajorVersion() >= 4 ) &&
		( channel.peerMajorVersion() >= 4 ) )
	{
		new StringParm( exec_app ).send( channel );
		new StringParm( exec_action ).send( channel );

		if ( exec_targets != null )
		{
			channel.send( 1 );
			channel.send( exec_targets.length );
			for ( int i = 0 ; i < exec_targets.length ; i++ )
				channel.send( exec_targets[i] );
		}
		else
			channel.send(0);
	}

	if ( ( Msg.myMajorVersion() >= 5 ) &&
		( channel.peerMajorVersion() >= 5 ) )
	{
		new StringParm( drop_app_name ).send( channel );
		new StringParm( drop_action ).send( channel );
		if ( exec_vis_cue == true )
			channel.send( 1 );
		else
			channel.send( 0 );
		if ( transparent == true )
			channel.send( 1 );
		else
			channel.send( 0 );
		if ( flashing == true )
			channel.send( 1 );
		else
			channel.send( 0 );
		channel.send( secondary_status );
		channel.send( percent_full );
		new StringParm( text_annotation ).send( channel );
		new StringParm( symbol_alert_type ).send( channel );
		new StringParm( symbol_alert_creating_app ).send( channel );
		new StringParm( symbol_alert_action_app ).send( channel );
		new StringParm( symbol_alert_action ).send( channel );
		new StringParm( symbol_alert_text ).send( channel );
		channel.send( symbol_alert_text_alignment );
	}
}
}
