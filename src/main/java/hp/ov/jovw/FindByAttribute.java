/*
 * Builds the find-by-attribute panel and runs the search. The constructor lists every field
 * returned by listFields(12), keys each field's info by its display name in fields, sorts the
 * names with a locale collator and fills fieldsList. Picking a field calls newSelection, which
 * clears the found list, switches a CardLayout to the string, boolean, enum or integer value card,
 * sets the Apply button and shows matching instructions. doFind wraps the selected field id and
 * the value read from the visible card in a one-entry binding list and asks the map for matching
 * locations. The key and item listeners keep the Apply button in step with the user's input.
 */
package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwFieldBindList;
import hp.ov.libovw.OVwFieldBinding;
import hp.ov.libovw.OVwFieldInfo;
import hp.ov.libovw.OVwFieldList;
import hp.ov.libovw.OVwFieldValue;
import hp.ov.libovw.OVwMapInfo;
import hp.ov.session.Session;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Find objects whose field has a specific value.
 * This will find a single field, using the current field value.
 */

public class FindByAttribute
	extends
		FindWidget 
	implements
		KeyListener,
		ItemListener {

	private static final String attrString = MsgHandler.getString(4, "Object attributes:");
	private static final String selBoolValString = MsgHandler.getString(5, "Select Boolean Value:");
	public static final String trueString = MsgHandler.getString(6, "True"), falseString = MsgHandler.getString(7, "False");
	public static final String selOneValueString = MsgHandler.getString(8, "Select One Value :");
	/**
	 * Card names for selectionPanel, in the order string, boolean, enum, integer; newSelection
	 * shows cards by these same indexes, so this order must match the add calls in the
	 * constructor.
	 */
	private static String[] types = {"string", "bool", "enum", "int"}; 

	private String intFieldHelp = 
		MsgHandler.getString(9, "Instructions:\n1. Select an attribute from the Object attribute list.\n2. Select a value from the box.\n3. Then press Apply to locate.");

	private String booleanFieldHelp = 
		MsgHandler.getString(10, "Instructions:\n1. Select a boolean value.\n2. Then press Apply to locate.");

	private String stringFieldHelp = 
		MsgHandler.getString(11, "Instructions:\n1. Select an attribute from the Object attribute list.\n2. Enter a value in the field provided.\n3. Then press Apply to locate.");

	private String enumFieldHelp = 
		MsgHandler.getString(12, "Instructions:\n1. Select an attribute from the Object attribute list.\n2. Select a value from the selection list.\n3. Then press Apply to locate.");

	/**
	 * fieldsList holds the sorted display names. enumSelection holds the chosen field's enum
	 * constants, and its selected position is the enum value searched for.
	 */
	private List fieldsList ,
		enumSelection;

	private CardLayout selectionPanelLayout = new CardLayout();
	private Panel selectionPanel;

	private Checkbox patternCheckbox, exactmatchCheckbox, boolCheckTrue, boolCheckFalse;
	private CheckboxGroup matchSelection, booleanSelection;

	/**
	 * The selected position in this Choice is both the integer value searched for and the argument
	 * that enables or disables Apply.
	 */
	private Choice intSelection = new Choice();
	private Label matchLabel  , label1;
	private Panel stringTypePanel , enumTypePanel ,
		intTypePanel , booleanTypePanel;

	/** A field for user to enter text to find, used when type search. */
	private TextField findString;

	/** Table to get the fieldinfo from the field's display string. */
	private Hashtable fields;
	/**
	 * Orders field display names for the current session locale; TERTIARY strength keeps names
	 * that differ only in case or accents apart.
	 */
	private Collator collator;

	public FindByAttribute(FindFrame thefindfrm, String theTitle) {
		super(theTitle, thefindfrm);

        matchSelection = new CheckboxGroup();
        booleanSelection = new CheckboxGroup();

		patternCheckbox = new Checkbox (FindFrame.patternString, 
				 						matchSelection, true);
		exactmatchCheckbox = new Checkbox (FindFrame.exactString, 
										   matchSelection, false);

		boolCheckTrue = new Checkbox(trueString, booleanSelection, true);
		boolCheckFalse = new Checkbox(falseString, booleanSelection, false);

		fields = new Hashtable ();
		fieldsList = new List (4);
		enumSelection = new List (4);
		booleanTypePanel = new Panel (new GridLayout (3, 2));
		enumTypePanel = new Panel (new GridLayout (2, 1));
		intTypePanel = new Panel (new GridLayout (2, 1));
		selectionPanel = new Panel (selectionPanelLayout);

		stringTypePanel = new Panel (new GridLayout (5, 1));
		findString = new TextField ();
		label1 = new Label(attrString);
		matchLabel = new Label(FindFrame.regularExpString);

		OVwFieldList fl;

		collator = Collator.getInstance (Session.getLocale ());
		collator.setStrength (Collator.TERTIARY);
		fl = Jovw.map.listFields (12);

		if (fl != null && fl.count > 0) {
			int count = fl.count;
			// Display names are the keys of fields, so if two fields share a display name the
			// later put replaces the earlier info, while both names still reach the list.
			SortableField sort_fields[] = new SortableField[count];
			for (int i = 0; i < count; i++) {
				String disp_name = Jovw.objectMgr.getDisplayString (fl.field_list[i].field_name);
				fields.put (disp_name, fl.field_list[i]);
				sort_fields[i] = new SortableField (disp_name, collator);
			}
			
			Sorter.sort (sort_fields, new FieldComparer ());
			
			for (int i = 0; i < count; i++) {
				fieldsList.addItem (sort_fields[i].fieldName);
			}
		}

		stringTypePanelInit ();
		booleanTypePanelInit ();
		enumTypePanelInit ();
		intTypePanelInit ();

        // Each card is registered under its types name so that selectionPanelLayout.show can
        // switch to it by that name.
        selectionPanel.add (types[0], stringTypePanel);
        selectionPanel.add (types[1], booleanTypePanel);
        selectionPanel.add (types[2], enumTypePanel);
        selectionPanel.add (types[3], intTypePanel);
	
		fieldsList.addItemListener (this);
		findString.addKeyListener (this);
		enumSelection.addItemListener (this);
		intSelection.addItemListener (this);
		patternCheckbox.addItemListener (this);
		exactmatchCheckbox.addItemListener (this);
        // Selecting the first field before newSelection makes the first card shown match it; with
        // no fields, currentFieldType returns -1 and no card case runs.
        if (fieldsList.countItems() > 0) fieldsList.select(0);
		newSelection ();
		// Runs after newSelection, so Apply starts disabled even where newSelection enabled it for
		// a boolean field.
		setApplyButtonStatus (-1);
	}


	/** Creating the action panel. This method is overriding the one in
	 * FindWidget.
	 */
	protected void
	createFindByComponents (Panel aPanel, GridBagLayout layout, 
			        GridBagConstraints constraints) 
        {
		layout.setConstraints (label1, constraints);
		aPanel.add (label1);
		layout.setConstraints (fieldsList, constraints);
		aPanel.add (fieldsList);
		layout.setConstraints (selectionPanel, constraints);
		aPanel.add (selectionPanel);
	}


	private void
	stringTypePanelInit () {
		stringTypePanel.add (new Label (FindFrame.typeSearchString));
        stringTypePanel.add (patternCheckbox);
        stringTypePanel.add (exactmatchCheckbox);
        stringTypePanel.add (matchLabel);
        stringTypePanel.add (findString);	
	}


	// boolean selection

	private void
	booleanTypePanelInit () {
		booleanTypePanel.add(new Label (selBoolValString));
		booleanTypePanel.add(new Label ());
		booleanTypePanel.add(boolCheckTrue);
		booleanTypePanel.add(boolCheckFalse);
	}


    private void
    enumTypePanelInit () {
        enumTypePanel.add (new Label (selOneValueString));
        enumTypePanel.add (enumSelection);
	}


	// integer selection

	private void
	intTypePanelInit () {
		intTypePanel.add (new Label (selOneValueString));
		intTypePanel.add (intSelection);
	}


	// field types: 1 integer, 2 boolean, 3 string, 4 enumeration

	private void
	newSelection () {
		// Called for every new field choice; results found for the previous field no longer apply,
		// so the found list and its buttons are reset first.
		int type = currentFieldType ();

		int i;

		findFrm.locatedObjects.removeAll ();
		findFrm.openButton.setEnabled (false);
		findFrm.selectButton.setEnabled (false);

		switch (type) {

		case OVwFieldValue.ovwStringField:
			findString.setText ("");
			selectionPanelLayout.show (selectionPanel, types[0]);
			// The text box is emptied, so Apply stays off until keyReleased sees some text.
			setApplyButtonStatus (-1);	
			findFrm.showInstructions (stringFieldHelp);
			break;

		case OVwFieldValue.ovwBooleanField:
			selectionPanelLayout.show (selectionPanel, types[1]);
			// One of True and False is always checked in the group, so a boolean search can run at
			// once.
			setApplyButtonStatus (1);	
			findFrm.showInstructions (booleanFieldHelp);
			break;

		case OVwFieldValue.ovwEnumField:
			enumSelection.setVisible (false);
			enumSelection.removeAll ();
			enumSelection.setVisible (true);
			selectionPanelLayout.show (selectionPanel, types[2]);

			// Constants are added in the order returned, so a constant's list position is the enum
			// value doFind sends.
			String strings[] = Jovw.map.getEnumConstants (currentFieldId ());
			for (i = 0; i < strings.length; i++) {
				enumSelection.add (strings[i]);
			}
			// The list was just refilled with nothing selected, so getSelectedIndex gives -1 and
			// Apply stays off until a value is picked.
			setApplyButtonStatus (enumSelection.getSelectedIndex ());	
			findFrm.showInstructions (enumFieldHelp);
			break;

		case OVwFieldValue.ovwIntField:
			selectionPanelLayout.show (selectionPanel, types[3]);
			// getSelectedIndex is -1 when the Choice has no items, which keeps Apply disabled.
			setApplyButtonStatus (intSelection.getSelectedIndex ());	
			findFrm.showInstructions (intFieldHelp);
			break;
        }
	}


	private int
	currentFieldType() {
		// Returns -1 when the selected name has no entry in fields; -1 matches none of the
		// field-type cases in newSelection.
		OVwFieldInfo fi = (OVwFieldInfo) fields.get (fieldsList.getSelectedItem ());
		return (fi != null ? fi.field_type : -1);
	}


	private int
	currentFieldId() {
		OVwFieldInfo fi = (OVwFieldInfo) fields.get (fieldsList.getSelectedItem ());
		return (fi != null ? fi.field_id : -1);
	}


	private OVwFieldInfo
	currentFieldInfo() {
		return ((OVwFieldInfo) fields.get (fieldsList.getSelectedItem ()));
	}


	private OVwFieldValue
	currentFieldValue() {
		// Builds a fresh value of the selected field's type from the card now showing; only the
		// member that matches that type is set.
		OVwFieldValue fv = new OVwFieldValue ();

		OVwFieldInfo fi = currentFieldInfo ();
		fv.is_list = false;
		fv.field_type = fi.field_type;
		switch (fv.field_type) {
			case OVwFieldValue.ovwBooleanField:
				// True only when the True checkbox is the selected one in its group.
				fv.bool_val = booleanSelection.getSelectedCheckbox () == boolCheckTrue;
				break;
			case OVwFieldValue.ovwIntField:
				// The value is the entry's position; picking the third entry searches for 2.
				fv.int_val = intSelection.getSelectedIndex ();
				break;
			case OVwFieldValue.ovwStringField:
				fv.string_val = findString.getText ();
				break;
			case OVwFieldValue.ovwEnumField:
				fv.enum_val = enumSelection.getSelectedIndex ();
				break;
		}
		fv.modified = false;
		return fv;
	}
 
    protected void
    doFind (FindFrame ff) {
		OVwFieldBindList fbl = new OVwFieldBindList ();

		Vector	locList = null;
		boolean exactMatch = false;

		fbl.count = 1;
		fbl.fields = new OVwFieldBinding[1];
		fbl.fields[0] = new OVwFieldBinding ();
		fbl.fields[0].field_id = currentFieldId ();
		fbl.fields[0].field_val = currentFieldValue ();

		// Only string searches can be exact; boolean, enum and integer searches always pass false.
		if (fbl.fields[0].field_val.field_type == OVwFieldValue.ovwStringField) {
			if (matchSelection.getSelectedCheckbox () == exactmatchCheckbox) {
				exactMatch = true;
			}
		}

		try {
			OVwMapInfo mapInfo = Jovw.map.getMapInfo ();
			// If the map call throws, locList stays null and is still handed to
			// fillAndHighlightFoundList.
			locList = sortAndSave (ff.ovw.OVwGetLocationsByAttribute (mapInfo, fbl, exactMatch), ff);	
		} 
        catch (LibOvwException exc) {
			printException (exc);
		}
	
		ff.fillAndHighlightFoundList (locList);
    }

	protected void
	setApplyButtonStatus (int selected) {
		// Any value of zero or more enables Apply; callers pass -1 to disable it and 1 or a
		// selected position to enable it.
		findFrm.applyButton.setEnabled (selected >= 0);
	}


	public void
	itemStateChanged (ItemEvent event) {
		// Deselect events carry no new choice, so only selections are handled.
		if (event.getStateChange () == ItemEvent.DESELECTED) 
            return;

		Object obj = event.getSource ();

		if (obj == fieldsList) {
			newSelection ();
		} 
        else if (obj == enumSelection) {
			// Any entry, the first (value 0) too, enables Apply; only no selection keeps it
			// disabled.
			if (enumSelection.getSelectedIndex () < 0) 
                setApplyButtonStatus (-1);
			else 
                setApplyButtonStatus (enumSelection.getSelectedIndex ());
		} 
        else if (obj == intSelection) {
			setApplyButtonStatus (intSelection.getSelectedIndex ());
		} 
        else if (obj == patternCheckbox) {
			// The label under the checkboxes tells whether the text is read as a pattern or as a
			// whole value.
			matchLabel.setText (FindFrame.regularExpString);
		} 
        else if (obj == exactmatchCheckbox) {
			matchLabel.setText (FindFrame.completeSelString);
		}
	}


	public void	keyReleased (KeyEvent keyEvent) {
		if (keyEvent.getSource () == findString) {
			// Checked on key release, after the key has changed the text, so an empty box disables
			// Apply and any text enables it.
			if (findString.getText ().equals (""))
				setApplyButtonStatus (-1);
			else
				setApplyButtonStatus (1);
		}
	}

	public void
	keyTyped (KeyEvent keyEvent) {}

	public void 
	keyPressed (KeyEvent keyEvent) {}

}
