/*
 * Holds what filters for a line segment share: a color as 24-bit RGB, a dash pattern with its
 * total length, and the segment ordered left to right with its orientation. Subclasses supply
 * filterRGB.
 */
package hp.ov.jovw;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.RGBImageFilter;

abstract class LineFilter extends RGBImageFilter
{
    protected int rgbToIgnore = 0;
    protected int pattern[];
    protected Point from;
    protected Point to;
    protected int patternRepeat;

    public static final int UNKNOWN = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int LOWERLEFTTOUPPERRIGHT = 3;
    public static final int UPPERLEFTTOLOWERRIGHT = 4;

    protected int orientation;

    LineFilter(Color c, int pattern[], Point from, Point to)
    {
        // False makes RGBImageFilter filter each pixel with its x and y instead of only the color
        // table entries.
        canFilterIndexColorModel = false;
        // Alpha is masked off: 0xFF336699 is kept as 0x336699.
        this.rgbToIgnore = c.getRGB() & 0x00FFFFFF;
        this.pattern = pattern;
        this.from = new Point(from);
        this.to = new Point(to);

        // The points are ordered so from has the smaller x, or the smaller y on a vertical line;
        // (5,2) to (1,7) becomes (1,7) to (5,2).
        if (this.to.x < this.from.x || 
                           (this.to.x == this.from.x && 
                            this.to.y < this.from.y))
        {
            Point tmp = this.from;
            this.from = this.to;
            this.to = tmp;
        }

        if (this.from.x == this.to.x)
        {
            orientation = VERTICAL;
        }
        else if (this.from.y == this.to.y)
        {
            orientation = HORIZONTAL;
        }
        else if (this.from.y > this.to.y)
        {
            orientation = LOWERLEFTTOUPPERRIGHT;
        }
        else if (this.from.y < this.to.y)
        {
            orientation = UPPERLEFTTOLOWERRIGHT;
        }
        else 
        {
            orientation = UNKNOWN;
        }

        patternRepeat = 0;
        // One full repeat of the pattern; {4,2} gives 6.
        for (int i = 0; i < pattern.length; i++)
        {
            patternRepeat += pattern[i];
        }
    }

    /**
     * Moves only the filter's own copies of the points, not the caller's.
     */
    public void translate(int dx, int dy)
    {
        from.translate(dx, dy);
        to.translate(dx, dy);
    }

    public int getOrientation()
    {
        return orientation;
    }

    public Point getFrom()
    {
        return from;
    }

    public Point getTo()
    {
        return to;
    }

}
