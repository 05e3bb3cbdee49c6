/*
 * Lets the user search by symbol label: a text field whose content, once non-empty, enables Apply.
 * doFind sends that text to the map's symbol-label lookup, sorts and saves the result through
 * sortAndSave and hands it to the find frame to list and highlight.
 */
package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwMapInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class FindByLabel
	extends
		FindWidget
	implements KeyListener {

	private static String helpString = MsgHandler.getString(15, "Enter symbol label. Then press Apply to locate.");
	private static String labelString  = MsgHandler.getString(16, "Symbol label:");
    private Label helpLabel;
    private Label symbolLabelLabel;
	private TextField findTextField = new TextField ();
	
	public FindByLabel(FindFrame theFindFrm, String theTitle) {
		super (theTitle, theFindFrm);
		helpLabel = new Label (helpString);
		symbolLabelLabel = new Label (labelString);
		findTextField.addKeyListener (this);
		findFrm.pack ();	
    }

	protected void
	createFindByComponents (Panel aPanel, GridBagLayout layout, 
			        GridBagConstraints constraints) {
		layout.setConstraints (helpLabel, constraints);
		aPanel.add (helpLabel);
		layout.setConstraints (symbolLabelLabel, constraints);
		aPanel.add (symbolLabelLabel);
		layout.setConstraints (findTextField, constraints);
		aPanel.add (findTextField);
        // The label field is empty when the components are first laid out, so Apply is switched
        // off here.
        setApplyButtonStatus (-1);
    }

	protected void
	doFind (FindFrame ff) {
		Vector	locList = null;

		try {
			OVwMapInfo mapInfo = Jovw.map.getMapInfo ();
			locList = sortAndSave (ff.ovw.OVwGetLocationsBySymbolLabel (mapInfo, findTextField.getText ()), ff);	
		} catch (LibOvwException exc) {
			printException (exc);
		}
		// locList stays null when the lookup threw, and is still passed to the frame.
		ff.fillAndHighlightFoundList (locList);
	}
 
	protected void
	setApplyButtonStatus (int selected) {
		findFrm.applyButton.setEnabled (selected >= 0);
	}

	public void
	keyTyped (KeyEvent keyEvent) {
		
	}

	public void 
	keyPressed (KeyEvent keyEvent) {}

	public void
	keyReleased (KeyEvent keyEvent) {
		// Checked on key release so the text already holds the latest keystroke; empty text
		// disables Apply, any text enables it.
		if (keyEvent.getSource () == findTextField) {
			if (findTextField.getText ().equals (""))
				setApplyButtonStatus (-1);
			else
				setApplyButtonStatus (1);
		}
	}
}
