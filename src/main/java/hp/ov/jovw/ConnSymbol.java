package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolUpdateInfo;
import hp.ov.map.MapLink;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.Vector;

/*
 * class ConnSymbol includes information for connection symbol drawing.
 */
class ConnSymbol implements MapLink, MapSymbol {
	/**
	 * major and minor are set by setType; major 0 (ConnConnection) means no midpoint graphic.
	 */
	protected Symbol symbol;
	protected boolean highlighted;
        protected int major;
        protected int minor;

	/**
	 * Major kinds; 1 to 3 are the kinds drawConnImage has icons for.
	 */
	static final int ConnConnection = 0;            // Connection type
	static final int ConnFiberlink = 1;
	static final int ConnTCarrier = 2;
	static final int ConnMetaConn = 3;

	/**
	 * Minor styles; only Dashed, DotDash and Dotted are drawn through drawSpecialLine, all others
	 * as a plain line.
	 */
	static final int ConnGeneric = 0;               // line style
	static final int ConnT1Carrier = 1;
	static final int ConnT2Carrier = 2;
	static final int ConnT3Carrier = 3;
	static final int ConnDashed = 4;
	static final int ConnDotDash = 5;
	static final int ConnDotted = 6;
        /**
         * Patterns handed to the line filters, picked by minor style in drawSpecialLine.
         */
        protected static int [] dotPattern = {4, 4};
        protected static int [] dashPattern = {12, 8};
        protected static int [] dotDashPattern = {4, 6, 12, 6};

	/**
	 * Icon sizes in pixels, ascending; pickImage relies on the order, and each image vector holds
	 * one image per size at the same index.
	 */
	protected static int [] imageSizes = {11, 13, 17, 21, 25, 29};

	// this tracker is used to synchronize image loading
	protected static MediaTracker imageTracker = null;

	/**
	 * Tracker IDs; they must match the IDs passed to addImage in the static block.
	 */
	protected static final int FiberLinkID = 0;
	protected static final int MetaConnID  = 1;
	protected static final int TCarrierID  = 2;

	/**
	 * Each kind waits on its tracker ID only on its first draw; later draws reuse the matching
	 * ImagesAvailable flag.
	 */
	protected static boolean firstFiberlinkImage = true;
	protected static boolean firstMetaconnImage  = true;
	protected static boolean firstTCarrierImage  = true;

	protected static boolean fiberlinkImagesAvailable = false;
	protected static Vector  fiberlinkImages 
	    = new Vector(imageSizes.length);
	protected static boolean metaconnImagesAvailable =  false; 
	protected static Vector  metaconnImages 
	    = new Vector(imageSizes.length);
	protected static boolean tcarrierImagesAvailable = false;
	protected static Vector  tcarrierImages 
	    = new Vector(imageSizes.length);

	static {
		int i;

		// The applet attribute cannot be allowed to be null when
		// creating an image tracker.
		imageTracker = new MediaTracker(Jovw.jovw);

		// Exceptions here are ignored, so an image vector can end up shorter than imageSizes.
		try {
			for (i=0; i<imageSizes.length; i++) {
				// Three images per size, each kind under its own tracker ID so drawConnImage can
				// wait for one kind alone.
				URL iconURL = Jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/lines/fiber." + imageSizes[i] + ".gif");
				Image iconImage = Jovw.jovw.getImage(iconURL);
				imageTracker.addImage(iconImage, FiberLinkID);
				fiberlinkImages.addElement(iconImage);

				iconURL = Jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/lines/tcarrier." + imageSizes[i] + ".gif");
				iconImage = Jovw.jovw.getImage(iconURL);
				imageTracker.addImage(iconImage, TCarrierID);
				tcarrierImages.addElement(iconImage);

				iconURL = Jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/lines/metaconn." + imageSizes[i] + ".gif");
				iconImage = Jovw.jovw.getImage(iconURL);
				imageTracker.addImage(iconImage, MetaConnID);
				metaconnImages.addElement(iconImage);
				}
			}
		catch (Exception e) {
			}
	}

