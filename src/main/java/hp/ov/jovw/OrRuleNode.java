package hp.ov.jovw;

class OrRuleNode extends BinaryOpRuleNode {
    OrRuleNode(RuleNode child1, RuleNode child2) {
        super("||", child1, child2);
    }

    /**
     * Short-circuits: the right child is not evaluated when the left one passes.
     */
    public boolean passes(int componentID) {
        boolean hit = false;

        hit = leftChild.passes(componentID) || rightChild.passes(componentID);

        return hit;
    }
}
