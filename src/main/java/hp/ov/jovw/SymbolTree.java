package hp.ov.jovw;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Vector;

import mlsoft.mct.MlGridPos;
import mlsoft.mct.MlResources;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;

/**
 Tree of map symbols.  Filters input events before MlTree sees them and records
 them on an event stack, so tree events without an original event can be given
 the latest input event.  Popup requests are passed to the symbol tree listener.
 */

class SymbolTree extends MlTree
{
	Collator	_collator;
	
	SymbolTreeListener _symTreeListener;
	
	public void addSymbolTreeListener( SymbolTreeListener symTreeListener )
	{
	    _symTreeListener = symTreeListener;
	    addMlTreeListener( symTreeListener );
	}

	// SymbolTree constructor
	public SymbolTree( Collator collator )
	{
	    _collator = collator;
	    _symTreeListener = null;
	    // Focus-type tree events get an original event by default.
	    _allowFocusChanges = true;
	}
	
	/**
	Whether focus events without an original event get one from the event stack.
	*/
	boolean _allowFocusChanges;
	public void allowFocusChanges( boolean allow )
	{
	    _allowFocusChanges = allow;
	}
	public boolean allowingFocusChanges() { return _allowFocusChanges; }

	//
	public EventStack eventStack = new EventStack(); // to translate MlTreeEvents back into java.awt events

    //  Drops mouse presses outside the plus/minus and selection regions and all mouse
    //  moves; mouse events and key presses that get through are pushed on the event stack.

    protected void processEvent( AWTEvent evt )
    {
    	if (evt instanceof InputEvent) {
    	int id = evt.getID();
            if (evt instanceof MouseEvent) {
                MouseEvent mevt = (MouseEvent)evt;
                
                // Checked before the press filter, so a popup press goes only to the listener: not
                // pushed and never seen by MlTree.
                if ( isPopupRequest(mevt) ) {
                    if ( _symTreeListener != null ) _symTreeListener.popupRequested(mevt);
					return;
					
                } else if (id == MouseEvent.MOUSE_PRESSED) {
                	
                    // Presses outside both regions are swallowed completely, neither pushed nor
                    // passed on.
                    if ( !(inPlusMinusRegion(mevt)) && !inSelectionRegion( mevt, true )) return;
					
				} else if (id == MouseEvent.MOUSE_MOVED) {
					return; // don't pass to MlTree
				}
                // Releases, clicks, drags and presses that pass the filter are pushed, then still
                // reach MlTree.
                eventStack.pushEvent(evt);
                
            } else if (evt instanceof KeyEvent) {
            	// Other key events are not pushed but still reach MlTree below.
            	if (id == KeyEvent.KEY_PRESSED) eventStack.pushEvent(evt); // only keyDown is pushed, silently drop others
            }
        }

        super.processEvent(evt);
	}
	
	/**
	Drops some mouse-driven tree events outside the selection region, and gives
	tree events that have no original event the latest input event from the
	event stack.
	*/
    
