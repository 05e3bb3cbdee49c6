/*
 * Holds a symbol's inner image in several sizes, each registered with a minimum pixel size and an
 * image name, and loads the images only on first paint. add stores sizes and names in parallel
 * vectors. paint fetches every image through the applet and waits on a MediaTracker, then scans
 * from the last-added entry backward and draws the first whose size is under 1.5 times the
 * requested size, centred on the given point. hasRepresentation answers size queries without
 * loading.
 */
package hp.ov.jovw;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Vector;

class InnerShape {

    protected String symbolClass;
    protected String subClass;

    protected Vector sizes;
    protected Vector imageNames;
    protected Vector images;
    
    protected Applet applet;
    protected boolean loaded;

    InnerShape(String className, String subClass) {
	sizes = new Vector();
	imageNames = new Vector();
	images = new Vector();

	this.symbolClass = new String(className);
	this.subClass = new String(subClass);
	loaded = false;
    }

    public void add(int minSize, String image, Applet applet) {
	this.applet = applet;
	sizes.addElement(new Integer(minSize));
	imageNames.addElement(image);
    }

    /**
     * With exact, true only for an entry equal to targetSize; otherwise true for any entry no
     * larger.
     */
    public boolean hasRepresentation(int targetSize, boolean exact) {
	int size = sizes.size();
	for (int i = 0; i < size; i++) {
	    Integer pixelSize = (Integer)sizes.elementAt(i);
	    
	    if (pixelSize == null)
		continue;
	    
	    int pSize = pixelSize.intValue();
	    
	    if(exact && pSize==targetSize)
		return true;
 
	    if (!exact && pSize <= targetSize)
		return true;
	}
	 
	return false;
    }

    public void paint(Graphics g, int size, int x, int y, Component c) {

	// Images are appended in name order, so index j of images matches j of sizes and imageNames.
	if (! loaded) {
	    MediaTracker mt = new MediaTracker(applet);
	    Image i;

	    try {
		for (int j=0; j<imageNames.size(); j++) {

		    String fileName = (String)imageNames.elementAt(j);
		    URL url = Jovw.jovw.makeCgiUrl(fileName);
		    i = applet.getImage(url);

		    images.addElement(i);
		    mt.addImage(i, j);
		} // for

		mt.waitForAll();
	    } catch (InterruptedException e) {
		System.out.println("  inner shape load interrupted!");
	    }
	    
	    for (int j=0; j<imageNames.size(); j++)
		if (mt.isErrorID(j))
		    System.out.println("   missing " + (String)imageNames.elementAt(j));
	    // Set even after an interruption or a load error, so later paints skip loading.
	    loaded = true;
	} // if 

	// E.g. size 20 becomes 30; with sizes 16 then 32, 32 fails and the 16-pixel image is drawn at
	// x-8, y-8. If no entry fits, nothing is drawn.
	size = (int)(size * 1.5);
	for (int j=sizes.size()-1; j>=0; j--) {
	    Integer imageSize = (Integer)sizes.elementAt(j);
	    if (size > imageSize.intValue()) {
		g.drawImage((Image)images.elementAt(j),
			    x-imageSize.intValue()/2,
			    y-imageSize.intValue()/2,
			    c);
		return;
	    }
	}
    }
    
    public String toString() {
	return("InnerShape: number: " + sizes.size());
    }

    public final String symbolClass() {
	return symbolClass;
    }

    public final String subClass() {
	return subClass;
    }

}
