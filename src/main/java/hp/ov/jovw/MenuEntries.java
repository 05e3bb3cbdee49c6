package hp.ov.jovw;

import java.util.Vector;

/*
** Class MenuEntries implements objects that model the atts of a submap menu.
** Its actually more general than that - its used to model both menu items and
** also menu toolbars. 
*/

class MenuEntries
{
	String		_id;
	int		_flags;
	Vector		_items;
	MenuEntry	_parent;
	String		_path;
	Application	_app;

	private void init(String path, String id, int flags)
	{
		_app = null;

		_parent = null;
		_path = path;

		_items = new Vector();
		// Flags go through the setters, so a subclass overriding id() or flags() sees construction
		// too.
		id(id);
		flags(flags);
	}

	MenuEntries()
	{
		init(null, null, 0);
	}

	/**
	 * Copies only path, id and flags; the copy starts with an empty item list and no parent or
	 * app.
	 */
	MenuEntries(MenuEntries pNode)
	{
		init(pNode.path(), pNode.id(), pNode.flags());
	}

	String	id()		{ return _id; }
	void	id(String s)	{ _id = s; }

	int	flags()		{ return _flags; }
	void	flags(int i)	{ _flags = i; }

	Vector	items()		{ return _items; }

	String	path()		{ return _path; }
	void	path(String s)	{ _path = s; }

	Application app()
	{
		return _app;
	}

	void app(Application a)
	{
		_app = a;
	}

	MenuEntry parent()		{ return _parent; }
	void parent(MenuEntry pNode)	{ _parent = pNode; }
}
