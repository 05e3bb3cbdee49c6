package hp.ov.jovw;

abstract class
BinaryOpRuleNode extends RuleNode {

	protected RuleNode leftChild;
	protected RuleNode rightChild;

	// Constructor.
	// Creates a new node and attaches the specified nodes as children.
	BinaryOpRuleNode(String n,RuleNode lChild, RuleNode rChild) {
		super(n);
		leftChild = lChild;
		rightChild = rChild;		
	}

	// Returns a string representing the expression tree starting at this node.
	//
	public String
	toString() {
		// Built once and cached in treeString; later changes to leftChild or rightChild do not
		// change the returned string.
		if (treeString == null) {
			StringBuffer s = new StringBuffer();
			// Prefix form, e.g. "&&(a,b)" for an AndRuleNode.
			s.append(name);
			s.append('(');
			s.append(leftChild.toString());
			s.append(',');
			s.append(rightChild.toString());
			s.append(')');
			treeString = s.toString();		
		}
		return treeString;
	}

	// Evaluate expression tree starting at this node.
	//
	public abstract boolean
	passes(int componentID);

}
