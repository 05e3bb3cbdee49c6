/*
 * Holds an application's name, a vector of describe rules and an optional cached field list.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwFieldList;

import java.util.Vector;

public class Application {

    public String name = null;

    public Vector describeRules = null;

    public OVwFieldList fieldListCache = null;

    /**
     * Only describeRules starts non-null (as an empty Vector); name and fieldListCache stay null
     * until assigned.
     */
    public Application() {
	describeRules = new Vector();
    }
    
}
