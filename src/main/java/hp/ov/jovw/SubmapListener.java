package hp.ov.jovw;

/**
 * Told by the views, the tree and the context choice when the user opens a symbol.
 */
interface SubmapListener {

  /**
   * Opens the child submap of symbol; path leads to it from the top of the context.
   */
  public void activate(Symbol symbol, boolean existing, Object source, SymbolVector path);

  /**
   * A symbol without a child submap was opened.
   */
  public void activateLeaf();
}
