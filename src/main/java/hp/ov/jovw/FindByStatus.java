package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwMapInfo;
import hp.ov.libovw.OVwSymbolInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

/**
An extension of FindWidget, this class searches OVW for objects in/by 
symbol status.
*/
public class FindByStatus extends FindWidget
{

	/** 
	Alarm status types. There are ten status types supported. 
	*/
	public static final String[] statusTable =
	{
		MsgHandler.getString(18, "Unmanaged"),
		MsgHandler.getString(19, "Testing"),
		MsgHandler.getString(20, "Restricted"),
		MsgHandler.getString(21, "Disabled"),
		MsgHandler.getString(22, "Unknown"),
		MsgHandler.getString(23, "Normal/Up"),
		MsgHandler.getString(24, "Warning"),
		MsgHandler.getString(25, "Minor/Marginal"),
		MsgHandler.getString(26, "Major"),
		MsgHandler.getString(27, "Critical/Down")
	};

	private String helpMessage =					
		MsgHandler.getString(28,
"Instructions:\n" +
"1. Select an appropriate symbol status from symbol status list.\n" +
"2. Press \"Apply\" to locate.");
	private static String labelString	=
		MsgHandler.getString(29, "Symbol status:");
	private Label statusLabel;				

	/**
	 * These are static, so the icons, their slots and the shared shape are built by the first
	 * instance and reused by every later one.
	 */
	private static Vector iconSymbols		= null;
	private static Vector iconCoordinates	= null;
	private static OuterShape outer			= null;

