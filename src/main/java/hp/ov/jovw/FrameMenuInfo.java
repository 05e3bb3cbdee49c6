/*
 * Groups one frame's menu bar, tool bar, popup entries and context.
 */
package hp.ov.jovw;

class FrameMenuInfo {

    SFMenuBar menuBar;
    SFToolBar toolBar;

    MenuEntryCache popupItemEntries = new MenuEntryCache();

    String currentContext;
}
