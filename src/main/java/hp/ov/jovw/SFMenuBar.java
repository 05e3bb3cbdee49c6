package hp.ov.jovw;

import java.awt.MenuBar;

/**
 * Menu bar tied to one SubmapFrame. Each bar owns its own MenuEntryCache, not shared with other
 * bars.
 */
class SFMenuBar extends MenuBar
{
    protected SubmapFrame frame;		        // SubmapFrame associated with this MenuBar
    protected MenuEntryCache cache;	            // cache of commands & associated MenuEntry's

    SFMenuBar(SubmapFrame frame) {
        this.frame = frame;
        cache = new MenuEntryCache();	// allocate cache
    }
}
