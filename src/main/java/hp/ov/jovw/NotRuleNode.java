package hp.ov.jovw;

/*
** Class NotRuleNode implements the '!' SELECTION_RULE token.
*/

/**
 * The RuleNode object to represent the NOT operator in
 * the parse tree of a SelectionRule.
 */

class NotRuleNode extends RuleNode
{
	protected RuleNode expr;

	NotRuleNode(RuleNode expression)
	{
		super("!");
		expr = expression;
	}

	public String toString()
	{
		// Built once and cached; later changes to expr are not reflected. An inner "x" prints as
		// "!(x)".
		if (treeString == null)
		{
			StringBuffer sb = new StringBuffer();

			sb.append("!");
			sb.append('(');
			sb.append(expr.toString());
			sb.append(')');
			treeString = sb.toString();
		}
		return  treeString;
	}

	/**
	 * Passes exactly when the wrapped expression fails.
	 */
	public boolean passes(int componentID)
	{
		return  !expr.passes(componentID);
	}
}
