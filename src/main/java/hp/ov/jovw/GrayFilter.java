/*
 * Image filter that pales colours, mixing each channel with two parts white and keeping alpha.
 */
package hp.ov.jovw;

import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter {

	public GrayFilter() {
		canFilterIndexColorModel= true;
	}

	public int filterRGB(int x, int y, int pixel) {
		int alpha= 0xFF000000 & pixel;
		
		// lighten each channel towards gray: (c + 384) / 3
		int r= ((0x00FF0000 & pixel) + (384 << 16)) / 3;
		int g= ((0x0000FF00 & pixel) + (384 << 8)) / 3;
		int b= ((0x000000FF & pixel) + 384) / 3;
		// Masks drop division remainder bits spilling into lower channels; red 255 gives
		// (255+384)/3 = 213.
		int gray= (r & 0x00FF0000) | (g & 0x0000FF00) | (b & 0x000000FF);

		return alpha | gray;
	}

}
