package hp.ov.jovw;

import java.text.CollationKey;
import java.text.Collator;

/**
 * A symbol with the collation key of its label, for sorting tree rows. An empty label has no key
 * and sorts last.
 */
class SortableSymbol {
  Symbol symbol;
  CollationKey key;

  SortableSymbol(Symbol symbol, Collator collator) {
    this.symbol = symbol;
    String label = symbol.label();
    key = (label == null || label.length() == 0) ? null : collator.getCollationKey(label);
  }
}
