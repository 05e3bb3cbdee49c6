// Stand-in for the commercial mlsoft.mct widget library: MlGridEvent, what a grid reports to
// its listeners. Types: 5001 focus in, 5002 focus out, 5005 row deselected, 5011 column resized,
// 5014 heading double-clicked, 5016 row pressed (selected), 5017 row activated (double-click, Enter),
// 5019 row collapsed, 5020 row expanded.
package mlsoft.mct;

import java.awt.AWTEvent;

public class MlGridEvent
{
	private int type;
	public int rowType, row, column;
	/** The mouse or key event that caused this one, or null when a call caused it. */
	public AWTEvent originalEvent;

	MlGridEvent(int type, int rowType, int row, int column, AWTEvent originalEvent)
	{
		this.type = type;
		this.rowType = rowType;
		this.row = row;
		this.column = column;
		this.originalEvent = originalEvent;
	}

	public int getType() { return type; }
	public AWTEvent getOriginalEvent() { return originalEvent; }
}