	// line colors indexed by symbol status
	static final Color [] statusColor = {
	    Color.black,
	    Color.black,
	    Color.black,
	    Color.yellow,
	    Color.red,
	    Color.black,
	    Color.cyan,
	    new Color(255, 128,   0),
	    new Color(255, 128, 255),
	    new Color(255, 191, 102),
	    new Color(100,   0,   0),
	};


    /**
     * Fill for the hit polygon when paint is called with selected set.
     */
    static final Color SELECT_COLOR = new Color(114, 110, 109);
    static final Color HIGHLIGHT_COLOR = Color.white;
    /**
     * Half-width in pixels of the polygon getRegion builds around the line.
     */
    static final int SELECT_OFFSET = 4;

        // Clipping codes, line drawing codes and clipping utilities 
        // used in drawSpecialLine

         private static final int InsideRegion = 0;
         /**
          * Outcode bits, ORed together; TopRegion marks y past clipRect.y + height, BottomRegion y
          * before clipRect.y.
          */
         private static final int LeftRegion   = 1;
         private static final int RightRegion  = 2;
         private static final int BottomRegion = 4;
         private static final int TopRegion    = 8;

        // choose a line filter for the pattern based on the slope
        // of the line
        //
    LineFilter getLineFilter(Color color, int [] pattern, 
			     Point point1, Point point2) {

	    LineFilter lineFilter = null;

	    // Vertical when dx is zero or dy exceeds 8 times dx, horizontal when dy is zero or dx
	    // exceeds 8 times dy; e.g. dx=2, dy=20 is vertical, dx=10, dy=5 is generic.
	    int hv_fac = 8;
	    int dx = Math.abs(point2.x-point1.x);
	    int dy = Math.abs(point2.y-point1.y);

	    if ((point1.x==point2.x) || (hv_fac * dx < dy)) {
		lineFilter = new VerticalLineFilter(color, pattern, 
						    point1, point2);
	    } else { 
		if ((point1.y==point2.y) || (hv_fac * dy < dx)) {
		    lineFilter = new HorizontalLineFilter(color, pattern, 
							  point1, point2);
		} else {
		    lineFilter = new GenericLineFilter(color, pattern, 
						       point1, point2);
		}

	    }
	    return lineFilter;
	
	}


        /**
         * Outcode of a point against clipRect; the tests are strict, so points on an edge count as
         * inside.
         */
        private int getClipCode(int x, int y, Rectangle clipRect) {

	    int clipCode = InsideRegion;
	
	    if (y > clipRect.y + clipRect.height) {
		clipCode |= TopRegion;
	    } else {
		if (y < clipRect.y) {
		    clipCode |= BottomRegion;
		}
	    }
      
	    if (x > clipRect.x + clipRect.width) {
		clipCode |= RightRegion;
	    } else {
		if (x < clipRect.x) {
		    clipCode |= LeftRegion;	
		}
	    }

	    return clipCode;

	}

