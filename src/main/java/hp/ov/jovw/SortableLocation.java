package hp.ov.jovw;

import hp.ov.libovw.OVwLocationInfo;

import java.text.CollationKey;
import java.text.Collator;

//-----SortableLocation--------------------------------------------------------
//This class can be put into a vector to be sorted.  It contains a 
//OVwLocationInfo, its concatenated string of location name and submap name,
//and the location name as a collation key.
class SortableLocation
{
    public OVwLocationInfo info;
	public String          concat;
    public CollationKey    nameKey;
	/**
	 * This constructor never sets submapNameKey, so it stays null, and Sorter.collation orders
	 * null keys last.
	 */
	public CollationKey    submapNameKey;


    public SortableLocation(OVwLocationInfo i, Collator col)
    {
        info = i;
		// Example: name "A" and submap "B" give "A [ B ] ", with a trailing space.
		concat = new StringBuffer().
				 append(i.name)
				 .append(" [ ")
				 .append(i.submap_name)
				 .append(" ] ")
				 .toString();
        nameKey = col.getCollationKey(i.name);
    }
}
