/*
 * Symbol wraps one OVwSymbolInfo record and answers every query by reading that record's fields
 * directly. updatePosition writes into the current record's position, while updateInfo swaps in a
 * whole new record, so later reads reflect whichever happened last. The placement, plane, variety
 * and behavior tests each compare one field against a library constant. isCyclic checks a
 * candidate against the end of a symbol path.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolPosition;

/**
 Wraps the API-level symbol info with convenience accessors.  The class makes
 no distinction between connector and icon methods.
 */
class Symbol
{
    /**
     * Holds the reference passed in, not a copy, so updatePosition also changes the caller's
     * record.
     */
    protected OVwSymbolInfo  info;                   // info for this symbol
	
	/**
	 Construct a symbol from the API-level symbol info.
	 */
    Symbol(OVwSymbolInfo info) { this.info = info; }
    
	/**
	 Store the given position and size on the symbol's info record.
	 */
    void updatePosition(int x, int y, int width, int height) {
		info.position.x = x;
		info.position.y = y;
		info.position.width  = width;
		info.position.height = height;
    }

	/**
	 Replace the symbol's info record.
	 */
    void updateInfo(OVwSymbolInfo info) {
		// Any earlier updatePosition values are dropped unless the new record already carries
		// them.
		this.info = info;
    }

	/**
	 Access to information in the symbol via the API.
	 */
    String label()            { return info.symbol_label; }
    int    id()               { return info.symbol_id; }
    int    status()           { return info.symbol_status; }
    int    object()           { return info.object.object_id; }
    int    childSubmap()      { return info.object.child_submap_id; }
    int    submapId()         { return info.submap_id; }
    String type()             { return info.symbol_type; }
    
    OVwSymbolPosition position()           { return info.position; } // get raw position data
    /**
     * Each placement test reads info.position, so they all need a record with a non-null position.
     */
    boolean                    isNotPositioned()     { return info.position.placement == OVwSymbolPosition.ovwNoPosition; }
    boolean                    isCoordPosition()     { return info.position.placement == OVwSymbolPosition.ovwCoordPosition; }
    boolean                    isSequencePosition()  { return info.position.placement == OVwSymbolPosition.ovwSequencePosition; }
    boolean                    isStarCenter()        { return info.position.placement == OVwSymbolPosition.ovwStarCenterPosition; }
    
    int    endpoint1()        { return info.endpoint1_id; } // used for connectors
    int    endpoint2()        { return info.endpoint2_id; }
    /**
     * Returns whichever endpoint is not the backbone: with endpoint1 the backbone and endpoint2
     * 42, the result is 42. When neither endpoint is the backbone, endpoint1 is returned.
     */
    int getNonBackboneEndpoint()  { return info.endpoint1_id == OVwSymbolInfo.ovwSubmapBackbone ? info.endpoint2_id : info.endpoint1_id; }

    int    x()                { return info.position.x; }
    int    y()                { return info.position.y; }
    int    width()            { return info.position.width; }
    int    height()           { return info.position.height; }
    int    predID()           { return info.position.pred_symbol; }
    
    boolean isExecutable()         {return info.behavior == OVwSymbolInfo.ovwSymbolExecutable; }
    boolean isInBackgroundPlane()  {return info.plane == OVwSymbolInfo.ovwBackgroundPlane; }
    boolean isInApplicationPlane() {return info.plane == OVwSymbolInfo.ovwAppPlane; }
    boolean isInUserPlane()        {return info.plane == OVwSymbolInfo.ovwUserPlane; }
    
    boolean isIcon()               { return info.symbol_variety == OVwSymbolInfo.ovwIconSymbol; }
    /**
     * Both the icon variety and the application plane must match; a connector in the application
     * plane fails.
     */
    boolean isApplicationIcon()    { return isIcon() && isInApplicationPlane(); }
    boolean isUserIcon()           { return isIcon() && isInUserPlane(); }
    boolean isConn()               { return info.symbol_variety == OVwSymbolInfo.ovwConnSymbol; }
    boolean isHidden()             { return info.hidden; }
    boolean isMetaConn()           { return info.is_meta_conn; }
	
    boolean isCyclic( SymbolVector symbolPath )
    {
		// A null or empty path is never cyclic. Only the last symbol is compared, and matching
		// either its id or its child submap counts. For example, child submaps 7 and 7 make the
		// path cyclic even when the ids differ.
		boolean cyclic = false;
		if (symbolPath != null) {
    		if (symbolPath.size() > 0) {
            	Symbol lastSymbol = symbolPath.symbolAt(symbolPath.size()-1);
            	if (lastSymbol.id() == id() || lastSymbol.childSubmap() == childSubmap()) cyclic = true;
    		}
    	}
    	return cyclic;
    }

}
