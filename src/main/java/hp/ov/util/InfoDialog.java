package hp.ov.util;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal message box: the message one line per '\n', and an OK button. setVisible(true) returns
 * once the box is dismissed; the box then disposes itself.
 */
public class InfoDialog extends GeneralDialog implements ActionListener
{
	public InfoDialog(Frame owner, String title, String message)
	{
		super(owner, title, null);
		setModal(true);

		String lines[] = message.split("\n", -1);
		Panel text = new Panel(new GridLayout(lines.length, 1));
		for (int i = 0; i < lines.length; i++)
		{
			text.add(new Label(lines[i]));
		}
		setChild(text);

		Button ok = new Button("OK");
		ok.addActionListener(this);
		addButton(ok);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
