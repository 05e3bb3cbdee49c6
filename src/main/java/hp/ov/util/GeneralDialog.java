package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Dialog;

/**
 * A non-modal dialog with one child component over a bar of buttons. Subclasses may build their
 * content before or after the peer exists; the dialog is packed and centred when first shown.
 */
public class GeneralDialog extends Dialog
{
	private Component content;
	private Panel buttonBar;
	private boolean packed = false;

	public GeneralDialog(Frame owner, String title, Component child)
	{
		super(owner, title, false);
		setLayout(new BorderLayout());
		buttonBar = new Panel(new FlowLayout(FlowLayout.CENTER));
		add(buttonBar, "South");
		if (child != null)
		{
			setChild(child);
		}
	}

	/**
	 * Replaces the child shown above the buttons.
	 */
	public void setChild(Component child)
	{
		if (content != null)
		{
			remove(content);
		}
		content = child;
		add(child, "Center");
		validate();
	}

	/**
	 * Adds a button at the right end of the button bar.
	 */
	public void addButton(Button button)
	{
		buttonBar.add(button);
		validate();
	}

	public void setVisible(boolean visible)
	{
		if (visible && !packed)
		{
			packed = true;
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}
}
