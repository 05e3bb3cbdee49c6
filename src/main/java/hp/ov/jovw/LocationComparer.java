/*
 * Orders SortableLocation objects by collating their nameKey values through Sorter.
 */
package hp.ov.jovw;

class LocationComparer implements Sorter.Comparer
{
    public int compare(Object a, Object b)
    {
        SortableLocation l = (SortableLocation)a;
        SortableLocation r = (SortableLocation)b;
    
        return Sorter.collation(l.nameKey, r.nameKey);
    }
}
