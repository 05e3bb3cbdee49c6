package hp.ov.jovw;

import java.text.CollationKey;
import java.text.Collator;

/** SortableField is a simple object containing a FieldName string, plus the corresponding
 * CollationKey.  SortableField is used to speed up Sorting when collating the feild names,
 * things that you sort many times should prepare a CollationKey.
 *
 */
class SortableField 
{
  public String fieldName;	
  /**
   * The key is built once in the constructor, so sorting compares keys instead of collating
   * strings each time. Changing fieldName later leaves the key unchanged.
   */
  public CollationKey nameKey;
  
  public SortableField(String name, Collator col)
  {
    fieldName = name;   
    nameKey = col.getCollationKey(fieldName);
  }
 
}