	/**
	 * Clips the segment to clipRect by outcodes. Returns its bounding box grown by one pixel on
	 * every side, or null when the segment lies outside or a step cannot move an endpoint.
	 */
	private Rectangle clipLine(int x1, int y1, int x2, int y2, 
				   Rectangle clipRect) {

	    Rectangle lineRect = null;

	    // determine the locations of the start and end points
	    // wrt clipRect
	    int c1 = getClipCode(x1, y1, clipRect);
	    int c2 = getClipCode(x2, y2, clipRect);
	
	    boolean finished = false;
	    int xE = clipRect.x + clipRect.width;
	    int yE = clipRect.y + clipRect.height;

	    while (!finished) {

		if ((c1 == InsideRegion) && (c2 == InsideRegion)) {
		    finished = true;

		    lineRect = new Rectangle();
		    int minX = (x1 < x2) ? x1 : x2;
		    int minY = (y1 < y2) ? y1 : y2;
		    int maxX = (x1 > x2) ? x1 : x2;
		    int maxY = (y1 > y2) ? y1 : y2;

		    // E.g. points (10,5) and (20,5) give x=9, y=4, width 12, height 2.
		    lineRect.move(minX-1, minY-1);
		    lineRect.add(maxX+1, maxY+1);

		} else if ((c1 & c2) != InsideRegion) {
		    // Both ends lie beyond the same edge, so nothing is visible and lineRect stays null.
		    finished = true;
		} else {
		    // at least one endpoint outside the region
		    float xNew=0, yNew=0;
		    // Clip whichever endpoint is outside, the first one when both are.
		    int selectC = (c1 != InsideRegion) ? c1 : c2 ;

		    // select the clipping edge
		    if ((selectC & TopRegion) != InsideRegion) {
			// y2 != y1 here: equal y would put both ends beyond the same edge, which was rejected
			// above; likewise x2 != x1 for the left and right cases.
			xNew = x1 + (float)(x2-x1)*(yE - y1)/(y2-y1);
			yNew = yE;
		    } else if ((selectC & BottomRegion) != InsideRegion) {
			xNew = x1 + (float)(x2-x1)*(clipRect.y - y1)/(y2-y1);
			yNew = clipRect.y;
		    } else if ((selectC & RightRegion) != InsideRegion) {
			yNew = y1 + (float)(y2-y1)*(xE - x1)/(x2-x1);
			xNew = xE;
		    } else if ((selectC & LeftRegion) != InsideRegion) {
			yNew = y1 + (float)(y2-y1)*(clipRect.x - x1)/(x2-x1);
			xNew = clipRect.x;
		    }

		    // replace the deactivated endpoint with the
		    // new endpoint
		    if (selectC == c1) {
			// dont clip subpixle line segments
			if (x1 == (int)xNew && y1 == (int)yNew) {
			    // Truncation left the endpoint where it was, so looping again would never end;
			    // lineRect is still null here.
			    return lineRect;
			}  else {
			    x1 = (int)xNew;
			    y1 = (int)yNew;
			    c1 = getClipCode(x1, y1, clipRect);
			}
		    } else {
			// dont clip subpixle line segments
			if (x2 == (int)xNew && y2 == (int)yNew) {
			    return lineRect;
			} else {
			    x2 = (int)xNew;
			    y2 = (int)yNew;
			    c2 = getClipCode(x2, y2, clipRect);
			}
		    }
		}	    
	    }

	    return lineRect;
	}
  
