/*
 * Rule node that passes a component when either child passes, trying the right child only if the
 * left one fails.
 */
package hp.ov.jovw;

class OrRuleNode extends BinaryOpRuleNode {
    OrRuleNode(RuleNode child1, RuleNode child2) {
        super("||", child1, child2);
    }

    public boolean passes(int componentID) {
        return leftChild.passes(componentID) || rightChild.passes(componentID);
    }
}
