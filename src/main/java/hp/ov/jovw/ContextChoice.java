package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;
import hp.ov.util.InfoDialog;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps an AWT Choice of the contexts on the root submap; row i of the choice and entry i of
 * symRow always describe the same symbol, so every add or remove must touch both.
 */
class ContextChoice 
    implements NotifyListener, ItemListener
{

     private Jovw jovw;
     private SubmapFrame frame;
     private int rootId;
     private Choice choice;
     private SubmapListener listener;
     private SymbolVector symRow;
    /**
     * These three fields remember the context that was left, the submap shown in it and its
     * location cursor, so choosing that context again returns to where the user was.
     */
    private Symbol  lastContext;
    private int   lastSubmapSeenInContext;
    private Symbol  lastLocationCursor;

    ContextChoice(Jovw jovw, SubmapFrame frame) {

    this.jovw = jovw;
    this.frame = frame;
    this.rootId = Jovw.map.rootSubmapId();
    this.choice = new Choice();
    symRow = new SymbolVector();
    lastContext = null;
    lastSubmapSeenInContext = 0;
    lastLocationCursor = null;
}

protected void addListener(SubmapListener listener) {
    this.listener = listener;
}

protected Component getComponent() {
    return choice;
}

protected void init() {
    loadData();
    setChoice(0);
    choice.addItemListener(this);
    // Only root submap notifications are heard, so the list follows deletions, additions and
    // updates of root symbols alone.
    Jovw.map.notify.addNotifyListener(this, this.rootId);
}

protected void clear() {
    Jovw.map.notify.removeNotifyListener(this, this.rootId);
    choice.removeItemListener(this);
}

/**
 * Ids of zero or below and ids not in the list select row 0; an empty choice is left with nothing
 * selected.
 */
public void setChoice(int symbolId) {

    /* select the entry of the given symbol, or the first entry
     * if the symbol is not listed.
     */

    int n = 0;

    if (symbolId > 0) {
        n = symbolIndex(symbolId);
        if (n < 0) n = 0;
        };
    if (n < choice.getItemCount()) choice.select(n);
}

private void loadData() {

    /* extract the required info from the root submap.
     * if there are no non-executables, put up meaingful message
     * and bomb out
     */

    Symbol symbol; int ovwId;
    String nodeName;
    SymbolVector symbols = frame.getContextSymbolsFromRootSubmap(true);

    if ((symbols != null) && !symbols.isEmpty()) {
        int size = symbols.size();
        for (int i = 0; i < size; i++) {                
            symbol = symbols.symbolAt(i);
            // unlabeled symbols are listed by their node name
            if (symbol.label() == null)
            {
                ovwId = symbol.object();
                nodeName = Jovw.map.nnmOvwIdToNodeName(ovwId);
                choice.addItem(nodeName);
            }
            else
            {
                choice.addItem(symbol.label());
            }
            symRow.addSymbol(symbol);
        }
    }
    // With no context symbols the choice stays empty, and after the dialog the whole application
    // is shut down.
    if ((symbols == null ) ||symbols.isEmpty()) {
        String msg =
     MsgHandler.getString(1,
   "There is nothing to display because there are no \n" +
   "non-executable symbols visible on the root submap."
                          );

        new InfoDialog(
             new Frame(),
             MsgHandler.getString(2,"Informational"),
             msg
             ).setVisible(true);

        Jovw.jovw.jovw_destroy();
    }
}

/**
 * Returns the last row holding symbolId, or -1 when none does; null entries are skipped.
 */
private int symbolIndex(int symbolId) {
    int index = -1;
    int size = symRow.size();
    for (int i = 0; i < size; i++) {                
        Symbol sym = symRow.symbolAt(i);
        if (sym == null)
            continue;
        else if (sym.id() == symbolId)
            index = i;
    }
    return(index);
}

private Symbol findSymbol(OVwSymbolInfo info) {

    Symbol sym = null;

    // look the symbol up in the cached submap.
    Submap map = Submap.find(info.submap_id);
    if (map != null) {
        sym = map.findSymbolBySymId(info.symbol_id);
    }

    return sym;
}

private Symbol getSymbolByRow(int n) {
    return( symRow.symbolAt(n) );
}

private int getRow(OVwSymbolInfo info) {
    return( symbolIndex(info.symbol_id) );
}

/* symbolDeleted methods & its callbacks. listen for notification events
 */

private void delete(OVwSymbolInfo info) {

    // find the row of info.symbol_id and remove it from the choice
    // and from symRow. if the removed row was the selected one,
    // change context to the first remaining symbol.

    int row = symbolIndex(info.symbol_id);

    // Symbols that were never listed are ignored.
    if (row < 0) return;

    int selectedItemNum = choice.getSelectedIndex();
    if (selectedItemNum != row) {
        try {
            choice.remove(row);
        } catch(IllegalArgumentException e) {
            return;
        }
        // symRow is changed only after the choice accepted the removal, which keeps the two lists
        // aligned.
        symRow.removeSymbolAt(row);
    }
    else {

        choice.remove(row);
        symRow.removeSymbolAt(row);

        // if there are other curretly visible nodes, then pick the
        // first one to change context to. else quit the app

        if (listener != null) {
            if (symRow.isEmpty() == false) {
                // The new first row is selected before changing context so the choice shows the
                // context in use.
                setChoice(0);
                Symbol s = getSymbolByRow(0);
                new InfoDialog(
                     new Frame(),
                     MsgHandler.getString(3,"Information"),
                     MsgHandler.getString(114,
                "Changed context since chosen context was hidden or deleted."
                                        )
                     ).setVisible(true);
                frame.changeContext(s);
            }
            else {
                new InfoDialog(
                     new Frame(),
                     MsgHandler.getString(3,"Information"),
                     MsgHandler.getString(115,
    "Exiting the Network Presenter because the chosen context was hidden \n" +
    "or deleted and there are no other contexts to display."
    )
                    ).setVisible(true);

                Jovw.jovw.jovw_destroy();
            }
        }
    }
}

private void add(Symbol symbol) {

  // Insert info directly into the options menu at the end
  // add it to symRow

    int ovwId;
    String nodeName;

    if (symbol.label() == null) {
        ovwId = symbol.object();
        nodeName = Jovw.map.nnmOvwIdToNodeName(ovwId);
        choice.addItem(nodeName);
    }
    else {
        choice.addItem(symbol.label());
    }

  symRow.addSymbol(symbol);
}

private void changeVisibility(OVwSymbolInfo info) {

    /*
      if is hidden, then delete the symbol.
      else search for the symbol and, if found,
      append it at the end of the list.
    */

    Symbol symbol;

    if (info.hidden) {
        delete(info);
    }
    else {
        symbol = findSymbol(info);
        if (symbol != null) {
            // an unlabeled symbol gets its node name, as in add and loadData
            if (info.symbol_label == null)
                choice.addItem(Jovw.map.nnmOvwIdToNodeName(info.object.object_id));
            else
                choice.addItem(info.symbol_label);
            symRow.addSymbol(symbol);
        }
    }
}

private void changeLabel(OVwSymbolInfo info) {

    // replace the entry @ row with the new label.
    // if the symbol is the current context, reselect its row.

    int selected = choice.getSelectedIndex();

    // The row is removed and reinserted at the same index so later symRow indexes stay valid; an
    // unlabeled symbol gets its node name, as in loadData.
    int row = getRow(info);

    if (row < 0) return;

    choice.remove(row);

    if (info.symbol_label == null) {
        int ovwId = info.object.object_id;
        String nodeName = Jovw.map.nnmOvwIdToNodeName(ovwId);
        choice.insert(nodeName,row);
    }
    else {
        choice.insert(info.symbol_label, row);
    }

    // Removing a row can move the selection, so the current context's row, or else the row
    // selected before, is selected again.
    Symbol symbol = frame.getContextSymbol();
    if (info.symbol_id == symbol.id()) {
        choice.select(row);
    }
    else if (selected >= 0) {
        choice.select(selected);
    }

    // The width is forced to 200 and the container revalidated so a longer or shorter label is
    // laid out again.
    Dimension dim = choice.getSize();
    choice.setSize(200,dim.height);
    frame.getContextAndTool().validate();
}

public void submapEventOccured(NotifyEvent event) {

    Symbol symbol;
    OVwSymbolInfo info;

    switch (event.getId()) {

          // symbol deleted
          case NotifyEvent.SYMBOL_DELETE:
                   symbol = event.symbol;
                   if (SubmapFrame.isValidContext(symbol, true))
                       delete(symbol.info);
                   break;

          // symbol added
          case NotifyEvent.SYMBOL_CREATE:
                   symbol = event.symbol;
                   if (SubmapFrame.isValidContext(symbol, true))
                       add(symbol);
                   break;

           // symbol updated
           case NotifyEvent.SYMBOL_CHANGE:
                   info = event.symbolUpdate.symbol_info;
                   int flags = event.symbolUpdate.modified_flags;
                   // 0x10: label changed, 0x100: visibility changed
                   boolean isLabel = ((flags & OVwSymbolInfo.ovwUpdateSymbolLabel) != 0);
                   boolean isVisibility = ((flags & OVwSymbolInfo.ovwUpdateSymbolHidden) != 0);
                   // An update can carry both flags; the label is handled before visibility.
                   if (isLabel && SubmapFrame.isValidContextInfo(info, true))
                       changeLabel(info);
                   if (isVisibility && SubmapFrame.isValidContextInfo(info, false))
                       changeVisibility(info);
                   break;
    }
}


/**
 * Selects the other choice's item; the listeners are already registered by init. The selection is
 * matched by item text, not by symbol id.
 */
protected void copy(ContextChoice choice){
    this.choice.select(choice.choice.getSelectedItem());
}





public void itemStateChanged(ItemEvent e) {

    Symbol s = getSymbolByRow(choice.getSelectedIndex());

    // Will we go back to where we left off ?
    if((lastContext != null) && (s.id() == lastContext.id()) && (lastSubmapSeenInContext > 0))
    {
        Symbol contextSymbol = frame.getContextSymbol();
        int submapToGoTo    = frame.getSubmapId();
        Symbol currSelectedNodeOnContext = frame.getTree().getLocationCursor();

        // Returning swaps states: the context being left becomes the remembered one, so switching
        // between two contexts restores each side.
        frame.changeContext(s , lastSubmapSeenInContext, lastLocationCursor);
        lastContext = contextSymbol;
        lastSubmapSeenInContext = submapToGoTo;
        lastLocationCursor = currSelectedNodeOnContext;
    }
    else
    {
        // The frame is fetched again for this component before its current state is recorded.
        frame = jovw.getFrame(getComponent());
        
        lastContext = frame.getContextSymbol();
        lastSubmapSeenInContext = frame.getSubmapId();
        lastLocationCursor = frame.getTree().getLocationCursor();
        frame.changeContext(s);

    }

}

}
