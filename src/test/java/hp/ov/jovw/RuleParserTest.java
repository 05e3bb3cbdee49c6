/*
 * Feeds rule strings straight to RuleParser: a negative literal must become an integer operand,
 * and each truncated rule must raise RuleParserException.
 */
package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Parses menu selection rules as SelectionRule does, without the program.
 */
public class RuleParserTest
{
	@Test
	public void aNegativeNumberIsAnIntegerOperand() throws Exception
	{
		RuleNode tree = new RuleParser("==(numInterfaces, -2)").getParseTree();
		assertEquals("==(numInterfaces,-2)", tree.toString());
		assertEquals(-2, ((IntegerRuleNode)((BinaryOpRuleNode)tree).rightChild).getIntegerValue());
	}

	@Test
	public void aRuleCutShortIsAParseError() throws Exception
	{
		// Each rule ends before its closing parenthesis or an operand.
		String[] rules = { "==(isNode", "(isNode", "==(isNode, 'a'", "!(isNode", "==" };
		for (String rule : rules)
		{
			try
			{
				new RuleParser(rule).getParseTree();
				fail("parsed " + rule);
			}
			catch (RuleParserException e)
			{
			}
		}
	}
}
