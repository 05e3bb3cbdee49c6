package hp.ov.jovw;

// A Node of the rule expression tree for AND nodes.
class
AndRuleNode extends BinaryOpRuleNode {

	// Constructor.
	// Calls the constructor for a BinaryOpRuleNode.
	//
	AndRuleNode(RuleNode lChild, 
		    RuleNode rChild) {
		super("&&", lChild, rChild);
	}

	// Evaluate expression tree starting at this node.
	//
	public boolean
	passes(int componentID) {
		// Short-circuit AND: the right subtree is evaluated only when the left one passes for this
		// component.
		return (leftChild.passes(componentID) && 
			rightChild.passes(componentID));
	}
}
