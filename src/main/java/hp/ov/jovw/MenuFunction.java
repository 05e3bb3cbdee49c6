/*
 * Describes an internal function that a menu item can name: a bit set of FN_ flags plus the
 * selection-count bounds inherited from MinMax. internalFunctionIsCompatible checks those flags
 * against a SubmapFrame's parent, submap id and current view to decide whether the function fits
 * that frame, while invoke only prints a notice.
 */
package hp.ov.jovw;

/**
 * JOVW SPI; Internal function to be used with a menu item.
 */

public class MenuFunction extends MinMax
{
	public final static int	FN_NOFLAGS	= 0;
	public final static int FN_NEEDARG	= 0x01;
	public final static int FN_CASCADE	= 0x02;
	public final static int FN_SNAPSHOT	= 0x04;
	public final static int FN_READONLY	= 0x08;
	public final static int FN_MAPSYNC	= 0x10;
	public final static int FN_EXCL_SNAPSHOT= 0x20;
	public final static int FN_EXCL_READONLY= 0x40;
	public final static int FN_NOMAP	= 0x80;
	public final static int FN_NOSUBMAP	= 0x100;
	public final static int FN_NEEDPARENT	= 0x200;
	public final static int FN_STARSUBMAP	= 0x400;
	public final static int FN_POPUP	= 0x800;
	public final static int FN_DESTRUCTIVE	= 0x1000;
	public final static int FN_NOCONNOP	= 0x2000;
	public final static int FN_TRANSIENT	= 0x4000;
	public final static int FN_INTERNAL	= 0x8000;
	public final static int FN_PAUSE	= 0x10000;
	public final static int FN_JOVW_TABLEVIEW = 0x20000;
	public final static int FN_JOVW_GRAPHVIEW = 0x40000;
	public final static int FN_JOVW_CUSTOMVIEW = 0x80000;

	/**
	 * Bit set built from the FN_ constants, several of which may be ORed together.
	 */
	int flags;

	void invoke(SubmapFrame frame, MenuEntry menuItem)
	{
		System.out.println("## MenuFunction.invoke(unimplimented)!");
	}

	public MenuFunction(int flags, int minSelected, int maxSelected)
	{
		super(minSelected, maxSelected);
		this.flags = flags;
	}

	/**
	 * Leaves the selection bounds at the MinMax defaults, so any selection count is accepted.
	 */
	public MenuFunction(int flags)
	{
		this.flags = flags;
	}

	public MenuFunction()
	{
		flags = FN_NOFLAGS;
	}

	public boolean internalFunctionIsCompatible(SubmapFrame frame)
	{
		if (flags == FN_NOFLAGS)	// nothing flaggish defined
			return  true;

		// FN_CASCADE accepts before the parent, root-submap and view checks run.
		if ((flags & FN_CASCADE) != 0)
			return  true;		// nothing else is of interest

		if ((flags & FN_NEEDPARENT) != 0)	// require a non-root parent
			if (!frame.hasParent())
				return  false;

		boolean onRootSubmap = (frame.getSubmapId() == 0);
		boolean lacksNoSubmap = ((flags & FN_NOSUBMAP) == 0);

		// A frame whose submap id is 0 passes only when FN_NOSUBMAP is set.
		if (onRootSubmap && lacksNoSubmap)
			return  false;

		boolean useTableView = ((flags & FN_JOVW_TABLEVIEW) != 0);
		boolean useGraphView = ((flags & FN_JOVW_GRAPHVIEW) != 0);
		boolean useCustomView = ((flags & FN_JOVW_CUSTOMVIEW) != 0);
		// if any view bit is set, the frame's current view must be among them
		if (useTableView || useGraphView || useCustomView)
		{
			// Since && binds tighter than ||, this rejects when the frame's active view lacks its
			// bit; e.g. FN_JOVW_TABLEVIEW alone with a graph view gives false.
			if (frame.usingTableView() && !useTableView
					  || frame.usingGraphView() && !useGraphView
					  || frame.usingCustomView() && !useCustomView)
				return  false;
		}
		return  true;
	}

}
