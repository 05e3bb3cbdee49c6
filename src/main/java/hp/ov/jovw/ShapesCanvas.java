package hp.ov.jovw;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * This class is for displaying two dimentional array of symbol icons.
 * It uses a <code>SpinControl</code> object for providing the scroll facility.
 *     
 */
public class ShapesCanvas extends Panel
{
	// Layout constants
	private static final int MIN_VALUE = 0;
	/**
	 * Border thickness and arrow height handed to the SpinControl, which passes them to each
	 * SpinButton.
	 */
	private static final int thickness = 1;
	private static final int arrowHeight = 10;

	// Vector will have list of icon symbols and their coordinates to display 
	// in the two dimensional array
	private Vector iconSymbols = null;
	/**
	 * Symbols hold every icon by absolute index, but coordinates hold one Rectangle per column of
	 * a single row and are indexed by column only.
	 */
	private Vector iconCoordinates = null;

	// Instance variables to keep track of the selection of icon
	int lastSelectedIndex = -1;
	/**
	 * Both hold a column number within the visible row, with -1 meaning no selection.
	 */
	int shapeIdx = -1;

	private int paintFrom = 0;			// Starting index of icon to paint
	private int paintTo = 0;			// Last index of the icon to paint
	private int numberOfIconsInRow = 0; // Number of icons in each row
	private int lastAbsoluteIndex = 0;	// Absolute index of last icon clicked by user
	private int colNumber = 0;			// Column number in the two dimensional array

	private FindWidget find;			// Instance of the parent dialog
	Point point;  						// Coordinates of the last mouse press
	private Dimension size;				// Size of ShapesCanvas

	// Busy cursor while painting	
	private Cursor busyCursor	 = FindFrame.busy;
	private Cursor defaultCursor = FindFrame.defaultCursor;

	// Scroll bar
	SpinControl bar;

	// Absolute index of last shape choice, computed as scroll value *
	// numberOfIconsInRow + relative index.  Only the number of icons in a row
	// may change whenever resized, so this is used to restore the selection.
	int lastAbsoluteChoice = -1;

	/**
	 * Constructor which take parent dialog, size of canvas, list of icon symbols and their coordinaters,
	 * and the name of canvas.
	 * 
	 * @param find <code>FindWidget</code> object which is the parent dialog.
	 * @param size Size of <code>ShapesCanvas</code>.
	 * @param iconSymbols List of icon symbols.
	 * @param iconCoordinates List of coordinates of icon symbols.
	 * @param name Name of the canvas.
	 */	
	public ShapesCanvas(FindWidget find, Dimension size, Vector iconSymbols, Vector iconCoordinates, String name) 
	{
		this.find = find;
		this.size = size;
		this.iconSymbols = iconSymbols;
		this.iconCoordinates = iconCoordinates;
		setName(name);
		setSize(size);  

		// Must be set before the SpinControl is built, because getMaxScroll divides the symbol
		// count by it.
		numberOfIconsInRow = howManyInRow();

		// Creating SpinControl with the default minimum value 0.  Then set values later.
		bar = new SpinControl(this, thickness, arrowHeight, MIN_VALUE, getMaxScroll(), MIN_VALUE);  

		// Add mouse listener here for selecting icon
		addMouseListener(
			new MouseAdapter() 
			{
				public void mousePressed(MouseEvent event) 
				{
					point = event.getPoint();
					shapeIdx = getShapeIndex(point);

					if (Debug.DEBUG)
						System.out.println("Selected index " + shapeIdx);

					// A click on empty space or on the icon already selected does nothing, so the
					// parent dialog is told only about real changes.
					if (shapeIdx != -1 && (lastSelectedIndex != shapeIdx)) 
					{	 		
						selectShape(lastSelectedIndex, shapeIdx);
						lastSelectedIndex = shapeIdx;
						// Stored as an absolute index so validateSize can find the same icon again
						// after the row width changes.
						lastAbsoluteChoice = getLastAbsoluteChoice(lastSelectedIndex);
						notifyParentDialog();
						setApplyButtonStatus();
						bar.updateUi();
					} 
				}
			});

		setLayout(new BorderLayout());
		add(BorderLayout.EAST, bar);
		bar.setName(name + "Bar");

		validate();
	}

	final int getLastAbsoluteChoice(int iconColumn)
	{
		// Example: scroll value 2, 4 icons per row and column 1 give absolute index 9.
		return (bar.getValue() * numberOfIconsInRow + iconColumn);
	}

	/**
	 * Clears the selection and the current canvas, then repaints the icons.
	 */	
	public void update(Graphics g) 
	{
		// Every update, including each spin-control step, drops the selection, because the column
		// index would point at a different icon in the new row.
		lastSelectedIndex = -1;
		shapeIdx = -1;
		setApplyButtonStatus();
		find.updateDialog(bar);
		clearAll();
		// Paints through getGraphics rather than the passed Graphics.
		paint(getGraphics());
		bar.updateUi();
	}

