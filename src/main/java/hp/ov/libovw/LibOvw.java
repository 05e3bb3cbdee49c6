package hp.ov.libovw;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Client of one ovw map session and of the ovwdb object database behind it. OVwInitSession asks
 * the ovwdb at (host, ovwdbPort) for the port of session "host:n", then opens the session there.
 * The OVwDb calls go to the ovwdb over a SyncMsgChannel, the map calls to the session over an
 * AsyncMsgChannel, which also brings the events. Every reply carries the request's id and starts
 * with an integer status, 0 for success, else a LibOvwException code; the results follow.
 * Only LibOvwException leaves this class.
 */
public class LibOvw
{
	private SyncMsgChannel db;
	private AsyncMsgChannel ovw;
	private String host;
	// One request at a time on each channel: there is a single reply slot per channel.
	private final Object dbLock = new Object();
	private final Object ovwLock = new Object();
	private OVwEventAdapter adapter;
	private long mask;
	private Thread dispatcher;

public LibOvw()
{
}

public LibOvw( String encoding )
{
	StringParm.setCharset( encoding );
}

public static String getJavaVersion()
{
	return System.getProperty( "java.version", "" );
}

/**
 * Errors: 4 the host is unknown or the session's port refuses, 21 the ovwdb refuses, 15 (with the
 * session id as host) the ovwdb knows no session n. A failed start leaves nothing open, so the
 * next try may use this same object.
 */
public void OVwInitSession( String appName, String sessionId, int ovwdbPort )
{
	if ( ovw != null )
		throw new LibOvwException( LibOvwException.ALREADY_INITIALIZED, host );
	host = sessionId.substring( 0, Math.max( sessionId.lastIndexOf( ':' ), 0 ) );
	try
	{
		InetAddress.getByName( host );
	}
	catch ( UnknownHostException e )
	{
		throw new LibOvwException( LibOvwException.CONNECT_ERROR, host );
	}
	SyncMsgChannel d = new SyncMsgChannel();
	try
	{
		d.call( host, ovwdbPort );
	}
	catch ( IOException e )
	{
		throw new LibOvwException( LibOvwException.OVWDB_CONNECT_ERROR, host );
	}
	db = d;
	try
	{
		APiMsg m = new APiMsg( APiMsg._MSG_OVW_INIT );
		m.setParameter( appName );
		m.setParameter( sessionId );
		int port;
		try
		{
			port = call( db, dbLock, m ).getNextIntParameter();
		}
		catch ( LibOvwException e )
		{
			throw new LibOvwException( e.getError(), sessionId );
		}
		AsyncMsgChannel a = new AsyncMsgChannel();
		try
		{
			a.call( host, port );
		}
		catch ( IOException e )
		{
			throw new LibOvwException( LibOvwException.CONNECT_ERROR, host );
		}
		ovw = a;
		m = new APiMsg( APiMsg._MSG_OVW_INIT );
		m.setParameter( appName );
		m.setParameter( sessionId );
		call( ovw, ovwLock, m );
	}
	catch ( LibOvwException e )
	{
		OVwDone();
		throw e;
	}
}

/**
 * Ends the session; never throws, also when there is none or the connection is gone. It may run
 * on the event dispatcher itself (from a callback), so it only tells the dispatcher to stop.
 */
public void OVwDone()
{
	if ( ovw != null )
	{
		try
		{
			call( ovw, ovwLock, new APiMsg( APiMsg._MSG_OVW_DONE ) );
		}
		catch ( LibOvwException e )
		{
		}
		AsyncMsgChannel a = ovw;
		ovw = null;
		a.disconnect();
		a.shutdown();
		// wakes the dispatcher, which then sees that its channel is no longer the session's
		a.events.enqueue( new OVwMsg() );
	}
	if ( db != null )
	{
		db.disconnect();
		db.shutdown();
		db = null;
	}
	dispatcher = null;
	adapter = null;
	mask = 0;
}

public String OVwServer()
{
	return ( ovw == null ) ? null : ovw.peerHost();
}

public OVwMapInfo OVwGetMapInfo()
{
	return (OVwMapInfo) result( ovwCall( new APiMsg( APiMsg._MSG_OVW_GETMAPINFO ) ) );
}

/**
 * Registers the mask (as low and high word) with the session and starts the one thread that
 * hands the session's events to the adapter.
 */
public void OVwAddCallback( long mask, OVwEventAdapter adapter )
{
	this.adapter = adapter;
	this.mask |= mask;
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_ADDCALLBACK );
	m.setIntParameter( (int) this.mask );
	m.setIntParameter( (int) ( this.mask >>> 32 ) );
	ovwCall( m );
	if ( dispatcher == null )
	{
		final AsyncMsgChannel a = ovw;
		dispatcher = new Thread( "ovwEvents" )
		{
			public void run()
			{
				dispatch( a );
			}
		};
		dispatcher.setDaemon( true );
		dispatcher.start();
	}
}

