// Stand-in for the commercial mlsoft.mct widget library: MlTabPanel, pages added with
// add(title, page), one shown at a time, switched by pressing the tab labels on top.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MlTabPanel extends Panel
{
	private Vector titles = new Vector(), pages = new Vector();
	private int active;

	public MlTabPanel()
	{
		setLayout(null);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/** "font": the font of the tab labels. */
	public void setValues(MlResources res)
	{
		for (int i = 0; i < res.size(); i++) if (res.name(i).equals("font")) setFont((Font) res.value(i));
	}

	/** "activeTabNum": the index of the page shown. */
	public int getIntValue(String key)
	{
		return key.equals("activeTabNum") ? active : 0;
	}

	/** Adds a page under a tab labelled title; the first page added is shown. */
	public Component add(String title, Component page)
	{
		titles.addElement(title);
		pages.addElement(page);
		page.setVisible(pages.size() - 1 == active);
		return add(page);
	}

	private FontMetrics metrics()
	{
		return getFontMetrics(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
	}

	private int tabHeight()
	{
		return metrics().getHeight() + 8;
	}

	private int tabWidth(int i)
	{
		return metrics().stringWidth((String) titles.elementAt(i)) + 20;
	}

	public Dimension getPreferredSize()
	{
		int w = 0, h = 0;
		for (int i = 0; i < pages.size(); i++) {
			Dimension d = ((Component) pages.elementAt(i)).getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(w + 8, h + tabHeight() + 8);
	}

	public void doLayout()
	{
		int th = tabHeight();
		for (int i = 0; i < pages.size(); i++) ((Component) pages.elementAt(i)).setBounds(4, th + 4, getWidth() - 8, getHeight() - th - 8);
	}

	public void paint(Graphics g)
	{
		int th = tabHeight(), x = 2;
		FontMetrics fm = metrics();
		g.setFont(getFont());
		g.setColor(SystemColor.control);
		g.draw3DRect(0, th, getWidth() - 1, getHeight() - th - 1, true);
		for (int i = 0; i < titles.size(); i++) {
			int w = tabWidth(i), y = (i == active) ? 0 : 3;
			g.setColor(SystemColor.control);
			g.fillRect(x, y, w, th - y + 1);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(x, y, x + w - 1, y);
			g.drawLine(x, y, x, th - 1);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(x + w - 1, y, x + w - 1, th - 1);
			if (i != active) g.drawLine(x, th, x + w - 1, th);
			g.setColor(SystemColor.controlText);
			g.drawString((String) titles.elementAt(i), x + 10, y + (th - y + fm.getAscent() - fm.getDescent()) / 2);
			x += w;
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if (e.getID() != MouseEvent.MOUSE_PRESSED || e.getY() >= tabHeight()) return;
		for (int i = 0, x = 2; i < titles.size(); x += tabWidth(i++)) {
			if (e.getX() >= x && e.getX() < x + tabWidth(i) && i != active) {
				((Component) pages.elementAt(active)).setVisible(false);
				active = i;
				((Component) pages.elementAt(i)).setVisible(true);
				validate();
				repaint();
			}
		}
	}
}
