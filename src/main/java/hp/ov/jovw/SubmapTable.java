package hp.ov.jovw;

import hp.ov.libovw.OVwSubmapInfo;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.licensing.licenseWrapper;
import hp.ov.session.Session;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlResources;

// This class implements the table of icons that goes into a submap frame.  An instance of
// this class goes into the submap region of a SubmapFrame object.
//
// This class handles the drawing of the table, its rows, and its headers, and sorts the rows.
//
// This class relies on the SubmapTableData, which is a class that wraps a symbol
// and has methods to set sort keys in it, and the SubmapTableComparer, which
// compares two SubmapTableData objects based on the sort keys that have been
// initialized inside each, which represent the icon data that will be presented in a map row.
// The user data object inside each row is of type SubmapTableData (the user object in the heading rows is null)
class SubmapTable extends MlGrid implements SubmapCanvas, NotifyListener, MlGridListener {

    private int curRow;// Number of rows added
    private Submap submap;
    private SubmapListener listener;
    private SelectListener selectListener;
    private int sortColumn;// -1 means hasn't been sorted
    private boolean sortAscending;
    private Collator collator;
    private Cursor busyCursor;
    private Cursor defaultCursor;
    /**
     * This is the depth of nested busy calls; 0 means the normal cursor is showing.
     */
    private int busyCount;
    private Font standardFont;
    private Font biggerFont;
    private SymbolVector submapPath;

    // Column indexes
    public static final int UNSORTED = -1;
    public static final int HIGHLIGHT_COLUMN = 0;
    public static final int IMAGE_COLUMN = 1;
    // The label heading sits in column 1, the label contents in column 2
    public static final int LABEL_HEADER_COLUMN = 1;
    public static final int LABEL_COLUMN = 2;
    public static final int STATUS_COLUMN = 3;
    public static final int CLASS_COLUMN = 4;
    public static final int SUBCLASS_COLUMN = 5;
    /**
     * LAST_COLUMN bounds the heading clicks that trigger a sort, and NUM_COLUMNS (6) sizes the
     * grid.
     */
    private static final int LAST_COLUMN = SUBCLASS_COLUMN;
    private static final int NUM_COLUMNS = LAST_COLUMN + 1;
    public static final int IMAGE_SIZE = 20;
    /**
     * 20 + 4 = 24.
     */
    public static final int IMAGE_COLUMN_WIDTH = IMAGE_SIZE + 4;

    // Flag that indicates if the grid has been run at least once
    private boolean firstMap;
    // Cache the column widths
    private int labelColumnWidth = -1;
    /**
     * Cached widths start at -1 and policies at 0 until the first clear reads them from the grid.
     */
    private int lcPolicy = 0;

    private int statusColumnWidth = -1;
    private int scPolicy = 0;

    private int classColumnWidth = -1;
    private int ccPolicy = 0;

    private int subclassColumnWidth = -1;
    private int sccPolicy = 0;

    private MlResources res = new MlResources();

    public SubmapTable() {
        // TERTIARY strength makes case and accent differences count when sort keys are compared.
        collator = Collator.getInstance(Session.getLocale());
        collator.setStrength(Collator.TERTIARY);
        curRow = 0;
        enable(new licenseWrapper());// To enable grid.
        addMlGridListener(this);
        sortColumn = UNSORTED;
        sortAscending = true;
        busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        defaultCursor = null;
        standardFont = new Font("SansSerif", Font.PLAIN, 12);
        biggerFont = new Font("SansSerif", Font.BOLD, 12);
        submapPath = null;
        firstMap = true;
    }

    // Saves the SubmapListener instance (the submap frame object)
    protected void addListener(SubmapListener listener) {
        // Only one listener is kept; a later call replaces it.
        this.listener = listener;
    }

    // Add SelectListeners
    protected void addSelectListener(SelectListener sl) {
        // Only one select listener is kept; a later call replaces it.
        selectListener = sl;
    }

    // Start up the busy cursor (and save the current one for later). Note that this
    // supports nesting
    private void busy() {
        // Only the outermost call saves the cursor, so nested busy calls still restore the
        // original one. Every busy must be matched by exactly one unbusy, or the wait cursor stays
        // up.
        if (busyCount == 0) {
            defaultCursor = getCursor();
            setCursor(busyCursor);
        }
        busyCount++;
    }

    // Stop the busy cursor (and restore the previously saved one)
    private void unbusy() {
        busyCount--;
        if (busyCount == 0) {
            setCursor(defaultCursor);
        }
    }

    private void setColumnSizePolicy(int col, int policy) {
        res.clear();
        res.add("column", col);
        res.add("columnSizePolicy", policy);
        setValues(res);
    }

    private int getColumnSizePolicy(int col) {
        // The result is -1 when the grid returns no value for the column.
        int policy = -1;// invalid

        Integer policyInteger = (Integer) getColumnValue(col, "columnSizePolicy");
        if (policyInteger != null) {
            policy = policyInteger.intValue();
        }
        return policy;
    }