	/**
	 * Paints the icons of the row at the current scroll position.
	 * <P>
	 * It calculates the starting index from which the icons start painting
	 * and the ending index up to which it should paint.  The absolute index of
	 * the selection is calculated by adding the starting index to the selected
	 * index, so it can be compared with the current index position and
	 * highlighted if it matches. 
	 */	
	public void paint(Graphics g) 
	{ 
		if (checkNull()) 
			return;

		int size = iconSymbols.size();

		// Find the icon at the spin control value and start painting from that position
		paintFrom = bar.getValue() * numberOfIconsInRow;
		// Example: 10 icons, 4 per row, scroll value 2 give paintFrom 8 and paintTo 12, which is
		// cut to 10 below.
		paintTo = paintFrom + numberOfIconsInRow;

		// If painting to is greater than the size of list, paint to the end of list
		if (paintTo > size)
			paintTo = size;		  

		// -1 never equals a loop index, so nothing is highlighted when there is no selection.
		lastAbsoluteIndex = -1;

		// Calculate last selected index before painting
		if (lastSelectedIndex != -1)
			lastAbsoluteIndex = paintFrom + lastSelectedIndex;

		setCursor(busyCursor);

		colNumber = 0;
		// colNumber is a field shared with getShapeIndex, and both reset it before their loops.
		for (int i = paintFrom; i < paintTo; i++, colNumber++) 
		{ 
			IconSymbol sym = (IconSymbol) iconSymbols.elementAt(i);
			// iconCoordinates must hold at least numberOfIconsInRow rectangles.
			Rectangle coords = (Rectangle) iconCoordinates.elementAt(colNumber);
			if (canPaint(sym, coords))
				sym.paint(g, coords, (lastAbsoluteIndex == i));			
		} 

		setCursor(defaultCursor);
	}

	/**
	 * Called by outside object when the list of icon symbols are changed.
	 * It clears and sets up new list of icon symbols and their coordinates.
	 * And paints those icons.   
	 * 
	 * @param symbols Vector having new list icon symbols.
	 * @param coordinates Vector having new list of coordinates.
	 */	
	public void updateIcons(Vector symbols, Vector coordinates)
	{
		shapeIdx = -1;
		lastSelectedIndex = -1;
		clearAll();
		setIconSymbols(symbols);
		setIconCoordinates(coordinates);
		numberOfIconsInRow = howManyInRow();
		// resize puts the spin control back on the first row.
		resize();
		paint(getGraphics());
		bar.updateUi();
	}

	/**
	 * Called when the size of the canvas changed.  It recalculates the number
	 * of icons in a row and the scroll range, then adjusts the scroll bar
	 * position so that the last selection stays visible.
	 */	
	public void validateSize()
	{
		if (Debug.DEBUG)
		{
			System.out.println("validateSize()...called.");
			System.out.println("IconSymbol: isNull? " + (iconSymbols == null));
			System.out.println("iconCoordinates: isNull? " + (iconCoordinates == null));
		}

		// Nothing to lay out without symbols and their coordinates.
		if (checkNull())
			return;

		// lastSelectedIndex is kept here so the block below can restore the selection.
		shapeIdx = -1;
		clearAll();
		numberOfIconsInRow = howManyInRow();
		resize();

		// With no icon fitting in a row the selection is kept for a wider canvas.
		if (!checkNull() && lastAbsoluteChoice >= 0 && numberOfIconsInRow > 0)
		{
			if (lastSelectedIndex != -1)
			{
				// Example: absolute choice 9 with 4 icons per row now gives column 1 on row 2.
				lastSelectedIndex = (lastAbsoluteChoice % numberOfIconsInRow);
				int value = (lastAbsoluteChoice - lastSelectedIndex) / numberOfIconsInRow;
				// If the row is beyond the new maximum, setValues falls back to row 0.
				bar.setValues(MIN_VALUE, getMaxScroll(), value);
			}
		} 
		paint(getGraphics());
		bar.updateUi();
	}

	private void clearAll()
	{
		Dimension d = getSize();
		Graphics g = getGraphics();
		if (g != null && d != null)
			g.clearRect(0, 0, d.width, d.height);
		if (g != null)
			g.dispose();
	}