    protected void processMlTreeEvent(  MlTreeEvent mlte )
    {
        	int mlteType = mlte.getType();
        	AWTEvent originalEvent = mlte.getOriginalEvent();
        	
        	if (originalEvent != null) {
        		if (originalEvent instanceof MouseEvent) {
        			MouseEvent mevt = (MouseEvent)originalEvent;
        			// Tree events of these two types that come from a mouse event outside the
        			// selection region are dropped before MlTree handles them.
        			if ((mlteType == 5016 || mlteType == 5005) && !inSelectionRegion(mevt, true)) return;
    			}
    		} else { // original event was null
    		
	        	switch (mlteType) {
    		        	
    		        case 5001:
					case 5002:
						// These two types get a stacked event only while allowFocusChanges(true)
						// is in force; the types below always get one.
						if ( _allowFocusChanges ) {
							mlte.originalEvent = eventStack.firstInputEvent();
						}							
						break;
						
					case 5005:
					case 5012:
					case 5016:
					case 5017:
					case 5019:
					case 5020:
						mlte.originalEvent = eventStack.firstInputEvent();
						break;
						
					default:
				}
    		}
    		
    		super.processMlTreeEvent(mlte);
    }
    
    
    public boolean isPopupRequest( MouseEvent mevt )
    {
        boolean firstDown = mevt.getID() == MouseEvent.MOUSE_PRESSED;
        boolean mouseRightDown = (mevt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0;
        // Only a single first press of button 3 counts; a double right press does not.
        return firstDown && mouseRightDown && mevt.getClickCount() == 1;
    }
    

    public boolean inPlusMinusRegion( MouseEvent me )
    {
    	return posIsIndicator(me.getX(), me.getY()); 
    }
    
    public boolean inSelectionRegion( MouseEvent me, boolean noTrailingDeadSpace )
    {
    	boolean inSelectionRegion = false;
    	int x = me.getX();
    	int y = me.getY();
 		// The row is found from y alone; x is tested against the cell afterwards.
 		MlGridPos mlGridPos = XYToRowColumn( getLevelSpacing(), y );

    	if (mlGridPos != null) {
    	
    	    Rectangle rect = rowColumnToXY(mlGridPos.rowType, mlGridPos.row, mlGridPos.columnType, mlGridPos.column, false);
			int levelIndentation = getLevelIndentation();
    		// The indent grows with depth: with level spacing 8, a level-3 row loses 2*8*3 = 48
    		// pixels on the left.
    		int indentation = (levelIndentation) * getLevel(mlGridPos.row).intValue();
    		rect.setBounds( rect.x+indentation, rect.y, rect.width-indentation, rect.height );
    		
    		inSelectionRegion = rect.contains( x, y );
    		
    		if (inSelectionRegion == false && noTrailingDeadSpace == true && x > rect.x + rect.width) {
    		
    			// With noTrailingDeadSpace, a point right of the label still counts if its y lies
    			// inside the row.
    			inSelectionRegion = rect.contains( rect.x + 2, y );
    		}
    	}

		return inSelectionRegion;
	}
	

    
    public MlGridPos popupPos( MouseEvent mevt )
    {
        return XYToRowColumn(getLevelSpacing(), mevt.getY());
    }
	
    private SortableSymbol[] sortSymbols( Vector symbols )
    {
        int itemCount = symbols.size();
		// An empty vector gives null, not an empty array.
		if (itemCount == 0) return null;
		SortableSymbol[] a = new SortableSymbol[itemCount];
		for ( int i = 0; i < itemCount; i++ ) a[i] = new SortableSymbol( (Symbol)symbols.elementAt(i), _collator );
		Sorter.sort( a, new SubmapTreeComparer() );
		return a;
	}
	
	/**
	Is the level of newRow exactly one more than the level of curRow?
	*/
	
	public boolean levelUp( int curRow, int newRow )
	{
		int  curLevel = getLevel(curRow).intValue();
		int  newLevel = getLevel(newRow).intValue();

		// True only for exactly one level deeper; deeper descendants give false.
		if (newLevel - curLevel == 1) {
			return true;
		} else return false;
	}

	/**
	Position the start search above curRow, and work back upwards
	until we find a row at a lower level whose children include curRow.
	Returns -1 if there is none.
	*/

	public int getContainerRow( int curRow )
	{
		int  curLevel = getLevel(curRow).intValue();
		int  parentLevel;
		int  parentRow = curRow-1;
		
		while (parentRow >= 0) {
		
			parentLevel = getLevel(parentRow).intValue();
			if (parentLevel < curLevel) {
				// The parent is the first lower-level row above whose child count reaches down to
				// curRow; the loop ends at -1 when none is found.
				if (curRow <= parentRow + countRowChildren(parentRow)) break;
			}
			parentRow--;
		}
		return parentRow;
	}

	/**
	Returns the row where the new symbol should be inserted below prtRow: icons
	come before connectors, and each kind is sorted by label.
	*/
	
	public int findInsertionPoint( String toInsertLabel, boolean toInsertIsIcon, 
						  			int curRow, int prtRow )
	{
		boolean rowIsIcon;
		boolean isExpanded = getIsExpanded(prtRow);

		SubmapTreeData treeData = getUserObject(prtRow);

		int numChildren = 0;
		if (isExpanded) numChildren = countRowChildren(prtRow);
		// A collapsed parent counts as childless, so the new row goes directly below it.
		if (numChildren == 0) return prtRow+1; // trivial case, can short-circuit here

		int numRows  = getRowCount();
		int numTests = 0;
		int prtLevel = getLevel(prtRow).intValue();
		int cmp = 0;
		
		int row = prtRow+1;
		while (row < numRows) {
			// numTests counts rows passed over, so the scan never leaves the parent's children.
			if (numTests >= numChildren) break;
			if (prtLevel + 1 == getLevel(row).intValue()) {
				treeData  = getUserObject(row);
				rowIsIcon = treeData.symbol.isIcon();
				// Icons stop at the first connector, keeping all icons above connectors;
				// connectors pass over icons.
				if (toInsertIsIcon == true && rowIsIcon == false) break;
				if (toInsertIsIcon == rowIsIcon) {
					String rowLabel = (String)(getCellValue(row, 0, "cellString"));
					cmp = Sorter.collation(toInsertLabel, rowLabel, _collator);
					// Stops at the first sibling of the same kind whose label sorts equal or
					// later, so equal labels go in front.
					if (cmp <= 0) break;
				}
				int childCount = countRowChildren(row);
				numTests += childCount + 1;
				// Skips the sibling's whole subtree so the next row tested is the next sibling.
				row      += childCount + 1;
			} else {
				numTests++;
				row++;
			}
		}
		return row;
	}
	
	/**
	Collect symbols in bottom-up order (easy to build reversed when bottom-up)
	*/
	
	public SymbolVector assemblePath( int levelMax, int row )
	{
		SymbolVector symbolPath = null;
		Symbol   symbol;

		// A negative levelMax gives null.
		if (levelMax >= 0) {
		
			symbolPath = new SymbolVector( levelMax );
			symbol = (getUserObject(row)).symbol;
			symbolPath.insertSymbolAt(symbol, 0);
		
			// Prepending yields root-first order: levelMax 2 on a level-2 row gives grandparent,
			// parent, row; a missing container is left out.
			for (int level = 0; level < levelMax; level++) {
			
				row = getContainerRow(row);
				if (row != -1) {
				
					symbol = (getUserObject(row)).symbol;
					symbolPath.insertSymbolAt( symbol, 0 );
				}
			}
		}
		return symbolPath;
	}
	
	
	/**
	 Inserts a single symbol.
	 */

	public synchronized
		void insertSymbol( 
				Symbol symbol,		// Symbol to be inserted;
				int level,
				int childNum,
				boolean expandRow,
				MlResources mlResources ) // optional recycled mlResources
	{
		Image image = null;

		// Callers may pass one instance for many inserts; it is cleared before each use.
		if (mlResources == null) mlResources = new MlResources();
		
		try {
			// Failure to get an image does not stop the insert; the row is added without one.
			image = (_symTreeListener != null ? _symTreeListener.getImage( symbol ) : null);

    	} catch (Exception iex) {
    		System.out.println("Exception occurred getting an image for a symbol being added to the scoping pane.  " + iex.toString());
   		}
		
		addRow(level, symbol.isIcon(), expandRow, childNum, image, symbol.label());
        mlResources.clear(); // deletes existing resources added, if any
		mlResources.add("row", childNum);
		mlResources.add("rowUserObject", new SubmapTreeData(symbol));
		setValues(mlResources);
	}
	
	public int insertSymbols( Vector newSymbols, int level, int childRow )
	{
		int count = 0; // number successfully inserted into subtree
		if (newSymbols == null) return count;
		
		SortableSymbol sortableSymbols[] = sortSymbols(newSymbols);
		
		MlResources mlResources = new MlResources();
				
		try {
			// Rows go in sorted order at consecutive childRow positions; an exception silently
			// stops the rest, and count tells how many went in.
			for (int i = 0; i < newSymbols.size(); i++) {
				
				Symbol symbol = sortableSymbols[i].symbol;
				
				insertSymbol(symbol, level, childRow, false, mlResources);

   			   	if (_symTreeListener != null) {
   			   		_symTreeListener.selectionUpdateRequested( symbol );
   			   	}
   			   	childRow++;
   			   	count++;
   			}
		} catch (Exception e) {
		}
		return count;
	}

	public synchronized
	int insertSymbolBelowParent( Symbol symbol, int prtLevel, int prtRow, boolean expandRow, MlResources mlResources )
	{
		int childRow = findInsertionPoint(  symbol.label(), symbol.isIcon(),
											prtLevel, prtRow );
		insertSymbol( symbol, prtLevel+1, childRow, expandRow, mlResources );
		return childRow;
	}
	
    public SubmapTreeData getUserObject( int row ) { return (SubmapTreeData)getRowValue(1,row,"rowUserObject"); }
    public Integer         getLevel( int row )         { return (Integer) getRowValue(1,row,"rowLevel"); }
    public Boolean         getBooleanIsExpanded( int row ){ return (Boolean) getRowValue(1,row,"rowIsExpanded"); }
    
    /**
     * A missing value reads as false.
     */
    public boolean getIsExpanded( int row )     { Boolean b = (Boolean) getRowValue(1,row,"rowIsExpanded"); return b == null ? false : b.booleanValue(); }
    public boolean getExpands( int row )        { Boolean b = (Boolean) getRowValue(1,row,"rowExpands"); return b == null ? false : b.booleanValue(); }
	public int     getLevelIndentation()        { return 2*getLevelSpacing(); }

    public int     getRowCount()                   { return getIntValue( "rows" ); }

	protected void dumpSymbols()
	{
		int numRows = getRowCount();
		for (int r = 0; r < numRows; r++) {
			boolean expands = getExpands(r);
			boolean isExpanded = getIsExpanded(r);
			int     level = getLevel(r).intValue();
			for (int c = 0; c < level; c++) {
				// The last indent column holds a marker: "x" loaded or "." not for leaves, "-" or
				// "+" for expanded or collapsed rows.
				if (c < level-1) System.out.print("  ");	// spaces before levels
				else {
					if (expands == false)	{
					
						if (getUserObject(r).loaded)  System.out.print("x");
						else                          System.out.print(".");
					} else { if (isExpanded)      System.out.print("-");
							 else                 System.out.print("+"); }
				}
			}
			System.out.print(" ");
			Symbol symbol = getUserObject(r).symbol;
			int  symbol_id   = symbol.id();
			String label     = symbol.label();
			int submapId     = symbol.submapId();
			int childSubmapId = symbol.childSubmap();
			System.out.println(label + "[id=" + symbol_id + ", submap=" + submapId + ", child=" + childSubmapId + "]");
		}
	}
	
}