    private void setColumnWidth(int colType, int col, int width, int policy) {
        res.clear();
        res.add("columnType", colType);
        res.add("column", col);
        res.add("columnSizePolicy", policy);
        res.add("columnWidth", width);
        setValues(res);
    }

    private int getColumnWidth(int col) {
        int width = -1; // invalid

        Integer widthInteger = (Integer) getColumnValue(col, "columnWidth");
        if (widthInteger != null) {
            width = widthInteger.intValue();
        }
        return width;
    }

    // The long but true name for the method is cacheHeadingColumnWidths, but
    // since headings have to do with both columns and rows that naming is
    // ambiguous
    private void cacheColumnWidths() {
        // Widths are read before the rows are deleted and are written back by
        // setColumnWidthsFromCache in the next loadData. A column the grid reports no value for
        // caches -1.
        labelColumnWidth = getColumnWidth(LABEL_COLUMN);
        lcPolicy = getColumnSizePolicy(LABEL_COLUMN);
        statusColumnWidth = getColumnWidth(STATUS_COLUMN);
        scPolicy = getColumnSizePolicy(STATUS_COLUMN);
        classColumnWidth = getColumnWidth(CLASS_COLUMN);
        ccPolicy = getColumnSizePolicy(CLASS_COLUMN);
        subclassColumnWidth = getColumnWidth(SUBCLASS_COLUMN);
        sccPolicy = getColumnSizePolicy(SUBCLASS_COLUMN);
    }

    // Sets the widths of all columns: the defaults on the first map, the cached
    // widths afterwards.
    private void setColumnWidthsFromCache() {
        if (firstMap) {
            res.clear();
            // There is one entry per column, six in all to match NUM_COLUMNS. With
            // IMAGE_COLUMN_WIDTH = 24 the string reads "24p 24p 18c 14c 18c 18c".
            res.add("simpleWidths",
                    "" + IMAGE_COLUMN_WIDTH + "p " + IMAGE_COLUMN_WIDTH + "p" + " 18c 14c 18c 18c");
            setValues(res);
        } else {
            // Record explicitly the column widths since what was there is now
            // probably not correct
            setColumnWidth(1, HIGHLIGHT_COLUMN, IMAGE_COLUMN_WIDTH, 0);
            setColumnWidth(1, IMAGE_COLUMN, IMAGE_COLUMN_WIDTH, 0);
            // The highlight and image columns above are always reset to 24 with policy 0. The
            // other four columns get back whatever width and policy clear cached.
            setColumnWidth(1, LABEL_COLUMN, labelColumnWidth, lcPolicy);
            setColumnWidth(1, STATUS_COLUMN, statusColumnWidth, scPolicy);
            setColumnWidth(1, CLASS_COLUMN, classColumnWidth, ccPolicy);
            setColumnWidth(1, SUBCLASS_COLUMN, subclassColumnWidth, sccPolicy);
        }
    }

    // Removes the existing data from the table and caches the column widths.
    // It's not necessary to reset the defaults on all the other columns since
    // that happens in loadData.
    @Override
    public void clear() {
        // First preserve the column sizes
        cacheColumnWidths();
        curRow = 0;
        this.deleteAllRows();
        // submap still refers to the map that was last loaded; it is null while the table was never
        // loaded or when that map was not found, and then no listener was added. The listener for
        // that map is removed here, before the next loadData registers for the new one.
        if (submap != null)
            Jovw.map.notify.removeNotifyListener(this, submap.id());
    }

