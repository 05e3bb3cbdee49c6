/*
 * Holds a rule node's operand as an int that counts as true when nonzero, so passes ignores the id
 * it is given.
 */
package hp.ov.jovw;

class IntegerRuleNode extends RuleNode
{
    protected int value;

    IntegerRuleNode(String number)
    {
        super(number);
        try
        {
            value = Integer.parseInt(number);
        }
        catch (NumberFormatException e)
        {
            // A string that is no decimal int, such as "0x1F" or "", is reported and read as 0, so
            // the node then always fails.
            reportError("create", 
                        "Could not retrieve integer value from '" + number + 
                        "'");
            value = 0;
        }
    }
    
    public boolean getBooleanValue()
    {
        return (value != 0);
    }
    
    public int getIntegerValue()
    {
        return value;
    }

    public boolean passes(int id)
    {
        return getBooleanValue();
    }
}
