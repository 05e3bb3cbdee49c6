/*
 * Lets the user search by selection name, either as a pattern or as an exact name chosen with two
 * grouped checkboxes. Switching checkboxes only changes the label above the text field; the mode
 * is read when doFind runs. doFind sends the text and the exact-match flag to the map's
 * selection-name lookup, sorts and saves the result with sortAndSave and hands it to the find
 * frame. Apply is enabled while the text field holds any text.
 */
package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwMapInfo;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class FindBySelectionName
	extends
		FindWidget
	implements ItemListener , KeyListener {

	private String helpMessage = 
		MsgHandler.getString(17, "Instructions:\n1. Select type of search (exact match is faster).\n2. Enter the name or a regular expression in the field provided.\n3. Press Apply to locate.");

	private CheckboxGroup matchSelection = new CheckboxGroup();

	/** Selection name or pattern entered by user. */
	private TextField findTextField;
	/**
	 * Pattern matching is checked by default; the shared CheckboxGroup allows only one of the two
	 * to be checked.
	 */
	private Checkbox patternCheckbox = new Checkbox (FindFrame.patternString, matchSelection, true);
	private Checkbox exactmatchCheckbox = new Checkbox (FindFrame.exactString, matchSelection, false);
	private Label regularExpLabel;
	private Label typeSearchLabel = new Label (FindFrame.typeSearchString);
	
	public
	FindBySelectionName(FindFrame theFindFrm, String theTitle) {
		super(theTitle, theFindFrm);
		regularExpLabel = new Label (FindFrame.regularExpString);
		findTextField = new TextField ();

		patternCheckbox.addItemListener(this);
		exactmatchCheckbox.addItemListener(this);
		findTextField.addKeyListener(this);
	}


	/** Creating specific widgets for action panel.
	 */
	protected void
	createFindByComponents (Panel aPanel, GridBagLayout layout, 
			        GridBagConstraints constraints) {
		layout.setConstraints (typeSearchLabel, constraints);
		aPanel.add (typeSearchLabel);
		// RELATIVE makes the pattern checkbox the next-to-last cell of its row and REMAINDER makes
		// the exact checkbox end that row, so both share one row; REMAINDER stays set, so the
		// label and text field below each take a full row.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (patternCheckbox, constraints);
		aPanel.add (patternCheckbox);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (exactmatchCheckbox, constraints);
		aPanel.add (exactmatchCheckbox);
		layout.setConstraints (regularExpLabel, constraints);
		aPanel.add (regularExpLabel);
		layout.setConstraints (findTextField, constraints);
		aPanel.add (findTextField);
		// Instructions and the disabled Apply state are set when the components are built, since
		// the text field is empty then.
		findFrm.showInstructions (helpMessage);
        setApplyButtonStatus (-1);
		}

	protected void
	doFind (FindFrame ff) {
		Vector	locList = null;

		// Read at search time, so the mode checked when Apply is pressed decides between exact and
		// pattern matching.
		boolean exactMatch = (matchSelection.getSelectedCheckbox () == exactmatchCheckbox);

		try {
			OVwMapInfo mapInfo = Jovw.map.getMapInfo ();
			locList = sortAndSave (ff.ovw.OVwGetLocationsBySelectionName (mapInfo, findTextField.getText (), exactMatch), ff);	
		} catch (LibOvwException exc) {
			printException (exc);
		}
		ff.fillAndHighlightFoundList (locList);
	}

	public void
	itemStateChanged (ItemEvent event) {

		Object	obj = event.getSource();

		// Only the label changes here; the matching mode itself is taken from the group in doFind.
		if (obj == patternCheckbox) {
			regularExpLabel.setText (FindFrame.regularExpString);
		}
		else if (obj == exactmatchCheckbox) {
			regularExpLabel.setText (FindFrame.completeSelString);
		}
	}
 
	protected void
	setApplyButtonStatus (int selected) {
		findFrm.applyButton.setEnabled (selected >= 0);
	}


	public void
	keyTyped (KeyEvent keyEvent) {}


	public void 
	keyPressed (KeyEvent keyEvent) {}


	public void
	keyReleased (KeyEvent keyEvent) {
		// Checked after each key is released, so the text reflects the keystroke; empty text
		// disables Apply.
		if (keyEvent.getSource () == findTextField) {
			if (findTextField.getText ().equals (""))
				setApplyButtonStatus (-1);
			else
				setApplyButtonStatus (1);
		}
	}
}
