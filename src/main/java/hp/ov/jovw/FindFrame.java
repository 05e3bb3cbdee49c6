/*
 * Presents a search window over the network map: a FindWidget picked by the constructor's find
 * type supplies the criteria fields and runs the search, and this frame lists the hits, reports
 * their count and turns on highlighting of the finder's object ids in every open SubmapFrame.
 * Apply empties the list and the highlighting, then hands control to finder.doFind(this). The
 * finder keeps the object id and locate result for each hit, and Open and Select pass list row
 * indexes back to it. Open raises an open frame holding the hit or loads a new one, refusing hits
 * on the root submap; Select groups the hits' symbols by submap id and selects them in the
 * matching open frames. Item and mouse events from the list are paired so each click is handled
 * once, and control-click switches the list to multiple selection.
 */
package hp.ov.jovw;

import hp.ov.libovw.LibOvw;
import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwLocateResultInfo;
import hp.ov.libovw.OVwLocateResultObject;
import hp.ov.libovw.OVwLocateResultSymbol;
import hp.ov.libovw.OVwSymbolList;
import hp.ov.util.InfoDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens to its own buttons for actions and to the located-objects list for item and mouse
 * events; all these handlers run on the AWT event thread and share the selection fields below.
 */
public class FindFrame extends Frame implements ActionListener,
                ItemListener, MouseListener {

    /** width of this window frame
      */
    public static final int WIDTH = 110;
    /** height of this frame
      */
    public static final int HEIGHT = 90;

    /** clearance of subpanels
      */
    public static final int CLEARANCE = 0;
    /** gap within subpanels
      */
    public static final int GAP = 0;

    public static final String regularExpString =
        MsgHandler.getString(36, "Regular Expression (or substring):");
    public static final String completeSelString =
        MsgHandler.getString(37, "Complete Selection Name:");
    public static final String typeSearchString =
        MsgHandler.getString(38, "Type of string search :");
    public static final String patternString =
        MsgHandler.getString(39, "Pattern Match");
    public static final String exactString =
        MsgHandler.getString(40, "Exact Match");
    /**
     * Window titles; the constructor hands the one matching findType to the finder, and the frame
     * title is read back through finder.getTitle().
     */
    public static final String FIND_BY_SELECTION_NAME_TITLE =
        MsgHandler.getString(41, "Find By Selection Name");
    public static final String FIND_BY_ATTRIBUTE_TITLE =
        MsgHandler.getString(42, "Find By Attribute");
    public static final String FIND_BY_COMMENT_TITLE =
        MsgHandler.getString(43, "Find By Comment");
    public static final String FIND_BY_STATUS_TITLE =
        MsgHandler.getString(44, "Find By Status");
    public static final String FIND_BY_SYMBOL_TYPE_TITLE =
        MsgHandler.getString(45, "Find By Symbol Type");
    public static final String FIND_BY_SYMBOL_LABEL_TITLE =
        MsgHandler.getString(46, "Find By Symbol Label");
    /**
     * Shown by cannotShowRoot in an InfoDialog titled errorTitle when Open meets a hit on the root
     * submap.
     */
    public static final String rootMsg =
        MsgHandler.getString(47, "The root submap cannot be opened " +
                             "in the Network Presenter.");
    public static final String errorTitle =
        MsgHandler.getString(2, "Informational");
    /**
     * Put in the message area by Apply just before the finder runs.
     */
    public static final String searchStr =
        MsgHandler.getString(48, "Searching...");

    /**
     * Find type codes 1 to 6 taken by the constructor; each one picks a FindWidget subclass and
     * its help topic.
     */
    public static final int FIND_BY_SELECTION_NAME = 1;
    public static final int FIND_BY_ATTRIBUTE = 2;
    public static final int FIND_BY_COMMENT = 3;
    public static final int FIND_BY_STATUS = 4;
    public static final int FIND_BY_SYMBOL_TYPE = 5;
    public static final int FIND_BY_SYMBOL_LABEL = 6;

    /**
     * Help topic names, appended as the Topic parameter of the help URL that the Help button
     * opens.
     */
    public static final String FIND_BY_SELECTION_NAME_HELP =
        "find_object_by_selectionname";
    public static final String FIND_BY_ATTRIBUTE_HELP =
        "find_object_by_attribute";
    public static final String FIND_BY_COMMENT_HELP =
        "find_object_by_comment";
    public static final String FIND_BY_STATUS_HELP =
        "find_object_by_status";
    public static final String FIND_BY_SYMBOL_TYPE_HELP =
        "find_object_by_symboltype";
    public static final String FIND_BY_LABEL_HELP =
        "find_object_by_label";

    /**
     * Loaded once during class initialisation through getFindIcon, which blocks until the image
     * arrives or fails; ImageCanvas draws it beside the located-objects caption.
     */
    public static final Image ICON = getFindIcon();
    /**
     * Shared cursors that setBusyCursor swaps around each button action.
     */
    public static final Cursor busy = new Cursor(Cursor.WAIT_CURSOR);
    public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    private Vector selObjectList = new Vector();

    private static String locatedLabel =
        MsgHandler.getString(49, "Located and highlighted:");
    private static String messageLabel =
        MsgHandler.getString(50, "Message:");
    private static String apply =
        MsgHandler.getString(51, "Apply");
    private static String open =
        MsgHandler.getString(52, "Open");
    private static String select =
        MsgHandler.getString(53, "Select");
    private static String close =
        MsgHandler.getString(54, "Close");
    private static String help =
        MsgHandler.getString(55, "Help");

    /**
     * Side length in pixels of the square icon canvas; the icon is scaled to fit it.
     */
    static int IconWidth = 16;

    /**
     * Maps a submap id (Integer) to the SymbolVector of symbols to select in that submap's frame;
     * rebuilt on each Select click and read by selectSymbols.
     */
    private Hashtable toSelect;
    /**
     * Re-fetched from Jovw.jovw.getFrames() before each pass over it, so it reflects the frames
     * open at that moment; entries are cast to SubmapFrame.
     */
    private Vector frames;
    private Vector submaps;
    /**
     * List row indexes, as Integers, selected after the last handled click; control-click checks
     * it to choose between select and deselect, and Apply empties it.
     */
    private Vector currentSelectedIndexes;
    /** The frames' copy of the finder's object ids: clear_highlighted empties it, not the finder's. */
    private Vector highlighted;


    /**
     * Fixed 16 by 16 canvas that paints an image scaled to that size.
     */
    private static class ImageCanvas extends Canvas
    {
        Image image;
        private final FindFrame frame;

        public ImageCanvas(FindFrame frame, Image image)
        {
            this.frame = frame;
            this.image = image;
            setSize(IconWidth, IconWidth);
        }

        /**
         * Passing the canvas as image observer means it is told as more of the image arrives.
         */
        public void paint(Graphics g)
        {
            g.drawImage(image, 0, 0, IconWidth, IconWidth, this);
        }

    }

    /**
     * Panel whose margins come from the Insets given to it; the constructor uses it to put 15
     * pixels left and right and 10 at the bottom around the main grid.
     */
    static class BorderPanel extends Panel
    {
        Insets insets;
        private final FindFrame frame;

        BorderPanel(FindFrame frame, Insets insets)
        {
            this.frame = frame;
            this.insets = insets;
            setLayout(new BorderLayout());
            setBackground(SystemColor.control);
        }

        /**
         * Returning the stored insets makes BorderLayout keep that margin inside the panel's
         * edges.
         */
        public Insets getInsets()
        {
            return insets;
        }

    }


    /**
     * Set by the constructor's switch; stays empty for an unknown find type.
     */
    private String helpTopic = "";
    private Label message;
    private Panel butPanel;
    protected LibOvw ovw = null;

    /**
     * Owns the criteria components, runs the search and holds the object id and locate result per
     * hit, looked up by list row index.
     */
    protected FindWidget finder;
    protected TextArea messageWindow;
    protected Button applyButton;
    protected Button openButton;
    protected Button selectButton;
    protected Button closeButton;
    protected Button helpButton;

    /**
     * Row indexes of this list are passed straight to the finder's getObjectId and getLocateInfo.
     */
    protected List locatedObjects;
    /**
     * The item event and the mouse event of one click arrive separately and in either order; each
     * waits here until its partner arrives, then handleClick runs and clears both.
     */
    private ItemEvent savedItemEvent = null;
    private MouseEvent savedMouseEvent = null;
    /**
     * True while Apply rebuilds the list, so item events raised meanwhile are ignored.
     */
    private boolean applyButtonPressed = false;
    /**
     * Created by the first frame built and shared by all later frames for the window icon.
     */
    private static DefaultIcon defIcon = null;
    private static Image icon = null;

    /**
      * FindFrame constructor that sets up the frame with the correct
      * components, configured in the correct order as set up by the
      * GridBagLayout.  The findType variable determines the type
      * of FindWidget that will be displayed.
      */
    public FindFrame(int findType) {
        ovw = Jovw.map.getOvwLibrary();
        //make buttons
        messageWindow = new TextArea(5, 40);
        locatedObjects = new List(7);
        applyButton = new Button(apply);
        openButton = new Button(open);
        selectButton = new Button(select);
        closeButton = new Button(close);
        helpButton = new Button(help);
        message = new Label(messageLabel);
        butPanel = new Panel();

        toSelect = new Hashtable();
        submaps = new Vector();
        currentSelectedIndexes = new Vector();

        //add listeners to buttons
        applyButton.addActionListener(this);
        openButton.addActionListener(this);
        selectButton.addActionListener(this);
        closeButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Multiple mode lets several hits be picked at once; Apply and plain clicks switch to
        // single mode, and control-click switches back.
        locatedObjects.setMultipleMode(true);
        messageWindow.setEditable(false);
        // Each find type sets both the help topic and the finder; any other value only prints a
        // debug line and leaves finder null.
        switch (findType) {
            case FIND_BY_SELECTION_NAME:
                helpTopic = FIND_BY_SELECTION_NAME_HELP;
                finder = new FindBySelectionName(this, FIND_BY_SELECTION_NAME_TITLE);
                break;

            case FIND_BY_ATTRIBUTE:
                helpTopic = FIND_BY_ATTRIBUTE_HELP;
                finder = new FindByAttribute(this, FIND_BY_ATTRIBUTE_TITLE);
                break;

            case FIND_BY_COMMENT:
                helpTopic = FIND_BY_COMMENT_HELP;
                finder = new FindByComment(this, FIND_BY_COMMENT_TITLE);
                break;

            case FIND_BY_STATUS:
                helpTopic = FIND_BY_STATUS_HELP;
                finder = new FindByStatus(this, FIND_BY_STATUS_TITLE);
                break;

            case FIND_BY_SYMBOL_TYPE:
                helpTopic = FIND_BY_SYMBOL_TYPE_HELP;
                finder = new FindBySymbolType(this, FIND_BY_SYMBOL_TYPE_TITLE);
                break;

            case FIND_BY_SYMBOL_LABEL:
                helpTopic = FIND_BY_LABEL_HELP;
                finder = new FindByLabel(this, FIND_BY_SYMBOL_LABEL_TITLE);
                break;

            default:
                if (Debug.DEBUG) System.out.println("Invalid Find By Type.");
        }

        //add to other frames vector
        Jovw.jovw.getOtherFrames().addElement(this);

        Panel panel = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        // Order matters: the finder's criteria rows go in first and this frame's result and button
        // rows after, since the shared constraints end a row at each component.
        finder.createFindByComponents(panel, gridbag, c);
        createFindFrameComponents(panel, gridbag, c);

        BorderPanel borderPanel = new BorderPanel(this, new Insets(0, 15, 10, 15));
        borderPanel.add("Center", panel);

        add("Center", borderPanel);
        setBackground(SystemColor.control);
        setForeground(SystemColor.controlText);
        // Open and Select stay disabled until a row in the list is picked.
        setButtonStatus(false);
        setTitle(finder.getTitle());
        //add window listeners
        pack();
        // Closing the window disposes it, the same as the Close button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dispose();
            }
        });

        //add item listeners, mouse listeners to list object
        locatedObjects.addItemListener(this);
        // Both listeners are needed because handleClick pairs the item event with the mouse event
        // of the same click to read the control key.
        locatedObjects.addMouseListener(this);

        if (defIcon == null) {
            defIcon = new DefaultIcon();
            icon = defIcon.getDefaultIcon();
        }
        setIconImage(icon);
        validate();
    }

    /** creates editable components of the window such as buttons
      * and text boxes
      */
    private void createFindFrameComponents(Panel panel,
                                           GridBagLayout gridbag,
                                           GridBagConstraints c)
    {
        //put all buttons on one row and in a panel

        butPanel.setLayout(new GridLayout(1, 2));

        // Apply, Open and Select sit left-aligned in one cell of the one-row, two-column grid,
        // Close and Help right-aligned in the other.
        Panel leftButtons = new Panel(new FlowLayout(FlowLayout.LEFT, 20, 6));
        Panel rightButtons = new Panel(new FlowLayout(FlowLayout.RIGHT, 20, 6));

        leftButtons.add(applyButton);
        leftButtons.add(openButton);
        leftButtons.add(selectButton);

        rightButtons.add(closeButton);
        rightButtons.add(helpButton);

        butPanel.add(leftButtons);
        butPanel.add(rightButtons);

        // at this point, we'll have to create our on canvas to put the image in
        ImageCanvas image = new ImageCanvas(this, ICON);
        Panel imagePanel = new Panel(new FlowLayout(FlowLayout.LEFT,
            4, 0));
        imagePanel.add(image);
        imagePanel.add(new Label(locatedLabel));
        gridbag.setConstraints(imagePanel, c);
        panel.add(imagePanel);
        gridbag.setConstraints(locatedObjects, c);
        panel.add(locatedObjects);
        gridbag.setConstraints(message, c);
        panel.add(message);
        gridbag.setConstraints(messageWindow, c);
        panel.add(messageWindow);
        //set insets
        c.insets = new Insets(10, 0, 0, 0);
        // The 10 pixel top inset set just above affects only the button row, because it is the
        // last component added.
        gridbag.setConstraints(butPanel, c);
        panel.add(butPanel);
    }

    /**
     * Takes the display strings of the hits: turns on highlighting in all open frames with the
     * finder's current id list, appends each string to the list and reports the count. A null
     * vector reports zero hits and leaves highlighting as it was. The list is not cleared here,
     * which is why Apply empties it first.
     */
    protected void fillAndHighlightFoundList(Vector foundItem)
    {
        if (foundItem != null) {
            setFramesHighlighted(true);
            String theObject;
            for (Enumeration enumVec = foundItem.elements(); enumVec.hasMoreElements(); ) {
                // Each element must be a String, or the cast throws ClassCastException.
                theObject = (String)enumVec.nextElement();
                locatedObjects.addItem(theObject);
            }
            showResult(foundItem.size());
        }
        else
        {
            if (Debug.DEBUG) System.out.println("fillAndHighlightFoundList() - " +
                "foundItem is null.");
            showResult(0);
        }
    }

    /**
     * When switching on, each frame first receives one shared copy of the finder's current object
     * id list. Switching off only hides the highlighting and leaves that list in place. Null
     * entries in the frame vector are skipped.
     */
    private void setFramesHighlighted(boolean set) {
        frames = Jovw.jovw.getFrames();
        if (set)
            highlighted = (Vector)finder.getObjectIdList().clone();
        for (int i=0; i<frames.size(); i++) {
            SubmapFrame frame = (SubmapFrame) frames.elementAt(i);
            if (frame != null) {
                if (set) {
                    frame.setHighlightedList(highlighted);
                }
                frame.showHighlighted(set);
            }
        }
    }

    /** shows result in textArea
      */
    private void showResult(int numObjectsFound) {
        String resultMsg;
        // Zero hits use a separate message; for 3 hits the pattern's {0} becomes 3, giving "3
        // symbol(s) representing objects found." followed by the usage lines.
        if (numObjectsFound == 0) {
            resultMsg = MsgHandler.getString(56, "No symbols representing objects found.");
        } else {
            Object[] args = { new Integer(numObjectsFound) };
            MessageFormat msgFormat = new MessageFormat(
                MsgHandler.getString(57, "{0} symbol(s) representing objects found. \nUse the buttons below to put objects into the \nselection list or to display their submaps.\n(Highlight list entries and click Select or Open.)"));

            resultMsg = msgFormat.format(args);

        }
        messageWindow.setText(resultMsg);
    }

    /**
     * The dialog gets a new, separate Frame as its owner, not this window.
     */
    private void cannotShowRoot()
    {
        InfoDialog errorDialog;
        errorDialog = new InfoDialog(new Frame(),
                                     errorTitle,
                                     rootMsg);
        errorDialog.setVisible(true);
    }

    /**
     * Decides whether a hit lies on the root submap and, if it does, also shows the dialog, so
     * callers need only skip the hit. A symbol hit is looked up and its submap id compared with
     * the map's root submap id; an object hit counts as root when its submap parent id is 0.
     */
    private boolean isOnRoot(OVwLocateResultInfo info)
    {
        boolean check = false;
        Symbol symbol;
        if (info.type == OVwLocateResultInfo.ovwLocateResultSymbol)
        {
            symbol = Jovw.map.getSymbolInfo(info.symbol_result.symbol_id);
            if (symbol.submapId() == Jovw.map.rootSubmapId())
                check = true;
        }
        else
            if (info.object_result.submap_parent_id == 0)
                check = true;

        if (check)
            cannotShowRoot();
        return check;
    }

    /**
     * Tests whether an open frame's submap holds the hit: for a symbol hit, whether the submap's
     * symbol table has the symbol id as a key; for an object hit, whether the submap's parent
     * object equals the hit's submap parent id.
     */
    private boolean frameExists(OVwLocateResultInfo info,
                                Submap submapInfo)
    {
        boolean check = false;
        if (info.type == OVwLocateResultInfo.ovwLocateResultSymbol)
        {
            if (submapInfo.getSymbolList().containsKey(
                new Integer(info.symbol_result.symbol_id)))
                check = true;
        }
        else
        {
            if (submapInfo.parentObject() == info.object_result.submap_parent_id)
                check = true;
        }
        return check;
    }

    /**
     * Appends the symbol to its submap's group in toSelect, creating the group when the first
     * symbol for that submap arrives.
     */
    private void addToSelectionVector(Integer key, Symbol symbol)
    {
        SymbolVector vec = (SymbolVector)toSelect.get(key);
        if (vec == null) {
            vec = new SymbolVector();
            toSelect.put(key, vec);
        }
        vec.addSymbol(symbol);
    }

    /**
     * Groups a symbol hit under the submap that contains the symbol; if the lookup throws
     * LibOvwException the hit is dropped with no message.
     */
    private void makeSelections(OVwLocateResultSymbol result)
    {
        int symbolId = result.symbol_id;
        Symbol symbolInfo;
        int parentId;
        Integer intObj;

        try
        {
            symbolInfo = Jovw.map.getSymbolInfo(symbolId);
            parentId = symbolInfo.submapId();
            intObj = new Integer(parentId);
            addToSelectionVector(intObj, symbolInfo);
        }
        catch (LibOvwException e)
        {
        }
    }

    /**
     * Collects each symbol of the object whose submap's parent object equals the hit's submap
     * parent id, grouping each under its own submap id. If the object's symbols cannot be fetched
     * a message is printed and nothing is added; a parent id of 0 matches nothing, so such hits
     * add no symbols.
     */
    private void makeSelections(OVwLocateResultObject result, int objectId)
    {
        OVwSymbolList psSymbols = null;
        try
        {
            psSymbols = Jovw.map.getSymbolsByObject(objectId);
        }
        catch (LibOvwException e)
        {
            System.out.println("Object " + objectId + " not on Map.");
            return;
        }
        int parentId = result.submap_parent_id;
        int submapId;
        Symbol symbolInfo;
        Submap submapInfo;
        Integer intObj;

        // A null symbol list ends the loop at once.
        for (int i=0; psSymbols != null && i<psSymbols.count; i++) {
            submapId = psSymbols.symbols[i].submap_id;
            submapInfo = Jovw.map.getSubmapInfo(submapId);
            if ((parentId != 0) &&
                (parentId == submapInfo.parentObject())) {
                submapId = psSymbols.symbols[i].submap_id;
                symbolInfo = new Symbol(psSymbols.symbols[i]);
                intObj = new Integer(submapId);
                addToSelectionVector(intObj, symbolInfo);
            }
        }
    }

    /**
     * Dispatches on the result type; objectId is used only for object hits.
     */
    private void makeSelections(OVwLocateResultInfo info, int objectId)
    {
        if (info.type == OVwLocateResultInfo.ovwLocateResultSymbol)
        {
            makeSelections(info.symbol_result);
        }
        else
        {
            makeSelections(info.object_result, objectId);
        }
    }


    /** Handles actions performed and sets cursor accordingly
      */
    public void actionPerformed(ActionEvent event) {
        // Every branch runs between the busy cursor set here and the default cursor set at the
        // end.
        setBusyCursor(true);
        Object src = event.getSource();

        // Buttons go off and item events are muted before the list is touched; highlighting is
        // turned off so old hits stop showing; the finder then runs; and the saved selection
        // indexes are dropped because they point into the old list.
        if (src == applyButton) {
            setButtonStatus(false);
            applyButtonPressed = true; // don't do anything on item state changes
            if (locatedObjects.isMultipleMode())
            {
                locatedObjects.setMultipleMode(false);
            }
            setFramesHighlighted(false); //turns off higlighting
            locatedObjects.setVisible(false);
            locatedObjects.removeAll();
            locatedObjects.setVisible(true);
            messageWindow.setText(searchStr);
            setButtonStatus(false);
            finder.doFind(this);
            currentSelectedIndexes.removeAllElements();
            applyButtonPressed = false;
        }

        else if (src == openButton) {

            // Items and indexes come from the same selection, so position i in both names the same
            // row; the items serve only for the count printed in debug mode.
            String [] selItems = locatedObjects.getSelectedItems();
            int [] indeces = locatedObjects.getSelectedIndexes();

            if (Debug.DEBUG) System.out.println("Number of Objects to Open: " +
                selItems.length);
            for (int i=0;i<selItems.length; i++) {
                int objectId = finder.getObjectId(indeces[i]);
                // A value of -1 from the finder means that row has no object id, so the row is
                // skipped.
                if (objectId == -1) {
                    if (Debug.DEBUG) System.out.println("Error: ObjectId not found for item " +
                        selItems[i]);
                } else {
                    OVwLocateResultInfo info = finder.getLocateInfo(indeces[i]);

                    // Root hits are skipped after isOnRoot has shown its dialog.
                    if (!isOnRoot(info))
                    {
                        frames = Jovw.jovw.getFrames();
                        boolean frameFound = false;
                        // The first open frame whose submap holds the hit is brought to the front;
                        // a new frame is loaded only when no open frame holds it.
                        for (int j=0; j<frames.size(); j++) {
                            SubmapFrame frame = (SubmapFrame) frames.elementAt(j);
                            if (frame != null) {
                                Submap submapInfo = Jovw.map.getSubmapInfo(frame.getSubmapId());
                                if (frameExists(info, submapInfo)) //frame exists
                                {
                                    frame.toFront();
                                    frameFound = true;
                                    break;
                                }
                            }
                        }
                        if (!frameFound)
                        {
                            openNewFrame(objectId, info);
                        }
                    }
                }
            }
        }
        else if (src == selectButton) {
            // Emptied on every click, so symbols gathered by earlier clicks are not selected
            // again.
            toSelect.clear();
            String[] strings = locatedObjects.getSelectedItems();
            int[] indexes = locatedObjects.getSelectedIndexes();

            for (int i=0;i<strings.length; i++) {
                makeSelections( finder.getLocateInfo(indexes[i]), finder.getObjectId(indexes[i]));
            }

            selectSymbols();

        } else if (src == closeButton) {
            dispose();
        } else if (src == helpButton) {
            // The topic set by the constructor completes the help URL, which opens in a named
            // browser window.
            Jovw.jovw.showDocument(
                "/OvCgi/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&" +
                "Topic=" + helpTopic,
                "OvWwwHelpWindow");
        }
        setBusyCursor(false);
    }

    /**
     * Runs once both events of a click are saved. With control held in multiple mode it toggles
     * the clicked row against the selection saved last time; in single mode it switches to
     * multiple mode and re-selects the first saved row along with the clicked one. A plain click
     * returns to single mode and selects only the clicked row. It then stores the list's real
     * selection and clears both saved events.
     */
    private void handleClick()
    {
        if (Debug.DEBUG) System.out.println("in handle click");
        // For an AWT List the item of an ItemEvent is the row index as an Integer.
        Integer item = (Integer) savedItemEvent.getItem();

        int index = item.intValue();
        if (savedMouseEvent.isControlDown()) {

            if (locatedObjects.isMultipleMode()) {
                if (currentSelectedIndexes.contains(item)) {
                    locatedObjects.deselect(index);
                } else {
                    locatedObjects.select(index);
                }
            } else {
                locatedObjects.setMultipleMode(true);
                // make sure we can select/deselect multiple items
                // click on item and add it to selection list
                if (currentSelectedIndexes.size() == 0) {
                    // make first choice.
                    locatedObjects.select(index);
                } else {
                    // add choice to existing list.
                    int firstChoice = ((Integer)currentSelectedIndexes.elementAt(0)).intValue();
                    // Example: with row 2 saved, a control-click on row 5 selects 2 and 5; a
                    // control-click on row 2 itself makes no select call.
                    if (firstChoice != index) {
                        locatedObjects.select(firstChoice);
                        locatedObjects.select(index);
                    }
                }
            }

        } else {
            if (locatedObjects.isMultipleMode()) {
                locatedObjects.setMultipleMode(false);
            }
            // normal case
            locatedObjects.select(index);
        }

        // Reading the selection back from the list keeps the saved indexes equal to what is shown,
        // whichever branch ran above.
        int[] indices = locatedObjects.getSelectedIndexes();
        currentSelectedIndexes.removeAllElements();
        for (int i = 0; i < indices.length; i++) {
            currentSelectedIndexes.addElement(new Integer(indices[i]));
        }


        savedItemEvent = null;
        savedMouseEvent = null;
    }

    /**
     * Ignored while Apply rebuilds the list. Otherwise keeps the event, runs handleClick if the
     * click's mouse event came first, and enables Open and Select now that a row has been picked.
     */
    public void itemStateChanged(ItemEvent e) {
        if (Debug.DEBUG) System.out.println("in item state changed");
        if (!applyButtonPressed) {
            if (e.getSource() == locatedObjects) {
                savedItemEvent = e;
                if (savedMouseEvent != null) {
                    handleClick();
                }
                //  enable open and select buttons.
                if (!openButton.isEnabled() || !selectButton.isEnabled()) {
                    setButtonStatus(true);
                }
            }
        }
    }


    /**
     * Loads a frame for the hit and gives it the same highlighted vector the open frames share, so
     * the current hits show highlighted in it at once.
     */
    private void openNewFrame(int objectId, OVwLocateResultInfo info) {
        SubmapFrame frame = Jovw.jovw.load(objectId, info);
        frame.setHighlightedList(highlighted);
        frame.showHighlighted(true);

    }

    /**
     * Cuts a list string at its first '[': for "abc  [ xyz ]" the view-name form gives "xyz" (from
     * two past '[' to one before the last ']') and the other form gives "abc" (up to two before
     * '['). A string with no '[' makes substring throw StringIndexOutOfBoundsException.
     */
    private String getItem(String item, boolean isMapViewName) {
        int i = item.indexOf('[');
        if (isMapViewName) {
            item = item.substring(i + 2, item.lastIndexOf(']') - 1);
        } else item = item.substring(0, i-2);

        return item;
    }


    /**
     * Frames whose submap has no group in toSelect are left alone; a frame with a group first
     * loses its old selection, then gets the group's symbols.
     */
    private void selectSymbols() {
        frames = Jovw.jovw.getFrames();
        for (int i=0; i<frames.size(); i++) {
            SubmapFrame frame = (SubmapFrame) frames.elementAt(i);
            Integer key = new Integer(frame.getSubmapId());
            //must check if frame has selected anything from this frame.
            SymbolVector vec = (SymbolVector)toSelect.get(key);
            if (vec != null) {
                frame.unselectAll();
                frame.select(vec);
            }
        }
    }

    /** Set up the cursor to be the wait cursor while searching
      */
    public void setBusyCursor(boolean wait) {
        if (wait) {
            setCursor(busy);
        } else {
            setCursor(defaultCursor);
        }
    }

    /**
     * Fetches the icon GIF through a CGI URL built by Jovw.jovw and blocks on a MediaTracker until
     * it has loaded; an error, abort or interrupt yields null. It runs during class
     * initialisation, so Jovw.jovw must already be set by then.
     */
    private static final Image getFindIcon() {
        Image image = Jovw.jovw.getImage(Jovw.jovw.makeCgiUrl("/OvDocs/bitmaps/C/misc/binoc.16.gif"));

        MediaTracker mt = new MediaTracker(Jovw.jovw);

        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
            int stat = mt.statusID(0, false);
            if (((stat & MediaTracker.ERRORED) != 0) ||
                ((stat & MediaTracker.ABORTED) != 0)) {
                if (Debug.DEBUG) System.out.println("loaded icon image for window unsuccessfully!");
                image = null;
            }
        } catch (InterruptedException e) {
            if (Debug.DEBUG) System.out.println("loaded icon image for window unsuccessfully!");
            image = null;
        }
        return image;
    }

    /**
     * Only Open and Select change; Apply, Close and Help stay enabled throughout.
     */
    private void setButtonStatus(boolean status) {
        openButton.setEnabled(status);
        selectButton.setEnabled(status);
    }

    /**
     * Replaces the whole message area text, the same area that Apply's searching note and
     * showResult write.
     */
    public void showInstructions(String instructions) {
        messageWindow.setText(instructions);

    }

    /**
     * Counterpart of itemStateChanged: keeps the mouse event and runs handleClick if the item
     * event came first. A click that raises no item event leaves its mouse event saved until the
     * next item event arrives.
     */
    public void mouseClicked(MouseEvent event) {
        if (Debug.DEBUG) System.out.println("in mouse click");
        savedMouseEvent = event;
        if (savedItemEvent != null) {
            handleClick();
        }
    }

    /**
     * Only clicks take part in the pairing; the other mouse events are ignored.
     */
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}


}
