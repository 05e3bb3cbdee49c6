package hp.ov.jovw;

import java.util.Enumeration;
import java.util.Vector;

/*
** Class MenuEntry implements the atts of a actual SUBMAP menu entry.
** It reflects menu entries on both the menu bar as well as
** the menu toolbar.
*/

class MenuEntry
{

	private String label;
	public int     type;
	public boolean  isMenu;
	public boolean  isPopup;
	public String  action;
	public int     precedence;

	public String    context;
	public String    application;
	public String    accelerator;
	public String    mnemonic;
	public String    target;
	public Placement placement;

	private Vector	childEntries;
	private boolean labelStartsWithAt;    // caches logic to mark img label

	public MenuEntry()
	{
	}

	public boolean isSeparator()
	{
		return  action != null && action.equals("separator");
	}

	public boolean isImage()
	{
		return  labelStartsWithAt;
	}

	/**
	 * Always set the label through here so labelStartsWithAt stays in step with it.
	 */
	public void setLabel(String s)
	{
		label = s;
		labelStartsWithAt = (label != null && label.startsWith("@"));
	}

	public String getLabel()
	{
		return  label;
	}

	public String path()
	{
		// Drops the leading "@" of an image label, so "@icon" gives "icon"; a null label gives
		// null.
		return  labelStartsWithAt ? label.substring(1) : label;
	}

	/*
	 * Manufacture a copy of this MenuEntry, omitting the items that
	 * are not appropriate for the current selection
	 */
	public MenuEntry filterForContextMenus(Vector selections, String app)
	{
		return  doFilter(selections, app, true, Debug.DEBUG ? true : false);
	}
	
	public MenuEntry filterForContextToolbar(Vector selections)
	{
		return  doFilter(selections, null, false, Debug.DEBUG ? true : false);
	}

	/**
	 * Returns null only for a menu whose filtered children are all gone; non-menu entries are
	 * always copied. The copy gets a new child vector, but every other field is shared by
	 * reference.
	 */
	private MenuEntry doFilter(Vector selections, String app,
										 boolean isMenu, boolean verbose)
	{
		MenuEntry mce = null;
		Vector children = contextSpecificEntries(selections, app, isMenu, verbose);
		// always include things we don't expect to have children
		int numChildren = (children == null) ? 0 : children.size();
		if (this.isMenu && numChildren <= 0)   // drop menu if no children
		{
			if (verbose)
				System.out.println("==> ignoring "
					  + ((label == null) ? "UNKNOWN" : label) + "(" + numChildren + ")");
		}
		else
		{
			if (verbose)
				System.out.println("==> creating clone of "
								   + label + "(" + numChildren + ")");
			mce = new MenuEntry();
			// copy some useful state
			mce.label = label;
			mce.childEntries = children;
			mce.labelStartsWithAt = labelStartsWithAt;
			mce.type = type;
			mce.isMenu = this.isMenu;
			mce.isPopup = isPopup;
			mce.action = action;
			mce.precedence = precedence;
			mce.context = context;
			mce.application = application;
			mce.accelerator = accelerator;
			mce.mnemonic = mnemonic;
			mce.target = target;
			mce.placement = placement;
		}
		return  mce;
	}

	/**
	 * Returns null, not an empty vector, when no child survives; null children and those failing
	 * okForContext are skipped.
	 */
	private Vector contextSpecificEntries(Vector selections, String app,
													boolean isMenu, boolean verbose)
	{
		int i;
		int nChildren = (childEntries == null) ? 0 : childEntries.size();
		Vector v = null;

		if (nChildren > 0)
		{
			for (i = 0; i < nChildren; i++)
			{
				MenuEntry mce = (MenuEntry) childEntries.elementAt(i);

				if (mce != null && mce.okForContext(selections, app))
				{
					// just a normal MenuEntry or MenuEntry as its own menu
					MenuEntry entry = null;

					if (isMenu)
					{
						entry = mce.filterForContextMenus(selections, app);
						// if item comes back marked as a menu, but has no children,
						// drop it
						if (entry != null && entry.isMenu
								  && entry.numChildren() == 0)
						{
							entry = null;
						}
					}
					else  // tb
						if (mce.action == null || mce.label == null)
						{  // we don't have a selection !!!
							if (Debug.DEBUG)
								System.out.println("internal error: unexpected null.");
						}
						else
						{
							entry = mce.filterForContextToolbar(selections);
						}
					if (entry != null)
					{
						if (v == null)
							v = new Vector(nChildren);
						v.addElement(entry);
						if (verbose)
							System.out.println("cse: add " + entry.label);
					}
				}
			}
		}
		return  v;
	}

