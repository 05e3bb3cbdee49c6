package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwMapInfo;
import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolTypeList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.MessageFormat;
import java.util.Vector;

/**
An extension of FindWidget, this class locates items based on symbol type.
The symbol type adhers to the traditional method of
[class]:[subclass], ie. [Combiner:Generic], etc.
*/
public class FindBySymbolType extends FindWidget
{
	private String helpMessage = 
		MsgHandler.getString(30, 
"Instructions:\n" +
"1. Select a symbol class from 'Symbol Classes'.\n" +
"2. Select a symbol subclass from 'Symbol Subclasses'.\n" +
"3. Press Apply to locate."); 
	/**
	 * These classes are dropped from the class list unless getSymbolTypes is called with
	 * includeAll true, and the constructor passes false. They are compared with the localized
	 * text, so a match relies on OVw returning the same names.
	 */
	private static String connection 		= MsgHandler.getString(31, "Connection"); 
	private static String fiberlink 		= MsgHandler.getString(32, "Fiberlink"); 
	private static String tcarrier			= MsgHandler.getString(33, "TCarrier"); 

	private static String classString		= MsgHandler.getString(34, "Symbol Classes:"); 
	/**
	 * {0} is replaced with the selected class label in updateDialog.
	 */
	private String subClassString			= MsgHandler.getString(35, " Symbol Subclasses for Class {0}:"); 

	ShapesCanvas classCanvasArea;
	ShapesCanvas subclassCanvasArea;
	private ScrollPane classScroll;
	private ScrollPane subclassScroll;
	
	private Label classLabel;
	private Label subclassLabel;
	
	private static Vector classIconSymbols;
	private static Vector subclassIconSymbols;
	private static Vector classIconCoordinates;
	private static Vector subclassIconCoordinates;
	
	private static OVwSymbolTypeList typeList;

	private static Vector types;
	private static Vector symbols;
	private static Vector coords;
	
	private static Vector majorTypes;
	private static Vector majorLabels;
	private static Vector minorTypes;
	private static Vector minorLabels;
	
