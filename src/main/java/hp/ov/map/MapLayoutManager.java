package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * The MapLayoutManager class is the mother class of the map layout manager
 * classes.  The layout manager may place the icons automatically on the
 * map. It can also specify characteristics of the map to the caller like
 * if it cares about the size of the map or the margin around the backbone
 * links.
 * <br><br>
 * Layout managers help position symbols on a map to be easily read according
 * to various strategies. Some managers are static strategies. For example, the
 * BinaryTreeLayout uses a binary tree approach to structure icons according
 * to parent/child relationships.  Other strategies are dynamic, such as star
 * layouts, where the most input intensive icon is placed at the center of the
 * map, with all other icons arranged according to their topological proximity
 * to the central icon.
 * <br><br>
 * Regardless of the layout strategies used (no layout manager, layout at
 * creation, incremental layout, layout on demand), certain functionality
 * provided by the layout manager may be necessary in the creation phase of a
 * map, and therefore must be accessible from the map in the Java memory
 * space. Therefore, map protocols <em>talk to</em> layout managers through
 * the gateway of this API.
 * <br><br>
 * There are several classes that extend MapLayoutManager:
 * <li><em>BinaryTreeLayout</em>: a map layout manager that applies 
 * the hierarchical layout algorithm.</li>
 * <li><em>MapBinaryTreeLayout</em>: a map layout manager that applies 
 * the hierarchical layout algorithm tailored for a parent-chid relations.</li>
 * <li><em>RandomLayout</em>: a map layout manager that does not use a predetermined
 * tree structure or star center or any other way to structure the icons on
 * a map. It can be used together with proximity constraints to model informal
 * relationships between objects. This manager can be of use when dealing
 * with very large maps and the proximity constraint allows the programmer to
 * optimize the space the map covers.</li>
 * <li><em>RowColumnLayout</em>: a map layout manager that lays icons in a 
 * regular number of rows and columns.
 * </li>
 * <li><em>RingLayout</em>: a map layout manager that arranges icons on a ring.</li>
 * <li><em> StarLayout</em>: a map layout manager that arranges icons in a star or
 * radial pattern about a center icon.</li>
 *
 * @see hp.ov.map.NoLayout
 * @see hp.ov.map.BinaryTreeLayout
 * @see hp.ov.map.MapBinaryTreeLayout
 * @see hp.ov.map.RowColumnLayout
 * @see hp.ov.map.RingLayout
 * @see hp.ov.map.StarLayout
 * @see hp.ov.map.RandomLayout
 * @see hp.ov.map.Explorer
 * @see hp.ov.map.PanningExplorer
 * @see hp.ov.map.AutomaticZoomExplorer
 */
