package hp.ov.jovw;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/** A simple UI gimic for use in conjunction with the SpinControl (which you should use).
 *
 *  This class draws a custom Button with an up or down arrow, depending on its type.
 *
 * @see SpinControl
 *      
*/

class SpinButton extends Button 
{
	private int type;
	private int borderThickness;
	private int arrowHt;
	private boolean change = false;

	/**
	 * Shared by every SpinButton and taken from the background of the first button painted. Later
	 * background changes are not picked up.
	 */
	private static Color bg;
	private static Color darker;
	private static Color brighter;

	SpinButton(int type, int thickness, int arrowHt) 
	{
		super(" ");

		this.type = type;
		this.arrowHt = arrowHt;

		borderThickness = thickness;
		this.setBackground(SystemColor.control);
		// The enclosing layout replaces this size when it lays out the button.
		setSize(300, 300);
		validate();
	}

	/** Switches between the shadowed (disabled) and the normal arrow color
	 *  and repaints the button.
	 *      
	    @param  change true to draw the arrow in the shadowed color.
	*/     
	public void changeLookToShadow(boolean change) 
	{
		this.change = change; 
		// for disabled ones
		paint(getGraphics());
	}

	public void paint(Graphics g) 
	{
		// getGraphics returns null before the button is displayable, so paint requests from
		// changeLookToShadow are ignored until then.
		if (g == null)
			return;

		Color c = g.getColor();
		// Save background, used to paint a bright and a dark

		if (bg == null)
			bg = getBackground();

		Dimension d = getSize();

		if (c == null || bg == null || d == null)
			return;

		if (darker == null)
			darker = bg.darker().darker();

		if (brighter == null)
			brighter = bg.brighter().brighter();

		g.setColor(darker);
		// draw a rectangle that has the outline that becomes the impression of the
		// scaler groove.
		g.drawRect(borderThickness - 1, borderThickness - 1, d.width - borderThickness, d.height - borderThickness);

		g.setColor(brighter);
		// draw a rectangle that has the outline that becomes the illusion of the
		// scaler edge.
		g.drawRect(borderThickness, borderThickness, d.width , d.height);

		if (change)
			g.setColor(SystemColor.control.darker());

		else
			g.setColor(SystemColor.controlDkShadow);

		// Triangle apex at the centre, with base corners inset by the border thickness.
		int xPoints[] = {d.width / 2 + 1, borderThickness + 1, d.width - borderThickness - 1};

		// Type 1 is SpinControl.UP; any other value draws a down arrow.
		if (type == SpinControl.UP)
		{
			int yPoints[] = {borderThickness + 1, (borderThickness + arrowHt), (borderThickness + arrowHt)};
			g.fillPolygon(xPoints, yPoints, xPoints.length);
		}
		else 
		{
			int yPoints[] = {d.height - borderThickness - 1, (d.height  - borderThickness - arrowHt), (d.height  - borderThickness - arrowHt)};
			g.fillPolygon(xPoints, yPoints, xPoints.length);
		}

		// Restores the caller's colour.
		g.setColor(c);
	}
}