	/*
	 * add a MenuEntry to an existing MenuEntry
	 * (only entries of type MENU or POPUP_MENU accept children)
	 */
	public void addChild(MenuEntry mce)
	{
		// Children added to any other type are dropped silently unless debugging is on.
		if (type == MenuMgr.MENU
				  || type == MenuMgr.POPUP_MENU)
		{
			if (childEntries == null)
			{
				childEntries = new Vector();
			}
			childEntries.addElement(mce);
		}
		else if (Debug.DEBUG)
		{
			System.out.println("!! Attempted to add child to menu type "
							   + type);
		}
	}

	/*
	 * number of children
	 */
	public int numChildren()
	{
		int nChildren = 0;

		if (childEntries != null)
		{
			nChildren = childEntries.size();
		}
		return  nChildren;
	}
	/*
	 * return the children as an Enumeration
	 */
	public Enumeration children()
	{
		// Returns null, not an empty enumeration, when no child was ever added.
		Enumeration pe = null;

		if (childEntries != null)
		{
			pe = childEntries.elements();
		}
		return  pe;
	}
	/*
	 * Retrieve the selected objects for a SubmapFrame.
	 *
	 * If the menu was popped up, the given popup object id is
	 * returned instead of the frame's selection.
	 */
	public Vector getSelectedObjects(SubmapFrame frame, int popup_oid)
	{
		Vector v = null;

		// A popup acts on the one object it was raised over, never on the frame's selection.
		if (isPopup)
		{
			// wrap temp argument into an Integer -- used as an ID by application
			v = new Vector(1);
			v.addElement(new Integer(popup_oid));
		}
		else
		{
			v = frame.getSelectedObjects();
		}
		return  v;
	}


	/*
	 * do the necessary context checking 
	 */
	public boolean okForContext(Vector selections, String app)
	{
		// An entry with no placement fits every context.
		boolean pass = true;

		if (placement != null)  				// got one
		{
			pass = placement.isValid(selections, app);
		}
		return  pass;
	}

	/*
	 * Determine if the selected items passes the selection rule check.
	 * If there is no selection rule, then the selection passes.
	 */
	protected boolean isAppropriateForSelections(SubmapFrame frame, Vector v)
	{
		// Requires action, application and v to be non-null; an empty action is always
		// appropriate.
		int start = 0;
		Metrics met = start != 0 ? new Metrics() : null;
		boolean isApp = true;
		MenuFunction fnInternal = null;
		// The result is unused, but the call throws NullPointerException when application is null.
		application.length();
		int len1 = action.length();
		MenuMgr mgr = frame.menuManager();

		if (len1 > 0)
		{
			boolean doLookup = false;

			// "action " is seven characters, so a length over 7 leaves a non-empty id: "action
			// foo" looks up key (application, "foo").
			if (len1 > 7 && action.startsWith("action "))
			{
				doLookup = true;
			}
			if (doLookup)
			{
				// in action id form
				String key = MenuAction.makeActionKey(application, action.substring(7));
				MenuAction actn = MenuMgr.findAction(key);

				// An action id with no registered action makes the entry inappropriate.
				isApp = (actn == null) ? false : true;

				if (isApp)
				{
					isApp = actn.checkMinMax(v.size());
					if (isApp && actn.selectionRule != null)
					{
						if (start != 0)
							met.start();
						isApp = actn.selectionRule.evaluateForSelections(v);
						if (start != 0)
							met.stop("-- after selectRule eval ");
					}
				}
				else
				{
					System.out.println("MenuEntry action NOT FOUND ("
									   + application + action.substring(7) + ")");
				}
			}
			else
			{
				// We may have an internal function to execute, named by the first word
				int space = action.indexOf(' ');
				fnInternal = mgr.findFunction((space < 0) ? action : action.substring(0, space));
				isApp = (fnInternal == null) ? false : true;
	
				if (isApp)
				{
					isApp = fnInternal.checkMinMax(v.size());
				if (isApp)
					{
						isApp = fnInternal.internalFunctionIsCompatible(frame);
					}
				}
				else
				{
					System.out.println("MenuEntry function NOT FOUND ("
									   + action + ")");
				}
			}
		}
		return  isApp;
	}

	/*
	 * Return a string representation of the menu bar
	 */
	public String toString()
	{
		return  buildStringRep("");
	}

	protected String buildStringRep(String indent)
	{
		int px = 0;
		String ind = indent;
		String s;

		ind += "  ";
		s = indent + "MenuEntry label: "
						+ label + " context: "
						+ (context == null ? "NONE" : context)
						+ " action: "
						+ action
						+ " isMenu: " + isMenu
						+ " app(" + application + ")"
						+ " <"	+ precedence + ">";
		// Each nested level is indented two more spaces than its parent.
		while (px < numChildren())
		{
			MenuEntry mce = (MenuEntry) childEntries.elementAt(px);

			s += "\n" + mce. buildStringRep(ind);
			px++;
		}
		return  s;
	}

	public Placement getPlacement()
	{
		return  placement;
	}
}
