package hp.ov.map;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.Vector;

/**
 * Map notification event. The id is one of the constants below and decides which getters carry
 * data.
 */
public class MapEvent
	extends AWTEvent {

	//////////////////////////////////////////////////////
	//Public Static Final Definitions follow:
	//////////////////////////////////////////////////////

	public static final int SYMBOL_SELECTED = 1; // Symbol is selected

	//Could be one of
	//MapLink or MapNode
	//////////////////////////////////////////////////////

	public static final int SYMBOL_UNSELECTED = 2; // Symbol is unselected

	//Could be one of
	//MapLink or MapNode
	//////////////////////////////////////////////////////

	public static final int SYMBOL_UNSELECT_ALL = 3; // All

	//Symbols deselected
	//////////////////////////////////////////////////////

	public static final int ACTION_EVENT = 4; // Some action

	//has happened
	//////////////////////////////////////////////////////

	public static final int SYMBOL_DROPPED = 5; // A Symbol has been

	//dropped
	//////////////////////////////////////////////////////

	public static final int POPUP_EVENT = 6; // A Popup event has

	//occured
	//////////////////////////////////////////////////////

	Vector symbols; // Symbol that was selected, unselected, or

	//that was a part of an action event.
	//////////////////////////////////////////////////////

	Object symbol;

	boolean selected; // True if this is a symbol being selected

	Point mousePos; // The current mouse position

	//Used as a external For Selection event the type is either SYMBOL_SELECTED 
	//or SYMBOL_UNSELECTED and the selected symbol(draged or droped) is either 
	//MapLink or MapNode. getMousePos() returns null.
	//Used as a external For Droping event the type is SYMBOL_DROPPED, 
	//getSymbol() returns droped symbol either MapLink or MapNode and
	//getMousePos returns point in the droping container coordinate of a droping 
	//symbol 
	//Used as a Action event the the type is ACTION_EVENT, only getSymbol() 
	//returns a symbol eithe MapLink or MapNode and getMousePos returns null
	//Used as an interaction event the type is POPUP_EVENT 
	//getSymbol() returns the symbol eithe MapLink or MapNode and getMousePos 
	//returns current mouse position

	//////////////////////////////////////////////////////
	// constructor to be used when the event carries a list of symbols,
	// such as a selection event.
	//////////////////////////////////////////////////////

	public MapEvent(Object o, int id, Vector symbols) {
		// List form: getSymbols() holds the symbols, while getSymbol() and getMousePos() return
		// null.
		super(o, id);
		symbol = null;
		this.symbols = symbols;
		mousePos = null;
	}

	public MapEvent(Object o, int id, Object symbol, Point mousePos) {
		// Single form: getSymbols() returns null, and mousePos may be null.
		super(o, id);
		this.symbol = symbol;
		this.symbols = null;
		this.mousePos = mousePos;
	}

	final public int getId() {
		// The id passed to the constructor, kept by AWTEvent.
		return id;
	}

	final public Object getSymbol() {
		return symbol;
	}

	final public Vector getSymbols() {
		return symbols;
	}

	final public Point getMousePos() {
		return mousePos;
	}

	final public String toString() {
		return null;
	}

}