    // Loads the symbols in a submap into the table replacing what is there already.
    @Override
    public void loadData(int submapId, SymbolVector submapPath) {
        this.submapPath = submapPath;

        // Grid-wide settings are applied only on the first load; later loads keep them.
        if (firstMap) {
            // Create the grid and set defaults
            res.clear();
            res.add("headingRows", 1);
            res.add("cellAlignment", "ALIGNMENT_LEFT");
            // The column count must be set before setColumnWidthsFromCache, which addresses all
            // six columns.
            res.add("columns", NUM_COLUMNS);
            res.add("allowColumnResize", true);
            res.add("selectionPolicy", "SELECT_MULTIPLE_ROW");
            res.add("background", SystemColor.control);
            res.add("globalImageHeight", IMAGE_SIZE);
            res.add("globalImageWidth", IMAGE_SIZE);
            setValues(res);
        }
        setColumnWidthsFromCache();
        if(firstMap) {

            // Put the binocular image in the heading cell of the highlight column
            res.clear();
            res.add("rowType", 0);
            res.add("row", 0);
            res.add("columnType", 1);
            res.add("column", 0);
            res.add("cellImage", FindFrame.ICON);
            res.add("cellType", "IMAGE_CELL");
            setValues(res);
            // Set header cell contents (Label, Status, Class, Subclass)
            setStrings(0, 0, 1, LABEL_HEADER_COLUMN, MsgHandler.getString(110, "Label"));
            setStrings(0, 0, 1, STATUS_COLUMN, MsgHandler.getString(111, "Status"));
            setStrings(0, 0, 1, CLASS_COLUMN, MsgHandler.getString(112, "Class"));
            setStrings(0, 0, 1, SUBCLASS_COLUMN, MsgHandler.getString(113, "Subclass"));

            // Set the grid font
            res.clear();
            res.add("font", standardFont);
            setValues(res);
            // Set the heading cells to use this font
            res.clear();
            res.add("rowType", "HEADING");
            res.add("cellFont", standardFont);
            setValues(res);
            // Ensure that the heading cell in column 1 does not span more than one column
            res.clear();
            res.add("rowType", "HEADING");
            res.add("column", 1);
            res.add("cellColumnSpan", 1);
            setValues(res);
            // Set the cell defaults
            res.clear();
            res.add("cellDefaults", true);
            // Set default background to be white
            res.add("cellBackground", "#ffffff");
            // Set the default font to be used for all non-header cells in the grid
            res.add("cellFont", standardFont);
            // No border lines
            res.add("cellLeftBorderType", "BORDER_NONE");
            res.add("cellRightBorderType", "BORDER_NONE");
            res.add("cellTopBorderType", "BORDER_NONE");
            res.add("cellBottomBorderType", "BORDER_NONE");
            res.add("cellAlignment", "ALIGNMENT_LEFT");
            setValues(res);
        }

        // Read the icons from current OVw, used to populate the table
        submap = Jovw.map.getSubmapInfo(submapId);
        Hashtable symbolsOnSubmap = Jovw.map.getSymbolsOnSubmap(submapId);

        if (symbolsOnSubmap != null && !symbolsOnSubmap.isEmpty()) {
            // Insert candidate icons into a vector
            int count = 0;
            Vector rawData = new Vector(symbolsOnSubmap.size());
            for (Enumeration e = symbolsOnSubmap.elements(); e.hasMoreElements();) {
                Symbol symbol = (Symbol) e.nextElement();
                if (isCandidate(symbol)) {
                    rawData.addElement(symbol);
                    count++;
                }
            }

            // Start the table filling process
            if (count > 0) {
                // sortData is sized to the candidate count, so it has no empty slots.
                SubmapTableData[] sortData = new SubmapTableData[count];
                // Identify which symbols are highlighted and get the number of them
                Vector v = Jovw.jovw.getFrames();
                Vector highlightedList = null;
                int numHighlighted = 0;
                if (v != null) {
                    for (int i = 0; i < v.size(); i++) {
                        SubmapFrame frame = (SubmapFrame) v.elementAt(i);
                        if (frame.getSubmapId() == submapId) {
                            // Only the first frame showing this submap supplies the highlight
                            // list.
                            highlightedList = frame.getHighlightedList();
                            if (highlightedList != null) {
                                numHighlighted = highlightedList.size();
                            }
                            break;
                        }
                    }
                }
                // Convert to an SubmapTableData array.
                // Fill in a vector of objects that wrap the Symbols and have sort keys.
                Symbol symbol;
                boolean isHighlighted;
                for (int i = 0; i < rawData.size(); i++) {
                    symbol = (Symbol) rawData.elementAt(i);
                    isHighlighted = false;
                    if (highlightedList != null) {
                        // The highlighted list holds object numbers as Integer, so it is matched
                        // against symbol.object(), not against the symbol id.
                        if (highlightedList.contains(new Integer(symbol.object()))) {
                            isHighlighted = true;
                        }
                    }
                    // i is only the position in rawData; it is replaced with the sorted position
                    // below.
                    sortData[i] = new SubmapTableData(symbol /* icon */, false /* notSelected */, isHighlighted, i, collator);
                }
                // Sort the rows and add them in order
                busy();

                // Keep the last sort column when there are highlighted symbols,
                // otherwise sort on the label column.
                if (numHighlighted != 0 && sortColumn != SubmapTable.UNSORTED) {
                    // Passing the same column as both old and new keeps its heading bold.
                    changeSortColumn(sortColumn, sortColumn);
                } else {
                    // The previous sort heading is un-bolded before the label heading is made
                    // bold. sortAscending is kept from the last sort.
                    changeSortColumn(sortColumn, LABEL_COLUMN);
                    sortColumn = LABEL_COLUMN;
                }

                // Sorting works on the keys wrapped in SubmapTableData, not on the grid cells.
                Sorter.sort(sortData, sortAscending, new SubmapTableComparer(sortColumn));
                // Record the sorted position of each row; addIcons starts
                // inserting at the currentRow of the first element
                for (int i = 0; i < sortData.length; i++) {
                    sortData[i].currentRow = i;
                }
                addIcons(sortData);
                unbusy();// i.e. restore cursor
            }
        }
        this.repaint();
        // Add ourselves as a listener on the current submap, if it was found; clear removes it
        // through submap.
        if (submap != null)
            Jovw.map.notify.addNotifyListener(this, submapId);

        firstMap = false;
    }