abstract public
class MapLayoutManager {

MapLayoutManager() {}

/**
 * Whether the layout manager needs to know the map size when doing
 * the layout.
 */
protected boolean caresAboutMapSize = false;
/** The rectangle specified by caller with layout manager to be used. */
protected Rectangle mapRect = new Rectangle(0,0,0,0);
/** The preferred margin between the backbone of the map and the icons. */
protected int margin = 0;

/**
 * Asks the Layout Manager if it cares about the size of the map.  If
 * the layout manager cares about the size of the map then this method
 * will return true.  Otherwise, it will return false.
 *
 * @see hp.ov.map.Map#setMapRectangle
 * @see hp.ov.map.MapLayoutManager#mapRectangle
 */
public boolean definesMapSize() {
    return caresAboutMapSize;
}

/**
 * Retrieves the current size of the Map as size by the enclosing Map.
 * The layout manager should return null if it does not care about the
 * size of the map.
 *
 * @param fitMap if true then return the size of the contents of the map
 * not including the margins specified with setMapRectangle.
 *
 * @see hp.ov.map.Map#setMapRectangle(Rectangle)
 * @see hp.ov.map.MapLayoutManager#definesMapSize
 */
public Rectangle mapRectangle(boolean fitMap) {
    // Returns the shared mapRect whatever fitMap is. Subclasses write its width and height in
    // doLayout.
    return mapRect;
}

/** 
 * Asks the LayoutManager what the preferred margin around the backbone
 * of the map is.
 */
public int preferredMargin() {
    return margin;
}

private static final boolean DebugLayout = false;



/**
 * Asks the layout manager for a graphic to serve as a backbone on which
 * the icons should be laid. The backbone may be null.
 */
IlvGraphic getBackbone() {
    return null;
}

/**
 * Returns a string description for a constraint.
 *
 * @param c The constraint for which to return description.
 * @see hp.ov.map.SymbolConstraint
 */
private String
getConstraintString(SymbolConstraint c)
{
    String s = "Unknown";

    if (c == null) {
        s = "null";
    } else if (c instanceof PositionConstraint) {
        // Specific constraint types are tested before the SymbolConstraint fallback, so each gets
        // its own label.
        s = "PositionConstraint id = " + c.id;
    } else if (c instanceof StarCenterConstraint) {
        s = "StarCenterConstraint id = " + c.id;
    } else if (c instanceof ProximityConstraint) {
        s = "ProximityConstraint id = " + c.id;
        ProximityConstraint pc = (ProximityConstraint)c;
        s += " pred = " + pc.leftNeighborID;
    } else if (c instanceof SymbolConstraint) {
        s = "SymbolConstraint id = " + c.id;
    }

    return s;
}

/**
 * Prints debugging information (icon constraints) for all icons on the map.
 */
private void
printIconConstraints(Vector v)
{
    SymbolConstraint c;
    System.out.println( "### printIconConstraints ###" );

    /*
     *	Print out a list of the constraint properties
     *	for all the icons.
     */
    {
	int i;
	for (i = 0; i < v.size(); i++) {
	    IconGraphic ig = ((IconGraphic)v.elementAt(i));
	    c = (ig.getSymbol()).getConstraint();
	    if (ig.isVisible())
		System.out.println("Icon " + i + " has " +
				   getConstraintString(c));
	    else
		System.out.println("Icon " + i + " (hidden) has " +
				   getConstraintString(c));
	}
    }
}

/**
 * This method looks for item "id" in the constraint list "v" and
 * returns the index of that item.  Otherwise it returns -1.
 */
private int
findIndex(Vector v, int id, boolean getRight)
{
    // With getRight true this matches the entry whose leftNeighborID equals id, the successor of
    // id. Otherwise it matches the entry whose own id equals id. Only the first match is returned,
    // so later duplicates are reached through findRoot.
    int i = 0, max_i = v.size();
    while (i < max_i) {
	ProximityConstraint ic = (ProximityConstraint)(v.elementAt(i));

	if (getRight) {
	    if (ic.leftNeighborID == id)
		return i;
	} else {
	    if (ic.id == id)
		return i;
	}

	i++;
    }

    return -1;
}

/**
 * We will consider as a root of a tree all those terminations that do
 * not have a right sibling (a successor) in the tree.
 */
private int
findRoot(Vector v)
{
    // A root here is the first entry whose leftNeighborID matches no id in the list, that is, the
    // head of a chain. If every entry's left neighbour is present, as in a cycle, entry 0 is used,
    // so a non-empty list always yields a valid index.
    int i = 0, index, max_i = v.size(), val = -1;

    /* We get the index of the next right sibling of
     * node number i. If there is no right sibling,
     * index = -1. The tree is searched from left to
     * right, repetitively.
     */
    while (val < 0 && i < max_i) {
	index = findIndex( v, ((ProximityConstraint)(v.elementAt(i))).leftNeighborID, false );

	if (index < 0)
	    val = i;
	i++;
    }

    /* A root was not found, try again leaving as root the first element. */
    if (val == -1)
	val = 0;

    return val;
}

/**
 * Returns a Vector of the IconGraphic's to layout.  Returns null if
 * there were any non-IconGraphic objects.
 *
 * @param order indicates if sorted in proximity constraint order
 */
protected Vector getGraphicIcons(Map map, boolean order) {
    int gCount = map.getNumberOfIcons();
    Vector v = new Vector(gCount);

    IlvGraphicEnumeration iList = map.getIcons();

    /*
     *	Make a list of the IconGraphics we are going to lay
     *	out.
     */
    boolean badMap = false;
    // On the first graphic that is not an IconGraphic the loop stops and null is returned.
    while (!badMap && iList.hasMoreElements()) {
	IlvGraphic g = iList.nextElement();

	if (!(g instanceof IconGraphic)) {
	    badMap = true;
	    v = null;
	    continue;
	}

	v.addElement((IconGraphic)g);
    }

    /*
     *	If we can order, make a new ordered list of icons
     *	and replace the current one.
     */
    if (!badMap && order) {
	// Icons without a ProximityConstraint go to unordered first, in map order. The remaining v and
	// proxl stay index-aligned because each step either removes from v or appends to proxl.
	int last = v.size();
	Vector unordered = new Vector(last);
	Vector proxl  = new Vector(last);
	{
	    int i = 0;
	    while (i < last) {
		IconGraphic g;
		g = (IconGraphic) v.elementAt(i);
		SymbolConstraint sc;
		sc = g.getSymbol().getConstraint();
		if (sc == null || !(sc instanceof ProximityConstraint)) {
		    unordered.addElement(g);
		    // i is not advanced after a removal, because the next icon has shifted into slot i.
		    v.removeElement(g);
		    last--;
		} else {
		    proxl.addElement( (ProximityConstraint) sc );
		    i++;
		}
	    }
	}

	/*
	 *	If we have icons with proximity constraints, append
	 *	them after the others in neighbour order.
	 */
	if (last > 0) {
	    /*
	     *	Start with the icon whose left neighbour is 0.
	     */
	    int actual = -1;
	    int current;
	    // The chain starts at the entry whose left neighbour is 0. For ids 5 (left 0), 7 (left 5)
	    // and 9 (left 7), the order is 5, 7, 9.
	    current = findIndex(proxl, 0, true);


	    /*
	     *	Walk through the list looking for the next
	     *	current node to use. If we can't get one
	     *	just take any old one...
	     */
	    int i = 0;
	    // Runs once per proximity icon. A broken chain or a missing start falls back to findRoot,
	    // so every icon is still emitted exactly once.
	    while (i < last) {
		if (current < 0) {
		    /*
		     *	Couldn't find a sensible root try somthing else...
		     */
		    current = findRoot( proxl );
		}
		actual = current;

		/*
		 *	Move this to the unordered list and look for
		 *	the one that uses it as a parent.
		 */
		IconGraphic g = (IconGraphic) v.elementAt(actual);
		ProximityConstraint pc;
		pc = (ProximityConstraint) proxl.elementAt(actual);

		unordered.addElement(g);
		// Removing from both v and proxl keeps their indices aligned for the next findIndex
		// lookup.
		v.removeElement(g);
		proxl.removeElement(pc);

		current = findIndex(proxl, pc.id, true);
		i++;
	    }
	}
	v = unordered;
    }

    return v;
}

/**
 * How many icons should we consider when calculating the size
 * of the map.  This routine assumes that the vector only contains
 * IconGraphic objects.
 *
 * @see hp.ov.map.MapLayoutManager#getGraphicIcons
 */
protected int countVisibleIcons(Vector v) {
    IlvGraphic g;
    int count = 0;
    
    // A null vector, which getGraphicIcons returns for a map holding other graphics, counts as
    // zero icons.
    if (v != null) {
	int i = 0;
	while (i < v.size()) {
	    g = (IlvGraphic) v.elementAt(i);
	    if (g.isVisible())
		count++;
	    i++;
	}
    }

    return count;
}

/**
 * Positions the background image on a map.
 * The benefit of a Map providing such a service accessible API is clear:
 * It allows user code on top of the hp.ov.map packages to place background
 * images on a map regardless of the layout manager used.
 */
protected void positionBGImage(Map m) {
    m.positionBackgroundImage(true);
}

/**
 * The abstract method that does the actual layout.
 *
 * @see hp.ov.map.RowColumnLayout
 * @see hp.ov.map.RingLayout
 * @see hp.ov.map.StarLayout
 * @see hp.ov.map.BinaryTreeLayout
 */
abstract protected void doLayout(Map m);

/**
 * Lays out the symbols of the given map by running the subclass layout
 * and then positioning the background image.
 */
public void
layout(Map m)
{
    // doLayout runs first, so the background image is positioned after the icons and mapRect have
    // been updated.
    doLayout(m); // call subclass implementation

    positionBGImage(m);
}

}
