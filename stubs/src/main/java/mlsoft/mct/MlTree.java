// Stand-in for the commercial mlsoft.mct widget library: MlTree, a one-column MlGrid whose rows
// have a level, drawn indented 2 * getLevelSpacing() a level with a +/- box for rows that expand.
// A row is hidden while a row above it at a lower level is collapsed.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MlTree extends MlGrid
{
	private static final int LS = 8;
	private Vector treeListeners = new Vector();
	private int labelsWidth;

	public MlTree()
	{
	}

	public void addMlTreeListener(MlTreeListener l)
	{
		treeListeners.addElement(l);
	}

	/** Every tree event passes here; this delivers it to the tree listeners. */
	protected void processMlTreeEvent(MlTreeEvent event)
	{
		Vector v = (Vector) treeListeners.clone();
		for (int i = 0; i < v.size(); i++) ((MlTreeListener) v.elementAt(i)).onTreeEvent(event);
	}

	void fire(int type, int rowType, int row, int column, AWTEvent e)
	{
		processMlTreeEvent(new MlTreeEvent(type, row, e));
	}

	public int getLevelSpacing()
	{
		return LS;
	}

	/** Inserts a row before position (-1 appends). */
	public void addRow(int level, boolean expands, boolean isExpanded, int position, Image image, String string)
	{
		MlTreeRowDefinition d = new MlTreeRowDefinition();
		d.level = level;
		d.expands = expands;
		d.isExpanded = isExpanded;
		d.image = image;
		d.string = string;
		addRows(new MlTreeRowDefinition[] { d }, position);
	}

	public void addRows(MlTreeRowDefinition[] defs, int position)
	{
		synchronized (lock) {
			Vector v = new Vector();
			for (int i = 0; i < defs.length; i++) {
				Row r = newRow(true);
				r.level = defs[i].level;
				r.expands = defs[i].expands;
				r.expanded = defs[i].isExpanded;
				r.cells[0].image = defs[i].image;
				r.cells[0].string = defs[i].string;
				r.userObject = defs[i].userObject;
				v.addElement(r);
			}
			insert(position, v);
		}
		changed();
	}

	/** All descendants of the row, shown or not. */
	public int countRowChildren(int row)
	{
		synchronized (lock) {
			Row r = row(1, row);
			if (r == null) return 0;
			int n = 0;
			while (row + n + 1 < rows.size() && ((Row) rows.elementAt(row + n + 1)).level > r.level) n++;
			return n;
		}
	}

	public void expandRow(int row, boolean notify)
	{
		expand(row, true, notify, null);
	}

	public void collapseRow(int row, boolean notify)
	{
		expand(row, false, notify, null);
	}

	private void expand(int row, boolean open, boolean notify, AWTEvent e)
	{
		synchronized (lock) {
			Row r = row(1, row);
			if (r == null || r.expanded == open) return;
			r.expanded = open;
		}
		changed();
		if (notify) fire(open ? 5020 : 5019, 1, row, 0, e);
	}

	public boolean posIsIndicator(int x, int y)
	{
		MlGridPos pos = XYToRowColumn(x, y);
		synchronized (lock) {
			Row r = (pos == null) ? null : row(1, pos.row);
			if (r == null || !r.expands) return false;
			int x0 = columnX(0) + 2 * LS * r.level;
			return x >= x0 && x < x0 + 2 * LS;
		}
	}

	// ---- drawing

	int columnWidth(int c)
	{
		return Math.max(labelsWidth, getWidth() - SB);
	}

	void measure(int[] shown)
	{
		FontMetrics fm = getFontMetrics(font);
		labelsWidth = 0;
		for (int p = 0; p < shown.length; p++) {
			Row r = (Row) rows.elementAt(shown[p]);
			Cell cell = r.cells[0];
			int w = 2 * LS * (r.level + 1) + (cell.image != null ? 23 : 0) + 8;
			if (cell.string != null) w += getFontMetrics(cell.font != null ? cell.font : font).stringWidth(cell.string);
			labelsWidth = Math.max(labelsWidth, w);
		}
	}

	void drawRow(Graphics g, Row r, int y, int h, boolean hasFocus)
	{
		Cell cell = r.cells[0];
		int x = columnX(0) + 2 * LS * r.level;
		g.setColor(cell.background != null ? cell.background : SystemColor.window);
		g.fillRect(columnX(0), y, columnWidth(0), h);
		if (r.expands) {
			int bx = x + LS - 4, by = y + h / 2 - 4;
			g.setColor(Color.white);
			g.fillRect(bx, by, 8, 8);
			g.setColor(Color.gray);
			g.drawRect(bx, by, 8, 8);
			g.setColor(Color.black);
			g.drawLine(bx + 2, by + 4, bx + 6, by + 4);
			if (!r.expanded) g.drawLine(bx + 4, by + 2, bx + 4, by + 6);
		}
		x += 2 * LS;
		if (cell.image != null) {
			g.drawImage(cell.image, x, y + (h - Math.max(cell.image.getHeight(this), 0)) / 2, this);
			x += Math.max(cell.image.getWidth(this), 0) + 3;
		}
		g.setFont(cell.font != null ? cell.font : font);
		FontMetrics fm = g.getFontMetrics();
		String s = (cell.string != null) ? cell.string : "";
		int w = fm.stringWidth(s) + 4;
		if (r.selected) {
			g.setColor(SystemColor.textHighlight);
			g.fillRect(x, y + 1, w, h - 2);
		}
		g.setColor(r.selected ? SystemColor.textHighlightText : cell.foreground != null ? cell.foreground : SystemColor.windowText);
		g.drawString(s, x + 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
		if (hasFocus) {
			g.setColor(highlight);
			g.drawRect(x, y + 1, w - 1, h - 3);
		}
	}

	// ---- input: the +/- box toggles; keys move the focus among shown rows, Enter activates

	void press(MouseEvent e)
	{
		MlGridPos pos = XYToRowColumn(e.getX(), e.getY());
		if (pos != null && posIsIndicator(e.getX(), e.getY())) {
			boolean open;
			synchronized (lock) {
				open = !row(1, pos.row).expanded;
			}
			expand(pos.row, open, true, e);
		} else super.press(e);
	}

	/**
	 Up, Down, Home, End, Page Up and Page Down move the focus (5002, 5001). Left and Right
	 report 5001 for the focus row, Enter 5017: the listener decides what they do.
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		if (e.getID() != KeyEvent.KEY_PRESSED) return;
		int k = e.getKeyCode();
		Row to;
		synchronized (lock) {
			int[] s = shown();
			int p = position(s, rows.indexOf(focus)), page = Math.max(visibleRows() - 1, 1);
			if (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_LEFT || k == KeyEvent.VK_RIGHT) to = null;
			else if (s.length == 0) return;
			else {
				if (k == KeyEvent.VK_UP) p--;
				else if (k == KeyEvent.VK_DOWN) p++;
				else if (k == KeyEvent.VK_HOME) p = 0;
				else if (k == KeyEvent.VK_END) p = s.length - 1;
				else if (k == KeyEvent.VK_PAGE_UP) p -= page;
				else if (k == KeyEvent.VK_PAGE_DOWN) p += page;
				else return;
				to = (Row) rows.elementAt(s[Math.max(0, Math.min(p, s.length - 1))]);
			}
		}
		if (to != null) moveFocus(to, 0, e);
		else if (focus != null) report(k == KeyEvent.VK_ENTER ? 5017 : 5001, focus, e);
	}
}
