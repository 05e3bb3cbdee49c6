package hp.ov.libovw;

/**
 * Receiver of the ovw session's events. LibOvw.OVwAddCallback calls the method of each event in
 * its mask on its own dispatcher thread; reason is the event source (OVwEvents.ovwEventSource*).
 * Subclasses override what they need; every method here does nothing.
 */
public class OVwEventAdapter
{
public OVwEventAdapter()
{
}

public void OVwEndSessionCB( boolean forced )
{
}

public void OVwMapOpenCB( OVwMapInfo map, OVwFieldBindList fields, int reason )
{
}

public void OVwMapCloseCB( OVwMapInfo map, int window_id, int reason )
{
}

public void OVwConfirmDeleteSymbolsCB( OVwMapInfo map, OVwSymbolList symbols, int reason )
{
}

public void OVwConfirmDeleteSubmapsCB( OVwMapInfo map, OVwSubmapList submaps, int reason )
{
}

public void OVwConfirmCreateSymbolsCB( OVwMapInfo map, OVwSymbolList symbols, int reason )
{
}

public void OVwConfirmCreateSubmapsCB( OVwMapInfo map, OVwSubmapList submaps, int reason )
{
}

public void OVwConfirmMoveSymbolCB( OVwMapInfo map, OVwSymbolInfo symbol, int reason )
{
}

public void OVwSubmapChangeCB( OVwMapInfo map, OVwSubmapUpdateList submaps, int reason )
{
}

public void OVwSymbolChangeCB( OVwMapInfo map, OVwSymbolUpdateList symbols, int reason )
{
}
}
