package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.libovw.OVwSymbolUpdateInfo;
import hp.ov.map.MapNode;
import hp.ov.map.PositionConstraint;
import hp.ov.map.ProximityConstraint;
import hp.ov.map.StarCenterConstraint;
import hp.ov.map.SymbolConstraint;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Map node drawn as an outer status shape with an inner icon. It can also have a user-plane
 * shadow, a selection box, and a label or ellipsis below.
 */
class IconSymbol implements MapNode, MapSymbol {

    protected InnerShape inner;
    protected OuterShape outer;

    protected boolean highlighted;

    protected Symbol symbol;

    protected Component canvas;

    /**
     * Static, so every icon symbol shares the metrics of whichever font was painted last.
     */
    protected static FontMetrics fontMetrics = null;
    protected static Rectangle minLabelRect = null;

    // indexed by symbol status
    static final Color[] statusColor = {
        Color.black,
        new Color(0, 128, 255),
        Color.green,
        Color.yellow,
        Color.red,
        new Color(255, 255, 204),
        Color.cyan,
        new Color(255, 128, 0),
        new Color(255, 128, 255),
        new Color(255, 191, 102),
        new Color(100, 0, 0)
    };

    static final Color SELECT_COLOR = new Color(114, 110, 109);

    /**
     * The selection box grows by 12% on each side, and by at least MIN_SELECT_WIDTH pixels.
     */
    static final double SELECT_GROWTH_SIZE = 0.12;

    static final int MIN_SELECT_WIDTH =  2;
    static final int MIN_SYMBOL_SIZE = 8;

    // how much of width and height to offset user plane symbol shadow
    static final double USER_PLANE_OFFSET = 0.1;

    // constants for label rendering
    static final int LEADING_SPACE = 2;
    static final int TRAILING_SPACE = 0;
    static final int TEXT_SPACE = LEADING_SPACE + TRAILING_SPACE;
    static final int MIN_USEFUL_LABEL_LEN = 1;
    static final int LINE_WIDTH = 1;
    static final int DOUBLE_LINE_WIDTH = 2;
    static final String ELLIPSIS = "...";

    class LabelRenderer {
        public String label;
        public boolean drawable = true;
        public Rectangle bbox = null;
    
	/**
	 * Needs fontMetrics and minLabelRect to be set. getRenderer only builds one when fontMetrics
	 * is non-null.
	 */
	public LabelRenderer(Rectangle bsr) {
	    // Calculate the size of the label's on-screen rectangle.
	    // The bounding box for the label is kept inside bsr.
	    label = symbol.label();

	    int labelMaxWidth = bsr.width;
            
	    // This is the maximum size of a label. The actual label
	    // could be smaller.
	    labelMaxWidth -= 2 * TEXT_SPACE;
    
	    // Compute how much width the ellipsis takes
	    int ostrLen = fontMetrics.stringWidth(ELLIPSIS);
    
	    // Compute the height of the label
	    int labelHeight = minLabelRect.height + LINE_WIDTH;
            
	    // Compute the width of the full label
	    int stringLen = fontMetrics.stringWidth(label);
	    
	    // If we have to abbreviate...
            try {
		if (stringLen > labelMaxWidth) {
		    int nchars = label.length();
		    // Drops one character at a time until text plus "..." fits. It gives up when fewer
		    // than MIN_USEFUL_LABEL_LEN characters remain.
		    while (stringLen + ostrLen > labelMaxWidth) {
			// Go to the next shorter length
			nchars -= 1;
			if (nchars < MIN_USEFUL_LABEL_LEN) {
			    drawable = false;
			    break;
			}
			label = label.substring(0, nchars);
			stringLen = fontMetrics.stringWidth(label);
                                
                        // Quit early if there is no way the label
                        // will have room to fit.
                        if (stringLen + ostrLen < getMinLabelWidth()) {
                            drawable = false;
                            break;
                        }
                    }
                    stringLen += ostrLen;
                    label = label + ELLIPSIS;
		}
                
                // If we are still drawable, construct the bbox
                if (drawable)
                    bbox = new Rectangle(bsr.x + (bsr.width - stringLen - 2 * TEXT_SPACE) / 2,
                                         bsr.y + bsr.height - labelHeight,
					 stringLen + 2 * TEXT_SPACE,
					 labelHeight);
		
            } catch (StringIndexOutOfBoundsException e) {
                if (Debug.DEBUG) {
                    System.out.println(e.toString());
                }
                drawable = false;
            }
	}
    }

