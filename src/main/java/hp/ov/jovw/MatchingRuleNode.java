package hp.ov.jovw;

import hp.ov.libovw.OVwFieldValue;

/**
 * MatchingRuleNode:
 * <p>
 * <p>This class is the abstract class for parsing match or !match rules
 */

abstract class MatchingRuleNode extends BinaryOpRuleNode
{


    /**
     * Supply the name to the constructor:
     */
    MatchingRuleNode(String nodeName, FieldRuleNode inLeftChild, RuleNode inRightChild) {
	super(nodeName, inLeftChild, inRightChild);
    }

    /**
     * Compare the object's field value (left child) with the right child's value.
     */
    public boolean doMatch(int objId, boolean negate) {
	// A missing left child or field value yields false even when negate is set.
	boolean returnValue = false;

	if (leftChild == null)
	    return returnValue;

        OVwFieldValue fv = ((FieldRuleNode)leftChild).getFieldValue(objId);

	if (fv == null)
	    return returnValue;

	int fid = ((FieldRuleNode)leftChild).getFieldId();

	boolean typesDontMatch = false;
	switch (fv.field_type) {
	case OVwFieldValue.ovwIntField :
	    if (rightChild instanceof IntegerRuleNode) {
		int ivalue = ((IntegerRuleNode)rightChild).getIntegerValue();
		returnValue = (fv.int_val == ivalue);
	    }
	    else
		typesDontMatch = true;
	    break;
	case OVwFieldValue.ovwBooleanField :
	    // On a type mismatch the result is false, as in the other cases.
	    boolean bvalue = false;
	    if (rightChild instanceof StringRuleNode)
		bvalue = ((StringRuleNode)rightChild).getBooleanValue();
	    else if (rightChild instanceof IntegerRuleNode)
		bvalue = ((IntegerRuleNode)rightChild).getBooleanValue();
	    else
		typesDontMatch = true;
	    returnValue = !typesDontMatch && (fv.bool_val == bvalue);
	    break;
	case OVwFieldValue.ovwStringField :
	    if (rightChild instanceof StringRuleNode) {
		String svalue = ((StringRuleNode)rightChild).getStringValue();
		returnValue = (fv.string_val.equals(svalue));
	    }
	    else
		typesDontMatch = true;
	    break;
	case OVwFieldValue.ovwEnumField :
	    if (rightChild instanceof StringRuleNode) {
		int evalue = ((StringRuleNode)rightChild).getEnumValue(fid);
		returnValue = (fv.enum_val == evalue);
	    }
	    else
		typesDontMatch = true;
		break;
	}

	if (typesDontMatch) // left and right child types do not match.
	    reportError("match", "Type mismatch in operation " + toString());

	// Negation is applied after a type mismatch too, and after field types outside 1 to 4. So a
	// negated match with mismatched types returns true.
	if (negate)
	    returnValue = !returnValue; // this is the not version!

	return returnValue;
    } // doMatch()
} // class MatchingRuleNode
