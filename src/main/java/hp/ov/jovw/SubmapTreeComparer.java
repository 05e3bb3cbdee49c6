package hp.ov.jovw;

// This is a simple comparer that just compares the sort keys of two SortableSymbols
class SubmapTreeComparer implements Sorter.Comparer {
    /**
     * Orders SortableSymbols by their key field alone.
     */
    public int compare(Object o1, Object o2) {
        SortableSymbol ss1 = (SortableSymbol)o1;
        SortableSymbol ss2 = (SortableSymbol)o2;

        return Sorter.collation(ss1.key, ss2.key);
    }
}
