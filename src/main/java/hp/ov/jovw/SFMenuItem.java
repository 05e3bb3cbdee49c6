/*
 * Menu item that keeps a reference to its owning SubmapFrame.
 */
package hp.ov.jovw;

import java.awt.MenuItem;

class SFMenuItem extends MenuItem
{
    protected SubmapFrame frame;

    SFMenuItem(SubmapFrame frame, String label) {
        super (label);
        this.frame = frame;
    }
}
