package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.net.URL;
import java.util.Hashtable;

/**
 Creates and caches small symbol images by class-type and status.
 */
class SymbolImageMaker
{

	private static Image genericImage = null;
	private static final int MaxImageSize = 16;
	private static boolean specialImagesLoaded = false;

	// Create simple string keys for images, rather than using the array of ints
	// used to uniquely identify images with.

	private static String getImageKey( String classType, int status, boolean isMetaConn,
		int width, int height )
	{
		// Null or empty class types all share one placeholder key, and so one cache entry.
		if ( classType == null || classType.length() == 0 )	classType = "jovwImgUnknown";
		// Example: "A:B", status 4, 20x20, not meta gives "A:B+4+20x20+false".
		return (new StringBuffer( classType ).append( "+" ).append( status ).append( "+" )
												.append( width ).append( "x" ).append( height ).append( "+" )
												.append( isMetaConn ).toString());
	}

	// Caches created images, so they can be reused rather than recreated every
	// time the corresponding class-type and status is exploded.

	private static Hashtable cachedImages = new Hashtable();

	private static Image getCachedImage( String key )
	{
		return (Image)cachedImages.get( key ); // returns null if not found
	}

	private static void cacheImage( String key, Image image )
	{
		cachedImages.put( key, image );
	}

	private static InnerShape getInnerShape( String classType, String objectType, boolean isMetaConn )
	{
		InnerShape innerShape = null;
		if (isMetaConn) {
			// Meta connections try their own class and type first, then fall back to the
			// "GenericMetaConn" entry that SymbolMgr registers with an empty type.
			innerShape = Jovw.symbolMgr.getInnerShape( classType, objectType );
			if (innerShape == null) {
				classType = "GenericMetaConn";
				objectType = "";
			}
		}
		else {
			if ("Generic".equals(objectType)) objectType = null;
		}
		if (innerShape == null) innerShape = Jovw.symbolMgr.getInnerShape( classType, objectType );
		return innerShape;
	}

	// Load the generic symbol image and wait until it is available.

	private static void loadSpecialImages()
	{
		// Loaded lazily, once; the call blocks until the tracker reports the image done.
		URL url = Jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/misc/generic.16.gif");
		genericImage = Jovw.jovw.getImage( url );

		MediaTracker imageChecker = new MediaTracker( Jovw.jovw );
		try {
			imageChecker.addImage( genericImage, 0 );
			imageChecker.waitForID( 0 );
		}
		catch (java.lang.InterruptedException e) {}
		// Set even if the wait was interrupted, so the load is never retried.
		specialImagesLoaded = true;
	}

	private static void paintGenericImage( Graphics gc, int x, int y )
	{
		int size = MaxImageSize;
		if (specialImagesLoaded == false) loadSpecialImages();
		// Centres the 16-pixel image on x,y; for a centre of 10,10 it is drawn at 2,2.
		gc.drawImage( genericImage, x-size/2, y-size/2, Jovw.jovw );
	}

	/*
	 Returns the image for a "class:type" string and status, creating and caching
	 it if it is not cached yet.
	 */
	public static Image getImage( String classType, int status, boolean isMetaConn )
	{
		int size = 12;
		int width = 20; 
		int height = 20; 
		String key = getImageKey( classType, status, isMetaConn, width, height );
		Image image = getCachedImage( key );
		if (image != null) {
			if (Debug.DEBUG) System.out.println( "## found cached image for " + key );
			return image;
		}
		if (Debug.DEBUG) System.out.println( "## creating image for " + key );
        image = Jovw.jovw.createImage( width, height );
        // Cached before painting; the cached object is the one painted below, so later hits get
        // the finished image.
        cacheImage( key, image );
        
        // A class type without a colon, null and empty ones included, is a class with no type.
        if (classType == null) classType = "";
        if (classType.indexOf(':') < 0) classType += ":";
        int colon = classType.indexOf(':');
        String objectClass = classType.substring(0, colon);
        String objectType  = classType.substring(colon+1);
        InnerShape innerShape = getInnerShape( objectClass, objectType, isMetaConn );
		Graphics gc = image.getGraphics();
		Color save = gc.getColor();
		gc.setColor( SystemColor.window ); // background color
		gc.fillRect( 0, 0, width, height );
		// The outer outline is drawn only for non-meta symbols with abnormal status, in that
		// status's colour; unknown classes use the "Computer" outline.
		if (isMetaConn == false && abnormalStatus(status)) {
			OuterShape outerShape = (OuterShape)Jovw.symbolMgr.getOuterShape( objectClass );
			if (outerShape == null) outerShape = (OuterShape)Jovw.symbolMgr.getOuterShape( "Computer" );
			if (outerShape != null) outerShape.paint( gc, size, width/2, height/2, OVwSymbolInfo.statusColor[status]);
		}
		// The generic bitmap is drawn whenever no inner shape exists at MaxImageSize.
		if (innerShape != null && innerShape.hasRepresentation( MaxImageSize, false ))
			innerShape.paint( gc, size, width/2, height/2, Jovw.jovw );
		else {
			paintGenericImage( gc, width/2, height/2 );
		}
		gc.setColor( save );
		gc.dispose();
		return image;
	}

	private static boolean abnormalStatus(int status)
	{
		boolean b = false;
		// Statuses 0, 1, 2 and 5 count as normal; 3, 4 and everything above 5 are abnormal.
		if (status > 2 && status != 5) b = true;
		return b;
	}
}