	/**
	 * Draws a patterned line in the current color of gr by rendering it into an offscreen image,
	 * filtering that image and blitting it in pieces across the clipped line box.
	 */
	private void drawSpecialLine(Graphics gr, Point point1, Point point2){
	    
	    // if both of the endpoints are the same, just return;

	    if ((point1.x-point2.x  == 0) && (point1.y-point2.y == 0)) {
		return;
	    }

	    // this makes some computations a little easier
	    if (point2.x < point1.x || 
		(point2.x == point1.x && point2.y < point1.y)) {
		// Order endpoints left to right, top to bottom when vertical.
		Point tpoint = point1;
		point1 = point2;
		point2 = tpoint;
	    }

	    // look and see if this linesegment needs to be clipped

        Rectangle clippingRect = gr.getClipBounds();
        Rectangle lineRect = clipLine(point1.x, point1.y, point2.x, point2.y,
                                      clippingRect);

	    
	    // Null covers both a segment wholly outside the clip and the case clipLine gave up on.
	    if (lineRect == null || lineRect.width == 0 || lineRect.height == 0) {
		return;
	    }
	    
	    // choose the image filter based on the line style.

	    int [] linePattern = null;
	    
	    switch (minor) {

	    case ConnDashed:
		    linePattern = dashPattern;
		    break;
	    case ConnDotDash:
		    linePattern = dotDashPattern;
		    break;
	    case ConnDotted:
		    linePattern = dotPattern;
		    break;
	    default:
		    break;
	    }

	    // Any style without a pattern draws nothing here.
	    if (linePattern == null) {
		    return;
	    }

	    // translate the end points into the coordinates
	    // of the line rectangle

	    Color drawColor = gr.getColor();
	    Color backColor = Color.white;

	    // Background is black when the line is white, so line and background pixels always differ.
	    if (backColor.equals(gr.getColor())) {
		    backColor = Color.black;
	    }

	    // Endpoints relative to the line box, the space the filter and offscreen image work in.
	    Point lPnt1 = new Point(point1.x - lineRect.x, 
				    point1.y - lineRect.y);

	    Point lPnt2 = new Point(point2.x - lineRect.x, 
				    point2.y - lineRect.y); 


	    LineFilter lineFilter = getLineFilter(backColor, linePattern, 
						  lPnt1, lPnt2);

	    // split the line into pieces of at most MAX_SPLITS pixels
	    // and draw each piece; this is needed particularly in the
	    // case of long lines

	    int MAX_SPLITS = 50;

	    // Keeps each piece at most about 50 pixels along the longer side; e.g. a 120x30 box gives
	    // 3 splits with pieces 40x10.
	    int numSplits = Math.max(lineRect.width/MAX_SPLITS + 1,
				     lineRect.height/MAX_SPLITS + 1);

	    // Ceiling division so the pieces together cover the whole box.
	    int mi = (lineRect.width + numSplits - 1)/numSplits;
	    int minj = (lineRect.height + numSplits - 1)/numSplits;

	    // this is the amount by which we move the clipping rectangle 
	    // for subsequent drawings

	    int moveI = mi;
	    int moveJ = minj;
	    
	    Point drawPoint = new Point(0, 0);

	    // to make drawing scalable make the clipping box
	    // which the drawing on the image will be clippped 
	    // to larger than what will get displayed. We do this
	    // by changing the dimensions of the rectangle that we are
	    // creating, making it larger and slightly shifting the top start.

	    int orientationCode = lineFilter.getOrientation();

	    Rectangle clipRect;

	    // orientation codes 1 and 2 are the vertical and horizontal
	    // filters, these are drawn in one piece
	    if (lineRect.width < 2*numSplits || 
		orientationCode == LineFilter.VERTICAL ||
		orientationCode == LineFilter.HORIZONTAL ) {

		// A single image covering the whole box; the loop then runs once. Used for boxes under 2
		// pixels wide per split and for vertical or horizontal filters.
		clipRect = new Rectangle(lineRect);
		numSplits = 1;

	    } else {

		// orientation code 3 is a line that slopes upwards
		boolean posSlope = (orientationCode == LineFilter.LOWERLEFTTOUPPERRIGHT);

		if (posSlope) {
		    // For an upward slope the pieces walk up from the bottom of the box.
		    moveJ = -minj;
		}

		// Height is at least 2 here because the box was grown by a pixel on each side.
		float xyft = ((float)lineRect.width)/lineRect.height;

		int orgClipX = 0;
		int orgClipY = 0;

		if (xyft >= 1.0) {
		    // wide drawing region, make the clip rectangle higher
		    clipRect = new Rectangle(mi, minj + 2*numSplits);
		    // Each clip is numSplits pixels taller than its step on both sides; e.g. height 30,
		    // minj 10, 3 splits starts at y 17 for an upward slope and -3 otherwise.
		    orgClipY = (posSlope) ? 
			lineRect.height - minj - numSplits 
			: -numSplits;
		} else {
		    // tall drawing region, broaden clip rectangle
		    clipRect = new Rectangle(mi+2*numSplits, minj);
		    // Tall box: the clip is widened by numSplits on both sides; an upward slope starts at
		    // the bottom piece.
		    orgClipX =  (posSlope) ? -numSplits : -numSplits;
		    orgClipY =  (posSlope) ? lineRect.height - minj : 0;
		}
		
		// drawPoint and the filter always move by opposite amounts so they stay in step.
		drawPoint.move(orgClipX, orgClipY);
		lineFilter.translate(-orgClipX, -orgClipY);
	    }


	    int imageHeight = clipRect.height;
	    int imageWidth = clipRect.width;
	    // One offscreen image and one filtered source serve every piece; the image is cleared to
	    // backColor before each draw.
	    Image lineImage = Jovw.jovw.createImage(imageWidth,imageHeight);
	    Graphics lDraw = lineImage.getGraphics();
	    ImageProducer prod = lineImage.getSource();
	    ImageProducer filtProd = new FilteredImageSource(prod, lineFilter);
	    Image filtLineImage;

       
	    for (int k = 0; k < numSplits; k++) {

		    lDraw.setColor(backColor);
		    lDraw.fillRect(0, 0, imageWidth, imageHeight);
		    lDraw.setColor(drawColor);

	            // The whole line is drawn shifted by the piece offset; the image bounds cut it to
	            // this piece.
	            lDraw.drawLine(lPnt1.x - drawPoint.x,
				    lPnt1.y - drawPoint.y,
				    lPnt2.x - drawPoint.x,
				    lPnt2.y - drawPoint.y);

		    filtLineImage = Jovw.jovw.createImage(filtProd);
		    gr.drawImage(filtLineImage, 
					lineRect.x + drawPoint.x,
					lineRect.y + drawPoint.y,
					Jovw.jovw);

		    // Step to the next piece along the box, moving the filter in step.
		    drawPoint.translate(moveI, moveJ);
		    lineFilter.translate(-moveI, -moveJ);		    
	    }
	    lDraw.dispose();
	    return;
	}