	ShapesCanvas status 					= null;
	private ScrollPane scroll;
	
/** 
Class constructor.
*/
	public FindByStatus (FindFrame parent, String Name)
{
	super (Name, parent);
	// create the organizational elements needed
	statusLabel = new Label(labelString);
	// first look for and/or create the required data structures
	if (outer == null) {
	 	// Every status icon is drawn in this one outer shape, and no inner shape is used.
	 	outer = (OuterShape)Jovw.symbolMgr.getOuterShape("Computer");
    }
	if (iconSymbols == null) {
		iconSymbols = new Vector(OVwSymbolInfo.statusTable.length);
		createIconSymbols();
	}
	if (iconCoordinates == null) {
		iconCoordinates = new Vector(OVwSymbolInfo.statusTable.length);
		createIconCoordinates();
	}
	// construct the scrollpane now
	scroll = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
	Dimension dim = new Dimension(570, 110);
	// The canvas must exist before the resize listener and setApplyButtonStatus below, since both
	// read it.
	status = new ShapesCanvas(this, dim, iconSymbols, iconCoordinates, "status");
	scroll.add(status);
	scroll.validate();
	// now that the canvas is loaded, add a listener for resize events
	findFrm.addComponentListener( new ComponentAdapter()
	    {
	        public void componentResized(ComponentEvent e)
	        {
	            status.validateSize();
	        }
	    } );
	// dissable the Apply button to begin
	setApplyButtonStatus(-1);
}


// methods bound to the subclass
protected void createFindByComponents(Panel panel, GridBagLayout g, GridBagConstraints c)
{
	g.setConstraints(statusLabel, c);
	panel.add(statusLabel);
	g.setConstraints(scroll, c);
	panel.add(scroll);
	// now load the text for this widget which will be displayed on demand
	findFrm.showInstructions(helpMessage);
}


private void createIconSymbols()
{
	// A missing shape is only reported in debug mode, and the icons are still built with a null
	// outer shape.
	if ((outer == null) && (Debug.DEBUG))
		System.out.println("OuterShape is null. Can not create icon symbols.");

	// manually create each of the symbols for the ten status types,
	// in the same order as statusTable.
	int[] staVal = { OVwSymbolInfo.ovwUnmanagedStatus, OVwSymbolInfo.ovwTestingStatus,
		OVwSymbolInfo.ovwRestrictedStatus, OVwSymbolInfo.ovwDisabledStatus,
		OVwSymbolInfo.ovwUnknownStatus, OVwSymbolInfo.ovwNormalStatus,
		OVwSymbolInfo.ovwWarningStatus, OVwSymbolInfo.ovwMinorStatus,
		OVwSymbolInfo.ovwMajorStatus, OVwSymbolInfo.ovwCriticalStatus };
	
	IconSymbol iconSymbol;
	for (int index = 0; index < statusTable.length; index++)
	{
		OVwSymbolInfo symbolInfo = new OVwSymbolInfo();

		symbolInfo.symbol_label = statusTable[index];
		// Codes come from staVal by position, so "Unmanaged" gets 5 and "Unknown" gets 1.
		// getStatus repeats this mapping, and the two must change together.
		symbolInfo.symbol_status = staVal[index];
		symbolInfo.behavior = 0;
		symbolInfo.plane = 0;
		symbolInfo.hidden = false;

		iconSymbol = new IconSymbol(new Symbol(symbolInfo), null, outer, null);

		iconSymbols.addElement(iconSymbol);
	}
}

private void createIconCoordinates()
{
	for (int i = 1; i < OVwSymbolInfo.statusTable.length; i++)
	{
		// Slots sit side by side, 110 wide and 90 tall: i = 1 starts at x = 0 and i = 3 at x =
		// 220.
		Rectangle dim = new Rectangle(0 + (110 *(i-1)), 0, 110, 90);
		iconCoordinates.addElement (dim );
	}
}

/**
Returns the OVwSymbolInfo status value based on the selected item in the
status canvas.
@return the status value, or 0 if no status matches.
*/
private int getStatus()
{
	int staVal = 0;
	
	// Matching is by label text, so each statusTable entry must stay distinct. A label that
	// matches none leaves 0.
	if (status.getSelectedItem().equals(statusTable[0]))
		staVal = OVwSymbolInfo.ovwUnmanagedStatus;
	else if (status.getSelectedItem().equals(statusTable[1]))
		staVal = OVwSymbolInfo.ovwTestingStatus;
	else if (status.getSelectedItem().equals(statusTable[2]))
		staVal = OVwSymbolInfo.ovwRestrictedStatus;
	else if (status.getSelectedItem().equals(statusTable[3]))
		staVal = OVwSymbolInfo.ovwDisabledStatus;
	else if (status.getSelectedItem().equals(statusTable[4]))
		staVal = OVwSymbolInfo.ovwUnknownStatus;
	else if (status.getSelectedItem().equals(statusTable[5]))
		staVal = OVwSymbolInfo.ovwNormalStatus;
	else if (status.getSelectedItem().equals(statusTable[6]))
		staVal = OVwSymbolInfo.ovwWarningStatus;
	else if (status.getSelectedItem().equals(statusTable[7]))
		staVal = OVwSymbolInfo.ovwMinorStatus;
	else if (status.getSelectedItem().equals(statusTable[8]))
		staVal = OVwSymbolInfo.ovwMajorStatus;
	else if (status.getSelectedItem().equals(statusTable[9]))
		staVal = OVwSymbolInfo.ovwCriticalStatus;
	return (staVal);
}

/**
Searches OVW for items based by pre-set criteria and returns items matching
those criteria.
*/
protected void doFind(FindFrame parent)
{
	Vector results = null;
	try
	{
		// fetch the map information
		OVwMapInfo mapObj = Jovw.map.getMapInfo();
		
		// return a query of items located in that map matching criteria, and
		// sort and save the results.
		results = sortAndSave(parent.ovw.OVwGetLocationsBySymbolStatus(mapObj, getStatus()), parent);
	}
	catch(LibOvwException lovwe)
	{
		// If the query throws, results stays null and the found list is still filled with it.
		printException(lovwe);
	}
	parent.fillAndHighlightFoundList(results);
}

/**
Sets the Apply button enabled/dissabled based on whether a status is
selected in the status canvas.
@param listTarget Not used.
*/
protected void setApplyButtonStatus(int listTarget)
{
	// The argument is ignored, and only the canvas selection counts.
	findFrm.applyButton.setEnabled(status.getSelectionStatus());
}

}