    private int findInsertRow(Symbol sym) {

        String sortKey = null;
        switch (sortColumn) {
            case LABEL_COLUMN:
                sortKey = sym.label();
                break;
            case STATUS_COLUMN:
                // statusTable is indexed by status, so the status must be a valid index into it.
                // This is the same lookup setRowValues uses for the cell text.
                sortKey = OVwSymbolInfo.statusTable[sym.status()];
                break;

            case CLASS_COLUMN:
            case SUBCLASS_COLUMN:
                MajorMinorTypes mm = MajorMinorTypes.parse(sym.type());
                if (sortColumn == CLASS_COLUMN) {
                    sortKey = mm.major;
                } else {
                    sortKey = mm.minor;
                }
                break;
            default:
                break;

        }

        // The result is the first row whose cell sorts after the key (before it, when descending).
        // A new row therefore lands after rows with an equal key, and rows is returned when no row
        // qualifies, which appends.
        int rows = this.getIntValue("rows");
        int result = rows; // i.e. insert at end

        String cellValue;
        for (int i = 0; i < rows; i++) {

            cellValue = (String) this.getCellValue(i, sortColumn, "cellString");
            if (sortAscending) {
                if (Sorter.collation(sortKey, cellValue, collator) < 0) {
                    result = i;
                    break;
                }
            } else if (Sorter.collation(sortKey, cellValue, collator) > 0) {
                result = i;
                break;
            }
        }

        return result;
    }

    // Used to determine if a symbol is put in a map or not.
    private boolean isCandidate(Symbol symbol) {
        if (submap == null) {
            return false;
        }
        boolean result = false;
        // Hidden symbols are not shown
        if (symbol.isHidden()) {
            return result;
        } else {
            result = true;
        }
        // Check if a connection, and reject it if that is not allowed by
        // the map
        if (submap.layout() != OVwSubmapInfo.ovwMultipleConnLayout) {
            if (symbol.isConn()) {
                if (!symbol.isMetaConn()) {
                    result = false;
                }
            }
        } else {
            if (symbol.isIcon()) {
                result = false;
            }
        }
        return result;
    }

    // Used to determine if a symbol is put in a map or not.
    private boolean isCandidate(OVwSymbolInfo symbolInfo) {
        if (submap == null) {
            return false;
        }
        // Check if a connection, and reject it if that is not allowed by
        // the map
        boolean result = true;
        if (submap.layout() != OVwSubmapInfo.ovwMultipleConnLayout) {
            if (symbolInfo.isConn()) {
                if (!symbolInfo.isMetaConn()) {
                    result = false;
                }

            }
        } else {
            if (symbolInfo.isIcon()) {
                result = false;
            }
        }
        return result;
    }

    private static String nonNull(String s) {
        return (s == null) ? "" : s;
    }

    private void setImage(int row, String type, int status, boolean isMeta) {

        // Load in icon image
        Image img = null;
        try {
            // On failure img stays null, and null is still written as the image of this row's
            // cell.
            img = SymbolImageMaker.getImage(type, status, isMeta);
        } catch (Exception ex) {
            System.out.println("Exception occurred getting an image for a symbol in the tabular view. " + ex.toString());
        }

        res.clear();
        res.add("rowType", 1);
        res.add("row", row);

        res.add("columnType", 1);
        res.add("column", IMAGE_COLUMN);

        res.add("cellType", "IMAGE_CELL");

        res.add("cellImage", img);

        setValues(res);
    }

    private void setBinocular(int row, SubmapTableData data) {
        res.clear();
        res.add("rowType", 1);
        res.add("row", row);
        res.add("columnType", 1);
        res.add("column", 0);

        res.add("cellType", "IMAGE_CELL");
        if(data.highlighted) {
            res.add("cellImage", FindFrame.ICON);
         } else {
            res.add("cellImage", null);
         }
        setValues(res);
        // The highlight sort key is refreshed together with the image, so a later sort on the
        // highlight column sees the new state.
        data.setHighlightKey(data.highlighted, collator);
    }

    private void setRowValues(int currentRow, SubmapTableData std) {
        Symbol symbol = std.symbol;

        // Set the binocular image
        setBinocular(currentRow, std);
        
        // Set the representative icon image
        setImage(currentRow, symbol.type(), symbol.status(), symbol.isMetaConn());

        // Set label
        setStrings(1, currentRow, 1, LABEL_COLUMN, nonNull(symbol.label()));

        // Set status, and the background color of status column
        setStrings(1, currentRow, 1, STATUS_COLUMN, OVwSymbolInfo.statusTable[symbol.status()]);
        setStatusColor(currentRow, symbol.isIcon(), symbol.status());

        // Set type details
        MajorMinorTypes mm = MajorMinorTypes.parse(symbol.type());
        setStrings(1, currentRow, 1, CLASS_COLUMN, mm.major);

        setStrings(1, currentRow, 1, SUBCLASS_COLUMN, mm.minor);

        // Fill in the current row for the row object (used when sorting)
        std.currentRow = currentRow;

        // Set the user object in the row (we will get this back when they double click on a row)
        res.clear();
        res.add("row", currentRow);
        res.add("rowUserObject", std);
        setValues(res);
    }

