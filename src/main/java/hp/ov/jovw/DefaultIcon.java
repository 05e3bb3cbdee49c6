/*
 * Builds one shared 16x16 image filled with the active-caption system color; the first instance
 * creates it and every instance returns that same image.
 */
package hp.ov.jovw;

import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.MemoryImageSource;

class DefaultIcon {

    private static  Frame   frame = new Frame();
    private static  int     width = 16; 
    private static  int     height = 16; 
    private static  Image   img;

    public DefaultIcon() {
        // Will only create the image once
        if(img != null)
            return;
        
        // Each pixel holds the color's packed ARGB value; the source reads from offset 0 with a
        // scan width equal to the row width.
        int pixels[] = new int[width*height];
        SystemColor color = SystemColor.activeCaption;
        int rgb = color.getRGB();
        for(int i=0; i <(width*height); i++)
        {
            pixels[i] = rgb;
        }
        MemoryImageSource source = new MemoryImageSource(width, height, pixels, 0, width);
        img=frame.createImage(source);
    }

    public Image getDefaultIcon() {
        return img;
    }
}
