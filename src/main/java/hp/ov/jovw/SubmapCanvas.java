/*
 * Declares what a submap display must support: loading a submap's symbols, clearing, showing or
 * hiding, selecting and unselecting symbols, highlighting, and reading or setting a symbol path.
 */
package hp.ov.jovw;

interface SubmapCanvas
{
	public void clear();

	public void loadData( int submapID, SymbolVector symbolVector );

	public void setVisible( boolean visible );

	public void select( Symbol symbol );
	
	public void select( SymbolVector symbolVector );

	public void unselect( Symbol symbol );

	public void showHighlighted( SubmapFrame f, boolean doHighlight );

	public void unselect( SymbolVector symbolVector );

	public SymbolVector getPathToSymbol( Symbol toSymbol );

    public SymbolVector getPath();
    
    public void setPath( SymbolVector symbolVector );
}