public int OVwAckMapClose( OVwMapInfo map, int closeTime )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_ACKMAPCLOSE, map );
	m.setIntParameter( closeTime );
	return ovwCall( m ).getNextIntParameter();
}

public OVwSubmapInfo OVwGetSubmapInfo( OVwMapInfo map, int submapId )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETSUBMAPINFO, map );
	m.setIntParameter( submapId );
	return (OVwSubmapInfo) result( ovwCall( m ) );
}

public OVwSymbolInfo OVwGetSymbolInfo( OVwMapInfo map, int symbolId )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETSYMBOLINFO, map );
	m.setIntParameter( symbolId );
	return (OVwSymbolInfo) result( ovwCall( m ) );
}

public OVwSymbolList OVwGetSymbolsByObject( OVwMapInfo map, int objectId )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETSYMBOLSBYOBJECT, map );
	m.setIntParameter( objectId );
	return (OVwSymbolList) result( ovwCall( m ) );
}

public OVwSymbolList OVwListSymbols( OVwMapInfo map, int submapId, int plane, String filter )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_LISTSYMBOLS, map );
	m.setIntParameter( submapId );
	m.setIntParameter( plane );
	m.setParameter( filter );
	return (OVwSymbolList) result( ovwCall( m ) );
}

public OVwSymbolTypeList OVwListSymbolTypes()
{
	return (OVwSymbolTypeList) result( ovwCall( new APiMsg( APiMsg._MSG_OVW_LISTSYMBOLTYPES ) ) );
}

public OVwSubmapLoadAckList OVwLoadSubmaps( OVwMapInfo map, OVwSymbolIdList symbols, int operation, int recurse )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_LOADSUBMAPS, map );
	m.setParameter( symbols );
	m.setIntParameter( operation );
	m.setIntParameter( recurse );
	return (OVwSubmapLoadAckList) result( ovwCall( m ) );
}

public OVwSubmapLoadAckList OVwUnloadSubmaps( OVwMapInfo map, OVwSubmapIdList submaps )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_UNLOADSUBMAPS, map );
	m.setParameter( submaps );
	return (OVwSubmapLoadAckList) result( ovwCall( m ) );
}

public OVwLocateResultInfoList OVwLocateBySelectionName( OVwMapInfo map, String name, boolean exact )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_LOCATEBYSELECTIONNAME, map );
	m.setParameter( name );
	m.setIntParameter( exact ? 1 : 0 );
	return (OVwLocateResultInfoList) result( ovwCall( m ) );
}

public OVwLocationList OVwGetLocationsByAttribute( OVwMapInfo map, OVwFieldBindList fields, boolean exact )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYATTRIBUTE, map );
	m.setParameter( fields );
	m.setIntParameter( exact ? 1 : 0 );
	return locations( m );
}

public OVwLocationList OVwGetLocationsByComment( OVwMapInfo map, String comment )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYCOMMENT, map );
	m.setParameter( comment );
	return locations( m );
}

