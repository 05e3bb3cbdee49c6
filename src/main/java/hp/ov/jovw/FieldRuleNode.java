package hp.ov.jovw;

import hp.ov.libovw.LibOvwException;
import hp.ov.libovw.OVwFieldBindList;
import hp.ov.libovw.OVwFieldList;
import hp.ov.libovw.OVwFieldValue;

//
// A selection rule node: a single field assertion
//

class FieldRuleNode extends RuleNode {
    /**
     * Stays 0 when the name resolves in no scope or the lookup throws.
     */
    protected int	fieldId;

    /**
     * Resolves the rule's field name to an id once, at construction; getFieldValue later matches
     * capability fields against this id.
     */
    FieldRuleNode (String name) {
	super (name);
        try {
            fieldId = fieldNameToId (name);

            // fall back to the map's own lookup if neither field scope knows the name
	    if ( fieldId == 0 ) {
		fieldId = Jovw.map.fieldNameToId (name);
	    }

        } catch (LibOvwException err) {
            System.out.println ("## no field id for field name "+name);
            err.printStackTrace();
        }
    }

    // converts a field name to its field id, searching field scope 4 first,
    // then field scope 16; returns 0 if the name is not found

    protected int fieldNameToId (String field_name) {
        // scope*=4 visits exactly scopes 4 and 16; the next value, 64, ends the loop.
        for (int scope = 4; scope <= 16; scope*=4) {
            OVwFieldList fl = Jovw.map.listFields (scope);
            // Reset for each scope so a miss in scope 4 does not carry into scope 16.
            int field_id = 0;
            if (fl != null) {
                for (int i = 0; i < fl.count; i++) {
                    if (field_name.equals (fl.field_list[i].field_name)) {
                        field_id = fl.field_list[i].field_id;
                        break;
                    }
                }
            }
            // First match wins, so a name defined in both scopes resolves to its scope 4 id.
            if (field_id != 0) return field_id;
        }
        return (0);
    }

    // converts a field id to its corresponding name, searching the same
    // field scopes as fieldNameToId; returns null if the id is not found

    protected String fieldIdToName (int field_id) {
        String field_name = null;
        for (int scope = 4; scope <= 16; scope*=4) {
            OVwFieldList fl  = Jovw.map.listFields (scope);
            if (fl != null) {
                for (int i = 0; i < fl.count; i++) {
                    if (field_id == fl.field_list[i].field_id ) {
                        field_name = fl.field_list[i].field_name;
                        break;
                    }
                }
            }
            if (field_name != null) return field_name;
        }
        return (null);
    }

    public int getFieldId () {
	return fieldId;
    }

    /**
     * Returns null when the rule has no name, the object lacks the field, or the field is cached
     * as NonExistentField. The first call for a cap_id caches every capability field of that
     * object by name. Later calls only read that cache, under the key toString().
     */
    public OVwFieldValue getFieldValue (int cap_id) {
	if (Debug.DEBUG) {
	    System.out.println ("checking if "+cap_id+" passes FieldRuleNode rule '"+name+"' (id="+fieldId+")");
	}

        OVwFieldValue capFieldValue = null;
        if (this.name != null && this.name.length() > 0) {
            Integer objId = new Integer (cap_id);

            // have we already retrieved any capability fields?
            String FIELDS_RETRIEVED="capabilities-retrieved";
            // The marker is stored before the fetch, so a null result from
            // getCapabilityFieldValues is not fetched again for the same object.
            if (SelectionRule.getEvaluation (objId, FIELDS_RETRIEVED) == null) {

                // no, we haven't. mark them as retrieved before fetching
                SelectionRule.cacheEvaluation (objId, FIELDS_RETRIEVED, SelectionRule.NonExistentField);

                // now we build up a cache of all capability values
                OVwFieldBindList cfv = Jovw.map.getCapabilityFieldValues (cap_id);
                if (cfv != null) {
                    for (int i=0; i<cfv.count; i++) {
                        int fldId = cfv.fields[i].field_id;
                        OVwFieldValue val = cfv.fields[i].field_val;
                        // A null value is cached as NonExistentField, so the field reads as known
                        // to be absent rather than as missing from the cache.
                        if (val == null) val = SelectionRule.NonExistentField;

                        String fldName = fieldIdToName (fldId);
                        if (fldName == null) {
                            System.out.println ("Internal error: could not locate field name for id "+fldId);
                        } else {
                            // Every field is cached, not just this rule's, so other rules on the
                            // same object are served from the cache.
                            SelectionRule.cacheEvaluation (objId, fldName, val);
                        }
                        if (fldId == fieldId) {
                            capFieldValue = val;
                        }
                    }
                }

                // Callers see both the sentinel and a never-matched id as null.
                if (capFieldValue == SelectionRule.NonExistentField || capFieldValue == null) {
                    capFieldValue = null;
                    if (Debug.DEBUG) System.out.println ("$$ No capability field "+this.name+" for object "+cap_id);
                } else {
                    if (Debug.DEBUG) System.out.println ("$$ Capability field "+this.name+" found for object "+cap_id);
                }
            } else {

                // retrieve capability value from cache
                String key = toString();
                capFieldValue = (OVwFieldValue) SelectionRule.getEvaluation (objId, key);
                if (capFieldValue != null) {
                    // NonExistentField indicates that the field is definitely not
                    // present
                    if (capFieldValue == SelectionRule.NonExistentField) capFieldValue = null;

                    if (Debug.DEBUG) System.out.println ("#!#! found evaluation in pre-loaded cache: "+key+"="+capFieldValue);
                } else {
                    if (Debug.DEBUG) System.out.println ("#!#! no evaluation in pre-loaded cache: "+key+"="+capFieldValue);
                }
            }
        }
        return (capFieldValue);
    }

    /**
     * A null value fails. Boolean passes when true, integer when nonzero, string when non-empty,
     * and enumeration when its index is 0 or more. Any other type is reported through invalidType
     * and leaves the result true.
     */
    public boolean passes (int cap_id) {
        boolean res = true;

        OVwFieldValue capFieldValue = this.getFieldValue (cap_id);

        // field types: 1 integer, 2 boolean, 3 string, 4 enumeration
        if (capFieldValue == null) {
            res = false;
        } else if (capFieldValue.field_type == OVwFieldValue.ovwBooleanField) {
            res = capFieldValue.bool_val;
        } else if (capFieldValue.field_type == OVwFieldValue.ovwIntField) {
            res = capFieldValue.int_val != 0;
        } else if (capFieldValue.field_type == OVwFieldValue.ovwStringField) {
            res = capFieldValue.string_val != null && capFieldValue.string_val.length() > 0;
        } else if (capFieldValue.field_type == OVwFieldValue.ovwEnumField) {
            res = capFieldValue.enum_val >= 0;
        } else {
            invalidType (capFieldValue, "passes");
        }
        return (res);
    }
}