	/**
	 * @return Returns the maximum scroll bar value that will enable us to start painting
	 * at the last row.  For example, if we have 10 icons in the two dimensional canvas, and we
	 * can fit 4 icons in any given row, we will get a number of 2 (keeping the first row
	 * as zero row), and this is the number, a scroll bar, should know to be the maximun number.
	 * 
	 */	
	private int getMaxScroll()
	{
		if (checkNull() || numberOfIconsInRow == 0)
			return 0;

		// With no icons this returns -1, and setValues then keeps the current value at 0.
		int rows = iconSymbols.size() / numberOfIconsInRow;

		if (iconSymbols.size() % numberOfIconsInRow > 0)
			rows++;

		rows--;

		return rows;
	}

	/**
	 * @return Returns the number of icon symbols fitting in any given row.
	 */	
	private int howManyInRow()
	{
		if (!checkNull()) 
		{
			Dimension d = getSize();
			Rectangle r = (Rectangle) iconCoordinates.elementAt(0);
			// Integer division drops a partly fitting icon. Example: width 205 and icon width 40
			// give 5.
			return (d.width / r.width);
		}
		return 0;
	}

	private void resize()
	{
		int max = checkNull() ? 0 : getMaxScroll();
		bar.setValues(MIN_VALUE, max, MIN_VALUE);
	}

	final void setApplyButtonStatus() 
	{
		find.setApplyButtonStatus(-1);
	}

	/**
	 * Called when the user selects the icon.  Lets the parent dialog update itself.
	 */	
	final void notifyParentDialog()
	{
		find.updateDialog(this);
	}

	/** 
	 * This method selects passed-in index into the index positions in the two dimensional
	 * array and highlights them by painting it again.
	 * 
	 * @param unselectIndex Index to unselect or disable highlight.
	 * @param selectIndex Index to select or highlight.
	 */	
	final void selectShape(int unselectIndex, int selectIndex)
	{
		if (unselectIndex != -1)
			select(unselectIndex, false);

		if (selectIndex != -1)
			select(selectIndex, true);
	}


	private void select(int index, boolean select)
	{
		// Only the symbol uses the absolute index; the rectangle is looked up by column.
		int i = bar.getValue() * numberOfIconsInRow + index;
		IconSymbol sym = (IconSymbol)iconSymbols.elementAt(i);
		Rectangle coords = (Rectangle) iconCoordinates.elementAt(index);
		if (canPaint(sym, coords))
		{
			Graphics g = getGraphics();
			// The cell is cleared first so the previous highlight does not show through the
			// redrawn icon.
			g.clearRect(coords.x, coords.y, coords.width, coords.height);
			sym.paint(g, coords, select);
			g.dispose();
		}
	}

	private boolean canPaint(IconSymbol sym, Rectangle coords)
	{
		return (sym != null) && (coords != null);
	}

	// Returns the column of the painted icon containing the point, or -1.
	final int getShapeIndex(Point point) 
	{
		if (checkNull())
			return -1;

		// Only icons drawn by the last paint are hit-tested, using that paint's paintFrom and
		// paintTo.
		colNumber = 0;
		for (int i = paintFrom; i < paintTo; i++, colNumber++) 
		{
			IconSymbol sym = (IconSymbol)iconSymbols.elementAt(i);
			Rectangle coords = (Rectangle) iconCoordinates.elementAt(colNumber);				

			if (sym == null)
				continue;

			if (sym.contains(coords, false, point.x, point.y)) 
			{
				// Returns the column, not the absolute index.
				return colNumber;
			}
		} 
		return -1;
	}

	/**
	 * Returns whether it holds a valid symbol chosen by the user.
	 * 
	 * @return true if it is valid.
	 */	
	public boolean getSelectionStatus()
	{
		return (lastSelectedIndex > -1);
	}

	/**
	 * @return Absolute index of current selection by the user.
	 */	  
	public int getSelectedIndex()
	{
		int index = -1;
		if (!checkNull() && (lastSelectedIndex > -1))
		{
			index = bar.getValue() * numberOfIconsInRow + lastSelectedIndex;
		}
		return index;
	}

	/**
	 * Returns the name of the current selection by the user.
	 * 
	 * @return Name of the current selection.
	 */	
	public String getSelectedItem()
	{
		String ret = null;
		int index = getSelectedIndex();

		if (index >= 0)
		{
			IconSymbol sym = (IconSymbol)iconSymbols.elementAt(index);
			if (sym != null)
				ret = sym.getTooltipLabel();
		}
		return ret;
	}

	private boolean checkNull()
	{
		return (iconSymbols == null) || (iconCoordinates == null);
	}

	public void setIconCoordinates(Vector iconCoordinates) 
	{
		this.iconCoordinates = iconCoordinates;
	}

	public void setIconSymbols(Vector iconSymbols) 
	{
		this.iconSymbols = iconSymbols;
	}
	/**
	 * Returns the SpinControl Object.
	 * 
	 * @return SpinControl used by this panel. 
	 */	 
	public SpinControl getSpinControl(){
		return bar;
	}
}