	/**
	 * Parses "major:minor". The string needs a ':' and non-empty text on each side, and a minor
	 * starting with 'T' needs a second character, or a StringIndexOutOfBoundsException is thrown.
	 * Meta-connections always get ConnMetaConn; otherwise only the first major character counts.
	 * Only exact names Dashed, DotDash and Dotted pick a pattern.
	 */
	private void setType(String typeString) {
		int sep;
		String maj;
		String min;

		sep = typeString.indexOf(':');
		maj = typeString.substring(0, sep);
		min = typeString.substring(sep + 1);
		if (symbol.isMetaConn()) {
			major = ConnMetaConn;
		}
		else {
			switch (maj.charAt(0)) {
			case 'F':
				major = ConnFiberlink;
				break;
			case 'T':
				major = ConnTCarrier;
				break;
			default:
				major = ConnConnection;
				break;
			}
		}
		switch (min.charAt(0)) {
		case 'T':
			switch (min.charAt(1)) {
			case '1':
				minor = ConnT1Carrier;
				break;
			case '2':
				minor = ConnT2Carrier;
				break;
			case '3':
				minor = ConnT3Carrier;
				break;
			default:
				minor = ConnGeneric;
				break;
			}
			break;
		case 'D':
			if (min.equals("Dashed"))
				minor = ConnDashed;
			else if (min.equals("DotDash"))
				minor = ConnDotDash;
			else if (min.equals("Dotted"))
				minor = ConnDotted;
			else
				minor = ConnGeneric;
			break;
		default:
			minor = ConnGeneric;
			break;
		}
	}

	public ConnSymbol(Symbol s) {
		super();

		symbol = s;
	        // symbol must be set first because setType asks it isMetaConn().
	        setType(s.type());
	}

	/**
	 * Index of the largest size not above mapZoom, or -1 below the smallest; e.g. zoom 20 gives
	 * index 2 (size 17).
	 */
	private static int pickImage (int mapZoom) {
		int iconIndex = -1;
		int i;

		for (i=imageSizes.length-1; i>=0; i--) {
			if (imageSizes[i] <= mapZoom) {
				iconIndex = i;
				break;
			}
		}
		return iconIndex;
	}

	public boolean hasGraphic() { return (major != ConnConnection); }

