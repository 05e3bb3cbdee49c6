package hp.ov.jovw;

import java.util.Hashtable;

/**
 * MenuEntryCache is a table of active menus.
 * It is maintained by and used by the context menu management
 * functionality.
 */
class MenuEntryCache extends Hashtable
{

	/**
	 * Hashtable rejects null keys and values; findMenu returns null for an unknown key.
	 */
	final void addMenu(Object key, MenuEntry menuEntry)
	{
		put(key, menuEntry);
	}

	final void removeMenu(Object key)
	{
		remove(key);
	}

	final MenuEntry findMenu(Object key)
	{
		return  (MenuEntry) get(key);

	}
}
