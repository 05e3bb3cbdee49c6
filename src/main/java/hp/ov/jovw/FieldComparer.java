package hp.ov.jovw;

/**
 * Orders SortableField objects by Sorter.collation of their nameKey; both arguments must be
 * SortableField or the casts throw.
 */
class FieldComparer implements Sorter.Comparer
{
    public int compare(Object first, Object second)
    {
        SortableField field0 = (SortableField)first;
        SortableField field1 = (SortableField)second;
        return Sorter.collation(field0.nameKey, field1.nameKey);
    }
}
