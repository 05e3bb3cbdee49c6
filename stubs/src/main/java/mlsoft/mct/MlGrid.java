// Stand-in for the commercial mlsoft.mct widget library: MlGrid, a grid of heading and content
// rows whose cells hold a string and an image, with selection, focus, column resizing and
// scrolling, drawn in plain AWT. Only what the program calls is here. enable() takes the
// program's licence token and checks nothing: this is not the licensed library.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

/**
 * Keeps heading and content rows of cells, the column widths and the focus row under one lock, and
 * each setter changes them and then repaints unless the layout is frozen. Paint works out which
 * content rows show, where a collapsed row hides the deeper rows after it. It draws those rows
 * into an image kept between paints, then sets the scroll bars from the result. A mouse press
 * becomes a focus move and a selection change, and each change is reported to the listeners with
 * the lock released, after the row's current index is looked up again.
 */
public class MlGrid extends Panel
{
	static class Cell
	{
		String string;
		Image image;
		Color background, foreground;
		Font font;

		Cell() {}
		Cell(Cell c) { string = c.string; image = c.image; background = c.background; foreground = c.foreground; font = c.font; }
	}

	static class Row
	{
		Cell[] cells;
		Object userObject;
		int level;
		boolean selected, expands, expanded = true;
	}

	static final int SB = 16; // scrollbar thickness

