package hp.ov.jovw;

import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.StringVectorParm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//=== Submap ==================================================================
//  Contains information for a submap and the symbols on it.  All submaps
//  are kept in a single databank.
class Submap
{
	//--data members---------------------------------------------------------
	private   OVwSubmapInfo info;
	private   Hashtable     symbolList;
	/**
	 * One databank shared by all submaps. The constructor and find lock the vector itself, while
	 * the static synchronized methods lock the Submap class.
	 */
	private static Vector submapDataBank = new Vector();

	//--constructor----------------------------------------------------------
	// Constructor places calling Submap into the databank and
	// initializes required data fields.
	Submap( OVwSubmapInfo s)
	{  
		// Every constructed Submap stays in the databank until remove or destroyDataBank. A second
		// Submap with the same id adds another entry, and find returns the earlier one.
		info = s;
		symbolList = new Hashtable();
		synchronized ( submapDataBank )
		{
			submapDataBank.addElement( this );
		}
	}

	//--destroyDataBank-----------------------------------------------------
	// Removes all submaps from the databank.
	static void 
	destroyDataBank()
	{
		submapDataBank.removeAllElements();
	}

	//--contextToString----------------
	// ---
	// This method takes a context vector of strings and converts it to a single
	// string representation using spaces to seperate strings.
	// ---
	protected static String 
	contextToString( Vector context )
	{
		// A null context gives "default", and an empty vector gives "". Example: ["a", "b"] gives
		// "a b".
		String tmp = "default";
		if ( context != null )
		{
			StringBuffer tmpBuf = new StringBuffer();
			int size = context.size();
			for ( int i = 0; i < size; i++ )
			{
				if ( i != 0 )
					tmpBuf.append(" " );
				tmpBuf.append( context.elementAt( i ) );
			}
			tmp = new String( tmpBuf );
		}
		return tmp;
	
	}
	
	//--convertContext-----------------
	// ---
	// This method takes a StringVectorParm and converts it to a vector.
	// ---
	protected static Vector 
	convertContext( StringVectorParm contextList )
	{
		// A null StringVectorParm gives a null Vector, not an empty one.
		Vector context = null;
		if ( contextList!=null )
		{
			context = new Vector( contextList.strings.length);
			for ( int i = 0; i < contextList.strings.length; i++ )
			{
				context.addElement( contextList.strings[i] );
			}
		}
		return context;
	}

	//--updateInfo-----------------------------------------------------------
	// ---
	// Replaces the current information about the submap
	// ---
	void
	updateInfo( OVwSubmapInfo submapInfo )
	{
		info = submapInfo;
	}

	//--getSymbolList--------------------------------------------------------
	// Returns the symbol list Hashtable
	Hashtable
	getSymbolList()
	{
		return symbolList;
	}

	//--find-----------------------------------------------------------------
	// ---
	// This routine searches a copy of the Databank for a Submap with a
	// specific ID, or returns null if there is none.
	// ---
	static Submap 
	find( int submapId )
	{
		Vector submapHolder;
		synchronized ( submapDataBank )
		{
			// The search runs on a copy, so the lock is held only while cloning.
			submapHolder = (Vector) submapDataBank.clone(); 
		}

		Enumeration in = submapHolder.elements();   
		while ( in.hasMoreElements() )
		{
			Submap s = (Submap) in.nextElement();
			if ( s != null && ( s.id() == submapId ) )
			{
				return s;
			}  
		}

		return null;   
	}

	//--remove---------------------------------------------------------------
	// Delete the submap with the given ID from the databank.
	static synchronized void
	remove( int objId )
	{
		Submap s = Submap.find( objId );
		if ( s != null )
			Submap.submapDataBank.removeElement( s );
	}

