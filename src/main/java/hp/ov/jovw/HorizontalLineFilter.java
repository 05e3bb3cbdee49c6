/*
 * Dashed-line image filter for horizontal lines: dash state depends only on the x offset from the
 * start point, and pixels not drawn lose their alpha.
 */
package hp.ov.jovw;

import java.awt.Color;
import java.awt.Point;

class HorizontalLineFilter extends LineFilter {

	HorizontalLineFilter(Color lineColor, int[] pattern, Point from, Point to) {
		super(lineColor, pattern, from, to);
		orientation= HORIZONTAL;
	}

	public int filterRGB(int x, int y, int pixel) {
		int alpha= 0xFF000000 & pixel;
		int rgb= 0x00FFFFFF & pixel;

		if (rgb != rgbToIgnore) {

			// walk the dash pattern from left to right along x
			boolean draw= true;
			// An x left of from.x gives a negative remainder, which stops the loop at once and
			// draws.
			int dist= (x - from.x) % patternRepeat;
			
			for (int i=0; i < pattern.length; i++) {
				if (dist < pattern[i])
					break;
				draw= !draw;
				dist -= pattern[i];
			}
			if (draw)
				rgb= rgb | alpha;
		}

		return rgb;
	}

}