	// Row state is changed from other threads while paint runs: all of it is guarded by lock,
	// which is never held while listeners run.
	final Object lock = new Object();
	Vector rows = new Vector(), headings = new Vector();
	int columns = 1;
	int[] widths = { 150 };
	Cell defaults = new Cell();
	Row focus;
	int focusColumn = -1;
	int top, xoff; // first shown row position and horizontal pixel offset
	Font font = new Font("Dialog", Font.PLAIN, 12);
	Color background = SystemColor.control, blank, highlight = Color.black;
	boolean multiple, allowResize, frozen;
	private Vector listeners = new Vector();
	private int dragColumn = -1;
	private Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL), hbar = new Scrollbar(Scrollbar.HORIZONTAL);
	private Image buffer;

	public MlGrid()
	{
		setLayout(null);
		setFocusable(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
			| AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		vbar.setFocusable(false);
		hbar.setFocusable(false);
		vbar.addAdjustmentListener(e -> { synchronized (lock) { top = e.getValue(); } repaint(); });
		hbar.addAdjustmentListener(e -> { synchronized (lock) { xoff = e.getValue(); } repaint(); });
		add(vbar);
		add(hbar);
	}

	/** Takes the licence token the program hands over; the stand-in checks no licence. */
	public void enable(Object licence)
	{
	}

	public void addMlGridListener(MlGridListener l)
	{
		listeners.addElement(l);
	}

	void fire(int type, int rowType, int row, int column, AWTEvent e)
	{
		MlGridEvent ev = new MlGridEvent(type, rowType, row, column, e);
		Vector v = (Vector) listeners.clone();
		for (int i = 0; i < v.size(); i++) ((MlGridListener) v.elementAt(i)).onGridEvent(ev);
	}

	// ---- values

	/**
	 Applies the pairs in order. rowType, row, columnType, column and cellDefaults choose what the
	 following keys apply to: no row or column means all of them, cellDefaults the cells made later.
	 */
	public void setValues(MlResources res)
	{
		synchronized (lock) {
			int rowType = 1, row = -1, column = -1;
			boolean toDefaults = false;
			for (int i = 0; i < res.size(); i++) {
				String key = res.name(i);
				Object v = res.value(i);
				if (key.equals("rowType")) rowType = (v instanceof String) ? (v.equals("HEADING") ? 0 : 1) : ((Integer) v).intValue();
				else if (key.equals("row")) row = ((Integer) v).intValue();
				else if (key.equals("column")) column = ((Integer) v).intValue();
				else if (key.equals("cellDefaults")) toDefaults = ((Boolean) v).booleanValue();
				else if (key.startsWith("cell") && toDefaults) setCell(defaults, key, v);
				else if (key.startsWith("cell") || key.startsWith("row") && !key.equals("rows")) {
					Vector target = (rowType == 0) ? headings : rows;
					for (int r = 0; r < target.size(); r++) {
						if (row >= 0 && r != row) continue;
						Row rw = (Row) target.elementAt(r);
						if (key.equals("rowUserObject")) rw.userObject = v;
						else if (key.equals("rowExpands")) rw.expands = ((Boolean) v).booleanValue();
						else if (key.equals("rowIsExpanded")) rw.expanded = ((Boolean) v).booleanValue();
						else for (int c = 0; c < columns; c++) if (column < 0 || c == column) setCell(rw.cells[c], key, v);
					}
				} else if (key.equals("columnWidth")) {
					int w = ((Integer) v).intValue();
					for (int c = 0; c < columns; c++) if (w >= 0 && (column < 0 || c == column)) widths[c] = w;
				} else set(key, v);
			}
		}
		changed();
	}

	public void setValue(String key, boolean value)
	{
		synchronized (lock) {
			set(key, Boolean.valueOf(value));
		}
		changed();
	}

	private void set(String key, Object v)
	{
		if (key.equals("headingRows")) resize(headings, ((Integer) v).intValue(), false);
		else if (key.equals("rows")) resize(rows, ((Integer) v).intValue(), true);
		else if (key.equals("columns")) setColumns(((Integer) v).intValue());
		else if (key.equals("simpleWidths")) simpleWidths((String) v);
		else if (key.equals("font")) font = (Font) v;
		else if (key.equals("background")) background = color(v);
		else if (key.equals("blankBackground")) blank = color(v);
		else if (key.equals("highlightColor")) highlight = color(v);
		else if (key.equals("selectionPolicy")) multiple = v.equals("SELECT_MULTIPLE_ROW");
		else if (key.equals("allowColumnResize")) allowResize = ((Boolean) v).booleanValue();
		else if (key.equals("layoutFrozen")) frozen = ((Boolean) v).booleanValue();
		else if (key.equals("scrollRow")) {
			int row = ((Integer) v).intValue();
			int[] s = shown();
			for (top = 0; top < s.length && s[top] < row; top++) ;
		}
	}

	private static void setCell(Cell cell, String key, Object v)
	{
		if (key.equals("cellString")) cell.string = (String) v;
		else if (key.equals("cellImage")) cell.image = (Image) v;
		else if (key.equals("cellBackground")) cell.background = color(v);
		else if (key.equals("cellForeground")) cell.foreground = color(v);
		else if (key.equals("cellFont")) cell.font = (Font) v;
	}

	private static Color color(Object v)
	{
		return (v instanceof String) ? Color.decode((String) v) : (Color) v;
	}

	private void setColumns(int n)
	{
		int[] w = new int[n];
		for (int c = 0; c < n; c++) w[c] = (c < columns) ? widths[c] : 80;
		widths = w;
		for (int k = 0; k < 2; k++) {
			Vector v = (k == 0) ? headings : rows;
			for (int r = 0; r < v.size(); r++) {
				Row row = (Row) v.elementAt(r);
				Cell[] cells = new Cell[n];
				for (int c = 0; c < n; c++) cells[c] = (c < columns) ? row.cells[c] : new Cell(k == 0 ? new Cell() : defaults);
				row.cells = cells;
			}
		}
		columns = n;
	}

	/** One width a column: "24p" is 24 pixels, "18c" 18 characters of the grid font. */
	private void simpleWidths(String spec)
	{
		String[] t = spec.trim().split("\\s+");
		int charWidth = getFontMetrics(font).charWidth('0');
		for (int c = 0; c < t.length && c < columns; c++) {
			int n = Integer.parseInt(t[c].substring(0, t[c].length() - 1));
			widths[c] = t[c].endsWith("c") ? n * charWidth : n;
		}
	}

	private void resize(Vector v, int n, boolean content)
	{
		while (v.size() > n) v.removeElementAt(v.size() - 1);
		while (v.size() < n) v.addElement(newRow(content));
	}

	Row newRow(boolean content)
	{
		Row r = new Row();
		r.cells = new Cell[columns];
		for (int c = 0; c < columns; c++) r.cells[c] = content ? new Cell(defaults) : new Cell();
		return r;
	}

	void changed()
	{
		if (!frozen) repaint();
	}

	/** "rows": the number of content rows; "scrollRow": the content row shown at the top. */
	public int getIntValue(String key)
	{
		synchronized (lock) {
			if (key.equals("rows")) return rows.size();
			if (key.equals("scrollRow")) {
				int[] s = shown();
				clampTop(s.length);
				return (s.length == 0) ? 0 : s[top];
			}
			return 0;
		}
	}

	Row row(int rowType, int row)
	{
		Vector v = (rowType == 0) ? headings : rows;
		return (row >= 0 && row < v.size()) ? (Row) v.elementAt(row) : null;
	}

	public Object getRowValue(int rowType, int row, String key)
	{
		synchronized (lock) {
			Row r = row(rowType, row);
			if (r == null) return null;
			if (key.equals("rowUserObject")) return r.userObject;
			if (key.equals("rowLevel")) return Integer.valueOf(r.level);
			if (key.equals("rowExpands")) return Boolean.valueOf(r.expands);
			if (key.equals("rowIsExpanded")) return Boolean.valueOf(r.expanded);
			return null;
		}
	}

	public Object getCellValue(int row, int column, String key)
	{
		synchronized (lock) {
			Row r = row(1, row);
			if (r == null || column < 0 || column >= columns) return null;
			if (key.equals("cellString")) return r.cells[column].string;
			if (key.equals("cellImage")) return r.cells[column].image;
			return null;
		}
	}

	/** Widths are kept in pixels, so the size policy is always 0 (pixels). */
	public Object getColumnValue(int column, String key)
	{
		synchronized (lock) {
			if (column < 0 || column >= columns) return null;
			if (key.equals("columnWidth")) return Integer.valueOf(widths[column]);
			if (key.equals("columnSizePolicy")) return Integer.valueOf(0);
			return null;
		}
	}

	public void setStrings(int rowType, int row, int columnType, int column, String s)
	{
		synchronized (lock) {
			Row r = row(rowType, row);
			if (r != null && column >= 0 && column < columns) r.cells[column].string = s;
		}
		changed();
	}

	// ---- rows

	void insert(int position, Vector newRows)
	{
		if (position < 0 || position > rows.size()) position = rows.size();
		for (int i = 0; i < newRows.size(); i++) rows.insertElementAt(newRows.elementAt(i), position + i);
		// A grid holding rows has a focus row: the first one, until it is moved.
		if (focus == null && rows.size() > 0) {
			focus = (Row)rows.elementAt(0);
			focusColumn = 0;
		}
	}

	/**
	 * rowType is ignored here, so the stub always inserts content rows, where the library adds
	 * rows of the given type, such as heading rows.
	 */
	public void addRows(int rowType, int position, int count)
	{
		synchronized (lock) {
			Vector v = new Vector();
			for (int i = 0; i < count; i++) v.addElement(newRow(true));
			insert(position, v);
		}
		changed();
	}

	public void addRows(int count)
	{
		addRows(1, -1, count);
	}

	/**
	 * rowType is ignored here as well, so only content rows are ever deleted.
	 */
	public void deleteRows(int rowType, int position, int count)
	{
		synchronized (lock) {
			for (int i = Math.min(position + count, rows.size()) - 1; i >= Math.max(position, 0); i--) {
				if (rows.elementAt(i) == focus) focus = null;
				rows.removeElementAt(i);
			}
		}
		changed();
	}

	public void deleteAllRows()
	{
		synchronized (lock) {
			rows.removeAllElements();
			focus = null;
			top = 0;
		}
		changed();
	}

	/** Moves the rows [position, position+count) so that the first one ends up at newPosition. */
	public void moveRows(int newPosition, int position, int count)
	{
		synchronized (lock) {
			if (position < 0 || count <= 0 || position + count > rows.size()) return;
			Vector block = new Vector();
			for (int i = 0; i < count; i++) {
				block.addElement(rows.elementAt(position));
				rows.removeElementAt(position);
			}
			insert(Math.max(newPosition, 0), block);
		}
		changed();
	}

	// ---- selection and focus (these fire nothing)

	public void selectRow(int row, boolean notify)
	{
		synchronized (lock) {
			Row r = row(1, row);
			if (r != null) r.selected = true;
		}
		changed();
	}

	public void deselectRow(int row, boolean notify)
	{
		synchronized (lock) {
			Row r = row(1, row);
			if (r != null) r.selected = false;
		}
		changed();
	}

	public int[] getSelectedRows()
	{
		synchronized (lock) {
			Vector v = new Vector();
			for (int i = 0; i < rows.size(); i++) if (((Row) rows.elementAt(i)).selected) v.addElement(Integer.valueOf(i));
			int[] a = new int[v.size()];
			for (int i = 0; i < a.length; i++) a[i] = ((Integer) v.elementAt(i)).intValue();
			return a;
		}
	}

	/** (-1, -1) clears the focus. */
	public void setFocus(int row, int column)
	{
		synchronized (lock) {
			focus = row(1, row);
			focusColumn = column;
		}
		changed();
	}

	public MlGridPos getFocusPos()
	{
		synchronized (lock) {
			int row = rows.indexOf(focus);
			return new MlGridPos(1, row, 1, (row < 0) ? -1 : focusColumn);
		}
	}

	// ---- geometry: a row is shown unless a row above it at a lower level is collapsed

	int[] shown()
	{
		int[] s = new int[rows.size()];
		int n = 0, hideBelow = Integer.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			Row r = (Row) rows.elementAt(i);
			if (r.level > hideBelow) continue;
			hideBelow = r.expanded ? Integer.MAX_VALUE : r.level;
			s[n++] = i;
		}
		int[] a = new int[n];
		System.arraycopy(s, 0, a, 0, n);
		return a;
	}

	static int position(int[] s, int row)
	{
		for (int p = 0; p < s.length; p++) if (s[p] == row) return p;
		return -1;
	}

	int rowHeight()
	{
		return Math.max(getFontMetrics(font).getHeight() + 4, 22);
	}

	int headingHeight()
	{
		return headings.size() * rowHeight();
	}

	int visibleRows()
	{
		return Math.max(0, (getHeight() - SB - headingHeight()) / rowHeight());
	}

	void clampTop(int shownCount)
	{
		top = Math.max(0, Math.min(top, shownCount - Math.max(visibleRows(), 1)));
	}

	int columnWidth(int c)
	{
		return widths[c];
	}

	int columnX(int c)
	{
		int x = -xoff;
		for (int i = 0; i < c; i++) x += columnWidth(i);
		return x;
	}

	public boolean rowIsVisible(int row)
	{
		synchronized (lock) {
			int[] s = shown();
			int p = position(s, row);
			clampTop(s.length);
			return p >= top && p < top + visibleRows();
		}
	}

	/** The content cell under the point, or null. */
	public MlGridPos XYToRowColumn(int x, int y)
	{
		synchronized (lock) {
			int[] s = shown();
			clampTop(s.length);
			int hh = headingHeight();
			if (y < hh || x >= getWidth() - SB || y >= getHeight() - SB) return null;
			int p = top + (y - hh) / rowHeight();
			if (p >= s.length) return null;
			for (int c = 0; c < columns; c++) {
				int cx = columnX(c);
				if (x >= cx && x < cx + columnWidth(c)) return new MlGridPos(1, s[p], 1, c);
			}
			return null;
		}
	}

	/**
	 * columnType and clipped are not read, so the rectangle is never cut to the shown area, as the
	 * library does when clipped is true.
	 */
	public Rectangle rowColumnToXY(int rowType, int row, int columnType, int column, boolean clipped)
	{
		synchronized (lock) {
			if (column < 0 || column >= columns) return null;
			int y, h = rowHeight();
			if (rowType == 0) {
				if (row < 0 || row >= headings.size()) return null;
				y = row * h;
			} else {
				int[] s = shown();
				clampTop(s.length);
				int p = position(s, row);
				if (p < 0) return null;
				y = headingHeight() + (p - top) * h;
			}
			return new Rectangle(columnX(column), y, columnWidth(column), h);
		}
	}

	// ---- drawing

	public Dimension getPreferredSize()
	{
		int w = SB;
		for (int c = 0; c < widths.length; c++) w += widths[c];
		return new Dimension(w, (headings.size() + 10) * rowHeight() + SB);
	}

	/** Small, so that a layout short of room shrinks the grid rather than keeping its last size. */
	public Dimension getMinimumSize()
	{
		return new Dimension(4 * SB, 4 * SB);
	}

	public void doLayout()
	{
		vbar.setBounds(getWidth() - SB, 0, SB, getHeight() - SB);
		hbar.setBounds(0, getHeight() - SB, getWidth() - SB, SB);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		int w = getWidth(), h = getHeight();
		if (w <= SB || h <= SB) return;
		if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h) buffer = createImage(w, h);
		if (buffer == null) return;
		int shownCount, vis, total;
		synchronized (lock) {
			int[] s = shown();
			shownCount = s.length;
			vis = visibleRows();
			clampTop(shownCount);
			if (!frozen) {
				Graphics b = buffer.getGraphics();
				measure(s);
				total = columnX(columns) + xoff;
				xoff = Math.max(0, Math.min(xoff, total - (w - SB)));
				b.setColor(blank != null ? blank : background);
				b.fillRect(0, 0, w, h);
				b.setFont(font);
				int rh = rowHeight(), hh = headingHeight();
				for (int p = top; p < s.length && p <= top + vis; p++) {
					Row r = (Row) rows.elementAt(s[p]);
					drawRow(b, r, hh + (p - top) * rh, rh, r == focus);
				}
				// A heading cell extends over the empty heading cells to its right.
				for (int r = 0; r < headings.size(); r++) {
					Row row = (Row) headings.elementAt(r);
					for (int c = 0, n; c < columns; c = n) {
						int x = columnX(c), cw = columnWidth(c);
						for (n = c + 1; n < columns && row.cells[n].string == null && row.cells[n].image == null; n++) cw += columnWidth(n);
						drawCell(b, row.cells[c], x, r * rh, cw, rh, SystemColor.control, SystemColor.controlText);
						b.setColor(SystemColor.control);
						b.draw3DRect(x, r * rh, cw - 1, rh - 1, true);
					}
				}
				b.setColor(background);
				b.fillRect(w - SB, h - SB, SB, SB);
				b.dispose();
			}
			total = columnX(columns) + xoff;
		}
		g.drawImage(buffer, 0, 0, null);
		vbar.setValues(top, Math.max(vis, 1), 0, Math.max(shownCount, vis));
		vbar.setBlockIncrement(Math.max(vis - 1, 1));
		hbar.setValues(xoff, w - SB, 0, Math.max(total, w - SB));
		hbar.setBlockIncrement(Math.max(w - SB - 20, 10));
		hbar.setUnitIncrement(10);
	}

	/** Called under the lock before drawing with the shown rows; the tree measures its labels here. */
	void measure(int[] shown)
	{
	}

	void drawRow(Graphics g, Row r, int y, int h, boolean hasFocus)
	{
		for (int c = 0; c < columns; c++) {
			Cell cell = r.cells[c];
			drawCell(g, cell, columnX(c), y, columnWidth(c), h,
				r.selected ? SystemColor.textHighlight : cell.background,
				r.selected ? SystemColor.textHighlightText : cell.foreground);
		}
		if (hasFocus) {
			g.setColor(highlight);
			g.drawRect(-xoff, y, columnX(columns) + xoff - 1, h - 1);
		}
	}

	void drawCell(Graphics g, Cell cell, int x, int y, int w, int h, Color bg, Color fg)
	{
		Graphics cg = g.create(x, y, w, h);
		cg.setColor(bg != null ? bg : SystemColor.window);
		cg.fillRect(0, 0, w, h);
		int tx = 3;
		if (cell.image != null) {
			cg.drawImage(cell.image, tx, (h - Math.max(cell.image.getHeight(this), 0)) / 2, this);
			tx += Math.max(cell.image.getWidth(this), 0) + 4;
		}
		if (cell.string != null) {
			cg.setFont(cell.font != null ? cell.font : font);
			FontMetrics fm = cg.getFontMetrics();
			cg.setColor(fg != null ? fg : SystemColor.windowText);
			cg.drawString(cell.string, tx, (h + fm.getAscent() - fm.getDescent()) / 2);
		}
		cg.dispose();
	}

	// ---- input: presses select and activate; heading presses sort or resize columns

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			requestFocus();
			press(e);
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragColumn >= 0) {
			int c = dragColumn;
			drag(e);
			dragColumn = -1;
			fire(5011, 0, 0, c, e);
		}
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragColumn >= 0) drag(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e)
	{
		super.processMouseWheelEvent(e);
		synchronized (lock) {
			top += 3 * e.getWheelRotation();
			clampTop(shown().length);
		}
		repaint();
	}

	private void drag(MouseEvent e)
	{
		synchronized (lock) {
			widths[dragColumn] = Math.max(4, e.getX() - columnX(dragColumn));
		}
		repaint();
	}

	void press(MouseEvent e)
	{
		int x = e.getX(), y = e.getY(), heading = -1, column = -1;
		synchronized (lock) {
			if (y < headingHeight()) {
				heading = y / rowHeight();
				for (int c = 0; c < columns; c++) {
					int right = columnX(c) + columnWidth(c);
					if (allowResize && Math.abs(x - right) <= 3) {
						dragColumn = c;
						return;
					}
					if (x >= columnX(c) && x < right) column = c;
				}
			}
		}
		if (heading >= 0) {
			if (column >= 0 && e.getClickCount() == 2) fire(5014, 0, heading, column, e);
			return;
		}
		MlGridPos pos = XYToRowColumn(x, y);
		if (pos == null) return;
		if (e.getClickCount() == 2) fire(5017, 1, pos.row, pos.column, e);
		else if (e.getClickCount() == 1) {
			Row r;
			synchronized (lock) {
				r = row(1, pos.row);
			}
			if (r == null) return;
			moveFocus(r, pos.column, e);
			// Only the first button changes the selection; the others report the press alone
			// (the program's popup menus).
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) report(5016, r, e);
			else if (multiple && e.isControlDown() && r.selected) {
				r.selected = false;
				report(5005, r, e);
			} else {
				if (!multiple || !e.isControlDown() && !e.isShiftDown()) {
					Vector others;
					synchronized (lock) {
						others = (Vector) rows.clone();
					}
					for (int i = 0; i < others.size(); i++) {
						Row o = (Row) others.elementAt(i);
						if (o != r && o.selected) {
							o.selected = false;
							report(5005, o, e);
						}
					}
				}
				r.selected = true;
				report(5016, r, e);
			}
			changed();
		}
	}

	/** Fires for the row where it is now, if listeners have not deleted it meanwhile. */
	void report(int type, Row r, AWTEvent e)
	{
		int row;
		synchronized (lock) {
			row = rows.indexOf(r);
		}
		if (row >= 0) fire(type, 1, row, (r == focus) ? focusColumn : 0, e);
	}

	/** Moves the focus to r by user input, scrolls it into view, and reports 5002 and 5001. */
	void moveFocus(Row r, int column, AWTEvent e)
	{
		Row old;
		synchronized (lock) {
			old = focus;
			focus = r;
			focusColumn = column;
			int[] s = shown();
			int p = position(s, rows.indexOf(r)), vis = Math.max(visibleRows(), 1);
			if (p >= 0 && p < top) top = p;
			if (p >= top + vis) top = p - vis + 1;
		}
		changed();
		if (old == r) return;
		if (old != null) report(5002, old, e);
		report(5001, r, e);
	}
}
