package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.licensing.licenseWrapper;
import hp.ov.session.Session;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import mlsoft.mct.MlGridPos;
import mlsoft.mct.MlResources;
import mlsoft.mct.MlTreeEvent;
import mlsoft.mct.MlTreeRowDefinition;

/**
 * The scoping pane: row 0 is the activating symbol, and deeper rows are the icons and
 * meta-connections of loaded child submaps. Each row's user object is a SubmapTreeData.
 */
class SubmapTree
implements NotifyListener, SymbolTreeListener,
ComponentListener {
  
  protected static final int NO_ROW = -1;

  // ----------------------------------------------------------------------
  // Private Data Fields
  // ----------------------------------------------------------------------

  private Jovw jovw;
  private Container parent;

  private SymbolTree tree;
  private SymbolTree previousContextTree;
  private SubmapListener listener;
  private SelectListener selectListener;

  /**
   * Row of the active symbol. It is kept equal to the tree's focus row.
   */
  private int locationCursor;
  
  /**
   * True while the code moves focus itself, so focus-in events caused by that do not activate
   * rows.
   */
  private boolean ignoringFocusChanges;

  // Symbol expansion support
  private Symbol expandingSymbol = null;
  /**
   * These symbols are non-null only during this tree's own expand, activate or load-submap calls,
   * and event 7 is ignored then.
   */
  private Symbol activatingSymbol = null;
  private Symbol loadSubmapSymbol = null;

  private int busyCount;
  private Cursor busyCursor, defaultCursor;

  // ------------------- listener support ----------------- //

  static final boolean verboseSubmapCreateNotifies = false;
  static final boolean verboseSubmapDeleteNotifies = false;
  static final boolean verboseSubmapChangeNotifies = false;
  static final boolean verboseSymbolCreateNotifies = false;
  static final boolean verboseSymbolDeleteNotifies = false;
  static final boolean verboseSymbolChangeNotifies = false;

  private Collator collator = Collator.getInstance(Session.getLocale());

  // ------------------------------------------------------------
  // Construction
  // ------------------------------------------------------------

  public SubmapTree(Container parent, Jovw jovw) {

    // TERTIARY strength keeps labels that differ only in case or accents distinct when rows are
    // sorted.
    this.collator.setStrength(Collator.TERTIARY);
    this.parent = parent;
    this.tree = new SymbolTree(collator);
	this.tree.enable(new licenseWrapper());
    this.tree.addSymbolTreeListener(this);
    this.tree.addComponentListener(this);
    this.jovw = jovw;

    MlResources window_attributes = new MlResources();

    // Configure the scoping pane's selection policy
    window_attributes.clear();
    // Several rows can be selected at once, and moving focus alone does not select a row.
    window_attributes.add("selectionPolicy", "SELECT_MULTIPLE_ROW");
    window_attributes.add("autoSelect", false);

    this.tree.setValues(window_attributes);

    _setLocationCursor(0);
    _ignoreFocusChanges(false);

    busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    defaultCursor = null;

    busyCount = 0;
  }

  // ------------------------------------------------------------
  // Connections
  // ------------------------------------------------------------

  protected void addListener(SubmapListener submapListener) {
    this.listener = submapListener;
  }

  protected void addSelectListener(SelectListener selectListener) {
    this.selectListener = selectListener;
  }

  protected Component getComponent() {
    return this.tree;
  }

  // ------------------------------------------------------------
  // SubmapTree methods
  // ------------------------------------------------------------

  private void busy() {
    // The cursor is saved only on the outermost call. Nested busy and unbusy calls must pair so
    // the saved cursor comes back when the count returns to zero.
    if (busyCount == 0) {
      defaultCursor = tree.getCursor();
      tree.setCursor(busyCursor);
    }

    busyCount++;
  }

  private void unbusy() {
    busyCount--;
    if (busyCount == 0) 
      tree.setCursor(defaultCursor);
  }

  // If given a meta-connection symbol, find the row that corresponds to the
  // freestanding symbol that it connects to.
  private int findMetaConnPeerRow(Symbol symbol) {
    int match = NO_ROW;

    int parentRow = findPossibleParentRow(symbol);
    if (parentRow != NO_ROW) {

      Symbol parent = tree.getUserObject(parentRow).symbol;

      // Only a meta-connection parent has endpoints to compare.
      if (parent.isMetaConn()) {

	// We found a meta-connection parent.
	// Now see if the metaconn endpoints correspond directly with the
	// freestanding symbols in the tree.

	// Try first endpoint
	int endpoint1Row = findFirstRow(parent.endpoint1());
	SubmapTreeData endpoint1Data
	  = tree.getUserObject(endpoint1Row);

	// The peer is the endpoint row that opens the same child submap as this symbol. Only the first
	// row of each endpoint is tried; an endpoint without a row (hidden or unpositioned) is no peer.
	if (endpoint1Row != NO_ROW && endpoint1Data.symbol.childSubmap() == symbol.childSubmap()) {
	  match = endpoint1Row;
	} else {
	  // Try the second endpoint
	  int endpoint2Row = findFirstRow(parent.endpoint2());
	  SubmapTreeData endpoint2Data
	    = tree.getUserObject(endpoint2Row);

	  if (endpoint2Row != NO_ROW && endpoint2Data.symbol.childSubmap() == symbol.childSubmap())
	    match = endpoint2Row;
	}

      }
    }

    return match;
  }

  protected void clear() {
    unregisterInterest();
    tree.deleteAllRows();
  }

  protected void init(Symbol activatingSymbol) {

    loadInitialData(activatingSymbol);
  }

  private void loadInitialData(Symbol activatingSymbol) {

    tree.insertSymbol(activatingSymbol, 0 /* level */, 0 /* row */,
		      true /* isExpanded */, null);
    SubmapTreeData data = tree.getUserObject(0);

    int parentMapId = activatingSymbol.submapId();
    int childMapId = getChildSubmap(activatingSymbol);

    if (parentMapId > 0)
      Jovw.map.notify.addNotifyListener(this, parentMapId);

    if (childMapId > 0) {
      // Non-null only while the initial load runs, so the tree ignores event 7 notifications that
      // the load itself may cause.
      this.activatingSymbol = activatingSymbol;

      // Get the child symbols
      if (loadData(childMapId, 1 /* level */, 1 /* row */)) {
	// The child submap is registered twice because the root row becomes the location cursor, and
	// the cursor row holds a second registration. unregisterInterest and registerInterest remove
	// and add the same two, so these counts must stay in step.
	Jovw.map.notify.addNotifyListener(this, childMapId);
	Jovw.map.notify.addNotifyListener(this, childMapId);
	data.loaded = true;
      } 
      
      this.activatingSymbol = null;
    }

    // Initialize the context column
    SymbolVector path = new SymbolVector(1);

    path.addSymbol(activatingSymbol);

    SubmapFrame submapFrame = jovw.getFrame(getComponent());
    if (submapFrame != null) {
      SubmapCanvas submapCanvas = submapFrame.getCanvas();
      if (submapCanvas != null)
	submapCanvas.setPath(path);
    }

    setLocationCursor(activatingSymbol, -1);
  }

  private boolean symbolVisibleInTree(Symbol symbol) {
    boolean isIcon = symbol.isIcon();

    // Only icons and meta-connections appear, never hidden or executable ones. An icon must also
    // be positioned on its submap.
    return ((isIcon || symbol.isMetaConn()) && !symbol.isHidden()
	    && !symbol.isExecutable()
	    && !(isIcon && symbol.isNotPositioned()));
  }

  private boolean hasVisibleTreeSymbols(int mapId) {

    // Id 0 means no submap, so there is nothing to show.
    if (mapId == 0)
      return false;

    Hashtable hash = Jovw.map.getSymbolsOnSubmap(mapId);

    if (hash != null) {

      for (Enumeration e = hash.elements(); e.hasMoreElements();) {
	Symbol symbol = (Symbol) e.nextElement();

	if (symbolVisibleInTree(symbol))
	  return true;
      }
    }

    return false;
  }

  protected boolean loadData(int mapId, int level, int row) {
    boolean success = false;

    busy();

    // This flag indicates whether any children have been inserted into
    // the tree.  If none have been inserted, then this node is an
    // expansion leaf.
    boolean insertedChild = false;
    // row is the index of the first child, so the parent is the row directly above it.
    int parentRow = row - 1;

    if (mapId > 0) {
      Hashtable hash = Jovw.map.getSymbolsOnSubmap(mapId);
      // True whenever mapId is positive, even if the submap has no symbols or none are visible.
      success = true;

      if (hash != null) {
	tree.assemblePath(level, parentRow);

	// Not making assumption about sorter so data has to be appended
	// to the existing children.

	// The icons are inserted first, then the meta-connections.

	Vector iconVector = null;
	Vector metaconnVector = null;

	for (Enumeration e = hash.elements(); e.hasMoreElements();) {
	  Symbol symbol = (Symbol) e.nextElement();

	  if (symbolVisibleInTree(symbol)) {

	    if (symbol.isIcon()) {
	      if (iconVector == null)
		iconVector = new Vector(5);
	      iconVector.addElement(symbol);
	    } else {
	      if (metaconnVector == null)
		metaconnVector = new Vector(5);
	      metaconnVector.addElement(symbol);
	    }
	  }
	}		
	
	// Icons go first. Meta-connections follow at row + rowsInserted so they come after all the
	// icons.
	int rowsInserted = tree.insertSymbols(iconVector, level, row);
	if (rowsInserted > 0) {
	  insertedChild = true;
	}
	
	if (tree.insertSymbols(metaconnVector, level, row + rowsInserted) > 0) {
	  insertedChild = true;
	}
      }
    }

    // If there are no children in this branch, then turn off expansion.
    if (!insertedChild) { 
      // A branch with no visible children cannot be expanded.
      expansionOff(parentRow);
    }

    setBackgroundColor();
    tree.repaint();

    unbusy();

    return success;
  }

  // This function is not recursive.  Calling package has to handle that.
  private void _select(Symbol symbol, boolean doSelect) {
    _ignoreFocusChanges(true);
    
    Vector vector = findAllRowsAscending(symbol.id());

    if (vector != null) {
      int nvector = vector.size();

      for (int i = 0; i < nvector; i++) {
	int row = ((Integer) vector.elementAt(i)).intValue();

	if (row == NO_ROW) {
	  // If given a meta-connection symbol, find the row that corresponds
	  // to the freestanding symbol that it connects to.
	  int match = findMetaConnPeerRow(symbol);
	  if (match >= 0)
	    row = match;
	}
	
	if (row >= 0) {
	  if (doSelect)
	    tree.selectRow(row, false);
	  else
	    tree.deselectRow(row, false);
	}
      }
    }

    restoreLocationCursor();
    _ignoreFocusChanges(false);
  }

  protected void setSelection(Symbol symbol) {
    _select(symbol, true);
  }
  
  protected void updateSelection(Symbol symbol) {

    SubmapFrame submapFrame = jovw.getFrame(getComponent());
    if (submapFrame != null) {
      Vector selection = submapFrame.getSelectionList();
      int nselection = selection.size();

      for (int s = 0; s < nselection; s++) {
	Symbol selected = (Symbol) selection.elementAt(s);

	if (symbol.id() == selected.id())
	  setSelection(symbol);
      }
    }
  }

  // Find the first row in the range that matches on symbol id and (depending
  // on whether same-level matters) level.
  private int findFirstRowInRange(int symbolId, int startRow, int rowCount,
				  boolean sameLevel) {
    // The reference level is the level of the first row in the range. With sameLevel, deeper
    // descendants are skipped, so only direct children match. Example: a parent at row 3 with 4
    // descendant rows scans rows 4 to 7. An empty range returns NO_ROW.
    int match = NO_ROW;
    int level = -1;
    
    for (int i = startRow; i < startRow + rowCount; i++) {
      int rowLevel = tree.getLevel(i).intValue();
      SubmapTreeData data = tree.getUserObject(i);

      if (level == -1)
	level = tree.getLevel(i).intValue();

      if (sameLevel && rowLevel != level)
	continue;

      if (data.symbol.id() == symbolId) {
	return i;
      }
    }

    return match;
  }

  private int findChildRowContainingSymbol(int parentRow, int symbolId) {
    return findFirstRowInRange(symbolId, parentRow + 1,
			       tree.countRowChildren(parentRow),
			       true /* sameLevel */);
  }

  private int findFirstRow(int symbolId) {

    return findFirstRowInRange(symbolId, 0 /* startRow */, tree.getRowCount(),
			       false /* sameLevel */);
  }
      
  /**
   * Highest row first. Deleting or moving a later row then leaves the indices of earlier matches
   * in the vector valid.
   */
  private Vector findAllRowsDescending(int symbolId) {
    Vector match = null;

    for (int r = tree.getRowCount() - 1; r >= 0; r--) {
      SubmapTreeData data = tree.getUserObject(r);

      if (data != null && data.symbol != null
	  && data.symbol.id() == symbolId) {
	if (match == null)
	  match = new Vector();

	match.addElement(new Integer(r));
      }
    }

    return match;
  }

  private Vector findAllRowsAscending(int symbolId) {
    Vector match = null;
    int rowCount = tree.getRowCount();

    for (int r = 0; r < rowCount; r++) {
      SubmapTreeData data = tree.getUserObject(r);

      if (data != null && data.symbol != null
	  && data.symbol.id() == symbolId) {
	if (match == null)
	  match = new Vector();

	match.addElement(new Integer(r));
      }
    }

    return match;
  }

  private int findSubmapParentRow(int submapId) {
    int row = NO_ROW;
    int rowCount = tree.getRowCount();

    for (int r = 0; r < rowCount; r++) {
      SubmapTreeData data
	= tree.getUserObject(r);
      
      if (data.symbol.childSubmap() == submapId) {
	return r;
      }
    }

    return row;
  }

  private Vector findAllParentRowsAscending(int submapId) {
    Vector match = null;
    int rowCount = tree.getRowCount();

    for (int r = 0; r < rowCount; r++) {
      SubmapTreeData data
	= tree.getUserObject(r);
      
      if (data != null && data.symbol != null
	  && data.symbol.childSubmap() == submapId) {
	if (match == null)
	  match = new Vector();

	match.addElement(new Integer(r));
      }
    }

    return match;
  }

  /**
   * Highest row first. Inserting children under a later parent does not shift the rows of parents
   * still to be visited.
   */
  private Vector findAllParentRowsDescending(int submapId) {
    Vector match = null;

    for (int r = tree.getRowCount() - 1; r >= 0; r--) {
      SubmapTreeData data
	= tree.getUserObject(r);
      
      if (data != null && data.symbol != null
	  && data.symbol.childSubmap() == submapId) {
	if (match == null)
	  match = new Vector();

	match.addElement(new Integer(r));
      }
    }

    return match;
  }

  protected int findParentRowOfSymbol(Symbol symbol) {
    int match = NO_ROW;
    int parentSubmapId = symbol.submapId();
    // If the symbol has no row, firstRow is NO_ROW, the loop never runs, and NO_ROW is returned.
    int firstRow = findFirstRow(symbol.id());

    // Scans upward from the symbol's first row for a row whose child submap is the symbol's submap
    // and which tree.levelUp accepts for that pair.
    for (int r = firstRow - 1; r >= 0; r--) {
      SubmapTreeData data = tree.getUserObject(r);

      if (data != null && data.symbol != null
	  && data.symbol.childSubmap() == parentSubmapId
	  && tree.levelUp(r, firstRow)) {
	match = r;
	break;
      }
    }

    return match;
  }    

  private int findPossibleParentRow(Symbol symbol) {
    return findSubmapParentRow(symbol.submapId());
  }

  protected void expandParent(Symbol symbol) {
    int parentSubmapId = symbol.submapId();

    for (int r = 0, rowCount = tree.getRowCount(); r < rowCount; r++) {
      SubmapTreeData data
	= tree.getUserObject(r);

      if (data.symbol.childSubmap() == parentSubmapId
	  && tree.getExpands(r)) {
	if (!tree.getIsExpanded(r))
	  tree.expandRow(r, true);

	// Expanding can insert rows, so the count is re-read. The children are skipped so that only
	// rows outside this branch are checked next.
	int childCount = tree.countRowChildren(r);
	if (childCount > 0) {
	  // Skip over the child rows.
	  r += childCount;
	  rowCount = tree.getRowCount();
	}
      }
    }
  }

  protected void updateExpansionOnDelete(int row) {
    if (row == NO_ROW) {
      // The last row is gone, so every notify registration is dropped as well.
      if (tree.getRowCount() == 0) 
	clear();
      return;
    }

    if (tree.countRowChildren(row) == 0) {
      SubmapTreeData data = tree.getUserObject(row);
      // Reset so that the next expansion reloads the children from the submap.
      data.loaded = false;

      // The root keeps its expansion state. Other rows collapse, and only the location cursor row
      // also loses its expand control.
      if (row != 0) {
	MlResources window_attributes = new MlResources();

	window_attributes.clear();
	window_attributes.add("row", row);
	if (row == _getLocationCursor())
	  window_attributes.add("rowExpands", false);
	window_attributes.add("rowIsExpanded", false);

	tree.setValues(window_attributes);
      }
    }
  }

  protected void updateExpansionOnAdd(int row) {
    setExpansion(row, true, true);
  }

  // Remove any children of the specified row.
  protected void removeChildren(int row) {
    // The child rows which need to be removed are between row+1 and
    // row+count.
    int count = tree.countRowChildren(row);
    if (count > 0) {
      // Call deactivate on each child before deletion, in reverse order
      for(int i = count; i > 0; i--) {
	boolean expands = tree.getExpands(row + i);
	boolean isExpanded = tree.getIsExpanded(row + i);
	
	// Expanded or leaf rows are the ones that can hold a notify registration. They are released
	// last-to-first before the block is deleted.
	if(isExpanded || !expands) {
	  deactivate(row + i);
	}
      }
      // Delete the rows
      tree.deleteRows(1, row+1, count);
    } else
      return;
  }

  protected void hideRow(int row) {
    // Focus is cleared first so it is not left on a row that is about to disappear.
    if (tree.getFocusPos().row == row) {
      setFocusRow(NO_ROW, false);
    }

    // Taken before the deletion so the parent's expansion state can be updated afterwards.
    int parent = getParentRowOfRow(row);

    // An expanded row takes its visible children with it.
    if (tree.getIsExpanded(row)) {
      int childCount = tree.countRowChildren(row);

      tree.deleteRows(1, row, childCount + 1);
    } else
      tree.deleteRows(1, row, 1);
    
    if (parent != NO_ROW)
      updateExpansionOnDelete(parent);
  }

  protected int moveRow(int fromRow, int toRow) {
    MlGridPos focusPos = tree.getFocusPos();
    int childCount = 0, descQty = 0;

    if (tree.getIsExpanded(fromRow))
      childCount = tree.countRowChildren(fromRow);

    if (tree.getIsExpanded(toRow))
      descQty = tree.countRowChildren(toRow);

    // Makes the focus row relative to fromRow. A value from 0 to childCount means focus sits on
    // the moved row or one of its children, and it is restored at the same offset after the move.
    focusPos.row -= fromRow;
    boolean isFocusRow = focusPos.row >= 0 && focusPos.row <= childCount;

    if (fromRow < toRow) {

      // Move to the end of a descendent list
      if (toRow < fromRow + childCount + 1)
	toRow = fromRow + childCount + 1;

      // Moving down, toRow is given as an index before the block is taken out, so it is shifted up
      // by the block size. Example: fromRow 2 with 3 visible children and toRow 10 gives a block
      // of 4, so the block lands at 6. A target inside the block's own span (below 6) is clamped
      // to 6, which gives 2 again and so no move.
      toRow -= childCount + 1;
    }

    if (toRow == fromRow)
      return fromRow;

    if (isFocusRow)
      setFocusRow(NO_ROW, false);

    tree.moveRows(toRow, fromRow, childCount + 1);

    if (isFocusRow)
      setFocusRow(toRow + focusPos.row, false);

    return toRow;
  }

  private void setFocusRow(int row, boolean doAllowFocusChanges) {
    // Inhibit focus change notification
    if (!doAllowFocusChanges)
      _ignoreFocusChanges(true);

    MlResources window_attributes = new MlResources();

    // A valid row gets focus in column 0. NO_ROW passes -1, which clears focus.
    tree.setFocus(row, (row >= 0) ? 0 : -1);
    tree.requestFocus();

    if (Debug.DEBUG) {
      window_attributes.clear();
      window_attributes.add("highlightColor", Color.yellow);
      tree.setValues(window_attributes);
    }

    // A plain switch, not a counter: this always turns ignoring off again, even when the caller
    // had turned it on.
    if (!doAllowFocusChanges)
      _ignoreFocusChanges(false);
  }

  private int getFocusRow() {
    return tree.getFocusPos().row;
  }

  public void restoreLocationCursor() {
    // Restore the focus in case it was reassigned by the system.
    setFocusRow(locationCursor, false);
    printLocationCursor();
  }

  // ------------------------------------------------------------
  // Event Interface
  // -----------------------------------------------------------

  public void onTreeEvent(MlTreeEvent event) {
    int eventType = event.getType();
    AWTEvent originalEvent = event.getOriginalEvent();

    // A popup request is handled here and consumes the event before any type-specific handling.
    if (originalEvent != null && originalEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) originalEvent;

      if (tree.isPopupRequest(mouseEvent)) {
	handlePopupRequest(event.row, mouseEvent);
	return;
      }
    }

    switch (eventType) {
    case 5001: // focus in
      handleFocusIn(event.row, originalEvent);
      // Every handled event clears the tree's pending event stack.
      tree.eventStack.clearEvents();
      break;
    case 5012: // focus requested
      tree.requestFocus();
      tree.eventStack.clearEvents();
      break;
    case 5019: // row collapse
      handleCollapseRow(event.row);
      tree.eventStack.clearEvents();
      break;
    case 5020: // row expand
      handleExpandRow(event.row);
      tree.eventStack.clearEvents();
      break;
    case 5005: // row deselected
      handleSelectRow(event.row, false, originalEvent);
      tree.eventStack.clearEvents();
      break;
    case 5017: // selection activated
      handleSelectActivated(event.row, originalEvent);
      tree.eventStack.clearEvents();
      break;
    case 5016: // row selected
      handleSelectRow(event.row, true, originalEvent);
      tree.eventStack.clearEvents();
      break;
    }
  }

  public void popupRequested(MouseEvent event) {
    MlGridPos pos = tree.popupPos(event);

    if (pos != null)
      handlePopupRequest(pos.row, event);
  }

  public Image getImage(Symbol symbol) {
    return SymbolImageMaker.getImage(symbol.type(), symbol.status(),
				     symbol.isMetaConn());
  }

  public void selectionUpdateRequested(Symbol symbol) {
    updateSelection(symbol);
  }

  // ---------------------------------------------------------
  // Scoping support
  // --------------------------------------------------------

  protected int getChildSubmap(Symbol symbol) {
    int submapId = symbol.childSubmap();

    // Id 0 or an unloaded submap triggers loadSubmap with prompting. The result can still be 0,
    // which callers treat as a leaf.
    if (submapId == 0 || !Jovw.map.loadedSubmap(submapId)) {
      // Non-null only around loadSubmap. Any event 7 notification it triggers is ignored, because
      // the caller handles the new submap itself.
      loadSubmapSymbol = symbol;
	  submapId = Jovw.map.loadSubmap(symbol, 0 /* submapId */,
				  1 /* prompt */);
      loadSubmapSymbol = null;
    }

    return submapId;
  }

  // -------------------------------------------------------
  // Activation
  // ----------------------------------------------------

  private void deactivate(int row) {
    SubmapTreeData data = tree.getUserObject(row);

    // Rows without data have nothing registered.
    if (data == null || data.symbol == null)
      return;

    // Remove the notify listener for the submap
    int submapId = data.symbol.childSubmap();
    // Removes one registration for the row's child submap, matching the one added when it was
    // loaded or activated.
    if (submapId > 0)
      Jovw.map.notify.removeNotifyListener(this, submapId);
  }

  protected void do_activate(Symbol symbol, int row, boolean notify) {

    if (symbol == null || listener == null)
      return;
 
    int oldRow = _getLocationCursor();
    int submapId = getChildSubmap(symbol);

    // Looks first among the direct children of the current cursor row, then falls back to the
    // symbol's first row anywhere.
    if (row == NO_ROW) {
      row = findFirstRowInRange(symbol.id(), oldRow + 1,
				tree.countRowChildren(oldRow),
				true /* sameLevel */);
    }

    if (row == NO_ROW)
      row = findFirstRow(symbol.id());

    // Reset the cursor row to match the activating symbol
    _setLocationCursor(row);

    if (oldRow != row) {
      // Deactivate the previous row's submap.
      deactivate(oldRow);
    }

    // A symbol without a child submap is a leaf, so the listener hears activateLeaf and the row
    // loses expansion.
    if (submapId == 0) {
      if (notify)
	listener.activateLeaf();

      // Turn expansion off, again.
      if (row != NO_ROW)
	expansionOff(row);

    } else if (row != oldRow) {
      SymbolVector path
	= tree.assemblePath(tree.getLevel(row).intValue(), row);

      if (notify)
	listener.activate(symbol, false /* scroll */, this /* source */, path);

      if (row >= 0 && !hasVisibleTreeSymbols(submapId)) {
	// If it has no visible children, turn off expansion.
	expansionOff(row);

	// Add the submap notify listener
	if (submapId > 0)
	  Jovw.map.notify.addNotifyListener(this, submapId);
      }
	  
      // Add the notify listener for the new row's submap; a row without visible children got its
      // one registration above, which deactivate removes.
      else if (submapId > 0)
	Jovw.map.notify.addNotifyListener(this, submapId);
    }
  }

  protected void activate(Symbol activatingSymbol, int row) {
    // Marks the activation in progress so event 7 notifications raised while it runs are ignored.
    // It is cleared again right after do_activate returns.
    this.activatingSymbol = activatingSymbol;
    do_activate(activatingSymbol, row, true /* notify */);
    this.activatingSymbol = null;
  }

  private void handleExpandRow(int row) {
    SubmapTreeData data = tree.getUserObject(row);
    if (data == null) 
      return;

    // Children are loaded only on the first expansion. Later expansions reuse the rows already in
    // the tree until loaded is reset on collapse or delete.
    if (!data.loaded) {
      busy();
      
      // Expand the node
      Integer level = tree.getLevel(row);
      int childSubmapId = getChildSubmap(data.symbol);
      
      if (childSubmapId > 0) {
	// Try to preserve the location cursor position.
	int oldRow = _getLocationCursor();
	
	// Freeze the tree layout
	tree.setValue("layoutFrozen", true);
	
	// Non-null only during this load, so event 7 notifications caused by expanding this row are
	// ignored.
	expandingSymbol = data.symbol;
	if (loadData(childSubmapId, level.intValue() + 1 /* level */,
		     row + 1 /* row */)) {
	  
	  // Listen for changes on the child submap.
	  Jovw.map.notify.addNotifyListener(this, childSubmapId);
	  data.loaded = true;
	}
	
	expandingSymbol = null;
	
	// Unfreeze the tree layout and revalidate the parent.
	tree.setValue("layoutFrozen", false);
	parent.validate();
	
	// Rows inserted above the cursor push it down. Example: expanding row 2 with 5 new children
	// moves a cursor at 7 to 12. setLocationCursor also moves the focus there.
	if (row < oldRow) {
	  // Adjust the location cursor.
	  int childCount = tree.countRowChildren(row);
	  
	  if (childCount > 0)
	    setLocationCursor(oldRow + childCount);
	}
	
      } else {
	// The expansion must have resulted in no children.  Turn off
	// expansion.
	expansionOff(row);
      }

      unbusy();

    }
  }

  private void handleCollapseRow(int row) {
    // Don't allow the root to collapse
    if (row == 0)
      return;

    SubmapTreeData data = tree.getUserObject(row);

    // Make sure we've unregistered the notify listener
    deactivate(row);
    
    // Remember where the location cursor is so we can restore its
    // position after we collapse the branch.
    int locationRow = _getLocationCursor();
    
    // Remember how many children we have so we can maintain location
    // cursor's linear order.
    int childCount = tree.countRowChildren(row);
    
    // Set when the location cursor lies below the collapsed branch.
    boolean cursorBelowBranch = false;
    
    // Three cases: a cursor above or on the row is unaffected. A cursor inside the branch moves to
    // the collapsing row itself. A cursor below the branch shifts up by the removed child count.
    // Example: row 3 with 4 children and the cursor at 10 moves to 6.
    if (row < locationRow) {
      if (locationRow <= row + childCount) { 
	// Reactivate the focus row since we are about to collapse the active
	// branch.
	activate(data.symbol, row);
      } else {
	cursorBelowBranch = true;
      }
    }
    
    // Remove the child rows.
    removeChildren(row);
    
    data.loaded = false;
    if (childCount == 0) 
      expansionOff(row);

    // Fix up the location cursor position
    if (cursorBelowBranch) {
      setLocationCursor(locationRow - childCount);
    }

    restoreLocationCursor();
  }

  private void selectRow(int row) {
    SubmapTreeData data = tree.getUserObject(row);
    
    if (selectListener != null)
      selectListener.select(data.symbol);
  }

  private void deselectRow(int row) {
    SubmapTreeData data = tree.getUserObject(row);
    
    if (selectListener != null)
      selectListener.unselect(data.symbol);
  }

  // ---------------------------------------------------------------
  // Selection
  // ---------------------------------------------------------------
  
  public void unselect(Symbol symbol) {
    _select(symbol, false);
  }

  public void select(Symbol symbol) {
    _select(symbol, true);
  }

  // ---------------------------------------------------------------
  // Symbol Tree Support
  // ---------------------------------------------------------------

  private void expandAncestry(Symbol symbol) {
    // Walks up from the symbol's first row. If it has no row, the walk starts from the row whose
    // child submap holds it. It stops at the first already-expanded ancestor or at the top.
    int row = NO_ROW;
    boolean stop = false;

    if (row == NO_ROW)
      row = findFirstRow(symbol.id());

    // If this is the root then we can return.
    if (row == 0)
      return;

    while (!stop) {

      if (row == NO_ROW) 
	row = findPossibleParentRow(symbol);
      else
	row = getParentRowOfRow(row);

      if (row == NO_ROW) {
	stop = true;
	continue;
      }

      // Make the expansion state determinate before checking it.
      Boolean isExpanded = tree.getBooleanIsExpanded(row);
      // An undetermined state is first made expandable and collapsed so it can be tested.
      if (isExpanded == null) {
	expansionOn(row);
	isExpanded = tree.getBooleanIsExpanded(row);
      }

      if (isExpanded != null) {
	if (isExpanded.booleanValue()) {
	  stop = true;
	} else {
	  // Each ancestor that gets expanded then has its own selection refreshed.
	  tree.expandRow(row, true);
	  symbol = tree.getUserObject(row).symbol;
	  updateSelection(symbol);
	}
      }
    }
  }

  // Force whether a row can expand and whether it is expanded.
  private void setExpansion(int row, boolean expands, boolean isExpanded) {
    MlResources window_attributes = new MlResources();

    // Disallow collapsing of the root node
    if (row == 0) {
      // The root can never be collapsed or lose its expand control.
      expands = true;
      isExpanded = true;
    }

    window_attributes.add("row", row);
    window_attributes.add("rowExpands", expands);
    window_attributes.add("rowIsExpanded", isExpanded);
	
    tree.setValues(window_attributes);
  }

  protected void expansionOff(int row) {
    setExpansion(row, false, false);
  }

  protected void expansionOn(int row) {
    setExpansion(row, true, false);
  }

  private void toggleExpansion(int row) {
    if (tree.getExpands(row)) {
      if (tree.getIsExpanded(row))
        tree.collapseRow(row, true);
      else
	tree.expandRow(row, true);
    }
  }

  private void handlePopupRequest(int row, MouseEvent eventIn) {
    SubmapTreeData data = tree.getUserObject(row);
    SymbolVector path = tree.assemblePath(tree.getLevel(row).intValue(), row);

    MenuMgr.createPopup(data.symbol, getComponent(), eventIn.getX(), eventIn.getY(),
			this /* navigator */, path);
  }

  private void traverseTo(int row, KeyEvent event) {
    activate(tree.getUserObject(row).symbol, row);
    _setLocationCursor(row);
  }

  private void traverseUp(int row, KeyEvent event) {

    // Don't traverse past the top row.
    if (row > 0) {
      traverseTo(row, event);
    } else if (row == 0) {
      // At row 0, traversal happens only if the cursor is not already there.
      if (_getLocationCursor() > 0) 
	traverseTo(row, event);
    }
  }

  private void traverseDown(int row, KeyEvent event) {
    int maxRow = tree.getRowCount() - 1;

    if (row < maxRow) {
      traverseTo(row, event);
    } else if (row == maxRow) {
      // At the last row, traversal happens only if the cursor is not already there.
      if (_getLocationCursor() < maxRow)
	traverseTo(row, event);
    }
  }

  private void traverseRight(int row, KeyEvent event) {
    boolean expandable = tree.getExpands(row);

    if (expandable) {
      if (!tree.getIsExpanded(row)) {
        toggleExpansion(row);
      } else {
	// If the node is expanded, then move the focus down to the
	// first child.
	traverseDown(row + 1, event);
	restoreLocationCursor();
      }
    }
  }
  
  private void traverseLeft(int row, KeyEvent event) {
    // If the node is the root, then there is nothing to do.
    if (row == 0) 
      return;

    // Otherwise, collapse the current node, if it is expanded.  If
    // it's not expanded, then move the focus up to the parent node.
    if (tree.getExpands(row) && tree.getIsExpanded(row)) {
      toggleExpansion(row);
    } else {
      int parent = getParentRowOfRow(row);
      if (parent >= 0) {
	traverseTo(parent, event);
	restoreLocationCursor();
      }
    }
  }

  private void handleSelectRow(int row, boolean doSelect, AWTEvent eventIn) {

    InputEvent event = null;

    if (eventIn instanceof InputEvent)
      event = (InputEvent) eventIn;

    if (event instanceof MouseEvent) {

      MouseEvent mouseEvent = (MouseEvent) eventIn;

      int clickCount = mouseEvent.getClickCount();

      // Only a single left-button press inside the selection region changes the selection.
      if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED && 
	  clickCount == 1 &&
	  (mouseEvent.getModifiers()
	   & MouseEvent.BUTTON1_MASK) != 0 &&
	  tree.inSelectionRegion(mouseEvent, false)) {
	
	// A shift-click only ever adds the row; it never deselects.
	if (mouseEvent.isShiftDown()) {

	  // Update the selection
	  if (selectListener != null) {
	    selectRow(row);
	  }

	} else if(mouseEvent.isControlDown()) {
	  
	  // Update the selection
	  if (selectListener != null) {
	    if (doSelect)
	      selectRow(row);
	    else
	      deselectRow(row);
	  }
	} else {

	  // Update the selection
	  if (selectListener != null) {
	    if (doSelect)
	      selectRow(row);
	    else
	      deselectRow(row);
	  }
	}
      }
    }
  }

  private void handleSelectActivated(int row, AWTEvent eventIn) {

    InputEvent event = null;

    if (eventIn instanceof InputEvent)
      event = (InputEvent) eventIn;

    if (event instanceof KeyEvent) {

      // A key activates the row first and then toggles it. The root is never toggled.
      activate(tree.getUserObject(row).symbol, row);

      if (row > 0)
	toggleExpansion(row);

    } else if (event instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) eventIn;
      
      if (!tree.inSelectionRegion(mouseEvent, false)) 
	return;
      
      if ((mouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {

	SubmapTreeData data = tree.getUserObject(row);

	// handle expansion only for rows, not the root.
	if (row > 0)
	  toggleExpansion(row);

	if (selectListener != null) {
	  // A left-click replaces the whole selection with this row before activating it.
	  selectListener.unselectAll();
	  selectRow(row);
	}
	activate(data.symbol, row);
      }
    }
  }

  private void handleFocusIn(int row, AWTEvent eventIn) {

    KeyEvent keyEvent = null;
    InputEvent event = null;
    SubmapTreeData data = tree.getUserObject(row);

    if (data == null) 
      return;

    if (eventIn instanceof InputEvent)
      event = (InputEvent) eventIn;

    if (event instanceof KeyEvent) {

      keyEvent = (KeyEvent) eventIn;
      if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
	traverseUp(row, keyEvent);
      } else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
	traverseDown(row, keyEvent);
      } else if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
	traverseRight(row, keyEvent);
      } else if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
	traverseLeft(row, keyEvent);
      } else {
	traverseTo(row, keyEvent);
      }

    } else if (event instanceof MouseEvent) {

      MouseEvent mouseEvent = (MouseEvent) eventIn;
      
      // Focus moves made by the code itself are ignored. Ctrl or Shift clicks leave activation
      // alone, and the selection is handled by handleSelectRow.
      if (!ignoringFocusChanges 
	  && !mouseEvent.isControlDown() 
	  && !mouseEvent.isShiftDown()
	  && tree.inSelectionRegion(mouseEvent, false)) {
	selectListener.unselectAll();
	activate(data.symbol, row);
      }
    }
  }

  // ---------------------------------------------------------------
  // Scrolling support
  // ---------------------------------------------------------------

  private int findChildUnderRow(Symbol symbol, int parentRow,
				boolean tryExpansion) {
    int row = findChildRowContainingSymbol(parentRow, symbol.id());

    // A collapsed parent is expanded once and searched again. A parent that cannot expand is left
    // alone.
    if (row == NO_ROW && tryExpansion) {
      // Try to expand the node
      if (tree.getExpands(parentRow)) {
	if (!tree.getIsExpanded(parentRow)) {
	  tree.expandRow(parentRow, true);
	  row = findChildRowContainingSymbol(parentRow, symbol.id());
	}
      }
    }

    return row;
  }

  // This function is used in top-down navigation, when the action is
  // dispatched to whatever window is present.
  protected Symbol scrollToParticularParentAndSetLocation(Symbol symbol) {
    int parentSubmapId = symbol.submapId();

    // Look for a match.
    for (int r = 0, rowCount = tree.getRowCount(); r < rowCount; r++) {

      SubmapTreeData data
	= tree.getUserObject(r);

      if (data.symbol.childSubmap() == parentSubmapId) {

	scrollToRow(r);
	setLocationCursor(r);

	return data.symbol;
      }
    }

    return null;
  }

  protected Symbol scrollToParentOfSymbolAndSetLocation(Symbol symbol) {
    int row = findParentRowOfSymbol(symbol);

    if (row == NO_ROW)
      row = 0;

    scrollToRow(row);
    setLocationCursor(row);

    SubmapTreeData data = tree.getUserObject(row);
    return data.symbol;
  }

  // Given a vector of symbols, find the best row indicated.  If
  // active is set, then any subtree that is not expanded will be made
  // to expand if possible.
  private int symbolPathToRow(SymbolVector path, int pathLen,
			      Symbol symbol, boolean active) {
    int row = NO_ROW;

    if (path != null) {
      int i = 0;

      // The path must start at the root row 0, or no row is found. Each later element is looked up
      // as a direct child of the previous one. A path holding only the root gives NO_ROW.
      int parentRow = findFirstRow(path.symbolAt(i).id());
      if (parentRow == 0) {
	for (i++; i < pathLen; i++) {
	  row = findChildUnderRow(path.symbolAt(i), parentRow, active);
	  if (row == NO_ROW)
	    break;
	  parentRow = row;
	}
      }
    }

    // A symbol given in addition to the path is looked up one level below the path's last row.
    if (row != NO_ROW && symbol != null)
      row = findChildUnderRow(symbol, row, active);

    return row;
  }

  // Given a vector of symbols, find the best row indicated.
  private int pathToRow(SymbolVector path, boolean expand) {

    return symbolPathToRow(path, path.size(), null, expand);
  }

  // Scroll the scoping pane to the symbol.
  private synchronized void scrollToSymbol(Symbol symbol, int row) {
    // Make sure all the ancestors of the symbol's row are expanded
    // Also, if there is no row for the given then just scroll to the
    // the top of the view pane
    if (row == NO_ROW) {
      // Fallbacks in order: expand the ancestors and search again, add the symbol under its
      // parent, use a meta-connection's peer row, and finally scroll to the top row.
      expandAncestry(symbol);
      row = findFirstRow(symbol.id());
    }

    if (row == NO_ROW) {
      row = addSymbol(symbol); // the scoping pane was not previously expanded
    }

    if (row == NO_ROW) {
      // If given a meta-connection symbol, find the row that corresponds
      // to the freestanding symbol that it connects to.
      int match = findMetaConnPeerRow(symbol);
      if (match >= 0) {
	row = match;
	if (Debug.DEBUG)
	  System.out.println("Found meta-connection symbol for "
			     + symbol.label() + " at " + row);
      }
    }
  
    if (row == NO_ROW) {
      row = 0;
      if (Debug.DEBUG)
	System.out.println("Can't scroll to symbol " + symbol.label()
			   + " because it's not in the scoping pane"
			   + " so just scroll to the top"); 
    }

    doScrolling(row);
  }

  protected void scrollToRow(int row) {

    expandAncestry(tree.getUserObject(row).symbol);
    doScrolling(row);
  }

  private void doScrolling(int row) {
    MlResources window_attributes = new MlResources();

    // Rows already in view are not scrolled, so the view does not jump.
    if (!tree.rowIsVisible(row)) {
      window_attributes.add("scrollRow", row);
      tree.setValues(window_attributes);

      if (Debug.DEBUG) {
	int finalRow = tree.getIntValue("scrollRow");
	
	if (row != finalRow)
	  System.out.println("Attempted to scroll to row "
			     + row + " but only scrolled to row "
			     + finalRow);
      }
    }
  }
    
  protected void makeActive(Symbol symbol, boolean scroll, Object source, SymbolVector path) {

    int row = (path == null) ? NO_ROW : pathToRow(path, true);

    // This tree started the change, so work is skipped when the cursor already shows this symbol
    // on this row.
    if (this == source) {
      // Don't set if it's the location cursor.
      if (getLocationCursor() != symbol ||
	  (row != NO_ROW && _getLocationCursor() != row)) {

	// Only scrolls when asked. The location cursor is updated either way.
	if (scroll)
	  scrollToSymbol(symbol, row);

	// Update the location cursor
	setLocationCursor(symbol, row);
      }
    } else {

      synchronized (tree) {

	if (scroll)
	  scrollToSymbol(symbol, row);
	
	// notify is false so an activation that came from another source is not echoed back to the
	// listener.
	do_activate(symbol, row, false /* notify */);
      }
    }
  }

  protected Symbol getLocationCursor() {

    // Reads the tree's focus row, not the locationCursor field. Event 7 asserts that the two
    // agree.
    int row = getFocusRow();
    SubmapTreeData data = tree.getUserObject(row);

    return (data != null) ? data.symbol : null;
  }

  protected SymbolVector getLocationCursorPathVector() {
    int row = tree.getFocusPos().row;

    return tree.assemblePath(tree.getLevel(row).intValue(), row);
  }

  protected int getLocationCursorRow() {

    return tree.getFocusPos().row;
  }

  protected SymbolVector getRowPathVector(int row) {

    return tree.assemblePath(tree.getLevel(row).intValue(), row);
  }

  protected Symbol getSymbolAtRow(int row) {

    SubmapTreeData data = tree.getUserObject(row);
    return (data != null) ? data.symbol : null;
  }

  protected int getParentRowOfRow(int row) {
    return tree.getContainerRow(row);
  }

  private void printLocationCursor() {

    if (Debug.DEBUG) {
      int locationCursorRow = _getLocationCursor();
      int row = getFocusRow();
      String pre = ignoringFocusChanges ? "(ignored) " : "";
      String s
	= new String(pre + "locationCursor=" + locationCursorRow
		     + " focus=" + row);
      System.out.println(s);
    }
  }

  public void navigateToFirstInstance(Symbol symbol) {
    do_activate(symbol, findFirstRow(symbol.id()), false);
  }

  public void navigateToRow(int row) {

    if (_getLocationCursor() != row)
      do_activate(getSymbolAtRow(row), row, false);
  }


  private void setLocationCursor(Symbol symbol, int row) {
    if (row == NO_ROW)
      row = findFirstRow(symbol.id());

    if (row == NO_ROW) {
      // If given a meta-connection symbol, find the row that corresponds
      // to the freestanding symbol that it connects to.
      int match = findMetaConnPeerRow(symbol);
      if (match >= 0)
	row = match;
    }

    setLocationCursor(row);
  }

  private void _setLocationCursor(int row) {

    locationCursor = row;
  }

  private int _getLocationCursor() {


    return locationCursor;
  }
  
  // Move the location cursor and the focus to the given row.
  private void setLocationCursor(int row) {
    int lastRow = _getLocationCursor();

    // Focus moves only when the row changes, but the tree always requests keyboard focus.
    if (lastRow != row) {
      _setLocationCursor(row);

      if (lastRow != row)
	setFocusRow(row, false);
    }

    tree.requestFocus();

    printLocationCursor();
  }

  private int getScroll() {

    return tree.getIntValue("scrollRow");
  }
  
  // ---------------------------------------------------------------
  // Notify Support
  // ---------------------------------------------------------------

  private boolean abnormalStatus(int status) {
    if (status > 2
	&& status < 8
	&& status != 5)
      return true;

    return false;
  }

  public void submapEventOccured(NotifyEvent e) {
    int eventId = e.getId();

    switch (eventId) {
    case NotifyEvent.SYMBOL_DELETE:
      // Remove every row of the symbol.
      {
	Symbol symbol = e.symbol;

	if (symbolVisibleInTree(symbol)) {
	  synchronized (tree) {
	    // Bottom-up order keeps the remaining row indices valid as each row is deleted.
	    Vector vector = findAllRowsDescending(symbol.id());

	    if (vector != null && vector.size() > 0) {
	      int nvector = vector.size();
	      for (int i = 0; i < nvector; i++) {
		int row = ((Integer) vector.elementAt(i)).intValue();
		// The parent lies above the deleted row, so its index is still valid after the deletion
		// that follows.
		int parentRow = getParentRowOfRow(row);

		tree.deleteRows(1, row, 1);
		updateExpansionOnDelete(parentRow);
	      }
	    }
	  }
	}
      }
      break;
    case NotifyEvent.SYMBOL_CREATE:
      // Add the symbol below all of its parents.
      {
	Symbol symbol = e.symbol;
	Vector vector = findAllRowsAscending(symbol.id());

	// Added only if the symbol has no row yet, is shown in the tree, and does not lie on the root
	// submap.
	if ((vector == null || vector.isEmpty())
	    && symbolVisibleInTree(symbol)
	    && symbol.submapId() != Jovw.map.rootSubmapId()) {
	  addSymbolToAllParents(symbol);
	}
      }
      break;
    case NotifyEvent.SYMBOL_CHANGE:
      {
	OVwSymbolInfo info = e.symbolUpdate.symbol_info;
	int changedFields = e.symbolUpdate.modified_flags;

	// Only icons and meta-connections are shown in the tree.
	
	if (info.isIcon() || info.isMetaConn()) {
	  // Behavior changed
	  if ((changedFields & OVwSymbolInfo.ovwUpdateSymbolBehavior) != 0) {
	    changeVisibility(info, info.behavior == OVwSymbolInfo.ovwSymbolExplodable);
	  }

	  // Label changed
	  if ((changedFields & OVwSymbolInfo.ovwUpdateSymbolLabel) != 0) {
	    changeLabel(info);
	  }
	  
	  // Hidden state changed
	  if ((changedFields & OVwSymbolInfo.ovwUpdateSymbolHidden) != 0) {
	    changeVisibility(info, !info.hidden);
	  }

	  // Status or severity changed
	  if ((changedFields & OVwSymbolInfo.ovwUpdateSymbolType) != 0
	      || (changedFields & OVwSymbolInfo.ovwUpdateSymbolStatus) != 0) {
	    changeImage(info);
	  }
	}
      }
      break;
    case NotifyEvent.SUBMAP_DELETE:
      synchronized (tree) {
	Vector v = findAllParentRowsDescending(e.submapId);
	if (v != null) {
	  for (Enumeration en = v.elements(); en.hasMoreElements();) {
	    Integer row = (Integer) en.nextElement();
	    updateExpansionOnDelete(row.intValue());
	  }
	}
      }
      break;
    case NotifyEvent.SUBMAP_CREATE:
      // Ignore the notification while this tree itself is expanding,
      // activating or loading a submap.
      if (expandingSymbol == null && activatingSymbol == null
	  && loadSubmapSymbol == null) {
	Symbol symbol = e.symbol;
	Vector vector = findAllRowsAscending(symbol.id());

	if (vector != null && !vector.isEmpty()) {
	  int cursorRow = _getLocationCursor();

	  Debug.assert_(cursorRow == tree.getFocusPos().row);

	  for (Enumeration en = vector.elements(); en.hasMoreElements();) {
	    int row = ((Integer) en.nextElement()).intValue();

	    // At the cursor, the frame switches to the symbol's new child submap and the row is shown
	    // expanded. Other rows only become expandable.
	    if (row == cursorRow) {

	      // The symbol is at the location cursor: show its child
	      // submap in the frame.
	      SubmapFrame submapFrame = jovw.getFrame(getComponent());

	      SymbolVector path = tree.assemblePath(tree.getLevel(row).intValue(), row);
	      int submapId = symbol.childSubmap();
	      submapFrame.changeSubmap(submapId, path);

	      setExpansion(row, true /* expands */, true /* isExpanded */);

	      // Make sure we add the notify listener.
	      if (submapId > 0)
		Jovw.map.notify.addNotifyListener(this, submapId);

	    } else {
	      setExpansion(row, true /* expands */, false /* isExpanded */);
	    }
	  }
	}
      }
      break;
    }
  }
  
  // ------------------------------------------------------------
  // Tree Manipulation
  // ------------------------------------------------------------
  
  protected int addSymbol(Symbol symbol) {
    int match = NO_ROW;
    
    // With an empty tree the symbol becomes the root. NO_ROW is still returned.
    if (tree.getRowCount() == 0) {
      // If there is no data, then do an initial load.
      loadInitialData(symbol);
    } else {
      
      int row = findPossibleParentRow(symbol);
      if (row >= 0) {
	boolean expands = tree.getExpands(row);
	boolean isExpanded = tree.getIsExpanded(row);
      
	// Collapsed rows load their children when expanded, so only expanded or leaf parents get the
	// new row now.
	if (isExpanded || !expands) {
	  Integer level = tree.getLevel(row);
	
	  // A symbol already in the tree is not added again, and match stays NO_ROW.
	  if (findFirstRow(symbol.id()) == NO_ROW) {
	    match = tree.insertSymbolBelowParent(symbol, level, row,
						 false /* isExpanded */, null);
	    setBackgroundColor();
	    updateSelection(symbol);
	  }
	}
      }
    }
    
    return match;
  }

  protected void addSymbolToAllParents(Symbol symbol) {
    MlResources replacements = new MlResources();

    synchronized (tree) {
      // An empty tree is rebuilt with this symbol as its root.
      if (tree.getRowCount() == 0) {
	// If there is no data, then do an initial load.
	loadInitialData(symbol);
	return;
      }
    
      // Parents are visited bottom-up so each insertion below one parent leaves the remaining,
      // higher-up parent indices unchanged.
      Vector v = findAllParentRowsDescending(symbol.submapId());

      if (v == null)
	return;

      int nv = v.size();
      for (int r = 0; r < nv; r++) {
	int row = ((Integer) v.elementAt(r)).intValue();

	boolean isExpanded = tree.getIsExpanded(row);
	boolean expands = tree.getExpands(row);

	if (isExpanded || !expands) {
	  Integer level = tree.getLevel(row);
	  tree.insertSymbolBelowParent(symbol, level, row, false /* isExpanded */, replacements);
	  setBackgroundColor();
	  // The parent now has a child, so it is forced expandable and expanded.
	  updateExpansionOnAdd(row);
	}
      }

      // For bulks operations we must make sure we select the symbol
      updateSelection(symbol);
    }
  }

  private void changeLabel(OVwSymbolInfo info) {

    // The symbol may appear in more than one row.
    Vector v = findAllRowsDescending(info.symbol_id);

    if (v == null || v.size() == 0)
      return;

    MlResources window_attributes = new MlResources();
    int nv = v.size();

    for (int i = 0; i < nv; i++) {

      int row = ((Integer) v.elementAt(i)).intValue();

      // Move the row of the label changed to the correct position
      // among its peers.
      int targetRow = row;

      // The root row keeps its place; other rows are re-sorted among their peers.
      if (targetRow > 0) {
	int parentRow = getParentRowOfRow(row);
	int level = tree.getLevel(parentRow).intValue();

	targetRow = tree.findInsertionPoint(info.symbol_label,
					    info.isIcon(), 
					    level, parentRow);
	if (targetRow != row) {
	  // The new label is set on the row where the move actually left it.
	  targetRow = moveRow(row, targetRow);
	}
      }

      window_attributes.clear();
      window_attributes.add("row", targetRow);
      window_attributes.add("cellString", info.symbol_label);
      
      tree.setValues(window_attributes);
    }
  }

  private void changeImage(OVwSymbolInfo info) {
    Vector v = findAllRowsAscending(info.symbol_id);
  
    if (v == null || v.size() == 0)
      return;
    
    MlResources window_attributes = new MlResources();
    int nv = v.size();

    for (int i = 0; i < nv; i++) {
    
      window_attributes.clear();
      window_attributes.add("row", ((Integer) v.elementAt(i)).intValue());
      window_attributes.add("cellImage", SymbolImageMaker.getImage(info.symbol_type, info.symbol_status, info.isMetaConn()));
      tree.setValues(window_attributes);
    }
  }

  private void changeVisibility(OVwSymbolInfo info, boolean becomingVisible) {
    Vector v;

    if (!becomingVisible) {
      if ((v = findAllRowsDescending(info.symbol_id)) != null) {
	if (v.size() > 0) {

	  synchronized (tree) {
	    int lv = v.size();
	    for (int r = 0; r < lv; r++) {
	      int row = ((Integer) v.elementAt(r)).intValue();

	      // Hiding the cursor row first moves activation to the frame's context symbol.
	      if (row == locationCursor) {
		// The hidden symbol is at the location cursor.  Navigate
		// to the frame's context symbol instead.
		SubmapFrame submapFrame = jovw.getFrame(getComponent());
		listener.activate(submapFrame.getContextSymbol(), false /* scroll */, null /* source */, null /* path*/);

		// Remove the submap listener
		if (info.submap_id > 0)
		  Jovw.map.notify.removeNotifyListener(this, info.submap_id);
	      }
	      
	      hideRow(row);
	    }
	  }
	}
      }
    } else {
      Submap submap = Submap.find(info.submap_id);
      Symbol symbol;

      // Becoming visible needs the live symbol, looked up through its submap. Nothing happens if
      // either is missing.
      if (submap != null
	  && (symbol = submap.findSymbolBySymId(info.symbol_id)) != null) 
	addSymbolToAllParents(symbol);
    }
  }

  // ------------------------------------------------------------------
  // Symbol Tree Cloning
  // ----------------------------------------------------------------

  protected MlTreeRowDefinition[] copy() {

    MlTreeRowDefinition[] rowdef = null;
 
    synchronized (tree) {

      int rowCount = tree.getRowCount();
      // A snapshot taken under the tree lock. Symbols are shared, but the row data objects are
      // new.
      rowdef = new MlTreeRowDefinition[rowCount];

      for (int r = 0; r < rowCount; r++) {
	rowdef[r] = new MlTreeRowDefinition();
	rowdef[r].expands = tree.getExpands(r);
	rowdef[r].image = (Image) tree.getCellValue(r, 0, "cellImage");
	rowdef[r].isExpanded = tree.getIsExpanded(r);
	rowdef[r].level = tree.getLevel(r);
	rowdef[r].string = (String) tree.getCellValue(r, 0, "cellString");
	SubmapTreeData data = tree.getUserObject(r);
	SubmapTreeData clone = new SubmapTreeData(data.symbol);
	// Keeping loaded lets registerInterest rebuild the same registrations in the copy.
	clone.loaded = data.loaded;
	rowdef[r].userObject = clone;
      } 
    }

    return rowdef;
  }

  // Note, the implementation does not clone the symbols
  // Copy the contents of addInto into this
  protected void clone(SubmapTree addInto) {
    MlResources window_attributes = new MlResources();
    MlTreeRowDefinition[] rowdef = addInto.copy();
    // Rows are copied first so that the focus, cursor and scroll values below refer to rows that
    // exist.
    tree.addRows(rowdef, -1);

    setBackgroundColor();

    if (addInto.tree.getFocusPos() != null) {
      // Transfer the location cursor 
      setFocusRow(addInto.getFocusRow(), false);
      _setLocationCursor(addInto._getLocationCursor());
    }

    // Transfer the scroll value
    window_attributes.clear();
    window_attributes.add("scrollRow", addInto.getScroll());
    tree.setValues(window_attributes);

    tree.requestFocus();
    // Registers after the rows exist, with the same counts unregisterInterest will remove.
    registerInterest();
  }

  private void setBackgroundColor() {
    MlResources window_attributes = new MlResources();
    
    // Apply the system colors and font to all rows and columns
    window_attributes.clear();
    window_attributes.add("rowType", 1);
    window_attributes.add("columnType", 1);
    window_attributes.add("background", SystemColor.control);
    window_attributes.add("cellBackground", SystemColor.window);
    window_attributes.add("blankBackground", SystemColor.window);
    window_attributes.add("cellForeground", SystemColor.windowText);
    window_attributes.add("cellFont", new Font("SansSerif", Font.PLAIN, 12));
    window_attributes.add("font", new Font("SansSerif", Font.PLAIN, 12));
    tree.setValues(window_attributes);
  }

  private void unregisterInterest() {
    for (int i = 0, count = tree.getRowCount(); i < count; i++) {
      SubmapTreeData data = tree.getUserObject(i);
      
      // Row 0 is also registered on the submap it belongs to.
      if (i == 0) {
	int parentSubmapId = data.symbol.submapId();
	
	// Remove the notify listener for the initial root symbol
	Jovw.map.notify.removeNotifyListener(this, parentSubmapId);
      }
      
      int childSubmapId = data.symbol.childSubmap();
      if (data.loaded && childSubmapId > 0) {
	Jovw.map.notify.removeNotifyListener(this, childSubmapId);
	
	// The location cursor row holds a second registration
	if (i == _getLocationCursor())
	  Jovw.map.notify.removeNotifyListener(this, childSubmapId);
      }
    }

  }

  // Rebuild the notify listeners after the tree has been cloned
  private void registerInterest() {
    for (int i = 0, count = tree.getRowCount(); i < count; i++) {
      SubmapTreeData data = tree.getUserObject(i);
      
      // We should ALWAYS be registered on our immediate parent
      if (i == 0) {
	int parentSubmapId = data.symbol.submapId();
	
	// Add the notify listener for the initial root symbol
	Jovw.map.notify.addNotifyListener(this, parentSubmapId);
      }

      int childSubmapId = data.symbol.childSubmap();
      if (data.loaded && childSubmapId > 0) {
	Jovw.map.notify.addNotifyListener(this, childSubmapId);
      
	if (i == _getLocationCursor()) {
	  // This simulates what happens in the case of expansion
	  Jovw.map.notify.addNotifyListener(this, childSubmapId);
	}
      }
    }
  }
  
  private void _ignoreFocusChanges(boolean ignore) {

    ignoringFocusChanges = ignore;
    // The flag is mirrored to the tree so that it also stops generating focus changes.
    tree.allowFocusChanges(!ignoringFocusChanges);
  }
  
  // COMPONENT LISTENERS
  public void componentResized(ComponentEvent event) {
    // Any resize, move, show or hide returns keyboard focus to the tree.
    tree.requestFocus();
  }

  public void componentMoved (ComponentEvent event) {
    tree.requestFocus();
  }

  public void componentShown(ComponentEvent event) {
    tree.requestFocus();
  }

  public void componentHidden(ComponentEvent event) {
    tree.requestFocus();
  }
}
