package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwLocateResultInfo;
import hp.ov.libovw.OVwLocationInfo;
import hp.ov.libovw.OVwLocationList;
import hp.ov.session.Session;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.text.Collator;
import java.util.Vector;

/**
 * Base for one "find by" criterion. Subclasses run the search; this class keeps the results sorted
 * by label so a list index maps to an object ID and a locator.
 */
public abstract class FindWidget {

    public FindFrame findFrm;
    private String title;


    /** Vector of Integers containing the objectIDs.
     * This vector is ordered by location label.
     */
    private Vector objectIdList;

    /** Vector of OVwLocationInfo structs, ordered by location label external rep. */
    private Vector sortedObjectsList;

    private Collator collator;

    public FindWidget (String title, FindFrame findFrm) {
        this.title = title;
        this.findFrm = findFrm;

        objectIdList = new Vector();
        sortedObjectsList = new Vector();

	// Labels are ordered with the session locale's rules. TERTIARY strength keeps case and accent
	// differences significant.
	collator = Collator.getInstance(Session.getLocale());
	collator.setStrength(Collator.TERTIARY);
    }

    public String getTitle() {
        return title;
    }
    public Vector getObjectIdList() {
        return objectIdList;
    }

    // Note: vector contains Integers, not ints, so need to cast
    public int getObjectId(int selectId) {
        // selectId must be an index into the last sorted result, or elementAt throws. A null entry
        // gives object ID 0.
        Integer i = (Integer)objectIdList.elementAt(selectId);
        int objId;
        if (i == null) {
            objId = 0;
        } else {
            objId = i.intValue();
        }
        return objId;
    }

    public OVwLocateResultInfo getLocateInfo(int selectId) {
        OVwLocateResultInfo locateInfo = null;
        // Uses the same index as getObjectId, since sortAndSave fills both vectors in the same
        // order.
        OVwLocationInfo locInfo = (OVwLocationInfo)sortedObjectsList.elementAt(selectId);
        if (locInfo == null) {
            locateInfo = null;
        } else {
            locateInfo = locInfo.locator;
        }
        return locateInfo;
    }

    /** Does the actual find operation.
     * The results can be retrieved later with methods
     * getObjectId() and getLocateInfo().
     */
    protected abstract void doFind(FindFrame findFrame);

    /** Creates the window components for the "find by" box. */
    protected abstract void createFindByComponents(Panel panel, GridBagLayout gridbag, GridBagConstraints c);

    /** Updates the enabled state of the Apply button for the given type. */
    protected abstract void setApplyButtonStatus(int type);

    protected void updateDialog(Component find_container) {
    }

    /** Sorts the given list of OVwLocationInfo structs
     * by concatenated form.
     *
     * Saves the ordered vector of locationInfo structs in a member
     * variable; can be retrieved later with the getLocateInfo() method.
     * The object IDs are saved in the same order.
     * The associated vector of concatenated labels is returned.
     *
     * If the parameter is null, null is returned.
     */
    protected Vector sortAndSave(OVwLocationList locInfoList, FindFrame findFrame) {
        // A null list returns before clearing, so the previous results stay in place.
        if (locInfoList == null) {
            return null;
        }

        // Previous results are dropped before the new ones are added, so indexes never mix two
        // searches.
        objectIdList.removeAllElements();
        sortedObjectsList.removeAllElements();
        this.sortedObjectsList = new Vector(locInfoList.count);


        int length = locInfoList.count;
        SortableLocation[] toSort = new SortableLocation[length];

        for (int i = 0; i < length; i++) {
            // Each location is wrapped together with the locale collator, which the comparer uses
            // for ordering.
            toSort[i] = new SortableLocation(locInfoList.locations[i], collator);
        }

        Sorter.sort(toSort, new LocationComparer());

        Vector sortedConcats = new Vector(locInfoList.count);

        // put info back into two vectors
        for (int i = 0; i < length; i++) {

            // The three vectors stay parallel: index i in each refers to the same sorted location.
            sortedObjectsList.addElement(toSort[i].info);

            sortedConcats.addElement(toSort[i].concat);

            OVwLocationInfo info = toSort[i].info;

            // Add these into an object ID list
            //  The locator result is determined by locator type
            if (info.locator.type == OVwLocateResultInfo.ovwLocateResultObject) {
                objectIdList.addElement(new Integer(info.locator.object_result.object_id));
            } else {
                objectIdList.addElement(new Integer(info.locator.symbol_result.object_id));
            }

        }
        return sortedConcats;
    }

    protected void printException(LibOvwException libovwE) {
        // Exceptions are printed only when debugging; otherwise they are dropped silently.
        if (Debug.DEBUG) {
            System.out.println(libovwE.toString());
        }
    }
}