public OVwLocationList OVwGetLocationsBySelectionName( OVwMapInfo map, String name, boolean exact )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYSELECTIONNAME, map );
	m.setParameter( name );
	m.setIntParameter( exact ? 1 : 0 );
	return locations( m );
}

public OVwLocationList OVwGetLocationsBySymbolLabel( OVwMapInfo map, String label )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLLABEL, map );
	m.setParameter( label );
	return locations( m );
}

public OVwLocationList OVwGetLocationsBySymbolStatus( OVwMapInfo map, int status )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLSTATUS, map );
	m.setIntParameter( status );
	return locations( m );
}

public OVwLocationList OVwGetLocationsBySymbolType( OVwMapInfo map, String type )
{
	APiMsg m = mapMsg( APiMsg._MSG_OVW_GETLOCATIONSBYSYMBOLTYPE, map );
	m.setParameter( type );
	return locations( m );
}

public int OVwDbSelectionNameToObjectId( String name )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBSELECTIONAMETOOBJECTID );
	m.setParameter( name );
	return dbCall( m ).getNextIntParameter();
}

public String OVwDbObjectIdToSelectionName( int objectId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBOBJECTIDTOSELECTIONNAME );
	m.setIntParameter( objectId );
	return (String) result( dbCall( m ) );
}

public String OVwDbObjectIdToHostname( int objectId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBOBJECTIDTOHOSTNAME );
	m.setIntParameter( objectId );
	return (String) result( dbCall( m ) );
}

public int OVwDbFieldNameToFieldId( String name )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBFIELDNAMETOFIELDID );
	m.setParameter( name );
	return dbCall( m ).getNextIntParameter();
}

public String OVwDbFieldIdToFieldName( int fieldId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBFIELDIDTOFIELDNAME );
	m.setIntParameter( fieldId );
	return (String) result( dbCall( m ) );
}

/**
 * flags 4 lists the capability fields, 16 the general ones, 12 those the attribute search offers.
 */
public OVwFieldList OVwDbListFields( int flags )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBLISTFIELDS );
	m.setIntParameter( flags );
	return (OVwFieldList) result( dbCall( m ) );
}

public OVwFieldValue OVwDbGetFieldValue( int objectId, int fieldId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETFIELDVALUE );
	m.setIntParameter( objectId );
	m.setIntParameter( fieldId );
	return (OVwFieldValue) result( dbCall( m ) );
}

public String OVwDbGetFieldStringValue( int objectId, int fieldId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETFIELDSTRINGVALUE );
	m.setIntParameter( objectId );
	m.setIntParameter( fieldId );
	return (String) result( dbCall( m ) );
}

public OVwFieldBindList OVwDbGetFieldValues( int objectId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETFIELDVALUES );
	m.setIntParameter( objectId );
	return (OVwFieldBindList) result( dbCall( m ) );
}

public OVwFieldBindList OVwDbGetCapabilityFieldValues( int objectId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETCAPABILITYFIELDVALUES );
	m.setIntParameter( objectId );
	return (OVwFieldBindList) result( dbCall( m ) );
}

public OVwEnumConstants OVwDbGetEnumConstants( int fieldId )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETENUMCONSTANTS );
	m.setIntParameter( fieldId );
	return (OVwEnumConstants) result( dbCall( m ) );
}

public int OVwDbGetEnumValue( int fieldId, String name )
{
	APiMsg m = new APiMsg( APiMsg._MSG_OVW_IDBGETENUMVALUE );
	m.setIntParameter( fieldId );
	m.setParameter( name );
	return dbCall( m ).getNextIntParameter();
}

private static APiMsg mapMsg( int id, OVwMapInfo map )
{
	APiMsg m = new APiMsg( id );
	m.setPointerParameter( map );
	return m;
}

private OVwLocationList locations( APiMsg m )
{
	return (OVwLocationList) result( ovwCall( m ) );
}

private APiMsg ovwCall( APiMsg m )
{
	return call( ovw, ovwLock, m );
}

