/*
 * Lets the user search by comment text: a single text field whose content, once non-empty, enables
 * Apply. doFind asks the map for the locations whose comment matches that text, sorts and saves
 * them with sortAndSave and passes the result to the find frame to list and highlight.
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

public class FindByComment
	extends
		FindWidget
	implements KeyListener {

	private static String helpString = MsgHandler.getString(13, "Enter comment string. Then press Apply to locate.");
	private static String labelString  = MsgHandler.getString(14, "Comment:");
    private Label helpLabel;
    private Label commentLabel;
	private TextField findTextField = new TextField ();
	
	public FindByComment(FindFrame theFindFrm, String theTitle) {
		super (theTitle, theFindFrm);
		helpLabel = new Label (helpString);
		commentLabel = new Label (labelString);
		findTextField.addKeyListener (this);
        // The text field starts empty, so Apply starts disabled.
        setApplyButtonStatus (-1);
    }

	protected void
	createFindByComponents (Panel aPanel, GridBagLayout layout, 
			        GridBagConstraints constraints) {
		layout.setConstraints (helpLabel, constraints);
		aPanel.add (helpLabel);
		layout.setConstraints (commentLabel, constraints);
		aPanel.add (commentLabel);
		layout.setConstraints (findTextField, constraints);
		aPanel.add (findTextField);
	}

	protected void
	doFind (FindFrame ff) {
		Vector	locList = null;

		try {
			OVwMapInfo mapInfo = Jovw.map.getMapInfo ();
			locList = sortAndSave (ff.ovw.OVwGetLocationsByComment (mapInfo, findTextField.getText ()), ff);	
		} catch (LibOvwException exc) {
			printException (exc);
		}
		// locList is null here when the map call threw, and is passed on anyway.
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
		// Runs after each key is released, so the text already includes the keystroke; empty text
		// disables Apply.
		if (keyEvent.getSource () == findTextField) {
			if (findTextField.getText ().equals (""))
				setApplyButtonStatus (-1);
			else
				setApplyButtonStatus (1);
		}
	}
}