	/**
	 * This is set once. Later instances reuse the static vectors and do not query OVw again, so
	 * symbol types added afterwards are not shown.
	 */
	private static boolean cached = false;

/** 
Class constructor.
*/
	public FindBySymbolType (FindFrame parent, String Name)
{
	super (Name, parent);
	
	// fetch the symbol types and extract needs data only if the cache flag is
	// currently false.
	if (!cached)
	{
		// fetch the symbol types and extract needs data
		typeList = parent.ovw.OVwListSymbolTypes();
		types = getSymbolTypes(typeList, false);
		if ((types == null) && (Debug.DEBUG))
			System.out.println("getSymbolTypes(): returned null.");
			
		// store the results of the extraction
		majorTypes = (Vector)types.elementAt(0);
		// Positions follow getSymbolTypes: 0 holds outer shapes, 1 class labels, 2 inner shape
		// groups and 3 subclass label groups.
		majorLabels = (Vector)types.elementAt(1);
		minorTypes = (Vector)types.elementAt(2);
		minorLabels = (Vector)types.elementAt(3);
		
		// create and store the iconSymbols results
		symbols = createIconSymbols(majorTypes, majorLabels, minorTypes, minorLabels);
		
		// create and store the coordinates
		coords = createIconCoordinates(majorTypes.size(), minorTypes);

		// set the cache flag
		cached = true;
	}
	// re-pull the symbols and coordinates. If not recently cached, they came
	// from the block above; otherwise they came from the cache.
	classIconSymbols = (Vector)symbols.elementAt(0);
	// Element 0 holds the class icons and element 1 one vector of subclass icons per class, in the
	// same order as majorLabels.
	subclassIconSymbols = (Vector)symbols.elementAt(1);
	
	classIconCoordinates = (Vector)coords.elementAt(0);
	subclassIconCoordinates = (Vector)coords.elementAt(1);
	
	// set a Dimension for the two canvases
	Dimension dim = new Dimension(465, 110);
	
	// create the class scrollpane
	classScroll = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
	classCanvasArea = new ShapesCanvas(this, dim, classIconSymbols,
										classIconCoordinates, "class");  
	classScroll.add(classCanvasArea);
	classCanvasArea.validate();
	classScroll.validate();
	
	// create the subclass scroll pane
	subclassScroll = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
	// The canvas starts empty, and updateDialog loads the subclasses of the chosen class.
	subclassCanvasArea = new ShapesCanvas(this, dim, null, null, "subclass");
	subclassScroll.add(subclassCanvasArea);
	subclassCanvasArea.validate();
	subclassScroll.validate();
	
	// finish out the labels
	classLabel = new Label(classString);
	subclassLabel = new Label();
	
	// dissable the Apply button to begin with
	setApplyButtonStatus(-1);


	// now that the canvas is loaded, add a listener for resize events
	findFrm.addComponentListener( new ComponentAdapter()
	    {
	        public void componentResized(ComponentEvent e)
	        {
	            classCanvasArea.validateSize();
				subclassCanvasArea.validateSize();
	        }
	    } );


}


// methods bound to the subclass
protected void createFindByComponents(Panel panel, GridBagLayout g, GridBagConstraints c)
{
	g.setConstraints(classLabel, c);
	panel.add(classLabel);
	g.setConstraints(classScroll, c);
	panel.add(classScroll);

	g.setConstraints(subclassLabel, c);
	panel.add(subclassLabel);

	g.setConstraints(subclassScroll, c);
	panel.add(subclassScroll);

	// now load the text for this widget which will be displayed on demand
	findFrm.showInstructions(helpMessage);
}


// a flat vector that contains four nested vectors is returned.
private Vector getSymbolTypes(OVwSymbolTypeList list, boolean includeAll)
{
	OuterShape tmpOuter = null;
	InnerShape tmpInner = null;
	
	String tmpMajor = null;
	String tmpMinor = null;

	Vector mainVec = new Vector(4);
	Vector shapes = new Vector();
	Vector labels = new Vector();
	Vector innerShapes = new Vector();
	Vector innerLabels = new Vector();
	Vector inTmp = new Vector();	// temporary placeholders
	Vector ilTmp = new Vector();
	
	// split each symbol type into its class and subclass and collect the
	// labels and shapes of both
	for (int ix = 0; ix < list.sym_types.length; ix++)
	{
		String stype = list.sym_types[ix];
		// For "Computer:Workstation" this gives class "Computer" and subclass "Workstation".
		// Entries with no colon, or with one at position 0, are skipped.
		int idx = stype.indexOf(':');
		
		if (idx > 0)
		{
			String major = stype.substring(0, idx);
			String minor = stype.substring(idx + 1);

			// The entry is kept when includeAll is set or the class is not one of the three
			// excluded ones.
			if (!(!includeAll && (major.equals(connection) ||
								major.equals(fiberlink) ||
								major.equals(tcarrier))))
			{
				// Grouping relies on all entries of a class being adjacent. A class seen before
				// does not open a new group, so its subclasses join whichever group is open.
				if (!labels.contains(major))
				{
					tmpOuter = (OuterShape)Jovw.symbolMgr.getOuterShape(major);

					// a new major type starts here: store the inner labels and
					// shapes collected for the previous major type, if any.
					if (ilTmp.size() > 0)
					{
						innerLabels.addElement(ilTmp);
						innerShapes.addElement(inTmp);
						ilTmp = new Vector();
						inTmp = new Vector();
					}

					labels.addElement(major);
					shapes.addElement(tmpOuter);
				}

				// Every Generic subclass shares one inner shape, whatever its class.
				if (minor.equals("Generic"))
					tmpInner = Jovw.symbolMgr.getInnerShape("Generic","generic");
				else
					tmpInner = Jovw.symbolMgr.getInnerShape(major,minor);

				ilTmp.addElement(minor);
				inTmp.addElement(tmpInner);
			}
		}
	}
	// store the inner labels and shapes of the last major type
	innerLabels.addElement(ilTmp);
	innerShapes.addElement(inTmp);
	
	int num = labels.size();
	// A size mismatch is only reported in debug mode, and the vectors are returned as built.
	if (((num != shapes.size()) || (num != innerLabels.size()) ||
		(num != innerShapes.size())) && (Debug.DEBUG))		
		System.out.println("Error in symbol types extraction.");

	mainVec.addElement(shapes);
	mainVec.addElement(labels);
	mainVec.addElement(innerShapes);
	mainVec.addElement(innerLabels);

	return(mainVec);
}


private Vector createIconSymbols(Vector shapes, Vector labels,
									Vector inShapes, Vector inLabels)
{
	IconSymbol tmpIcon;
	Symbol sym;
	
	Vector mainVec = new Vector(2);
	Vector minTmp;

	Vector majorVec = new Vector(shapes.size());
	Vector minorVec = new Vector(shapes.size());

	Vector static_labels = null;
	Vector static_shapes = null;

	int count = 0;
	for (int i = 0; i < shapes.size(); i++)
	{
		OuterShape oshape = (OuterShape)shapes.elementAt(i);

		OVwSymbolInfo info = new OVwSymbolInfo();
		info.symbol_label = (String) labels.elementAt(i);
		// All icons carry status 1, the code FindByStatus uses for "Unknown".
		info.symbol_status = OVwSymbolInfo.ovwUnknownStatus;
		info.behavior = 0;
		info.plane = 0;
		info.hidden = false;

		sym = new Symbol(info);
		tmpIcon = new IconSymbol(sym, null, oshape, null);
		majorVec.addElement(tmpIcon);

		if (inShapes != null)
			static_shapes = (Vector) inShapes.elementAt(i);
		static_labels = (Vector) inLabels.elementAt(i);

		// The inner shapes and labels of a class are walked with the same index and must be the
		// same length.
		minTmp = new Vector(static_labels.size());
		for (int j = 0; j < static_labels.size(); j++)
		{
			InnerShape ishape = null;
			if (static_shapes != null)
			{
				ishape = (InnerShape)static_shapes.elementAt(j);
			}

			OVwSymbolInfo info1 = new OVwSymbolInfo();
			info1.symbol_label = (String) static_labels.elementAt(j);
			info1.symbol_status = OVwSymbolInfo.ovwUnknownStatus;
			info1.behavior = 0;
			info1.plane = 0;
			info1.hidden = false;

			sym = new Symbol(info1);
			tmpIcon = new IconSymbol(sym, ishape, oshape, null);
			minTmp.addElement(tmpIcon);
		}
		minorVec.addElement(minTmp);
	}
	mainVec.addElement(majorVec);
	mainVec.addElement(minorVec);
	
	return(mainVec);
}

private Vector createIconCoordinates(int num, Vector inLabels)
{
	Vector mainVec = new Vector(2);
	Vector majorVec = new Vector();
	Vector minorVec = new Vector();
	
	for (int i = 0; i < num; i++)
	{
		majorVec.addElement(getCoordinate(i));
		
		Vector minT = (Vector) inLabels.elementAt(i);
		Vector minLab = new Vector(minT.size());
		for (int j = 0; j < minT.size(); j++)
		{
			// Subclass slots restart at 0 for each class, since only one class's subclasses are
			// shown at a time. Slot 2 starts at x = 220.
			minLab.addElement(getCoordinate(j));
		}
		minorVec.addElement(minLab);
	}
	
	mainVec.addElement(majorVec);
	mainVec.addElement(minorVec);
	return(mainVec);
}

private Rectangle getCoordinate(int offset)
{
	return new Rectangle(0 + (110 * offset), 0, 110, 90);
}

/**
Enables the Apply button only when both a class and a subclass are selected.
@param listTarget Not used.
*/
protected void setApplyButtonStatus(int listTarget)
{
	findFrm.applyButton.setEnabled(classCanvasArea.getSelectionStatus() &&
		subclassCanvasArea.getSelectionStatus());
}


//
// The methods below are used to react to user inputs
//
protected void updateDialog(Component source)
{
	findFrm.setBusyCursor(true);

	// determine which canvas fired the event
	if (source == classCanvasArea)
	{
		// get the selected items row index
		ShapesCanvas tmpCanvas = (ShapesCanvas)source;
		// This index also selects the subclass icons and slots, which share the class order.
		int cIndex = tmpCanvas.getSelectedIndex();
		
		// update the subclass label with text
		MessageFormat subFormatter = new MessageFormat(subClassString);
		Object[] args = new Object[1];
		args[0] = majorLabels.elementAt(cIndex);
		String newSubClass = subFormatter.format(args);
		subclassLabel.setText(newSubClass);

		// reload the subclass after clearing it out.
		Vector tmpVec = (Vector)subclassIconSymbols.elementAt(cIndex);
		Vector coordVec = (Vector)subclassIconCoordinates.elementAt(cIndex);
		subclassCanvasArea.updateIcons(tmpVec, coordVec);
		subclassScroll.validate();
	} 
	else if (source == classCanvasArea.getSpinControl())
	{
		// An event from the spin control clears the subclass view and its label.
		subclassLabel.setText("");
		subclassCanvasArea.updateIcons(null, null);
		subclassScroll.validate();
	}
	findFrm.setBusyCursor(false);
}


/**
Searches OVW for requested items based on the selected class and subclass.
*/
protected void doFind(FindFrame parent)
{
	Vector results = null;
	
	String clazz = classCanvasArea.getSelectedItem();
	String subClazz = subclassCanvasArea.getSelectedItem();
if (Debug.DEBUG)
	System.out.println("Searching..." + clazz + ":" + subClazz);
		
	// query the OVW database and analyze the results
	try
	{
		OVwMapInfo mapObj = Jovw.map.getMapInfo();
		// Class and subclass are rejoined with ':' to rebuild the type name split in
		// getSymbolTypes.
		results = sortAndSave(parent.ovw.OVwGetLocationsBySymbolType(mapObj, clazz + ":" + subClazz), parent);
	}
	catch(LibOvwException eTemp)
	{
		// On failure results stays null and the found list is still filled with it.
		printException(eTemp);
	}
	parent.fillAndHighlightFoundList(results);
}	// end_doFind

}	// end_class FindBySymbolType
