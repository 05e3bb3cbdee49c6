package hp.ov.jovw;

/**
 * The user object of a tree row: its symbol, and whether the symbol's child submap has been
 * loaded into the tree.
 */
class SubmapTreeData {
  Symbol symbol;
  boolean loaded = false;

  SubmapTreeData(Symbol symbol) {
    this.symbol = symbol;
  }
}
