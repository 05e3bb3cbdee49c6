/*
 * Reads menu, popup, toolbar and action registrations from a server CGI stream into three
 * MenuEntry trees, then builds AWT menu bars, toolbars and popup menus for each SubmapFrame,
 * filtered by that frame's submap context. Filtered trees are cached per context string in a
 * static ContextMenuInfoCache and shared by every frame, while per-frame state (last applied
 * context, menu bar, toolbar, popup entries) lives in a FrameMenuInfoCache. Every created AWT
 * component is recorded against its MenuEntry in a MenuEntryCache, so actionPerformed can map a
 * click back to an entry and dispatch, through the first word of the entry's action, to a
 * MenuFunction registered in the constructor. Menus stay empty until loadData has set the roots,
 * and trees built and cached before then keep that empty content. Selection changes go through
 * updateMenuGreying, which enables or disables the cached items by their selection rules.
 */
package hp.ov.jovw;

import hp.ov.util.ActionWindow;
import hp.ov.util.ImageButton;
import hp.ov.util.InfoDialog;
import hp.ov.util.Util;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Acts as the single ActionListener for every menu item and toolbar button it creates, so all
 * clicks come back to actionPerformed.
 */
class MenuMgr implements ActionListener {

    /**
     * Unfiltered roots set by loadData: top-level pulldown menus hang under rootPullDown, popup
     * entries under rootPopUp, and toolbar buttons are direct children of rootToolBar with no
     * nesting.
     */
    MenuEntry rootPullDown;
    MenuEntry rootPopUp;
    MenuEntry rootToolBar;

    /**
     * Both caches are static, so they are shared by every MenuMgr and created lazily on first use;
     * context trees cached here are reused by all frames showing the same context string.
     */
    static FrameMenuInfoCache frameMenus = null;
    static ContextMenuInfoCache contextMenus = null;

    /**
     * Maps a function name, the first space-separated word of a MenuEntry action, to the
     * MenuFunction that runs it; filled per instance by registerFunctions.
     */
    Hashtable functions = new Hashtable();

    /**
     * Static map from MenuAction.key to MenuAction, created in the second static block;
     * parseAction keeps only the first registration seen for a key.
     */
    static Hashtable actions = null;

    /**
     * Both image maps are keyed by the "/OvDocs/bitmaps/..." partial URL; images holds ImageInfo
     * records and stippledImages the greyed copies, and neither exists unless cacheImages is true
     * when the class initializes.
     */
    static boolean cacheImages = true;
    static Hashtable images = null;
    static Hashtable stippledImages = null;

    /**
     * State of the most recent popup, set by makePopup and read later by functions such as
     * open_symbol, obj_desc and ActionFunction; a newer popup overwrites it.
     */
    SubmapFrame popupFrame;
    PopupMenu popupMenu;
    int popupObject;
    Symbol popupSymbol;
    SymbolVector popupSymbolPath;
    Object popupSource;

    /**
     * One shared wait cursor shown on the frame while a MenuFunction runs.
     */
    static Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * QUOTE and DOUBLEQUOTE are compared with StreamTokenizer token types, which equal the quote
     * character for a quoted string token.
     */
    protected static final char QUOTE = '\'';
    protected static final char DOUBLEQUOTE = '"';
    protected static final char COMMA = ',';
    protected static final char SPACE = ' ';

    /**
     * Compared literally with menu labels to decide which menu becomes the AWT help menu.
     */
    protected static final String EnglishHelpLabel = "Help";

    /**
     * Cache key of the context-info entry built with a null context on the first
     * findContextMenuInfo call.
     */
    protected static final String DefaultContext = "defaultMenuContext";

    /**
     * Number of discrete $OVwSelectionN placeholders ActionFunction fills; extra selections only
     * reach $OVwSelections.
     */
    protected static final int MAX_DISCRETE = 10;

    static {
        // Runs before the second static block; with cacheImages false both image maps stay null.
        if (cacheImages) {
            images = new Hashtable();
            stippledImages = new Hashtable();
        }
    }

    /**
     * Functions are registered per instance, unlike the static actions table, so each MenuMgr has
     * its own function map.
     */
    MenuMgr() {
        registerFunctions();
    }

    /**
     * Returns null for a key never registered; the static block guarantees the table itself
     * exists.
     */
    public static MenuAction findAction(String key) {
        MenuAction action = (MenuAction)actions.get(key);
        return action;
    }

    private void addAction(MenuAction action) {
        actions.put(action.key, action);
    }

    public MenuFunction findFunction(String name) {
        return (MenuFunction)functions.get(name);
    }

    /**
     * Applies a new submap context to a frame's toolbar, menu bar and popup bookkeeping, then
     * records the context string so a repeat call with the same context returns at once. The
     * context vector is compared through its string form, so two vectors that render to the same
     * string count as unchanged.
     */
    public void updateMenusAndToolbar(SubmapFrame frame, Vector context) {
        boolean trace = false;
        FrameMenuInfo menuInfo = getMenuInfo(frame);
        String cStr = Submap.contextToString(context);
        if (trace) {
            System.out.println(">> updateMenusAndToolbars("+cStr+")");
        }
        if (menuInfo == null) {
            if (trace || Debug.DEBUG) {
                System.out.println(">> updateMenusAndToolbars() no menuInfo found!");
            }
            return;
        }
        if (menuInfo.currentContext != null && menuInfo.currentContext.equals(cStr)) {
            if (trace || Debug.DEBUG) {
                System.out.println(">> updateMenusAndToolbars(no change)");
            }
            return;
        }
        // Returns a cached filtered tree for this context string or builds and caches one, so
        // switching back to an earlier context reuses the earlier tree.
        ContextMenuInfo contextMenuInfo = findContextMenuInfo(frame, context);
        if (contextMenuInfo != null) {
            if (trace) { System.out.println(">> updating toolbar"); }
            updateToolbar(frame, context, menuInfo, contextMenuInfo);
            if (trace) { System.out.println(">> updating menu bar"); }
            updateMenuBar(frame, context, menuInfo, contextMenuInfo);
            if (trace) { System.out.println(">> updating popups"); }
            updatePopups(frame, context, menuInfo, contextMenuInfo);
            if (trace) { System.out.println(">> updating context"); }
            // Recording the context last means the early-return check above only starts matching
            // once all three updates have been applied.
            updateContext(frame, context, menuInfo, contextMenuInfo);
        }
    }

