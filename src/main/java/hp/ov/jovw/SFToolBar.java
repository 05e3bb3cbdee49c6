package hp.ov.jovw;

import java.awt.Canvas;
import java.awt.FlowLayout;
import java.awt.Panel;

class SFToolBar extends Panel
{
    protected SubmapFrame frame;		    // SubmapFrame associated with this ToolBar
    protected MenuEntryCache cache;	        // cache of commands & associated MenuEntry's

    SFToolBar(SubmapFrame frame) {
        this.frame = frame;
        cache = new MenuEntryCache();	// allocate cache
        // Left-aligned, with 4 pixels between items and no vertical gap.
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
    }

    void addSeparator() {
        // A blank 12-pixel canvas; with the 4-pixel gaps on each side it puts 20 pixels between
        // neighbouring buttons.
        Canvas space = new Canvas();
        space.setSize(12, 0);
        add(space);
    }
}
