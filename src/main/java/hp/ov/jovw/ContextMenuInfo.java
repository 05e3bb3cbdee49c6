/*
 * Groups a context name with its menu entries and tool-button entries.
 */
package hp.ov.jovw;

class ContextMenuInfo {
    String context;
    MenuEntry menus;
    MenuEntry toolButtons;
}