    /**
     * Fetches the registration text from the CGI URL and parses it one line at a time: each line
     * opens with a keyword from registrationTypes, and a lone "}" closes the innermost open Menu
     * or PopupMenu. Any exception is printed and parsing stops, leaving whatever entries were
     * built so far in the roots.
     */
    public void loadData() {
        InputStream    inputStream = null;
        String cgiString = "/OvCgi/jovwreg.exe?menus";
        if (Debug.DEBUG)
            System.out.println("in loadData for URL " + cgiString);
        try {
            URL url = Jovw.jovw.makeCgiUrl(cgiString);
            inputStream = url.openStream();
            boolean inPopupMenu = false;
            // Each parent stack is seeded with its root, so top-level Menu and PopupMenu entries
            // become children of the root and nested ones become children of the menu opened
            // before them.
            Stack pullDownParents = new Stack();
            Stack popUpParents = new Stack();
            MenuEntry topMenu = new MenuEntry();
            rootPullDown(topMenu);
            pullDownParents.push(topMenu);
            topMenu = new MenuEntry();
            rootPopUp(topMenu);
            popUpParents.push(topMenu);
            // topMenu ends up as the toolbar root; parseMenuEntry receives it but places entries
            // by the stack tops, and parseToolbarButton adds to it directly.
            topMenu = new MenuEntry();
            rootToolBar(topMenu);
            // The stream is decoded as UTF-8 and buffered with a 16000-character buffer before
            // tokenizing.
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF8");
            StreamTokenizer menuEntries = new StreamTokenizer(new
                                        BufferedReader(isr, 16000));
            // End of line is returned as a token so each registration can be bounded by its line;
            // text after '#' is skipped, and the extra word characters make '}', ':', '/', '_' and
            // '@' part of word tokens, so a lone "}" arrives as TT_WORD.
            menuEntries.eolIsSignificant(true);
            menuEntries.commentChar('#');
            menuEntries.wordChars('}','}');
            menuEntries.wordChars(':',':');
            menuEntries.wordChars('/','/');
            menuEntries.wordChars('_','_');
            menuEntries.wordChars('@','@');
            int ttype;
            while ((ttype = menuEntries.nextToken())
                                != StreamTokenizer.TT_EOF) {
                switch (ttype) {
                case StreamTokenizer.TT_WORD:
                    String tstr = menuEntries.sval;
                    // Pops the stack of whichever kind the previous keyword was, so for example a
                    // PopupMenu line, its PopupItem lines and then "}" pop the popup stack rather
                    // than the pulldown one.
                    if (tstr.equals("}")) {
                        if (inPopupMenu)
                            popUpParents.pop();
                        else
                            pullDownParents.pop();
                        continue;
                    }
                    // An unknown keyword is skipped without draining its line, so the rest of that
                    // line's tokens are read one at a time by this loop.
                    Integer typeval = (Integer)registrationTypes.get(tstr);
                    if (null == typeval) {
                        if (Debug.DEBUG)
                            System.out.println("Unknown registration symbol: "+tstr);
                        continue;
                    }
                    int type = typeval.intValue();
                    // Updated for every keyword, so an Action or ToolbarButton line resets it to
                    // false and a following "}" pops the pulldown stack.
                    inPopupMenu = (type==POPUP_MENU || type==POPUP_MENU_ITEM);
                    switch(type) {
                    case MENU:
                    case MENU_ITEM:
                    case POPUP_MENU:
                    case POPUP_MENU_ITEM:
                        parseMenuEntry(menuEntries, type,
                                       topMenu, pullDownParents,
                                       topMenu, popUpParents);
                        break;
                    case ACTION:
                        parseAction(menuEntries);
                        break;
                    case TOOLBAR_BUTTON:
                        parseToolbarButton(menuEntries,
                                           topMenu);
                        break;
                    }
                    // Discards any tokens left on the line after the parser for the keyword
                    // returns, so surplus fields never become the next registration.
                    while ((menuEntries.ttype != StreamTokenizer.TT_EOL) &&
                           (menuEntries.ttype != StreamTokenizer.TT_EOF)) {
                        menuEntries.nextToken();
                    }
                    break;
                default:
                    break;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            System.out.println("Menu parsing exception: "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reads one menu registration. Field order for Menu and MenuItem is precedence, label,
     * mnemonic, accelerator, context, and MenuItem adds action and application; PopupMenu and
     * PopupItem read precedence, label, context, action, application and target. The parent is
     * read from the stack before a new menu is pushed, so the menu attaches to its enclosing menu
     * and later lines attach to it until "}".
     */
    private void parseMenuEntry(StreamTokenizer menuEntries, int type,
                                MenuEntry topMenu, Stack pullDownParents,
                                MenuEntry topPopMenu, Stack popupParents)
                                    throws IOException {
        MenuEntry me = new MenuEntry();
        me.isMenu = ((type == MENU) || (type == POPUP_MENU));
        me.isPopup = (type==POPUP_MENU || type==POPUP_MENU_ITEM);

        boolean isPulldown = (type == MENU) || (type == MENU_ITEM);
        MenuEntry parent = null;
        if (isPulldown) {
            parent = (MenuEntry)pullDownParents.peek();
        } else if (me.isPopup) {
            parent = (MenuEntry)popupParents.peek();
        }

        if (type == POPUP_MENU) {
            popupParents.push(me);
        } else if (type == MENU) {
            pullDownParents.push(me);
        }

        me.type = type;
        menuEntries.nextToken();
        // The precedence field is read as a numeric token and truncated to int; a non-numeric
        // token leaves whatever nval held.
        me.precedence = (int)menuEntries.nval;
        menuEntries.nextToken();
        me.setLabel(menuEntries.sval);
        menuEntries.nextToken();
        if (isPulldown) {
            me.mnemonic = menuEntries.sval;
            menuEntries.nextToken();
            me.accelerator = menuEntries.sval;
            menuEntries.nextToken();
        }
        // The context field is read here for all four kinds; pulldown entries have already
        // consumed mnemonic and accelerator, popups have not.
        me.context = menuEntries.sval;
        menuEntries.nextToken();
        switch (type) {
            case MENU_ITEM:
                me.action = menuEntries.sval;
                menuEntries.nextToken();
                me.application = menuEntries.sval;
                break;
            case POPUP_MENU:
            case POPUP_MENU_ITEM:
                me.action = menuEntries.sval;
                menuEntries.nextToken();
                me.application = menuEntries.sval;
                menuEntries.nextToken();
                me.target = menuEntries.sval;
                break;
            case MENU:
            default:
                break;
        }
        // Pulldown entries keep a null target, so their placement depends on the context alone.
        me.placement = Placement.getPlacement(me.context, me.target);
        if (parent != null)
            parent.addChild(me);
        if (Debug.DEBUG) {
            System.out.print(":: parseMenuEntry ");
            System.out.println(me);
        }
    }

    /**
     * Reads a toolbar registration in the order precedence, label, context, action, application
     * and always appends it to the toolbar root; toolbar entries cannot nest.
     */
    private void parseToolbarButton(StreamTokenizer menuEntries,
                                    MenuEntry topMenu)
                                        throws IOException {
        MenuEntry me = new MenuEntry();
        me.type = TOOLBAR_BUTTON;
        menuEntries.nextToken();
        me.precedence = (int)menuEntries.nval;
        menuEntries.nextToken();
        me.setLabel(menuEntries.sval);
        menuEntries.nextToken();
        me.context = menuEntries.sval;
        me.placement = Placement.getPlacement(me.context, null);
        menuEntries.nextToken();
        me.action = menuEntries.sval;
        menuEntries.nextToken();
        me.application = menuEntries.sval;
        me.isMenu = false;
        topMenu.addChild(me);
        if (Debug.DEBUG) {
            System.out.print(":: parseToolbarButton ");
            System.out.println(me);
        }
    }

    /**
     * Reads one Action line in fixed order: application, name, selection rule, display string,
     * minimum and maximum selections, URL, window name, type, toolbar, location, status,
     * scrollbars, resizable, width, height, then quoted name fields up to end of line. Every token
     * is consumed even for a key already registered, keeping the tokenizer aligned, but only the
     * first registration for a key is stored.
     */
    private void parseAction(StreamTokenizer menuEntries)
                                throws IOException {
        menuEntries.nextToken();
        String application = menuEntries.sval;
        menuEntries.nextToken();
        String name = menuEntries.sval;
        MenuAction ma = new MenuAction(name, application);
        String key = ma.key;
        // The key comes from the MenuAction built from name and application; when it is already in
        // the table, every setter below is skipped and the new MenuAction is discarded.
        boolean notFound = findAction(key)==null;
        menuEntries.nextToken();
        String ruleName = menuEntries.sval;
        if (notFound)
            ma.selectionRule = SelectionRule.getRule(ruleName);
        menuEntries.nextToken();
        if (notFound) {
            ma.displayString = menuEntries.sval;
        }
        menuEntries.nextToken();
        if (notFound) {
            ma.minSelected = (int)menuEntries.nval;
        }
        menuEntries.nextToken();
        if (notFound) {
            ma.maxSelected = (int)menuEntries.nval;
        }
        menuEntries.nextToken();
        if (notFound) {
            ma.url = menuEntries.sval;
        }

        // The window is only created for a new key; each later setter is guarded by the same flag,
        // so aw is never used while null.
        ActionWindow aw;
        if (notFound)
            aw = new ActionWindow(Jovw.jovw);
        else
            aw = null;
        ma.actionWindow = aw;

        menuEntries.nextToken();
        if (notFound)
            aw.setName(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setType(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setToolbar(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setLocation(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setStatus(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setScrollbars(menuEntries.sval);
        menuEntries.nextToken();
        if (notFound)
            aw.setResizable(menuEntries.sval);
        // Width and height are only set when the token is numeric; a word or string in that slot
        // leaves the window's default and is still consumed.
        if ((menuEntries.nextToken() == StreamTokenizer.TT_NUMBER) && notFound)
            aw.setWidth((int)menuEntries.nval);
        if ((menuEntries.nextToken() == StreamTokenizer.TT_NUMBER) && notFound)
            aw.setHeight((int)menuEntries.nval);
        if (Debug.DEBUG) {
            System.out.println(ma);
        }
        Vector nameFields = null;
        int ttype;
        // Only quoted tokens count as name fields; unquoted words are ignored. For example 'IP
        // Hostname' "Selection Name" yields two fields. The loop stops at end of line, so
        // loadData's drain loop has nothing left to read.
        while ((ttype = menuEntries.nextToken())
                                != StreamTokenizer.TT_EOL &&
               ttype != StreamTokenizer.TT_EOF) {
             if (ttype == QUOTE || ttype == DOUBLEQUOTE) {
                 if (nameFields == null)
                    nameFields = new Vector();
                 nameFields.addElement(menuEntries.sval);
             }
        }
        // nameFields stays null when the line has no quoted tokens, which ActionFunction treats as
        // using the default naming path.
        if (notFound) {
            ma.nameFields = nameFields;
            addAction(ma);
        }
        if (Debug.DEBUG)
           System.out.println(ma.app+":"+ma.name+" NameFields("+nameFields+")");
    }

    /**
     * Codes stored in MenuEntry.type and used as switch labels in loadData and the parsers;
     * registrationTypes maps the keywords to them.
     */
    protected static final int MENU = 0;
    protected static final int MENU_ITEM = 1;
    protected static final int POPUP_MENU = 2;
    protected static final int POPUP_MENU_ITEM = 3;
    protected static final int TOOLBAR_BUTTON = 4;
    protected static final int ACTION = 5;

    static Hashtable registrationTypes = null;

    static {
        // The keywords must match the registration text exactly, case included; any other word is
        // reported as unknown in debug mode.
        registrationTypes = new Hashtable();
        registrationTypes.put("Menu", new Integer(MENU));
        registrationTypes.put("MenuItem", new Integer(MENU_ITEM));
        registrationTypes.put("PopupMenu", new Integer(POPUP_MENU));
        registrationTypes.put("PopupItem", new Integer(POPUP_MENU_ITEM));
        registrationTypes.put("ToolbarButton", new Integer(TOOLBAR_BUTTON));
        registrationTypes.put("Action", new Integer(ACTION));
        actions = new Hashtable();
    }

    /**
     * Builds a new root whose children are the top-level pulldown menus filtered for the context
     * with no target; a menu whose filter result is null is left out entirely.
     */
    protected MenuEntry buildContextMenuBar(MenuEntry rootMenu,
                                             SubmapFrame frame,
                                             Vector context) {
        boolean trace = false;
        boolean traceContextFiltering = false;
        MenuEntry contextMenuBar = new MenuEntry();
        Enumeration elements =
                (rootMenu == null) ? null : rootMenu.children();
        while ((elements != null) && elements.hasMoreElements()) {
            MenuEntry current = (MenuEntry)elements.nextElement();
            if (current == null) {
                continue;
            }
            MenuEntry filtered = current.filterForContextMenus(context, null);
            if (filtered != null) {
                contextMenuBar.addChild(filtered);
            }
            if (trace) {
                String orig = current.buildStringRep("<-");
                System.out.println("\n---- original version ------");
                System.out.println(orig);
            }
            if (traceContextFiltering) {
                String filt = (filtered == null) ? "-> EMPTY":
                                filtered.buildStringRep("->");
                System.out.println(
                       "\n---- contextual version for '"+
                        Submap.contextToString(context)+
                        "'----\n");
                System.out.println(filt);
                System.out.println();
            }
            continue;
        }
        return contextMenuBar;
    }

    /**
     * Bundles the filtered menu tree, the filtered toolbar tree and the context string into one
     * cache record.
     */
    protected ContextMenuInfo buildContextMenuInfo(SubmapFrame frame,
                                                    String cStr,
                                                    Vector context,
                                                    MenuEntry rootMenu,
                                                    MenuEntry rootToolbar) {
        ContextMenuInfo newInfo = new ContextMenuInfo();
        newInfo.menus = buildContextMenuBar(rootMenu, frame, context);
        newInfo.toolButtons =
                buildContextToolbar(rootToolbar, context);
        newInfo.context = cStr;
        return newInfo;
    }

    /**
     * On first use creates the shared cache and seeds it with an entry for DefaultContext built
     * from a null context, then looks up the requested context string and builds and stores a
     * record on a miss. Records are built from the roots present at that moment and are never
     * rebuilt here.
     */
    protected ContextMenuInfo findContextMenuInfo(
                                       SubmapFrame frame,
                                       Vector context) {
        MenuEntry rootPD = null;
        String cStr = Submap.contextToString(context);
        if (contextMenus == null) {
            contextMenus = new ContextMenuInfoCache();
            ContextMenuInfo newInfo =
                buildContextMenuInfo(frame, DefaultContext, null, rootPullDown, rootToolBar);
            contextMenus.addInfo(DefaultContext, newInfo);
        }
        rootPD = null;
        ContextMenuInfo cmi = contextMenus.findInfo(cStr);
        if (cmi == null) {
            cmi = buildContextMenuInfo(frame, cStr, context, rootPullDown, rootToolBar);
            contextMenus.addInfo(cStr, cmi);
        }
        return cmi;
    }

    /**
     * Like buildContextMenuBar, but also drops top-level entries that fail okForContext for the
     * clicked symbol's type, which is passed as the target.
     */
    protected MenuEntry buildContextPopup(MenuEntry rootMenu,
                                             SubmapFrame frame,
                                             String target,
                                             Vector context) {
        boolean trace = false;
        MenuEntry contextPopup = new MenuEntry();
        Enumeration elements =
                (rootMenu == null) ? null : rootMenu.children();
        while ((elements != null) && elements.hasMoreElements()) {
            MenuEntry current = (MenuEntry)elements.nextElement();
            if (current == null || !current.okForContext(context, target)) {
                continue;
            }
            MenuEntry filtered = current.filterForContextMenus(context, target);
            if (filtered != null) {
                contextPopup.addChild(filtered);
            }
            if (trace) {
                String orig = current.buildStringRep("<-");
                String filt = (filtered == null) ? "-> EMPTY":
                        filtered.buildStringRep("->");
                System.out.println("\n---- original version ------");
                System.out.println(orig);
                System.out.println("\n---- contextual version for '"+
                                    Submap.contextToString(context)+
                                    "' targ="+target+
                                    " ----\n");
                System.out.println(filt);
                System.out.println();
            }
            continue;
        }
        return contextPopup;
    }

    /**
     * Recursively turns a filtered tree into AWT menus: menu entries become cascading Menus,
     * separators become separators unless they are the last child, and other entries become
     * SFMenuItems bound to the frame with this listener. Every Menu and item is recorded in
     * meCache so actionPerformed and greying can map it back to its entry.
     */
    private void instantiateChildren(Menu menu, MenuEntry entry,
                                      SubmapFrame frame,
                                      MenuEntryCache meCache) {
        boolean trace = false;

        if (trace) {
            System.out.println("instantiateChildren("+entry.getLabel()+")");
        }

        Enumeration elements = (entry == null) ? null : entry.children();
        while ((elements != null) && elements.hasMoreElements()) {
            MenuEntry current = (MenuEntry)elements.nextElement();
            if (current.isMenu) {
                if (trace) {
                    System.out.println("  == menu == "+current.getLabel());
                }
                Menu child = new Menu(current.getLabel());
                menu.add(child);
                meCache.addMenu(child, current);
                instantiateChildren(child, current, frame, meCache);
            } else if (current.isSeparator()) {
                // A separator is skipped only when it is the final child, so a menu never ends
                // with a separator.
                if (elements.hasMoreElements()) {
                    if (trace) {
                        System.out.println("  == sep == "+current.getLabel());
                    }
                    menu.addSeparator();
                } else if (trace) {
                    System.out.println("  == sep == "+current.getLabel()+" IGNORED(final)");
                }
            } else {
                if (trace) {
                    System.out.println("  == item == "+current.getLabel());
                }
                MenuItem item = new SFMenuItem(frame, current.getLabel());
                item.addActionListener(this);
                menu.add(item);
                meCache.addMenu(item, current);
            }
        }
    }

    /**
     * Popup counterpart of instantiateChildren: leaf items are added only when appropriate for the
     * frame's current selection, and a cascade left with no items is removed again after it was
     * filled.
     */
    private void instantiateChildrenforPopup(Menu menu, MenuEntry entry,
                                              SubmapFrame frame,
                                              MenuEntryCache meCache) {
        boolean trace = false;

        if (trace) {
            System.out.println("instantiateChildrenforPopup("+entry.getLabel()+")");
        }

        Enumeration elements = (entry == null) ? null : entry.children();
        while ((elements != null) && elements.hasMoreElements()) {
            MenuEntry current = (MenuEntry)elements.nextElement();
            if (current.isMenu) {
                if (trace) {
                    System.out.println("  == menu == "+current.getLabel());
                }
                Menu child = new Menu(current.getLabel());
                menu.add(child);
                meCache.addMenu(child, current);
                instantiateChildrenforPopup(child, current, frame, meCache);
                if (child.getItemCount() == 0) {
                    menu.remove(child);
                }
            } else if (current.isSeparator()) {
                if (elements.hasMoreElements()) {
                    if (trace) {
                        System.out.println("  == sep == "+current.getLabel());
                    }
                    menu.addSeparator();
                } else if (trace) {
                    System.out.println("  == sep == "+current.getLabel()+" IGNORED(final)");
                }
            } else {
                if (current.isAppropriateForSelections(frame,
                        frame.getSelectedObjects())) {
                    if (trace) {
                        System.out.println("  == item == "+current.getLabel());
                    }
                    MenuItem item = new SFMenuItem(frame, current.getLabel());
                    item.addActionListener(this);
                    menu.add(item);
                    meCache.addMenu(item, current);
                }
            }
        }
    }

    /**
     * Returns the frame's record, creating the shared cache and the record on demand; a null frame
     * yields null, which callers treat as "do nothing".
     */
    private FrameMenuInfo getMenuInfo(SubmapFrame frame) {
        FrameMenuInfo menuInfo = null;
        if (frame != null) {
            if (frameMenus == null) {
                frameMenus = new FrameMenuInfoCache();
            }
            menuInfo = frameMenus.findInfo(frame);
            if (menuInfo == null) {
                menuInfo = new FrameMenuInfo();
                frameMenus.addInfo(frame, menuInfo);
            }
        }
        return menuInfo;
    }

    /**
     * Only ensures a record exists for the frame; the result is not used.
     */
    public void addFrame(SubmapFrame frame) {
        FrameMenuInfo menuInfo = getMenuInfo(frame);
    }

    public void removeFrame(SubmapFrame frame) {
        if (frame != null && frameMenus != null) {
            FrameMenuInfo menuInfo = frameMenus.findInfo(frame);
            if (menuInfo != null) {
                frameMenus.removeInfo(frame);
            }
        }
    }

    /**
     * Always builds a fresh SFToolBar, so the old bar and the component mapping in its cache are
     * replaced together.
     */
    protected void replaceToolbar(SubmapFrame frame, FrameMenuInfo menuInfo,
                                  ContextMenuInfo ctxMenuInfo) {
        SFToolBar fbar = new SFToolBar(frame);
        MenuEntry me = ctxMenuInfo.toolButtons;
        if (me != null) {
            fillToolbar(fbar, me, frame);
        }
        menuInfo.toolBar = fbar;
        frame.setToolbar(fbar);
    }

    /**
     * Rebuilds the toolbar when the frame has no SFToolBar, when the context has no toolbar tree
     * yet, or when the labels differ. A missing tree is first rebuilt from rootToolBar; if that
     * still yields null the frame gets an empty bar.
     */
    public void updateToolbar(SubmapFrame frame, Vector context,
                                FrameMenuInfo menuInfo,
                                ContextMenuInfo ctxMenuInfo) {
        boolean trace = false;
        if (menuInfo == null) {
            return;
        }
        if (trace) {
            System.out.println("$$"+" updateToolbar("+Submap.contextToString(context)+")");
        }
        SFToolBar bar = null;
        Panel currTB = frame.getToolbar();
        if (currTB instanceof SFToolBar) {
            bar = (SFToolBar)currTB;
        }
        if (bar == null ||
                ctxMenuInfo.toolButtons == null ||
                barContentsDiffer(bar, ctxMenuInfo.toolButtons)) {
            if (ctxMenuInfo.toolButtons == null) {
                ctxMenuInfo.toolButtons = buildContextToolbar(rootToolBar, context);
            }
            replaceToolbar(frame, menuInfo, ctxMenuInfo);
        }
        return;
    }

    /**
     * Popups are built on demand in makePopup, so a context change only clears the entries that
     * resolve clicks on the previous popup.
     */
    private void updatePopups(SubmapFrame frame, Vector context,
                               FrameMenuInfo menuInfo,
                               ContextMenuInfo ctxMenuInfo) {
        if (menuInfo != null) {
            menuInfo.popupItemEntries.clear();
        }
    }

    private void updateContext(SubmapFrame frame, Vector context,
                                FrameMenuInfo menuInfo,
                                ContextMenuInfo ctxMenuInfo) {
        boolean trace = false;
        if (menuInfo != null) {
            menuInfo.currentContext = Submap.contextToString(context);
        }
    }

    /**
     * Reuses the frame's SFMenuBar when it has one, otherwise makes a new one, and only calls
     * setMenuBar when the bar object is not the one already recorded.
     */
    private void updateMenuBar(SubmapFrame frame, Vector context,
                                FrameMenuInfo menuInfo,
                                ContextMenuInfo ctxMenuInfo) {
        boolean trace = false;
        if (menuInfo == null || ctxMenuInfo == null) {
            return;
        }
        SFMenuBar menuBar = null;
        MenuBar currentMenuBar = frame.getMenuBar();
        if (currentMenuBar != null && (currentMenuBar instanceof SFMenuBar)) {
            menuBar = (SFMenuBar)currentMenuBar;
        } else {
           menuBar = new SFMenuBar(frame);
        }
        updateMenuBar(menuBar, frame, menuInfo, ctxMenuInfo);
        if (menuInfo.menuBar != menuBar) {
            frame.setMenuBar(menuBar);
            menuInfo.menuBar = menuBar;
        }
        return;
    }

    /**
     * Reconciles the bar's menus with the filtered top-level entries by position. With c menus
     * present and ch wanted: if the bar has more, the surplus is removed from the end, e.g. 5
     * present and 3 wanted removes indices 4 and 3; if it has fewer, the help menu is removed
     * first, e.g. 4 present with Help and 6 wanted gives c = 3, positions 0-2 are reused and 3-5
     * are created.
     */
    private void updateMenuBar(SFMenuBar menuBar, SubmapFrame frame,
                                FrameMenuInfo menuInfo,
                                ContextMenuInfo ctxMenuInfo) {
        MenuEntry root = ctxMenuInfo.menus;
        boolean trace = false;
        int c = menuBar.getMenuCount();
        int i = 0;
        int ch = (root == null) ? 0 : root.numChildren();
        if (ch < c) {
            int toRemove = c - ch;
            if (Debug.DEBUG) System.out.println("## too many menus: removing "+toRemove);
            for (i = 0; i < toRemove; i++) {
                Menu tm = menuBar.getMenu(--c);
                if (Debug.DEBUG) System.out.println("##   removing "+tm.getLabel());
                removeMenuAndContents(tm, menuBar, menuBar.cache);
            }
        } else if (ch > c) {
            Menu helpMenu = menuBar.getHelpMenu();
            if (helpMenu != null) {
                removeMenuAndContents(helpMenu, menuBar, menuBar.cache);
                c--;
            }
            if (ch > c && Debug.DEBUG) {
                System.out.println("## not enough menus: will add "+(ch-c));
            }
        }
        Enumeration children = (root == null) ? null : root.children();
        i = 0;
        while ((children != null) && children.hasMoreElements()) {
            MenuEntry current = (MenuEntry)children.nextElement();
            // Positions below c reuse an existing Menu and are relabelled and refilled; positions
            // at or beyond c get a new Menu from createAndFillMenu.
            Menu tm = (i < c) ? menuBar.getMenu(i) : null;
            boolean compareWithHelp = current.getLabel().equals(EnglishHelpLabel);
            if (i < c) {
                // A reused menu labelled Help that now holds a different entry is removed and
                // added again after being relabelled, so it leaves its help-menu slot.
                if (tm.getLabel().equals(EnglishHelpLabel)
                    && !compareWithHelp) {
                    menuBar.remove(tm);
                    tm.setLabel(current.getLabel());
                    menuBar.add(tm);
                }
                replaceMenuContents(tm, current, frame, menuBar.cache);
                if (compareWithHelp) {
                    if (Debug.DEBUG) System.out.println("## setHelpMenu");
                    menuBar.setHelpMenu(tm);
                }
            } else {
                createAndFillMenu(menuBar, current, frame, menuBar.cache);
            }
            i++;
        }
    }

    /**
     * Unregisters every item from the cache before removeAll, recursing into cascades, so the
     * cache holds no mapping for detached components. Cascades are passed a null bar because
     * removeAll on their parent already detaches them.
     */
    protected void removeMenuContents(Menu menu, MenuEntryCache meCache) {
        boolean trace = false;
        int c = menu.getItemCount();
        int i = 0;
        MenuItem item = null;
        if (trace) System.out.println("## removing menu contents for "+menu.getLabel());
        for (i = 0; i < c; i++) {
            item = menu.getItem(i);
            meCache.removeMenu(item);
            if (item instanceof Menu) {
                if (trace) System.out.println("##  >> removing cascade menu "+item.getLabel());
                removeMenuAndContents((Menu)item, null, meCache);
            }
            if (trace) System.out.println("##   removed menu item "+item.getLabel());
        }
        menu.removeAll();
    }

    /**
     * Clears the menu's items, unregisters the menu itself and, when a bar is given, removes it
     * from that bar.
     */
    protected void removeMenuAndContents(Menu menu, MenuBar menuBar, MenuEntryCache meCache) {
        removeMenuContents(menu, meCache);
        meCache.removeMenu(menu);
        if (menuBar != null) {
            menuBar.remove(menu);
        }
    }

    /**
     * Only entries flagged as menus are created; a non-menu top-level entry is ignored. The menu
     * is filled before it is added to the bar, and a menu labelled Help also becomes the help
     * menu.
     */
    protected void createAndFillMenu(MenuBar menuBar,
                                      MenuEntry current,
                                      SubmapFrame frame,
                                      MenuEntryCache meCache) {
        boolean trace = false;
        if (current == null) {
            return;
        }
        if (current.isMenu) {
            if (trace) System.out.println("## createAndFillMenu("+current.getLabel()+")");
            Menu menu = new Menu(current.getLabel());
            meCache.addMenu(menu, current);
            instantiateChildren(menu, current, frame, meCache);
            menuBar.add(menu);
            if (current.getLabel().equals(EnglishHelpLabel)) {
                if (trace) System.out.println("## setHelpMenu");
                menuBar.setHelpMenu(menu);
            }
        }
    }

    /**
     * Compares toolbar components with the entry tree by count and then pair by pair through the
     * bar's cache labels. A component with no cached label matches only when the entry is a
     * separator and the component is a Canvas. Since fillToolbar drops a trailing separator, a
     * tree ending in a separator always has one more child than components and reports a
     * difference.
     */
    protected boolean barContentsDiffer(SFToolBar bar,
                                          MenuEntry root) {
        boolean trace = false;
        if (trace) System.out.println("barContentsDiffer()");
        boolean differ = false;
        int c = bar.getComponentCount();
        int i;
        int ch = (root == null) ? 0 : root.numChildren();
        if (c != ch) {
            differ = true;
        }
        if (!differ && (ch > 0)) {
            Enumeration children = root.children();
            Component compon;
            MenuEntry current;
            MenuEntry cached;
            for (i = 0; i < c; i++) {
                compon = bar.getComponent(i);
                current = (MenuEntry)children.nextElement();
                cached = bar.cache.findMenu(compon);
                if (cached == null || cached.getLabel() == null) {
                    if (current.isSeparator() && (compon instanceof Canvas)) {
                        if (trace) System.out.println(" -- separator");
                        continue;
                    }
                    if (trace) System.out.println(" no matching item found for "+current.getLabel());
                    differ = true;
                    break;
                }
                if (trace) System.out.println(" -- "+cached.getLabel()+
                                                " <-> "+current.getLabel());
                differ = !cached.getLabel().equals(current.getLabel());
                if (differ) {
                    break;
                }
            }
        }
        if (trace) System.out.println("barContentsDiffer ==> "+differ);
        return differ;
    }

    /**
     * Compares menu items with entries by count, then label by label, recursing into cascades that
     * pair with menu entries; the first mismatch ends the scan.
     */
    protected boolean menuContentsDiffer(Menu menu, MenuEntry root) {
        boolean trace = false;
        boolean differ = false;
        int c = menu.getItemCount();
        int i;
        int ch = (root == null) ? 0 : root.numChildren();
        if (c != ch) {
            differ = true;
        }
        if (trace) System.out.println("menuContentsDiffer(Menu "+menu.getLabel()+","+root.getLabel()+")");
        if (!differ && (ch > 0)) {
            Enumeration children = root.children();
            MenuItem item;
            MenuEntry current;
            String itemLabel;
            String currentLabel;
            for (i = 0; i < c; i++) {
                item = menu.getItem(i);
                current = (MenuEntry)children.nextElement();
                itemLabel = item.getLabel();
                currentLabel = current.getLabel();
                if (trace) System.out.println(" -- "+itemLabel+" <-> "+currentLabel);
                differ = !itemLabel.equals(currentLabel);
                if (differ) {
                    break;
                }
                if (item instanceof Menu) {
                    if (current.isMenu && menuContentsDiffer((Menu)item, current)) {
                        differ = true;
                        break;
                    }
                }
            }
        }
        if (trace) System.out.println("menuContentsDiffer ==> "+differ);
        return differ;
    }

    /**
     * Relabels the menu when needed and rebuilds its items only when menuContentsDiffer finds a
     * change, so an unchanged menu keeps its existing item objects.
     */
    protected void replaceMenuContents(Menu menu, MenuEntry current,
                                        SubmapFrame frame,
                                        MenuEntryCache meCache) {
        boolean trace = false;
        if (current == null) {
            return;
        }
        if (current.isMenu) {
            if (!current.getLabel().equals(menu.getLabel())) {
                if (trace) System.out.println("## replaceMenuContents("+menu.getLabel()+" ==> "+current.getLabel()+")");
                menu.setLabel(current.getLabel());
            }
            if (menuContentsDiffer(menu, current)) {
                removeMenuContents(menu, meCache);
                instantiateChildren(menu, current, frame, meCache);
            }
        }
    }

    /**
     * Cache record for one toolbar image; failedLoad stays set once a load fails, so later toolbar
     * builds go straight to a text button for that image.
     */
    class ImageInfo {
        public Image image;
        public boolean failedLoad;
        public ImageInfo(Image i) {
            image = i;
            failedLoad = false;
        }
    }

    /**
     * Shows an error dialog with a localized title and message, falling back to the given English
     * text, with the image URL appended; a new hidden Frame serves as the owner.
     */
    private void displayToolbarButtonImageLoadErrorDialog(String urlAsStr) {
        String titleStr = MsgHandler.getString(61, "Error");
        String msg = MsgHandler.getString(80, "Loading of the toolbar button graphic failed.\n");
        msg += urlAsStr;

        Frame hiddenFrame = new Frame();
        InfoDialog dialog =
           new InfoDialog(hiddenFrame, titleStr, msg);
        dialog.setVisible(true);
    }

    /**
     * Produces the greyed image used when an image button is insensitive, by running the source
     * through a GrayFilter and creating the result on the applet.
     */
    protected Image stipple(Image image) {
        GrayFilter filter = new GrayFilter();
        ImageProducer producer =
            new FilteredImageSource(image.getSource(), filter);
        Image resultImage = Jovw.jovw.createImage(producer);
        return resultImage;
    }

    /**
     * Returns null when there is no toolbar root, which fillToolbar and updateToolbar treat as an
     * empty bar.
     */
    private MenuEntry buildContextToolbar(MenuEntry rootToolbar,
                                       Vector context) {
        MenuEntry toolBar = null;
        if (rootToolbar != null)
            toolBar = rootToolbar.filterForContextToolbar(context);
        return toolBar;
    }

    /**
     * Creates one component per toolbar entry: trailing separators are dropped, image entries
     * become ImageButtons whose images come from the cache or are fetched and waited for, and text
     * entries, or images that failed, become plain Buttons. Every component is recorded in the
     * bar's cache before being added, which barContentsDiffer, doMenuGreying and actionPerformed
     * depend on.
     */
    private void fillToolbar(SFToolBar bar, MenuEntry root, SubmapFrame frame) {
        Component newComponent = null;
        Enumeration elements = (root == null) ? null : root.children();
        boolean trace = false;
        while ((elements != null) && elements.hasMoreElements()) {
            newComponent = null;
            MenuEntry current = (MenuEntry)elements.nextElement();
            boolean usingImage = current.isImage();
            ImageInfo  imageInfo = null;

            if (current.isSeparator()) {
                if (elements.hasMoreElements()) {
                    bar.addSeparator();
                }
                continue;
            }

            if (usingImage) {
                /*
                 * Obtain the image from the cache. If not found,
                 * this will cause the image to be loaded from the
                 * server.
                 */
                String partialURL = "/OvDocs/bitmaps/"+current.path();
                if (cacheImages) {
                    imageInfo =(ImageInfo) images.get(partialURL);
                    if (imageInfo==null || imageInfo.image==null) {
                        if (trace) System.out.println("!! could not locate "+partialURL+" in cache");
                    }
                }
                                /*
                                 * If we were not caching the image or if the image was not
                                 * in the cache, create an ImageInfo so we can load the image.
                                 */
                if (imageInfo == null) {
                    imageInfo = new ImageInfo(null);
                }

                URL url = null;
                /*
                 * Check to see whether we need to load the image.
                 */
                if (imageInfo.image==null) {
                    url = Jovw.jovw.makeCgiUrl(partialURL);
                    // Note this doesn't actually load the image...
                    if (Debug.DEBUG) System.out.println("loading tool button image from "+url);
                    // getImage returns at once without loading; the record is cached before
                    // loading so a later failure flag is remembered for this key.
                    imageInfo.image = Jovw.jovw.getImage(url);
                    if (cacheImages) {
                        images.put(partialURL, imageInfo);
                    }
                }
                if (!imageInfo.failedLoad) {
                    /*
                     * Create an ImageButton with the sensitive graphic
                     */
                    ImageButton button =
                       new ImageButton(imageInfo.image,
                                       current.getLabel());
                    button.addActionListener(this);
                    newComponent = button;

                    /*
                     * Now let the media tracker load the image
                     * and create the insensitive image.
                     * First check that we could load the sensitive
                     * image. If this fails, we'll draw the button labeled.
                     */
                    MediaTracker mt = new MediaTracker(Jovw.jovw);
                    mt.addImage(imageInfo.image, 0);
                    try {
                        // Blocks the calling thread until the image has finished loading, errored
                        // or been aborted.
                        mt.waitForID(0);
                        int statusMT = mt.statusID(0, false);
                        // An error or abort marks the record as failed and shows the dialog; the
                        // ImageButton already built is then replaced below by a text button.
                        if ((statusMT & MediaTracker.ERRORED) != 0 ||
                                    (statusMT  & MediaTracker.ABORTED) != 0) {
                            imageInfo.failedLoad = true;
                            displayToolbarButtonImageLoadErrorDialog(url.toString());
                        } else if ((statusMT & MediaTracker.COMPLETE) != 0) {
                            if (Debug.DEBUG)
                                System.out.println("loaded toolbar button image for "+
                                                    current.getLabel()+" successfully!");
                        }
                    } catch (InterruptedException ie) {
                        imageInfo.failedLoad = true;
                        displayToolbarButtonImageLoadErrorDialog(url.toString());
                    }

                    /*
                     * Now check if the image was retrieved.
                     * If so, we can do the stippling
                     */
                    if (!imageInfo.failedLoad) {
                        // See if the stippled image is in cache first.
                        Image stippledImage = null;
                        // The greyed copy is created once per image key and reused when caching is
                        // on.
                        if (cacheImages) {
                            stippledImage = (Image)stippledImages.get(partialURL);
                            if (stippledImage == null) {
                                if (trace) System.out.println("!! could not locate stippled "+partialURL+" in cache");
                            }
                        }
                        // if not in cache, create it.
                        if (stippledImage == null) {
                            if (Debug.DEBUG)
                                System.out.println("creating stippled image for "+url);
                            stippledImage = stipple(imageInfo.image);
                            if (cacheImages) {
                                stippledImages.put(partialURL, stippledImage);
                            }
                        }
                        /*
                         * Finally set the insensitive image to the button
                         */
                        button.setInsensitiveImage(stippledImage);
                    }
                }
            }
            // Text buttons are labelled with the entry's path rather than its label.
            if (!usingImage || imageInfo.failedLoad) {
                if (Debug.DEBUG) System.out.println("GRAY: creating text button for "+
                                                    current.getLabel());
                Button button =
                    new Button(current.path());
                button.addActionListener(this);
                newComponent = button;
            }
            bar.cache.addMenu(newComponent, current);
            bar.add(newComponent);
        } // while()
    } // fillToolbar() end

    /**
     * Walks up from the component's parent, not the component itself, to the nearest SubmapFrame
     * and lets that frame's manager build the popup; nothing happens when no frame or manager is
     * found.
     */
    public static void createPopup(Symbol clicked, Component component,
                            int x, int y, Object eventSource,
                            SymbolVector symbolFullName) {
        // find submap frame
        Component comp = component;
        SubmapFrame frame = null;
        while ((comp = comp.getParent()) != null) {
            if (comp instanceof SubmapFrame) {
                frame = (SubmapFrame) comp;
                break;
            }
        }
        MenuMgr menuMgr = frame != null ? frame.menuManager() : null;
        if (menuMgr != null) {
            menuMgr.makePopup(frame, clicked, component, x, y,
                    eventSource, symbolFullName);
        }
    }

    /**
     * Builds and shows a popup for the clicked symbol: the frame's current submap context and the
     * symbol's type select and filter popup entries, items are kept only if they suit the current
     * selection, and the popup state fields are recorded for the functions the chosen item runs.
     */
    protected void makePopup(SubmapFrame frame,
                             Symbol clicked, Component component,
                             int x, int y, Object eventSource,
                             SymbolVector symbolFullName) {
        Vector context = frame.getSubmapContext(frame.getSubmapId());
        FrameMenuInfo menuInfo = getMenuInfo(frame);
        if (menuInfo == null) {
            if (Debug.DEBUG) System.out.println("makePopup(): frame menu info is null");
            return;
        }
        popupFrame = frame;
        popupSymbol = clicked;
        popupObject = clicked.object();
        popupSource = eventSource;
        popupSymbolPath = symbolFullName;
        String lblStr = clicked.label();
        if (lblStr == null) {
            lblStr = "";
        }
        Object[] msgArgs = { lblStr };
        // The title text comes from the localized message with the symbol label in place of {0},
        // e.g. label "router1" gives "Symbol: router1" with the fallback text.
        MessageFormat mFormat = new MessageFormat(MsgHandler.getString(81, "Symbol: {0}"));
        String msg = mFormat.format(msgArgs);
        // Only the last popup stays on its component, and only its entries stay cached.
        if (popupMenu != null && popupMenu.getParent() != null)
            ((Component)popupMenu.getParent()).remove(popupMenu);
        // Clearing the entries means only items of this popup can be resolved by actionPerformed.
        menuInfo.popupItemEntries.clear();
        PopupMenu menu = new PopupMenu(clicked.label());
        popupMenu = menu;
        // The title item has no listener and is not cached, so it never triggers an action.
        MenuItem title = menu.add(new MenuItem(msg));
        component.add(menu);

        instantiateChildrenforPopup(menu,
                                         buildContextPopup(rootPopUp,
                                                           popupFrame,
                                                           clicked.type(),
                                                           context),
                                                           popupFrame,
                                                           menuInfo.popupItemEntries);
        menu.show(component, x, y);
    }

    public final void rootPullDown(MenuEntry arg) {
        this.rootPullDown = arg;
    }

    public final void rootToolBar(MenuEntry arg) {
        this.rootToolBar = arg;
    }

    public final void rootPopUp(MenuEntry arg) {
        this.rootPopUp = arg;
    }

    /**
     * Climbs the menu parent chain and returns the first MenuBar, or null when the chain ends
     * without one.
     */
    private MenuBar getMenuBar(MenuComponent menuComponent) {
        MenuComponent mItem = menuComponent;
        MenuBar menuBar = null;
        while (mItem != null) {
            if (mItem instanceof MenuBar) {
                menuBar = (MenuBar)mItem;
                return menuBar;
            }
            mItem = (MenuComponent)mItem.getParent();
        }
        return null;
    }

    /**
     * Finds the frame from the event source, looks the source up in the menu bar cache, then the
     * toolbar cache, then the popup entries, and runs the MenuFunction named by the first word of
     * the entry's action. For example the action "action ping" selects function "action", which
     * reads "ping" as its parameter.
     */
    public void actionPerformed(ActionEvent evt) {
        boolean trace = false;

        SubmapFrame frame = null;
        Object eventSource = evt.getSource();
        MenuItem menuItem = null;

        if (eventSource instanceof Button ||
                eventSource instanceof ImageButton) {
            if (trace) System.out.println("actionPerformed(Button)");
            frame = Jovw.jovw.getFrame((Component)eventSource);
        } else if (eventSource instanceof SFMenuItem) {
           if (trace) System.out.println("actionPerformed(SFMenuItem)");
           frame = ((SFMenuItem)eventSource).frame;
           menuItem = (MenuItem)eventSource;
        } else if (eventSource instanceof MenuItem) {
           if (trace) System.out.println("actionPerformed(MenuItem)");
           MenuComponent menuComponent = (MenuComponent)eventSource;
           MenuBar menuBar = getMenuBar(menuComponent);
           if (menuBar != null) {
              frame = Jovw.jovw.getFrame(menuBar);
           }
           menuItem = (MenuItem)eventSource;
        }

        FrameMenuInfo menuInfo = getMenuInfo(frame);
        if (menuInfo == null) {
            if (trace) System.out.println("## actionPerformed: menu info not found!");
            return;
        }
        MenuEntry me = menuInfo.menuBar.cache.findMenu(eventSource);
        if (me == null) {
            me = menuInfo.toolBar.cache.findMenu(eventSource);
        }
        // Popup items are resolved last, and when no frame was found the frame recorded by
        // makePopup is used.
        if (me == null) {
            if (frame == null) frame = popupFrame;
            me = menuInfo.popupItemEntries.findMenu(eventSource);
        }
        if (me == null) {
            if (trace) System.out.println("## Could not find action "+eventSource);
            return;
        }

        int spaceIndex = me.action.indexOf(SPACE);
        String nameStr;
        if (spaceIndex == -1) {
            nameStr = me.action;
        } else {
            nameStr = me.action.substring(0, spaceIndex);
        }

        MenuFunction mf = findFunction(nameStr);
        if (mf == null) {
            if (Debug.DEBUG)
                System.out.println("Invalid function name: "+me.action);
        } else {
            // The busy cursor is shown while the function runs and the saved cursor is put back
            // afterwards.
            Cursor cursor = frame.getCursor();
            frame.setCursor(busyCursor);
            mf.invoke(frame, me);
            frame.setCursor(cursor);
        }
    }

    /**
     * Launches the registered MenuAction for an entry: the text after the first space of the
     * action is combined with the entry's application to find the action, the selected objects are
     * named, and the placeholders in the action's URL are filled and passed to its ActionWindow.
     */
    class ActionFunction extends MenuFunction {
        public ActionFunction() {
        }

        void invoke(SubmapFrame frame, MenuEntry me) {
            MenuMgr menuMgr = frame.menuManager();
            String paramStr = me.action.substring(me.action.indexOf(SPACE)+1);
            String key = MenuAction.makeActionKey(me.application, paramStr);
            MenuAction ma = MenuMgr.findAction(key);
            Vector nameFields = ma.nameFields;
            Vector selected = me.getSelectedObjects(frame, popupObject);
            int numSelected = selected.size();
            int i;
            boolean isNNMLocate = false;
            boolean needNoEncoding = false;
            // For these parameter names, when no name fields are registered, selections are named
            // through nnmOvwIdToNodeName instead of the "Selection Name" field.
            String locateNames[] = {"locateRoute", "ping", "rping", "demandPoll", "capsPoll"};
            for (i = 0; i < locateNames.length; i++) {
                if (locateNames[i].equals(paramStr)) {
                    isNNMLocate = true;
                    break;
                }
            }
            // For UrlMgmt the values skip URL encoding, and null values are not replaced with
            // empty strings.
            if (paramStr.equals("UrlMgmt")) {
                needNoEncoding = true;
            }
            final String paramList[] = {
                "$OVwAppName",
                "$OVwMenuItem",
                "$OVwActionID",
                "$OVwWebServer",
                "$OVwServer",
                "$OVwSessionID",
                "$OVwNumSelections",
                "$OVwSelections"
            };
            int numSelections = (numSelected > MAX_DISCRETE) ?
                                MAX_DISCRETE : numSelected;
            // Both arrays hold 8 fixed placeholders plus 10 discrete ones, 18 slots in all. The
            // discrete names are filled from the end, so $OVwSelection1 is at index 17 and
            // $OVwSelection10 at index 8.
            String fullList[] = new String[paramList.length + MAX_DISCRETE];
            String values[] = new String[paramList.length + MAX_DISCRETE];
            for (i = 0; i < paramList.length; i++) {
                fullList[i] = paramList[i];
            }
            int sIndex;
            for (i = 1;
                 i <= MAX_DISCRETE;
                 i++) {
                sIndex = fullList.length - i;
                fullList[sIndex] =
                 "$OVwSelection"+i;
            }
            values[0] = me.application;
            values[1] = me.getLabel();
            values[2] = ma.name;
            URL codeBase = Jovw.jovw.getCodeBase();
            String webServer = codeBase.getHost();
            values[3] = webServer;
            values[4] = Jovw.map.getServer();
            values[5] = Jovw.map.getSessionId();
            values[6] = Integer.toString(selected.size());
            values[7] = null;
            Integer obj = null;
            String selStr = null;
            StringBuffer strBuf = new StringBuffer("");
            int selectionNameFieldId = Jovw.map.fieldNameToId("Selection Name");
            // Each selection's name joins $OVwSelections, separated by spaces, but only the first
            // ten also fill a discrete slot. For example, with 12 selected $OVwNumSelections is
            // "12", slots 17 down to 8 hold the first ten names, and $OVwSelections lists all 12.
            for (i = 0; i < numSelected; i++) {
                selStr = null;
                obj = (Integer) selected.elementAt(i);
                if (nameFields != null) {
                    selStr = Jovw.map.ovwObjectIdToName(obj, nameFields, true);
                } else {
                    if (isNNMLocate) {
                        selStr = Jovw.map.nnmOvwIdToNodeName(obj);
                    } else {
                        selStr = Jovw.map.getFieldValue(obj, selectionNameFieldId).string_val;
                    }
                }
                if (selStr == null)  {
                    selStr = "UNKNOWN";
                }
                // Names containing a space are wrapped in single quotes so the space-separated
                // list stays splittable, e.g. New York becomes 'New York'.
                if (selStr.indexOf(SPACE) >= 0) {
                    selStr = new StringBuffer().append(QUOTE).append(selStr).append(QUOTE).toString();
                }
                if (i != 0) {
                    strBuf.append(" ");
                }
                strBuf.append(selStr);
                if (i < numSelections) {
                    values[fullList.length-(i+1)] = selStr;
                }
            }
            values[7] = strBuf.toString();
            if (!needNoEncoding) {
                for (i = 0; i < fullList.length; i++) {
                    if (values[i] != null) {
                        // The one-argument URLEncoder.encode uses the platform default encoding
                        // and turns spaces into '+'; unfilled slots become empty strings.
                        values[i] = URLEncoder.encode(values[i]);
                    } else {
                        values[i] = "";
                    }
                    if (Debug.DEBUG)
                        System.out.println("Action: map '"+fullList[i]+"' to '"+values[i]+"'");
                }
            }

            String urlStr = Util.translate(ma.url, fullList, values);

            if (Debug.DEBUG)
                System.out.println("Launching: "+urlStr);
            // When the action window's applet has no applet context, the running applet is
            // attached before starting.
            if (ma.actionWindow.getApplet().getAppletContext() == null)
                ma.actionWindow.setApplet(Jovw.jovw);
            ma.actionWindow.start(urlStr);
         }
    }

    /**
     * Fills the function table; each entry pairs the name used as the first word of a menu action
     * with flags stored in its MenuFunction and an invoke body.
     */
    private void registerFunctions() {
        int defaultFlags = MenuFunction.FN_INTERNAL | MenuFunction.FN_NOSUBMAP;

        functions.put("close_smap", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Jovw.jovw.closeFrame(frame);
            }
        });

        functions.put("exit", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Jovw.jovw.jovw_destroy();
            }
        });

        functions.put("view_graph", new MenuFunction(defaultFlags |
                                                     MenuFunction.FN_JOVW_TABLEVIEW |
                                                     MenuFunction.FN_JOVW_CUSTOMVIEW) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.useGraph();
            }
        });

        functions.put("view_table", new MenuFunction(defaultFlags |
                                                     MenuFunction.FN_JOVW_GRAPHVIEW |
                                                     MenuFunction.FN_JOVW_CUSTOMVIEW) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.useTable();
            }
        });

        functions.put("show_panner", new MenuFunction(MenuFunction.FN_JOVW_GRAPHVIEW | MenuFunction.FN_INTERNAL) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.showPanner();
            }
        });

        functions.put("custom_view", new MenuFunction(defaultFlags |
                                                      MenuFunction.FN_JOVW_TABLEVIEW |
                                                      MenuFunction.FN_JOVW_GRAPHVIEW) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                String paramStr = menuEntry.action.substring(menuEntry.action.indexOf(SPACE)+1);
                frame.showApplet(paramStr);
            }
        });

        // Opens one property window per selected object, taking the popup object into account;
        // with nothing selected it shows an informational dialog instead.
        functions.put("obj_desc", new MenuFunction(defaultFlags, 1, MenuFunction.NoMaximum) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Vector v = menuEntry.getSelectedObjects(frame, popupObject);

                if (v.size() < 1) {
                    String title =
                        MsgHandler.getString(2, "Informational");
                    String msg =
                        MsgHandler.getString(116, "At least 1 symbol must be selected.");
                    InfoDialog dlg =
                        new InfoDialog(new Frame(), title, msg);
                    dlg.setVisible(true);
                } else {
                    for (int i = 0; i < v.size(); i++) {
                        ObjProp objProp = new ObjProp(frame, Jovw.map);
                        objProp.setVisible(true);
                        objProp.getObjInfo(((Integer)(v.elementAt(i))));
                    }
                }
            }
        });

        functions.put("new_window", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Jovw.jovw.copyFrame(frame);
            }
        });

        // Relies on the symbol, source and path recorded by the last makePopup, so it is only
        // meaningful from a popup item.
        functions.put("open_symbol", new MenuFunction(MenuFunction.FN_INTERNAL) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.activate(popupSymbol, false, popupSource, popupSymbolPath);
            }
        });

        functions.put("goto_root", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.changeToRoot();
            }
        });

        functions.put("goto_levelAbove", new MenuFunction(defaultFlags | MenuFunction.FN_NEEDPARENT) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                frame.changeToLevelAbove();
            }
        });

        functions.put("about", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                String sessionId = Jovw.map.getSessionId();
                // The session id replaces {0} in the about text, which is shown in an
                // informational dialog owned by a hidden Frame.
                Object[] msgArgs = {new String(sessionId)};
                // The about text is not passed through MsgHandler
                String sAbout;
                sAbout = "Acme OpenView NNM Release B.07.00\n"+
                         "Copyright (c) 1990-2003 Acme Software Company\n"+
                         "Licensing Terms: /OvDocs/ReleaseNotes/C/LICENSE.TXT\n \n"+
                         "Session ID: {0}";

                MessageFormat mFormat = new MessageFormat(sAbout);
                String msg = mFormat.format(msgArgs);
                String title = MsgHandler.getString(2, "Informational");
                Frame hiddenFrame = new Frame();
                InfoDialog dialog = new InfoDialog(hiddenFrame, title, msg);
                dialog.setVisible(true);
            }
        });

        functions.put("locate_name", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_SELECTION_NAME);
                findFrame.setVisible(true);
            }
        });

        functions.put("locate_attr", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_ATTRIBUTE);
                findFrame.setVisible(true);
            }
        });

        functions.put("locate_comment", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_COMMENT);
                findFrame.setVisible(true);
            }
        });

        functions.put("locate_status", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_STATUS);
                findFrame.setVisible(true);
            }
        });

        functions.put("locate_type", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_SYMBOL_TYPE);
                findFrame.setVisible(true);
            }
        });

        functions.put("locate_label", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                FindFrame findFrame = new FindFrame(FindFrame.FIND_BY_SYMBOL_LABEL);
                findFrame.setVisible(true);
            }
        });

        // Acts on every open frame, not only the one the menu belongs to.
        functions.put("select_highlighted", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Vector frames = Jovw.jovw.getFrames();
                SubmapFrame sm;

                for (int i = 0;
                                i < frames.size();
                                i++) {
                        sm = (SubmapFrame)frames.elementAt(i);
                        sm.selectHighlighted();
                }
            }
        });

        functions.put("clear_highlighted", new MenuFunction(defaultFlags) {
            void invoke(SubmapFrame frame, MenuEntry menuEntry) {
                Vector frames = Jovw.jovw.getFrames();
                SubmapFrame sm;
                int i;

                for (i = 0;
                                i < frames.size();
                                i++) {
                        sm = (SubmapFrame)frames.elementAt(i);
                        sm.clearHighlighted();
                }
                // After clearing each frame, removeHighlighted runs once on the first frame, and
                // only when at least one frame exists.
                if (i > 0) {
                        sm = (SubmapFrame)frames.elementAt(0);
                        sm.removeHighlighted();
                }
            }
        });

        // Entries whose action starts with "action" are dispatched to ActionFunction.
        functions.put("action", new ActionFunction());
    }

    /**
     * Re-evaluates enablement for the frame's menu bar and toolbar between
     * SelectionRule.beginEvaluations and endEvaluations; popup items are not included because they
     * are filtered when the popup is built. In debug mode the steps are timed with Metrics.
     */
    public void updateMenuGreying(SubmapFrame frame, Vector selections) {
        boolean trace = Debug.DEBUG;
        Metrics m = null;
        if (trace) {
            m = new Metrics();
            m.start();
        }
        int numSelections = (selections == null) ? 0 : selections.size();
        if (trace) System.out.println("!! updateMenuGreying("+numSelections+")");
        FrameMenuInfo menuInfo = getMenuInfo(frame);
        if (menuInfo != null) {
            SelectionRule.beginEvaluations();
            if (menuInfo.menuBar != null) {
                doMenuGreying(frame, selections, menuInfo.menuBar.cache);
                if (trace) m.checkpoint("updateMenuGreying - after menu bar ");
            }
            if (menuInfo.toolBar != null) {
                doMenuGreying(frame, selections, menuInfo.toolBar.cache);
                if (trace) m.checkpoint("updateMenuGreying - after tool bar ");
            }
            SelectionRule.endEvaluations();
        }
        if (trace) {
            System.out.println("!! updateMenuGreying(DONE)");
            m.stop("updateMenuGreying - total ");
        }
    }

    /**
     * For each cached component, leaf menu items are enabled exactly when their entry suits the
     * selection, and image buttons backed by image entries switch sensitivity; cascades and plain
     * text buttons are left as they are. State is only changed when it differs, avoiding redundant
     * AWT updates.
     */
    protected void doMenuGreying(SubmapFrame frame, Vector selections,
                                  MenuEntryCache meCache) {
        Enumeration menuEntries = meCache.keys();
        Object mEntry = null;
        MenuEntry menuEntry = null;
        MenuItem mItem = null;
        while (menuEntries.hasMoreElements()) {
            mEntry = menuEntries.nextElement();
            menuEntry = meCache.findMenu(mEntry);
            if (mEntry instanceof MenuItem) {
                mItem = (MenuItem)mEntry;
                // A Menu is itself a MenuItem, so cascades are skipped here by their entry's menu
                // flag.
                if (menuEntry.isMenu) {
                    continue;
                }
                if (menuEntry.isAppropriateForSelections(frame,
                                                            selections)) {
                    if (!mItem.isEnabled()) {
                        mItem.setEnabled(true);
                    }
                    continue;
                }
                if (mItem.isEnabled()) {
                    mItem.setEnabled(false);
                }
            } else if (mEntry instanceof ImageButton) {
                if (menuEntry.isImage()) {
                    ImageButton iButton = (ImageButton)mEntry;
                    boolean sensitive =
                        menuEntry.isAppropriateForSelections(frame,
                                                                selections);
                    if (iButton.getSensitive() != sensitive) {
                        iButton.setSensitive(sensitive);
                    }
                }
                /*
                 * non-image buttons are not greyed out here
                 */
            } else if (mEntry instanceof Button) {
                Button button = (Button)mEntry;
                /*
                 * plain text buttons are left unchanged
                 */
            }
            continue;
        }
    }
}