    // Add a whole list of icons to the table, starting at the currentRow
    // of the first icon. The icons are expected to be already sorted.
    private void addIcons(SubmapTableData[] icons) {
        if (icons.length == 0) {
            return;
        }
        // Rows are inserted as one contiguous block starting at the first element's currentRow.
        // The other elements' currentRow values are not read here; setRowValues overwrites them.
        int i = icons[0].currentRow;
        addRows(1, i, icons.length);

        int j;
        for (j = 0; j < icons.length; j++) {
            setRowValues(i, icons[j]);
            i++;
        }
        // curRow counts content rows added minus rows deleted.
        curRow += j;
    }

    private void addIcon(SubmapTableData std) {
        SubmapTableData[] icons = new SubmapTableData[1];
        icons[0] = std;
        Symbol symbol = std.symbol;
        // currentRow holds the row index to insert at
        int ninsert = this.getIntValue("rows");
        // findInsertRow uses the current sortColumn and sortAscending, so a row added between
        // sorts keeps the table in order.
        ninsert = findInsertRow(symbol);
        icons[0].currentRow = ninsert;

        addIcons(icons);

    }

    // == Functions aggregated from SelectListener interface =====
    @Override
    public void select(Symbol symbol) {
        int row = findRow(symbol.id());
        if (row >= 0) {
            selectRow(row,false);
          
        }
    }

    @Override
    public void select(SymbolVector symbols) {
        // A null or empty vector does nothing, and symbols without a row are skipped.
        int count = (symbols == null) ? 0 : symbols.size();
        if (count <= 0) {
            return;
        }
        int row;
        for (int i = 0; i < count; i++) {
            row = findRow(symbols.symbolAt(i).id());
            if (row >= 0) {
                selectRow(row,false);
            }
        }
    }

    @Override
    public void unselect(Symbol symbol) {
        int row = findRow(symbol.id());
        if (row >= 0) {
            deselectRow(row,false);
        }
    }

    public void showHighlighted(SubmapFrame frame, boolean set) {
        // Set the binoculars
        busy();// Put up the hour glass

        Vector highlights = frame.getHighlightedList();
        int rows = this.getIntValue("rows");

        // Copy the data off the rows into a table data object
        // so that we have both the symbol data and the positioning data
        SubmapTableData[] tableData = new SubmapTableData[rows];
        Symbol symbol;
        // First iterate through all rows of the tabular table
        for (int i = 0; i < rows; i++) {
            tableData[i] = getRowValueByRowUserObject(i);
            // Every row is expected to carry a SubmapTableData user object. Rows are rewritten in
            // place, not reordered; set = false clears every binocular.
            symbol = tableData[i].symbol;
            if (highlights != null) {
                if (highlights.contains(new Integer(symbol.object()))) {
                    tableData[i].highlighted = set;
                } else {
                    tableData[i].highlighted = false;
                }
            } else {
                tableData[i].highlighted = false;
            }
        }
        // The selection is captured before setRowValues rewrites the rows, and it is reapplied to
        // the same indexes afterwards.
        int[] selectedRows = getSelectedRows();// MlGrid class
        // Remember which rows are selected
        for (int i = 0; i < rows; i++) {
            tableData[i].selected = isRowSelected(i,selectedRows);
        }

        // Put the rows back in the same order
        for (int i = 0; i < rows; i++) {
            setRowValues(i, tableData[i]);
        }

        // Restore the selection
        for (int i = 0; i < rows; i++) {
            if (tableData[i].selected) {
                selectRow(i,false);
            }
        }

        unbusy();
    }

    private boolean isRowSelected(int row, int[] selectedRows) {
        boolean result = false;
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] == row) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void unselect(SymbolVector symbols) {
        int count = (symbols == null) ? 0 : symbols.size();

        if (count <= 0) {
            return;
        }
        int row;
        for (int i = 0; i < count; i++) {
            row = findRow(symbols.symbolAt(i).id());
            if (row >= 0) {
                deselectRow(row,false);
            }
        }

    }
