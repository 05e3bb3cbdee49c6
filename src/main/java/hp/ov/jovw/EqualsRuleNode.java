package hp.ov.jovw;

/**
 * Matching rule node for the == operator; passes calls doMatch with false as its second argument.
 */
class EqualsRuleNode extends MatchingRuleNode {
    EqualsRuleNode(FieldRuleNode lhs, RuleNode rhs) { super("==", lhs, rhs); }
    public boolean passes(int componentID) { return doMatch(componentID, false); }
}
