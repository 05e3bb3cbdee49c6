package hp.ov.jovw;

import java.text.CollationKey;

/**
 * Orders table rows by up to three collation keys; a later key counts only when earlier ones tie
 * and both rows have it.
 */
class SubmapTableComparer implements Sorter.Comparer {

  // variable: sortBy, simply tells us is what order we are sorting
  //           on-- it is equal to SubmapTable's column constants
  public int sortBy;


  public SubmapTableComparer(int sortBy) {
    this.sortBy = sortBy;
  }


  // The two args are "table data"-- remember that these are not
  // SortableSymbol data.  SortableSymbol data contains a reference to
  // "table data" stored in their field tableData.

  public int compare(Object o1, Object o2) {
    SubmapTableData std1 = (SubmapTableData)o1;
    SubmapTableData std2 = (SubmapTableData)o2;

    CollationKey k1k1, k1k2;
    CollationKey k2k1 = null, k2k2 = null, k3k1 = null, k3k2 = null;

    switch (sortBy) {
    case SubmapTable.LABEL_COLUMN:
      // Label is most important
      k1k1 = std1.symLabelKey;      k1k2 = std2.symLabelKey;
      k2k1 = std1.statusKey;        k2k2 = std2.statusKey;
      k3k1 = std1.majorKey;         k3k2 = std2.majorKey;
      break;

    case SubmapTable.HIGHLIGHT_COLUMN:
      // Highlight only
      k1k1 = std1.highlightKey;     k1k2 = std2.highlightKey;
      break;

    case SubmapTable.CLASS_COLUMN:
      // Type is most important
      k1k1 = std1.majorKey;         k1k2 = std2.majorKey;
      k2k1 = std1.minorKey;         k2k2 = std2.minorKey;
      k3k1 = std1.symLabelKey;      k3k2 = std2.symLabelKey;
      break;

    case SubmapTable.SUBCLASS_COLUMN:
      // Type is most important--Type flipped
      k1k1 = std1.minorKey;         k1k2 = std2.minorKey;
      k2k1 = std1.majorKey;         k2k2 = std2.majorKey;
      k3k1 = std1.symLabelKey;      k3k2 = std2.symLabelKey;
      break;

    case SubmapTable.STATUS_COLUMN:
      // Status is most important
      k1k1 = std1.statusKey;        k1k2 = std2.statusKey;
      k2k1 = std1.symLabelKey;      k2k2 = std2.symLabelKey;
      break;

    // Any other sortBy, such as 1, makes every pair compare equal.
    default:
      return 0;
    }

    // first compare major value
    int result = Sorter.collation(k1k1, k1k2);

    // second compare minor value
    if (result == 0 && k2k1 != null && k2k2 != null) 
      result = Sorter.collation(k2k1, k2k2);

    // third compare second sub-minor value
    if (result == 0 && k3k1 != null && k3k2 != null)
      result = Sorter.collation(k3k1, k3k2);

    return result;
  }

}