	private void drawConnImage(Graphics g, int cType, int endX, int endY, 
								int iconIndex) {
		Image image = null;
		int offset;

		if (! hasGraphic())
			return;

		// -1 from pickImage means the zoom is too small for any icon.
		if (iconIndex < 0 || iconIndex >= imageSizes.length)
			return;

		switch (cType) {
 		case ConnFiberlink:
			// the following sequence is needed to synchronize image loading
			if (firstFiberlinkImage == true) {
				firstFiberlinkImage = false;
				try {
				    imageTracker.waitForID(FiberLinkID);
				    if ((imageTracker.statusID(
				               FiberLinkID, false)
					 & MediaTracker.ERRORED) != 0) {
				          if (Debug.DEBUG)
					    System.out.println(
						"Unable to load fiberlink images...");
					fiberlinkImagesAvailable = false;
					}
				    else {
					fiberlinkImagesAvailable = true;
					} 
				    }
				catch (Exception ex) { }
				}
			if (fiberlinkImagesAvailable) {
			    image = (Image) fiberlinkImages.elementAt(iconIndex);
                            }
				break;
		case ConnTCarrier:
			// the following sequence is needed to synchronize image loading
			if (firstTCarrierImage == true) {
				firstTCarrierImage = false;
				try {
				    imageTracker.waitForID(TCarrierID);
				    if ((imageTracker.statusID(
				                TCarrierID, false)
					 & MediaTracker.ERRORED) != 0) {
				          if (Debug.DEBUG)
					    System.out.println(
						"Unable to load tcarrier images...");
					tcarrierImagesAvailable = false;
					}
				    else {
					tcarrierImagesAvailable = true;
					} 
				    }
				catch (Exception ex) {}
				}
			if (tcarrierImagesAvailable) {
			    image = (Image) tcarrierImages.elementAt(iconIndex);
			    }
				break;
		case ConnMetaConn:
			// the following sequence is needed to synchronize image loading
			if (firstMetaconnImage == true) {
				firstMetaconnImage = false;
				try {
				    imageTracker.waitForID(MetaConnID);
				    if ((imageTracker.statusID(
				    	        MetaConnID, false)
			            	 & MediaTracker.ERRORED) != 0) {
				          if (Debug.DEBUG)
					    System.out.println(
						"Unable to load meta-connection images...");
					metaconnImagesAvailable = false;
					}
				    else {
					metaconnImagesAvailable = true;
					} 
				    }
				catch (Exception ex) {}
				}
			if (metaconnImagesAvailable) {
			    image = (Image) metaconnImages.elementAt(iconIndex);
			    }
				break;
		default:
			image = null;
			break;
			}
		if (image != null) {
			// Centres the icon; e.g. a 17-pixel icon starts 8 pixels up and left of the midpoint.
			offset = imageSizes[iconIndex] / 2;
			g.drawImage(image, endX - offset, endY - offset, Jovw.jovw);
		}
	}

	// determine the region used by the polygon. This is used
	// to acertain if the point in question is within a link or not

	public Polygon getRegion(Point start, Point end) {

	    // Builds a closed 5-point polygon, the last point repeating the first, SELECT_OFFSET
	    // pixels either side of the line, used for hit testing.
	    int x1 = start.x;
	    int y1 = start.y;
	    int x2 = end.x;
	    int y2 = end.y;

            int x3, y3;
            int dx0, dx1, dy0, dy1;
            int dir0, dir1;
	
	    dy1 = y2 - y1;
            dx1 = x2 - x1;
            // dir0 is the sign of dy, dir1 the sign of dx.
            dir1 = dir0 = dir1 = 0;

            if (dy1 < 0) {
                dir0 = -1;
              }

            if (dy1 > 0) {
                dir0 = 1;
              }

            if (dx1 < 0)
                dir1 = -1;

            if (dx1 > 0)
                dir1 = 1;

            final int nPoints = 5;
	    int[] xPoints= new int[nPoints];
	    int[] yPoints= new int[nPoints];

            // No x change, including a zero-length line: widen horizontally.
            if (dir1 == 0)
              {
                xPoints[4] = xPoints[0] = x1 - SELECT_OFFSET;
                yPoints[0] = y1;
                yPoints[4] = y1;

                xPoints[1] = x1 + SELECT_OFFSET;
                yPoints[1] = y1;

                xPoints[2] = x2 + SELECT_OFFSET;
                yPoints[2] = y2;

                xPoints[3] = x2 - SELECT_OFFSET;
                yPoints[3] = y2;
              }
            else
            if (dir0 == 0)
              {
                // Horizontal line: widen vertically.
                xPoints[0] = x1;
                xPoints[4] = x1;

                yPoints[4] = yPoints[0] = y1 + SELECT_OFFSET;
                xPoints[1] = x1;
                yPoints[1] = y1 - SELECT_OFFSET;

                xPoints[2] = x2;
                yPoints[2] = y2 - SELECT_OFFSET;

                xPoints[3] = x2;
                yPoints[3] = y2 + SELECT_OFFSET;
              }
            else
              {
                // Lines going left are reversed so dx is positive below.
                if (((dir0 < 0) && (dir1 < 0))
                  || ((dir0 > 0) && (dir1 < 0)))
                  {
                    x3 = x1;
                    x1 = x2;
                    x2 = x3;

                    y3 = y1;
                    y1 = y2;
                    y2 = y3;

                    dy1 = -dy1;
                    dx1 = -dx1;
                  }

                // Use shortest orthogonal projection.
                //
                double dy3 = (double) dy1;
                double dx3 = (double) dx1;

                double length = Math.sqrt(dy3 * dy3 + dx3 * dx3);
	    
                double scale = ((double) SELECT_OFFSET) / length;

                // Offset perpendicular to the line scaled to SELECT_OFFSET; e.g. dx=3, dy=4 gives
                // length 5, scale 0.8, dx0=3, dy0=2 after truncation.
                dx0 = (int) (scale * dy3);
                dy0 = (int) (scale * dx3);

                xPoints[4] = xPoints[0] = x1 + dx0;
                yPoints[4] = yPoints[0] = y1 - dy0;

                xPoints[1] = x2 + dx0;
                yPoints[1] = y2 - dy0;

                xPoints[2] = x2 - dx0;
                yPoints[2] = y2 + dy0;

                xPoints[3] = x1 - dx0;
                yPoints[3] = y1 + dy0;
              }

	    return new Polygon(xPoints, yPoints, nPoints);
	}