    //--addSymbol------------------------------------------------------------
    // ---
    // This method adds a symbol to the symbol list in this module.  It is
    // a hashtable which allows fast access. 
    // ---
    //
    synchronized void 
    addSymbol( Symbol s )
    {
        if ( s != null )
        {
            // Symbols are keyed by id, so adding another symbol with the same id replaces the
            // first.
            Integer key = new Integer( s.id() );
            symbolList.put( key, s );
        }
    }

    //--deleteSymbol---------------------------------------------------------
    // Removes a symbol from the symbol list.
    synchronized void 
    deleteSymbol( Symbol s )
    {
        // Unlike addSymbol, s must not be null here.
        Integer key = new Integer( s.id() );
        symbolList.remove( key );
    }
    
    //--findSymbol-----------------------------------------------------------
    // ---
    // Searches the symbol list for a Symbol with a specific ID. 
    // ---
    synchronized Symbol 
    findSymbolBySymId( int obid )
    {
        Integer key = new Integer( obid );
        return ( (Symbol) symbolList.get( key ) );
    } 

	//--updateChildSubmapId--------------------------------------------------
	// Sets the child submap id of every symbol whose object is in objIdList
	// to the matching entry of cSubList, and returns the updated symbols.
	static synchronized Vector
	updateChildSubmapId( int objIdList[], int cSubList[])
	{
		// objIdList and cSubList are parallel, so cSubList needs at least as many entries. A
		// symbol matched by several entries is added once per match.
		Vector node = new Vector();
		// A copy is walked, as in find, since the writers lock the vector and not this class.
		Enumeration submapList = ((Vector) submapDataBank.clone()).elements();
		while ( submapList.hasMoreElements() )
		{ 
			Submap sub = ( Submap ) submapList.nextElement();
			Enumeration symList = sub.symbolList.elements();
			while ( symList.hasMoreElements() )
			{ 
				Symbol sym = ( Symbol ) symList.nextElement();
				for ( int i = 0; i < objIdList.length; i++ ) 
				{
					if ( sym.object() == objIdList[i] )
					{
						sym.info.object.child_submap_id = cSubList[i];
						node.addElement( sym );
					}
				}
			}
		}
		return node;
	}

    //--updateChildSubmapId--------------------------------------------------
    // ---
    // This routine updates the info in the submap databank that deals
    // with the child submap id for a symbol: every symbol whose child
    // submap is in the given list gets the new child submap id.
    // ---
    static synchronized void 
    updateChildSubmapId( int objIdList[], int cSub )
    {
        Enumeration submapList = ((Vector) submapDataBank.clone()).elements();
        while ( submapList.hasMoreElements() )
		{ 
            Submap sub = ( Submap ) submapList.nextElement();
            Enumeration symList = sub.symbolList.elements();
            while ( symList.hasMoreElements() )
            { 
                Symbol sym = ( Symbol ) symList.nextElement();
                for ( int i = 0; i < objIdList.length; i++ ) 
                {
                    // Matches on the current child submap id, not the object id, and every match
                    // gets the same cSub.
                    if ( sym.childSubmap() == objIdList[i] )
                        sym.info.object.child_submap_id = cSub;
                }
            }
        }
    }

	boolean    layoutOn  ()       { return info.layout_on;        }
	String     name      ()       { return info.submap_name;      }
	int        id        ()       { return info.submap_id;        }
	String     bgGraphics()       { return info.bg_graphics;      }
	int        layout    ()       { return info.layout_style;     }
	int        submapFlags()      { return info.submap_flags;     }
	int        submapPolicy()     { return info.submap_policy;    }
	int        parentObject()     { return info.parent_object_id; }
	StringVectorParm  submapContext() { return info.submap_context;   }
	/**
	 * Bit 0x100 of submap_flags marks the submap as transient.
	 */
	boolean isTransient()	{ if ((info.submap_flags & 0x100) != 0)
								return true; else return false;	}
	boolean isMetaConn()	{ return (info.submap_policy == OVwSubmapInfo.ovwMetaConnSubmap);	}
}
