package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * Holds one child that fills it, inside an etched edge of the given width (2 draws one shadow
 * and one highlight line) and horizontal and vertical gaps.
 */
public class EtchedBorder extends Panel
{
	private int width;
	private int hgap;
	private int vgap;

	public EtchedBorder(Component child, int width, int hgap, int vgap)
	{
		super(new BorderLayout());
		this.width = width;
		this.hgap = hgap;
		this.vgap = vgap;
		add(child, "Center");
	}

	public Insets getInsets()
	{
		return new Insets(width + vgap, width + hgap, width + vgap, width + hgap);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		for (int i = 0; i < width; i += 2)
		{
			g.setColor(SystemColor.controlShadow);
			g.drawRect(i, i, d.width - 2 * i - 2, d.height - 2 * i - 2);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawRect(i + 1, i + 1, d.width - 2 * i - 2, d.height - 2 * i - 2);
		}
		super.paint(g);
	}
}
