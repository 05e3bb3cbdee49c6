/*
 * Base of the parsed selection-rule tree: each node has a display name and decides through passes
 * whether a component, given by its integer ID, satisfies it. Subclasses report type mismatches
 * through invalidType, which maps a field value's type code to a readable name and prints the
 * message to standard output.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwFieldValue;

abstract class RuleNode
{
    protected String	name;
    protected String	treeString;

    RuleNode (String nodeName) {
        name = nodeName;
        treeString = null;
    }

    public abstract boolean passes(int componentID);

    public String toString() { return name; }

    protected final void reportError(String message, String args) {
        System.out.println("RuleNode error during " + message + ": " + args);
    }

    protected void invalidType(OVwFieldValue f, String msg) {
        String fType = null;
        if (f.field_type == OVwFieldValue.ovwStringField)
            fType = "String";
        else if (f.field_type == OVwFieldValue.ovwBooleanField)
            fType = "Boolean";
        else if (f.field_type == OVwFieldValue.ovwIntField)
            fType = "Integer";
        else if (f.field_type == OVwFieldValue.ovwEnumField)
            fType = "Enum";
        else
            fType = "Unknown";
        reportError(msg, "RuleNode: " + fType + " field encountered by field " + name);
    }
}
