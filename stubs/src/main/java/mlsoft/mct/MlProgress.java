// Stand-in for the commercial mlsoft.mct widget library: MlProgress, a bar that fills as the
// value approaches the complete value.
package mlsoft.mct;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class MlProgress extends Canvas
{
	private int value, complete = 100;

	public MlProgress()
	{
	}

	public void setCompleteValue(int complete)
	{
		this.complete = complete;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	/** Draws the bar now, from whatever thread calls. */
	public void updateDisplay()
	{
		Graphics g = getGraphics();
		if (g == null) return;
		paint(g);
		g.dispose();
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(200, 24);
	}

	public void paint(Graphics g)
	{
		int w = getWidth() - 8, h = getHeight() - 8;
		int filled = (complete > 0) ? w * Math.max(0, Math.min(value, complete)) / complete : 0;
		g.setColor(SystemColor.window);
		g.fillRect(4, 4, w, h);
		g.setColor(SystemColor.textHighlight);
		g.fillRect(4, 4, filled, h);
		g.setColor(SystemColor.controlShadow);
		g.drawRect(4, 4, w - 1, h - 1);
		String s = (complete > 0 ? 100 * value / complete : 0) + "%";
		FontMetrics fm = g.getFontMetrics();
		int x = 4 + (w - fm.stringWidth(s)) / 2, y = 4 + (h + fm.getAscent() - fm.getDescent()) / 2;
		g.setColor(SystemColor.windowText);
		g.drawString(s, x, y);
		Graphics filledPart = g.create(4, 4, filled, h);
		filledPart.setColor(SystemColor.textHighlightText);
		filledPart.drawString(s, x - 4, y - 4);
		filledPart.dispose();
	}
}
