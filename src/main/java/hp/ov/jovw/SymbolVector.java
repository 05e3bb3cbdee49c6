package hp.ov.jovw;

import java.util.Vector;

/**
 * Typed wrapper over a Vector. Entries added through these methods are always Symbols, and every
 * read casts back to Symbol.
 */
class SymbolVector {

  /*
   * the symbol vector
   */
  protected Vector symbols = null;

  /**
   * Constructor
   */
  public SymbolVector(int i) {
    symbols = new Vector(i);
  }

  /**
   * Constructor
   */
  public SymbolVector() {
    symbols = new Vector();
  }

  /* Returns the number of components in this vector. */
  public int size() {
    return symbols.size();
  }

  /* Tests if this vector has 0 components. */
  public boolean isEmpty() {
    return symbols.isEmpty();
  }
  
  /* Tests if the specified object is a component is in this vector. */
  public boolean containsSymbol(Symbol symbol) {
    return symbols.contains(symbol);
  }

  /* Searches for the first occurence of the specified Symbol. */
  public int indexOfSymbol(Symbol symbol) {
    return symbols.indexOf(symbol);
  }

  /* Searches for the first occurence of the specified Symbol, 
     beginning at index. */
  public int indexOfSymbol(Symbol symbol, int index) {
    return symbols.indexOf(symbol, index);
  }

  /* Returns the index of the last occurrence of the specified Symbol. */
  public int lastIndexOfSymbol(Symbol symbol) {
    return symbols.lastIndexOf(symbol);
  }

  /* Searches backwards for the specified Symbol, starting at the specified 
     index, and returns an index to it. */
  public int lastIndexOfSymbol(Symbol symbol, int index) {
    return symbols.lastIndexOf(symbol, index);
  }

  /* Returns the Symbol at the specified index. */
  public Symbol symbolAt(int index) {
    // Throws ArrayIndexOutOfBoundsException when index is outside 0..size()-1, as Vector.elementAt
    // does.
    return (Symbol)symbols.elementAt(index);
  }

  /* Returns the first symbol. */
  public Symbol firstSymbol() {
    // Throws NoSuchElementException on an empty vector instead of returning null; the same holds
    // for lastSymbol.
    return (Symbol)symbols.firstElement();
  }

  /* Returns the last symbol. */
  public Symbol lastSymbol() {
    return (Symbol)symbols.lastElement();
  }

  /* Sets the Symbol at the specified index to the specified object. */
  public void setSymbolAt(Symbol symbol, int index) {
    // The Symbol comes first and the index second, matching Vector.setElementAt.
    symbols.setElementAt(symbol, index);
  }

  /* Removes the Symbol at the specified index. */
  public void removeSymbolAt(int index) {
    symbols.removeElementAt(index);
  }

  /* Inserts the specified object as an Symbol in this vector at 
     the specified index. */
  public void insertSymbolAt(Symbol symbol, int index) {
    symbols.insertElementAt(symbol, index);
  }

  /* Adds the specified Symbol to the end of this vector, increasing 
     its size by one. */
  public void addSymbol(Symbol symbol) {
    symbols.addElement(symbol);
  }

  /* Removes the first occurrence of the argument from this vector. */
  public boolean removeSymbol(Symbol symbol) {
    return symbols.removeElement(symbol);
  }

  /* Removes all Components from this vector and sets its size to 
     zero. */
  public void removeAllSymbols() {
    symbols.removeAllElements();
  }

  /* Clones the object. */
  public Object clone() {
    // Shallow copy. The new vector keeps the same capacity but shares the Symbol objects, and the
    // result is always a plain SymbolVector.
    SymbolVector o = new SymbolVector(symbols.capacity());

    for (int i=0; i<symbols.size(); i++)
      o.addSymbol(symbolAt(i));

    return o;
  }

  /**
   * Every label is followed by "/", so the path ends with a slash. For labels a and b with ids 1
   * and 2, withId gives "a[1]/b[2]/". An empty vector gives "".
   */
  public String toPathString(boolean withId) {
    Symbol s;
    int i;
    StringBuffer sbuf = new StringBuffer("");
      
    for (i=0; i<symbols.size(); ++i) {
      s = symbolAt(i);
      if (withId == true)
        sbuf.append(s.label() + "[" + s.id() + "]/");
      else 
        sbuf.append(s.label()+"/");
    }

    return new String(sbuf);
  }
  

}