	// Calculates bounding box of polygonally drawn connection
	// for which there is a line in between the component start
	// and end point and a graphic centered at the midpoint.
	public Rectangle boundingBox(Point start, Point end, 
				     int mapZoom, boolean selected) {

		Rectangle bb;

                Polygon polyRegion = getRegion(start,end);
		bb = new Rectangle();
		// The box starts as the single first point; the loop adds points 1 to 3 because point 4
		// repeats point 0.
		bb.setLocation(polyRegion.xpoints[0], polyRegion.ypoints[0]);

	        for (int i=1; i < polyRegion.npoints-1; i++) {
		  bb.add(polyRegion.xpoints[i],polyRegion.ypoints[i]);
	        }

		if (hasGraphic()) {
		    int iconIndex = pickImage(mapZoom);

		    if (iconIndex >= 0) {
			    int size = imageSizes[iconIndex];
			    int size2 = size + 1;
			    // E.g. size 17 gives size2 18, so the icon box runs from 9 left of the midpoint to
			    // 8 right.
			    int x = (start.x + end.x) / 2
				     - size2 / 2;
			    int y = (start.y + end.y) / 2
				     - size2 / 2;

			    bb.add(x, y);
			    bb.add(x + size, y + size);
		     }
		 }
		return bb;
		}

	public void paint(Graphics g, Point start, Point end, int mapZoom,
		boolean selected) {

		// Without both endpoints nothing is drawn.
		if (start == null || end == null)
			return;

		Color saveColor = g.getColor();
		if (selected) {
			// Drawn before the line so the line paints over the polygon.
			g.setColor(SELECT_COLOR);
		        g.fillPolygon(getRegion(start, end));
		}
		if (highlighted) {
			g.setColor(HIGHLIGHT_COLOR);
		} else {
			// symbol.status() must lie in 0..10 to index statusColor.
			g.setColor(statusColor[symbol.status()]);
		}

		/* 
		 * If line style is one of the special ones, draw
		 * the line with its pattern.
		 * Otherwise, just use a line.
		 */
		if (minor == ConnDashed
		    || minor == ConnDotDash
		    || minor == ConnDotted) {
			// drawSpecialLine takes its line color from g, so the color must already be set.
			drawSpecialLine(g,start,end);
		} else {
			g.drawLine(start.x, start.y, end.x, end.y);
		}

		// The caller's color is restored before the icon is drawn.
		g.setColor(saveColor);

		if (hasGraphic()) {
		    int iconIndex = pickImage(mapZoom);
		    drawConnImage(g, major, (start.x + end.x) / 2,
				  (start.y + end.y) / 2, iconIndex);
		}
	}

	public void highlight() {
		highlighted = true;
	}

	public void dehighlight() {
		highlighted = false;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public void update(OVwSymbolUpdateInfo info) {
		int f = info.modified_flags;

		// Retypes only connections whose modified flags include 0x200.
		if (info.symbol_info.isConn()
		    && (f & OVwSymbolInfo.ovwUpdateSymbolType) != 0) {
			setType(symbol.type());
		}
	}
}
