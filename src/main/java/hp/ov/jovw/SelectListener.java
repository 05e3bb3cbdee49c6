/*
 * Callbacks for selecting and unselecting one symbol, a group of symbols, or all symbols.
 */
package hp.ov.jovw;

interface SelectListener
{
    public void	select(Symbol whichSymbol);
    public void	select(SymbolVector whichSymbols);
    public void	unselect(Symbol whichSymbol);
    public void	unselect(SymbolVector whichSymbols);
    public void	unselectAll();
}