    /**
     * White pixels become transparent. The rest are kept on a checkerboard, giving a half-tone
     * shadow. Index colour models are refused because the result depends on x and y.
     */
    static class ShadowFilter extends RGBImageFilter {
        ShadowFilter() {
	    canFilterIndexColorModel = false;
        }

        public int filterRGB(int x, int y, int pixel) {
            int alpha = 0xFF000000 & pixel;
            int rgb = 0x00FFFFFF & pixel;

            if (rgb != 0x00FFFFFF) {
		// checkerboard pattern: keep pixels where x and y
		// have the same parity
		boolean even_x = ((x % 2) == 0);
		boolean even_y = ((y % 2) == 0);
		if ( ((even_x) && (even_y)) ||
		     ((!even_x) && (!even_y)) )
		    rgb = rgb | alpha;
            }
            return rgb;
        }
    }

    public IconSymbol(Symbol sym, InnerShape inner, OuterShape outer, Component c) {
        this.symbol = sym;
        this.inner = inner;
        this.outer = outer;
	this.canvas = c;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    private synchronized void setFontMetrics(FontMetrics fm) {
	if (Debug.DEBUG) {
	    if (fontMetrics != null)
		System.out.println("## fontMetric changed!");
	}

	// Returns when the metrics are unchanged, so the minimum rect is rebuilt only on a change.
	if (fontMetrics == fm)
	    return;

	fontMetrics = fm;

	if (fontMetrics != null) {
	    int maxLetterSize = 0;
	    int[] letterWidth = fontMetrics.getWidths();
	    
	    for (int i = 0; i < letterWidth.length; i++) {
		if (letterWidth[i] > maxLetterSize)
		    maxLetterSize = letterWidth[i];
	    }
	    
	    // Widest glyph times MIN_USEFUL_LABEL_LEN plus the ellipsis. For example, a widest glyph
	    // of 9 and an ellipsis of 6 give 15.
	    int width = maxLetterSize * MIN_USEFUL_LABEL_LEN + 
		fontMetrics.stringWidth(ELLIPSIS);
	    int height = fontMetrics.getHeight();
	    
	    minLabelRect = new Rectangle(0, 0, width, height);
	} else {
	    minLabelRect = null;
	}
    }

    private int getLabelHeight() {
        // Before any paint has supplied metrics, the label band is LEADING_SPACE tall.
        if (fontMetrics == null)
            return LEADING_SPACE;

        return minLabelRect.height;
    }

    /**
     * Get the minimum size of the label.
     * If there is no text metrics yet for the symbol
     * then return zero
     */
    private int getMinLabelWidth() {
	if (fontMetrics == null)
	    return 0;

        return minLabelRect.width;
    }

    private boolean rectInsideOtherRect(Rectangle r1, Rectangle r2) {
	// Rectangle.contains excludes the right and bottom edges, so r1 must end strictly inside r2
	// there.
	return r2.contains(r1.x, r1.y) &&
	    r2.contains(r1.x, r1.y + r1.height) &&
	    r2.contains(r1.x + r1.width, r1.y) &&
	    r2.contains(r1.x + r1.width, r1.y + r1.height);
    }

    /**
     * Compute the insets for the bounding rect, we need them
     * for user plane symbols' shadow drawing and for Executable 
     * symbol's 3D rect drawing.
     */
    private Insets getDrawingInsets(Rectangle bbr) {
	// 10% of each dimension on each side. For example, 50x40 gives insets of 5 horizontally and 4
	// vertically.
	int hShadow = (int)(bbr.width * USER_PLANE_OFFSET);
	int vShadow = (int)(bbr.height * USER_PLANE_OFFSET);
	return new Insets(vShadow, hShadow, vShadow, hShadow);
    }
    
    /**
     * Compute the insets for the symbol to be drawn.
     */
    private Insets getSymbolInsets(Rectangle bar, int ht) {
	int blabel = ht;
	// Height minus a label band above and below, but at least MIN_SYMBOL_SIZE. The +1 variants
	// give the odd pixel to bottom and right. For example, width 41 and symSize 16 give left 12
	// and right 13.
	int symSize = bar.height - 2 * blabel;
	if (symSize < MIN_SYMBOL_SIZE) {
	    symSize = MIN_SYMBOL_SIZE;
	}
	
	int hborder = (bar.height - symSize) / 2;
	int vborder = (bar.width - symSize) / 2;
	int bradjust = (bar.height + 1 - symSize) / 2;
	int rladjust = (bar.width + 1 - symSize) / 2;
	return new Insets(hborder, vborder, bradjust, rladjust);
    }

    /*
     * Compute insets that could be used to do "GrowRect" effect...
     * return an Insets with negative values.
     */
    private Insets getSelectedInsets(Rectangle r) {
	// Negative insets make getInsetRect grow the rectangle. For example, 30x20 grows by 3
	// horizontally and 2 vertically.
	int bottom = (int)(r.height * SELECT_GROWTH_SIZE);
	int right = (int)(r.width * SELECT_GROWTH_SIZE);
	if (bottom < MIN_SELECT_WIDTH)
	    bottom = MIN_SELECT_WIDTH;
	if (right < MIN_SELECT_WIDTH)
	    right = MIN_SELECT_WIDTH;
	return new Insets(-bottom, -right, -bottom, -right);
    }

    /**
     * Return the inset r
     */
    private Rectangle getInsetRect(Rectangle r, Insets ins) {
	return new Rectangle(r.x + ins.left, r.y + ins.top,
			     r.width - (ins.left + ins.right), 
			     r.height - (ins.top + ins.bottom));
    }

    private Rectangle getEllipsisRect(Rectangle bvr, Rectangle bsr) {
	// Rectangle just below the symbol, used to draw
	// an ellipsis when there is no room for a label.
	int x = bsr.x ;
	// Directly under the symbol box, as wide as it and half as tall.
	int y = bsr.y + bsr.height;
	int ellipsesWidth = bsr.width;
	int ellipsesHeight = bsr.width / 2;
	return new Rectangle(x, y, ellipsesWidth, ellipsesHeight);
    }

    private LabelRenderer getRenderer(Rectangle bar) {
	// Check to see if we might draw a label. If so return
	// a label renderer.
	String label = symbol.label();
        // No label when there are no metrics or the label is empty. None either when the label
        // band exceeds half the height left after MIN_SYMBOL_SIZE, or the minimum label is too
        // wide.
        if (fontMetrics == null ||
            label == null ||
	    label.length() == 0 ||
	    getLabelHeight() > (bar.height - MIN_SYMBOL_SIZE) / 2 ||
	    getMinLabelWidth() > bar.width + LEADING_SPACE + TEXT_SPACE) 
	    {
                return null;
            }
	return new LabelRenderer(bar);
    }
    

    /**
     * Uses the same geometry as paint: the symbol box, grown when selected, and then the label
     * box.
     */
    public boolean contains(Rectangle bvr, boolean sel, int x, int y) {
	Rectangle bar = getInsetRect(bvr, getDrawingInsets(bvr));
	
	boolean retval = false;

	// If symbol is executable, return just the 3D rect
	if (symbol.isExecutable()) {
	    retval = bar.contains(x, y);
	} else { 
	    Rectangle bsr = getInsetRect(bar, getSymbolInsets(bar, getLabelHeight()));
	    if (sel) {
		bsr = getInsetRect(bsr, getSelectedInsets(bsr));
	    }
	    // Contains symbol?
	    retval = bsr.contains(x, y);
	    if (!retval) {
		// No
		LabelRenderer renderer = getRenderer(bar);
		if (renderer != null && renderer.drawable)
		    retval = renderer.bbox.contains(x, y);
	    } 
	}

	return retval;
    }
    
    /*
     * Test to see if the rect of this symbol is completely inside
     * testRect. Return true if the symbol is completely inside.
     */
    public boolean inside(Rectangle bvr, boolean sel, Rectangle testRect) {
	// Selection growth is not counted here; only the symbol box and the label box are tested.
	Rectangle bar = getInsetRect(bvr, getDrawingInsets(bvr));
	
	boolean retval = false;

	// If symbol is executable, return just the 3D rect
	if (symbol.isExecutable()) {
	    retval = rectInsideOtherRect(bar, testRect);
	} else {
	    Rectangle bsr = getInsetRect(bar, getSymbolInsets(bar, getLabelHeight()));
	    LabelRenderer renderer = getRenderer(bar);
	    if (renderer != null && renderer.drawable) {
		// We have a label, put it in the rect
		bsr.add(renderer.bbox);
	    }
	    retval = rectInsideOtherRect(bsr, testRect);
	}

	return retval;
    }

    public boolean intersects(Rectangle bvr, boolean sel, Rectangle testRect) {
	Insets ins = getDrawingInsets(bvr);
	Rectangle bar = getInsetRect(bvr, ins);

	// Grow the box to cover the user plane shadow
	if (symbol.isInUserPlane()) {
	    // Grows by the shadow insets, so the shadow area also counts as intersecting.
	    bar.grow(ins.left, ins.top);
	}
	    
	return bar.intersects(testRect);
    }
    
    public void paint(Graphics g, Rectangle bvr, boolean sel) {
        /* Paints icon at location specified by position,
         * taking into account whether or not object is selected
         */

	FontMetrics fm = g.getFontMetrics();
	// CheckFontMetrixs
	if (fm != fontMetrics) {
	    setFontMetrics(fm);
	}

	// If symbol is hidden or too small to draw
	if (symbol.isHidden() ||
	    bvr.width < MIN_SELECT_WIDTH)
	    return;

	Color origColor = g.getColor();

	/* perform initial calculations */
	Insets ins = getDrawingInsets(bvr);
	Rectangle bar = getInsetRect(bvr, ins);
	Rectangle bsr = getInsetRect(bar, getSymbolInsets(bar, getLabelHeight()));
	int width = bsr.width / 2;
	int middleX = bar.x + (bar.width + 1)/2;
	int middleY = bar.y + bar.height / 2;

	Rectangle labelRect = null;
	String label = null;

	// See whether we will put a label or ellipsis
	boolean drawLabel = false;
	boolean drawEllipsis = false;
	LabelRenderer renderer = getRenderer(bar);
	if (renderer != null && renderer.drawable) {
	    drawLabel = true;
	    labelRect = renderer.bbox;
	    label = renderer.label;
	} else {
	    Rectangle ellipsisRect = getEllipsisRect(bar, bsr);
	    // getEllipsisRect never returns null, so a symbol without a drawable label always gets an
	    // ellipsis box.
	    if (ellipsisRect != null) {
		drawEllipsis = true;
		labelRect = ellipsisRect;
	    }
	}

	/* shadow */
	if (symbol.isInUserPlane()) {
	    // Renders the shadow into an offscreen image the size of bar. White is filtered away and
	    // black becomes a checkerboard, then drawn offset by the drawing insets.
	    Image i = Jovw.jovw.createImage(bar.width,
				      bar.height);
	    Image si = Jovw.jovw.createImage(new FilteredImageSource(i.getSource(),
							       new ShadowFilter())); 
	    Graphics ig = i.getGraphics();
	    Color c = ig.getColor();
	    ig.setColor (Color.white);
	    ig.fillRect (0, 0, bar.width, bar.height);

	    // Shadow the emblem
	    // Coordinates are relative to the offscreen image, hence the subtraction of bar's origin.
	    outer.renderShadow (ig, width, middleX - bar.x, middleY - bar.y, Color.black);
	    
	    // Now shadow the label area (if drawable)
	    if (drawLabel || drawEllipsis) {
		ig.setColor(Color.black);
		ig.fillRect (labelRect.x - bar.x,
			     labelRect.y - bar.y,
			     labelRect.width, labelRect.height);
	    }
	    g.drawImage (si, bar.x + ins.left, bar.y + ins.top,
			 Jovw.jovw);
	    ig.setColor(c);
	    ig.dispose();
	}
	
	/* now draw the symbol */
	if (sel) {
	    g.setColor(SELECT_COLOR);
	    Rectangle selRect = getInsetRect(bsr, getSelectedInsets(bsr));
	    g.fillRect(selRect.x, selRect.y, selRect.width, selRect.height);
	    g.setColor(origColor);
	}

	// If symbol is executable, draw a 3D rect
	if (symbol.isExecutable())
	    g.draw3DRect(bar.x, bar.y, bar.width, bar.height, true);

	// Draw the outer and inner shapes
	if (outer != null)
	    outer.paint(g, width, middleX, middleY, statusColor[symbol.status()]);
        if (inner != null)
            inner.paint(g, width, middleX, middleY, Jovw.jovw);
	
	/* Now draw the label in a "label box" */
	if (drawLabel || drawEllipsis) {
	    // Label box colours: caption colour when selected, black when highlighted, white
	    // otherwise.
	    if (sel) {
                g.setColor(SystemColor.activeCaption);
	    } else if (highlighted) {
                g.setColor(Color.black);
	    } else {
                g.setColor(Color.white);
	    }
            g.fillRect(labelRect.x, labelRect.y, labelRect.width, labelRect.height);
        
            g.setColor(Color.black);
            g.drawRect(labelRect.x, 
		            labelRect.y, 
		            labelRect.width, labelRect.height);
	
	    if (sel) {
		g.setColor(SystemColor.activeCaptionText);
	    } else if (highlighted) {
                g.setColor(Color.white);
	    }

	    if (drawLabel)
		g.drawString(label, labelRect.x + LEADING_SPACE, labelRect.y + fontMetrics.getAscent());
	    else
		g.fillRect(labelRect.x + LEADING_SPACE,
		           labelRect.y + labelRect.height / 2, LINE_WIDTH,  LINE_WIDTH);
	    g.setColor(origColor);
        }
    }
    
    public final int id() {
        return symbol.id();
    }

    public String toString() {
        return null;
    }

    public void highlight() {
        highlighted = true;
    } 

    public void dehighlight() {
        highlighted = false;
    }

    public void update(OVwSymbolUpdateInfo susi) {
        // If the symbol changed type transition icon
        int flags = susi.modified_flags;
        // The type has the form "outer:inner". A type without ':' makes indexOf return -1, and
        // substring then throws.
        if (susi.symbol_info.symbol_variety == OVwSymbolInfo.ovwIconSymbol &&
            (flags & OVwSymbolInfo.ovwUpdateSymbolType) != 0) {
                String osc, isc;
                // Parse for new outer and inner
                String typ = symbol.type();
                int colon = typ.indexOf(':');
                osc = typ.substring(0, colon);
                isc = typ.substring(colon+1);

                // Fetch new images and change fields
                outer = (OuterShape) Jovw.symbolMgr.getOuterShape(osc);
                if (outer != null) {
                    inner = Jovw.symbolMgr.getInnerShape(osc, isc);
                } else {
                    // No outer shape for the new type; use defaults
                    outer = (OuterShape) Jovw.symbolMgr.getOuterShape("Computer");
                    inner = Jovw.symbolMgr.getInnerShape("Generic", "generic");
                }
        }
    }

    /**
     * Get the map symbol constraint out of the symbol.
     */
    public SymbolConstraint getConstraint() {
	// The constraint follows the symbol's positioning mode. It is null when no mode applies.
	if (symbol.isCoordPosition()) {
	    PositionConstraint pc = new PositionConstraint();
	    pc.id = symbol.id();
	    pc.x = symbol.x();
	    pc.y = symbol.y();
	    pc.width = symbol.width();
	    pc.height = symbol.height();
	    return pc;
	} else if (symbol.isSequencePosition()) {
	    ProximityConstraint pp = new ProximityConstraint();
	    pp.id = symbol.id();
	    pp.leftNeighborID = symbol.predID();
	    return pp;
	} else if (symbol.isStarCenter()) {
	    StarCenterConstraint scp = new StarCenterConstraint();
	    scp.id = symbol.id();
	    return scp;
	} else {
	    return null;
	}
    }
    /**
     * Get the tooltip label, which is the symbol's label.
     */
    public String getTooltipLabel() {
	return symbol.label();
    }
}
