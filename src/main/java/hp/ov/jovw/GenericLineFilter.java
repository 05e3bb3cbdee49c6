/*
 * Dashed-line image filter for lines at any angle, where dash state follows straight-line distance
 * from the start point.
 */
package hp.ov.jovw;

import java.awt.Color;
import java.awt.Point;

class GenericLineFilter extends LineFilter {

	GenericLineFilter(Color lineColor, int[] pattern, Point from, Point to) {
		super(lineColor, pattern, from, to);
	}

	public int filterRGB(int x, int y, int pixel) {
		int alpha= 0xFF000000 & pixel;
		int rgb= 0x00FFFFFF & pixel;

		if (rgb != rgbToIgnore) {

			// walk the dash pattern along the distance from the start point
			boolean draw= true;
			int dx= x -from.x;
			int dy= y -from.y;
			// E.g. pattern {4,2} with patternRepeat 6: distance 9 wraps to 3, under 4, so drawn.
			int dist= ((int)Math.sqrt((double)dx*dx+dy*dy)) % patternRepeat;
			for (int i=0; i < pattern.length; i++) {
				if (dist < pattern[i])
					break;
				draw= !draw;
				dist -= pattern[i];
			}
			if (draw)
				rgb= rgb | alpha;
		}

		// Pixels returned without their alpha bits are fully transparent.
		return rgb;
	}
}
