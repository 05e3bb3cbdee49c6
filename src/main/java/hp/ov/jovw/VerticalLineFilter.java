package hp.ov.jovw;

import java.awt.Color;
import java.awt.Point;

class VerticalLineFilter extends LineFilter {
  VerticalLineFilter(Color c, int[] p, Point f, Point t) {
    super(c, p, f, t);
      
    orientation = VERTICAL;
    // Swapping makes from the upper end, so y - from.y is never negative along the line and the
    // modulo below stays within the pattern.
    if (to.y < from.y) {
      Point p2 = from;
      from = to;
      to = p2;
    }
  }

  public int filterRGB(int x, int y, int rgb) {
    // Use a mask to get the transparency
    int alpha = rgb & 0xFF000000;
      
    // Get the rgb value
    rgb &= 0xFFFFFF;
      
    if (rgb != rgbToIgnore) {
      boolean inside = true;
      int start = from.y;
      int tempy = y - start;
      // With pattern {4,2} and offset 5: 5 is at least 4, so the pixel is skipped and the offset
      // becomes 1. Since 1 is below 2 the walk stops, and the pixel keeps no alpha.
      int offset = tempy % patternRepeat;
      int len = 0;

      // walk the dash pattern, toggling between drawn and skipped segments
      for (int i=0; i<pattern.length; ++i) {
        len = pattern[i];
        if (offset < len) {
          break;
        }
        inside = !inside;
        offset -= len;
      }

      if (inside) {
        rgb |= alpha;
      }
    }
    return rgb;
  }

}
