package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolInfo;

import java.text.CollationKey;
import java.text.Collator;

class SubmapTableData {
  // symbol: the symbol we are sorting
  public Symbol symbol;
  public boolean selected;
  public boolean highlighted;

  // currentRow: remember where the icon's info is drawn
  public int currentRow;

  // the highlighted field only has two values-- therefore,
  // we only need two keys: a "true" key and a "false" key-- so just declare 
  // two variables and set them.
  private CollationKey hiliteOffCollKey = null;
  /**
   * The cached keys belong to this instance and are built from the collator of the first call;
   * collators passed later are not used for them.
   */
  private CollationKey hiliteOnCollKey  = null;
     
  public CollationKey highlightKey;
  public CollationKey symLabelKey;
  public CollationKey statusKey;
  public CollationKey majorKey;
  public CollationKey minorKey;


  SubmapTableData(Symbol symbol, 
                  boolean selected, 
                  boolean highlighted, 
                  int currentRow,
                  Collator collator) {
    
    // simply fill our data structures with the results of these calls

    this.symbol = symbol;
    this.selected = selected;
    this.highlighted = highlighted;
    this.currentRow = currentRow;
    
    setHighlightKey(highlighted, collator);
    setLabelKey(symbol.label(), collator);
    // symbol.status() must be a valid index into statusTable.
    setStatusKey(OVwSymbolInfo.statusTable[symbol.status()], collator);
    setTypeKeys(symbol.type(), collator);

  }

  public void setHighlightKey(boolean hilite, Collator collator) {
    // initialize the two CollationKeys we will use to determine highilght
    // status if this is the first setting of highlight we've seen
    if (hiliteOnCollKey == null) {
      // "0" sorts before "1", which puts highlighted rows first.
      hiliteOnCollKey = collator.getCollationKey("0");
      hiliteOffCollKey = collator.getCollationKey("1");
    }

    highlightKey = (hilite == true) ? hiliteOnCollKey : hiliteOffCollKey;
  }


  public void setLabelKey(String label, Collator collator) {
    // Empty or null labels get a null key, which the comparer skips when label is the second or
    // third key.
    if (label == null || label.length() == 0) {
      symLabelKey = null;
    }
    else { 
      symLabelKey = collator.getCollationKey(label);
    }
  }
  public void setStatusKey(String status, Collator collator) {
    statusKey = collator.getCollationKey(status);
  }
  public void setTypeKeys(String symbolType, Collator collator) {
    MajorMinorTypes mmTypes = MajorMinorTypes.parse(symbolType);
    // A type that does not parse leaves both type keys null.
    if (mmTypes == null) {
      majorKey = null;
      minorKey = null;
    }
    else {
      majorKey = collator.getCollationKey(mmTypes.major);
      minorKey = collator.getCollationKey(mmTypes.minor);
    }
  }

}
