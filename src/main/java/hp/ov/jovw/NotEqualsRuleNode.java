package hp.ov.jovw;

/*
** Class NotEqualsRuleNode implements the '!=' SELECTION_RULE token.
*/

class NotEqualsRuleNode extends MatchingRuleNode
{
	NotEqualsRuleNode(FieldRuleNode field, RuleNode scalar)
	{
		super("!=", field, scalar);
	}

	/**
	 * The true argument to doMatch gives this node its != test.
	 */
	public boolean passes(int componentID)
	{
		return  doMatch(componentID, true);
	}
}