private APiMsg dbCall( APiMsg m )
{
	return call( db, dbLock, m );
}

/**
 * Sends m, reads the reply into it and checks its status; the cursor is left on the first result.
 * A reply that is not the answer to m (a dead channel reads as zeros) means the connection is lost.
 */
private APiMsg call( MsgChannel ch, Object lock, APiMsg m )
{
	if ( ch == null )
		throw new LibOvwException( LibOvwException.NOT_INITIALIZED, host );
	int id = m.id();
	synchronized ( lock )
	{
		m.send( ch );
		m.getResponse( ch );
	}
	if ( m.id() != id || m.parms.isEmpty() || !( m.parms.elementAt( 0 ) instanceof IntegerParm ) )
		throw new LibOvwException( LibOvwException.CONNECTION_LOST, host );
	int status = m.getFirstIntParameter();
	if ( status != LibOvwException.SUCCESS )
		throw new LibOvwException( status, host );
	return m;
}

private static Object result( APiMsg m )
{
	return ( m.parms.size() > 1 ) ? m.getNextParameter() : null;
}

/**
 * The event message carries the callback's arguments, map first; its id and source follow them.
 * Events outside the mask, and events that lack their arguments, are skipped.
 */
private void dispatch( AsyncMsgChannel a )
{
	for ( OVwMsg e; ( e = a.getEvent() ) != null && a == ovw; )
	{
		int id = e.id();
		OVwEventAdapter cb = adapter;
		if ( id <= 0 || id > 63 || ( mask & ( 1L << id ) ) == 0 || cb == null || e.parms.isEmpty() )
			continue;
		Object map = e.getFirstParameter();
		Object arg = ( e.parms.size() > 1 ) ? e.getNextParameter() : null;
		if ( map == null || ( arg == null && id != OVwEvents.ovwEndSession ) )
			continue;
		int src = e._source;
		try
		{
			switch ( id )
			{
				case OVwEvents.ovwEndSession:
					cb.OVwEndSessionCB( ( (IntegerParm) map ).intValue() != 0 );
					break;
				case OVwEvents.ovwMapOpen:
					cb.OVwMapOpenCB( (OVwMapInfo) map, (OVwFieldBindList) arg, src );
					break;
				case OVwEvents.ovwMapClose:
					cb.OVwMapCloseCB( (OVwMapInfo) map, ( (IntegerParm) arg ).intValue(), src );
					break;
				case OVwEvents.ovwConfirmDeleteSymbols:
					cb.OVwConfirmDeleteSymbolsCB( (OVwMapInfo) map, (OVwSymbolList) arg, src );
					break;
				case OVwEvents.ovwConfirmDeleteSubmaps:
					cb.OVwConfirmDeleteSubmapsCB( (OVwMapInfo) map, (OVwSubmapList) arg, src );
					break;
				case OVwEvents.ovwConfirmCreateSymbols:
					cb.OVwConfirmCreateSymbolsCB( (OVwMapInfo) map, (OVwSymbolList) arg, src );
					break;
				case OVwEvents.ovwConfirmCreateSubmaps:
					cb.OVwConfirmCreateSubmapsCB( (OVwMapInfo) map, (OVwSubmapList) arg, src );
					break;
				case OVwEvents.ovwConfirmMoveSymbol:
					cb.OVwConfirmMoveSymbolCB( (OVwMapInfo) map, (OVwSymbolInfo) arg, src );
					break;
				case OVwEvents.ovwSubmapChange:
					cb.OVwSubmapChangeCB( (OVwMapInfo) map, (OVwSubmapUpdateList) arg, src );
					break;
				case OVwEvents.ovwSymbolChange:
					cb.OVwSymbolChangeCB( (OVwMapInfo) map, (OVwSymbolUpdateList) arg, src );
					break;
			}
		}
		catch ( RuntimeException x )
		{
			// a failing callback must not end the dispatcher
			System.out.println( "in LibOvw event " + id + " " + x );
			x.printStackTrace();
		}
	}
}
}
