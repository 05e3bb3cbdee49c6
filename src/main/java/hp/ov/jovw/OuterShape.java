/*
 * Draws one shape, either a polygon or an arc, scaled from its own reference scale to a requested
 * size and placed at a given point. The polygon constructor sets isSeg and the arc constructor
 * clears it, which picks the branch drawShape takes. paint fills the shape and draws a black
 * outline; renderShadow fills it without one.
 */
package hp.ov.jovw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

class OuterShape {
    protected Polygon poly;
    protected Dimension size;
    protected int start,
            rot;
    protected boolean isSeg;
    protected int scale;

    OuterShape(String type, Polygon poly, int scale) {
        this.poly = poly;
        this.scale = scale;
        isSeg = true;
    }

    OuterShape(String type, Dimension size, int start, int rot, int scale) {
        this.size = size;
        this.start = start;
        this.rot = rot;
        this.scale = scale;
        isSeg = false;
    }

    public void paint(Graphics g, int size, int x, int y, Color col) {
        drawShape(g, size, x, y, col, true);
    }

    public void drawShape(Graphics g, int shapeSize, int x, int y, Color col, boolean border) {
        // The factor is shapeSize divided by the shape's scale, then by 1.5. Example: shapeSize 30
        // with scale 10 gives 2.0, so a polygon point at (5, -3) lands 10 right of x and 6 above
        // y.
        float scaleSize = ((float) shapeSize / (float) scale) / 1.5f;

        Color c = g.getColor();
        g.setColor(col);

        if (isSeg) {
            Polygon np = new Polygon();
            int n = poly.npoints;

            for (int i = 0; i < n; i++) {
                np.addPoint((int) (((float) poly.xpoints[i] * scaleSize) + x), (int) (((float) poly.ypoints[i] * scaleSize) + y));
            }

            g.fillPolygon(np);

            if (border) {
                g.setColor(java.awt.Color.black);
                g.drawPolygon(np);
            }

        } else {
            int sizeWidth = (int) (size.width * scaleSize);
            int sizeHeight = (int) (size.height * scaleSize);

            // The arc is centered on (x, y); start and rot are passed through as the start angle
            // and arc extent in degrees.
            g.fillArc(x - sizeWidth / 2, y - sizeHeight / 2, sizeWidth, sizeHeight, start, rot);
            if (border) {
                g.setColor(java.awt.Color.black);
                g.drawArc(x - sizeWidth / 2, y - sizeHeight / 2, sizeWidth, sizeHeight, start, rot);
            }

        }

        // Restores the caller's color, which was changed above for the fill and the outline.
        g.setColor(c);

    }

    public void renderShadow(Graphics g, int size, int x, int y, Color col) {
        drawShape(g, size, x, y, col, false);
    }

    public String toString() {
        String output = "OuterShape: isSeg: " + isSeg + " Scale: " + scale;

        if (isSeg) {
            output += " Size: " + poly;
        } else {
            output += " Size: " + size + " Start: " + start + " Rot: " + rot;
        }

        return output;
    }

}