// == End: Functions aggregated from SelectListener interface =====

    public SymbolVector getPathToSymbol(Symbol s) {
        SymbolVector pathToSymbol = submapPath;
        if (pathToSymbol != null) {
            // The stored path is cloned, so appending the symbol leaves submapPath untouched. A
            // table without a path returns null.
            pathToSymbol = (SymbolVector) submapPath.clone();
            pathToSymbol.addSymbol(s);
        }
        return pathToSymbol;
    }

    public SymbolVector getPath() {
        return submapPath;
    }

    public void setPath(SymbolVector submapPath) {
        this.submapPath = submapPath;
    }

    /** Get the row value of the row object that is stored with the row
     */
    private SubmapTableData getRowValueByRowUserObject(int row) {
        // This reads from row type 1, the same type that addRows and setRowValues use for content
        // rows.
        return (SubmapTableData) getRowValue(1, row, "rowUserObject");
    }

    protected int findRow(int symId) {

        int rows = getIntValue("rows");
        // The search stops at the first row with this symbol id; -1 means the symbol has no row.
        for (int i = 0; i < rows; i++) {
            if (getRowValueByRowUserObject(i).symbol.id() == symId) {
                return i;
            }
        }
        return -1;
    }

    private void updateCellContents(int row, int col, String value) {
        SubmapTableData std = getRowValueByRowUserObject(row);

        switch (col) {

            case STATUS_COLUMN:
                setStrings(1, row, 1, STATUS_COLUMN, value);
                // The sort key is updated together with the cell text, so a later performSort
                // orders on the new value. The row itself is not moved here.
                std.setStatusKey(value, collator);
                break;
            case LABEL_COLUMN:
                setStrings(1, row, 1, LABEL_COLUMN, value);
                std.setLabelKey(value, collator);
                break;
            case SUBCLASS_COLUMN:
            // Class and subclass both come from the same type string
            case CLASS_COLUMN:
                // value must be the full type string even when col is SUBCLASS_COLUMN, since both
                // cells and both type keys are rewritten from it.
                MajorMinorTypes mm = MajorMinorTypes.parse(value);
                setStrings(1, row, 1, CLASS_COLUMN, mm.major);
                setStrings(1, row, 1, SUBCLASS_COLUMN, mm.minor);

                std.setTypeKeys(value, collator);
                break;
            default:
                break;

        }
    }

    private boolean changeLabel(OVwSymbolInfo symbolInfo) {
        boolean result = false;
        int row = findRow(symbolInfo.symbol_id);
        if (row >= 0) {
            // A null label is shown and keyed as an empty string.
            updateCellContents(row, LABEL_COLUMN, nonNull(symbolInfo.symbol_label));

            result = true;
        }
        return result;
    }

    // Determines if a status warrants a color different than the background
    private boolean abnormalStatus(int status) {
        boolean result = false;
        // This is true only for 3, 4, 6 and 7; any other value keeps the white background.
        if (status > 2 && status < 8) {
            if (status != 5) {
                result = true;
            }
        }
        return result;
    }

    private void setStatusColor(int row, boolean isIcon, int status) {
        // Use colorTable from OVw except if didn't get color
        Color color = Color.white;
        // Icons take a color from statusColor only for abnormal statuses. Other symbols turn red
        // only on status 4.
        if (isIcon) {
            if (abnormalStatus(status)) {
                color = OVwSymbolInfo.statusColor[status];
            }
        } else if (status == OVwSymbolInfo.ovwCriticalStatus) {
            color = Color.red;
        }
        res.clear();
        res.add("row", row);
        res.add("column", STATUS_COLUMN);
        res.add("cellBackground", color);
        // Set foreground accordingly so it is visible
        Color fcolor = Color.black;
            // == compares references, so only the Color.black and Color.red constants switch the
            // text to white.
            if(color ==  Color.black || color==Color.red) {
                 fcolor = Color.white;
            }
       res.add("cellForeground", fcolor);  
        setValues(res);
    }

    private boolean changeStatus(OVwSymbolInfo symbolInfo) {
        boolean result = false;
        int row = findRow(symbolInfo.symbol_id);
        if (row >= 0) {
            updateCellContents(row, STATUS_COLUMN, OVwSymbolInfo.statusTable[symbolInfo.symbol_status]);
            setStatusColor(row, symbolInfo.isIcon(), symbolInfo.symbol_status);
            result = true;
        }
        return result;
    }

    private boolean changeType(OVwSymbolInfo symbolInfo) {
        boolean result = false;
        int row = findRow(symbolInfo.symbol_id);
        if (row >= 0) {
            updateCellContents(row, CLASS_COLUMN, symbolInfo.symbol_type);
            result = true;
        }
        return result;
    }

    private void changeVisibility(OVwSymbolInfo symbolInfo) {
        if (symbolInfo.hidden) {
            int row = findRow(symbolInfo.symbol_id);
            if (row >= 0) {
                // Each removed row also decrements curRow, so the count stays in step with the
                // grid.
                this.deleteRows(1, row, 1);
                curRow--;
            }
        } else {
            // Find the existing Symbol instance and add a row for it
            Submap smap = Submap.find(symbolInfo.submap_id);
            if (smap != null) {
                Symbol s = smap.findSymbolBySymId(symbolInfo.symbol_id);
                if (s != null) {
                    if (isCandidate(s)) {
                        SubmapTableData newSd = new SubmapTableData(s, false /*
                         * not
                         * selected
                         * init
                         */,
                                false,/* not highlighted init */
                                -1, /* not positioned */
                                collator);
                        // The currentRow of -1 is replaced inside addIcon by the sorted insert
                        // position.
                        addIcon(newSd);
                    }
                }

            }

        }
    }

    // Handles changes on the submap this table listens to.
    @Override
    public void submapEventOccured(NotifyEvent e) {

        switch (e.getId()) {

            case NotifyEvent.SYMBOL_DELETE:
                // Symbol deleted
                int row;
                Symbol sym = e.symbol;
                // Only candidates can have a row, so other deleted symbols are skipped without a
                // search.
                if (isCandidate(sym)) {
                    row = findRow(sym.id());
                    if (row >= 0) {
                        this.deleteRows(1, row, 1);
                        curRow--;
                    }
                }
                break;

            case NotifyEvent.SYMBOL_CREATE:
                // Symbol added
                Symbol newSymbol = e.symbol;

                // Check to see if a candidate, and if so then insert at the
                // appropriate row
                if (isCandidate(newSymbol)) {
                    // Check to see if not already here
                    if (findRow(newSymbol.id()) < 0) {
                        // The findRow check above keeps a repeated add event from creating a
                        // second row for the same symbol.
                        SubmapTableData newSd = new SubmapTableData(newSymbol, false /* not
                                 * selected
                                 * init */,
                                false,/* not highlighted init */
                                -1, /* not positioned */
                                collator);

                        addIcon(newSd);
                    }
                }

                break;
            case NotifyEvent.SYMBOL_CHANGE:
                // Symbol updated
                OVwSymbolInfo symbolInfo = e.symbolUpdate.symbol_info;
                // The update form of isCandidate does not look at the hidden flag, so an update
                // that hides or shows a symbol still reaches changeVisibility below. Filtering
                // hidden symbols here would leave a newly hidden row in the table.
                if (!isCandidate(symbolInfo)) {
                    break;
                }
                boolean sort = false;
                boolean replaceImage = false;
                int modifiedFlags = e.symbolUpdate.modified_flags;
                // Label changed
                if ((modifiedFlags & OVwSymbolInfo.ovwUpdateSymbolLabel) != 0) {
                    if (changeLabel(symbolInfo)) {
                        if (sortColumn == LABEL_COLUMN) {
                            sort = true;
                        }
                    }
                }
                // Hidden state changed
                if ((modifiedFlags & OVwSymbolInfo.ovwUpdateSymbolHidden) != 0) {
                    changeVisibility(symbolInfo);
                }
                // Status changed
                if ((modifiedFlags & OVwSymbolInfo.ovwUpdateSymbolStatus) != 0) {
                    if (changeStatus(symbolInfo)) {
                        replaceImage = true;
                    }
                    if (sortColumn == STATUS_COLUMN) {
                        sort = true;
                    }
                }
                // Type changed
                if ((modifiedFlags & OVwSymbolInfo.ovwUpdateSymbolType) != 0) {
                    if (changeType(symbolInfo)) {
                        replaceImage = true;
                        if (sortColumn == CLASS_COLUMN || sortColumn == SUBCLASS_COLUMN) {
                            sort = true;
                        }
                    }
                }

                // The image depends on both type and status, so it is rebuilt from the Symbol held
                // by the row once either changes. Visibility is handled before status and type, so
                // a row deleted in this event makes changeStatus and changeType return false, and
                // this step is skipped.
                if (replaceImage) {
                    row = findRow(symbolInfo.symbol_id);
                    SubmapTableData std = getRowValueByRowUserObject(row);
                    Symbol symbol = std.symbol;
                    setImage(row, symbol.type(), symbol.status(), symbol.isMetaConn());
                }
                // A changed value can move its row anywhere, so the whole table is resorted rather
                // than one row.
                if (sort) {
                    // Keep the current sort direction
                    performSort(sortColumn, sortAscending);
                }
                break;
            default:
                break;
        }
    }

    private void changeSortColumn(int oldSortColumn, int newSortColumn) {
        if (oldSortColumn >= 0) {
            res.clear();
            res.add("rowType", 0);
            res.add("row", 0);
            // The label heading lives in column 1, not in the label data column, so heading font
            // changes for the label sort are redirected there. UNSORTED (-1) skips the change
            // entirely.
            res.add("column", (oldSortColumn == LABEL_COLUMN) ? LABEL_HEADER_COLUMN : oldSortColumn);
            res.add("cellFont", standardFont);
            setValues(res);
        }
        if (newSortColumn >= 0) {
            res.clear();
            res.add("rowType", 0);
            res.add("row", 0);
            res.add("column", (newSortColumn == LABEL_COLUMN) ? LABEL_HEADER_COLUMN: newSortColumn);
            res.add("cellFont", biggerFont);
            setValues(res);
        }

    }

    /* 
     * Sort the table rows on the given column and direction, keeping the
     * selected rows selected.
     */
    private void performSort(int sC, boolean sA) {

        // Put up busy cursor
        busy();
        // The heading font is switched before sortColumn is overwritten, because changeSortColumn
        // needs the old column to un-bold its heading.
        changeSortColumn(sortColumn, sC);
        this.sortColumn = sC;
        this.sortAscending = sA;

        int rows = this.getIntValue("rows");
        SubmapTableData[] sortData = new SubmapTableData[rows];
        for (int i = 0; i < rows; i++) {
            sortData[i] = getRowValueByRowUserObject(i);
            sortData[i].selected = false;
            sortData[i].currentRow = i;
        }
        int[] selectedRows = getSelectedRows();
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; i++) {
                // Selection is tracked by row index, not by symbol. Selected rows are therefore
                // marked on their data objects and deselected before the rows are rewritten, then
                // reselected at their new positions below. Every index from getSelectedRows must
                // be below rows.
                sortData[selectedRows[i]].selected = true;
                deselectRow(selectedRows[i],false);
            }

        }


        Sorter.sort(sortData, sortAscending, new SubmapTableComparer(sortColumn));
        for (int i = 0; i < rows; i++) {
            setRowValues(i, sortData[i]);
        }

        for (int i = 0; i < rows; i++) {
            if (sortData[i].selected) {
                selectRow(i,false);
            }
        }

        // Restore cursor
        unbusy();
    }

    // Listen to mouse events on table rows and cols
    @Override
    public void onGridEvent(MlGridEvent evt) {

        switch (evt.getType()) {
            case 5005:
                // Left the row
                SubmapTableData std = getRowValueByRowUserObject(evt.row);
                // Rows without a SubmapTableData or symbol are ignored.
                if ((std != null) && (std.symbol != null)) {
                    if (selectListener != null) {
                        selectListener.unselect(std.symbol);
                    }
                }
                break;

            case 5017:
                // Double click on a row
                std = getRowValueByRowUserObject(evt.row);
                if ((std != null) && (std.symbol != null)) {
                    InputEvent ie = (InputEvent) evt.getOriginalEvent();
                    MouseEvent me = (MouseEvent) evt.getOriginalEvent();
                    int modifiers = me.getModifiers();
                    // Both casts assume the original event is a mouse event. Action is taken only
                    // on the press that completes a double click.
                    if (ie.getID() == MouseEvent.MOUSE_PRESSED && me.getClickCount() == 2) {// double click
                        SymbolVector pathToSymbol = getPathToSymbol(std.symbol);
                        if (((modifiers & InputEvent.BUTTON3_MASK) != 0)) {
                            // Right mouse button: pop up the menu
                            MenuMgr.createPopup(std.symbol, this, me.getX(), me.getY(), this, pathToSymbol);

                        } else if (evt.rowType == 0) {
                            // Ignore double clicks on the heading row
                            break;

                        } else {
                            if (listener != null) {
                                listener.activate(std.symbol, false, this, pathToSymbol);
                            }

                            if (selectListener != null) {
                                selectListener.unselectAll();
                            }

                        }
                    }
                }
                break;

            case 5011:
                // When a column is resized, keep the image column width
                // a constant size
                if (evt.column != IMAGE_COLUMN) {
                    break;
                }
                InputEvent ie = (InputEvent) evt.getOriginalEvent();
                MouseEvent me = (MouseEvent) evt.getOriginalEvent();
                int x = me.getX();
                // The label column takes whatever lies right of the fixed image column. For
                // example, a pointer at x = 200 gives the label column 200 - 24 = 176.
                int adjustedWidth = x - IMAGE_COLUMN_WIDTH;
                setColumnWidth(1, IMAGE_COLUMN, IMAGE_COLUMN_WIDTH, 0);
                setColumnWidth(1, LABEL_COLUMN, adjustedWidth, 0);
                ie.consume();
                break;
            default:
                break;
            case 5014:
                // Double click on a column heading sorts on that column
                if (0 <= evt.column && evt.column <= LAST_COLUMN) {

                    // Column 1 holds both the image cells and the label heading, so a heading
                    // click there sorts on labels. Clicking the current sort column reverses the
                    // direction; any other column starts ascending.
                    int newSortColumn = (evt.column == IMAGE_COLUMN) ? LABEL_COLUMN : evt.column;
                    boolean newSortAscending;


                    if (newSortColumn == sortColumn) {
                        newSortAscending = !sortAscending;
                    } else {
                        newSortAscending = true;
                    }

                    performSort(newSortColumn, newSortAscending);
                }

                break;

            case 5016:
                // Mouse pressed on a row
                ie = (InputEvent) evt.getOriginalEvent();
                me = (MouseEvent) evt.getOriginalEvent();

                if (ie.getID() == MouseEvent.MOUSE_PRESSED && me.getClickCount() == 1) {// single click
                    SubmapTableData st = getRowValueByRowUserObject(evt.row);
                    if (st  != null  && st.symbol != null) {
                        if (((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {
                            SymbolVector pathToSymbol = getPathToSymbol(st.symbol);
                            // Right mouse button: pop up the menu
                            MenuMgr.createPopup(st.symbol, this, me.getX(), me.getY(), this, pathToSymbol);

                        } else if (selectListener != null) {
                            // Without Control the click replaces the selection; with Control it
                            // adds to it.
                            if (!ie.isControlDown()) {
                                selectListener.unselectAll();
                            }

                            selectListener.select(st.symbol);
                        }
                    }
                }

                break;


        }

    }
}
