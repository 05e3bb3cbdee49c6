package hp.ov.jovw;

class StringRuleNode extends RuleNode
{
    StringRuleNode(String st)
    {
        super(st);
    }

	public String
	getStringValue()
	{
		return name;
	}

	public int
	getEnumValue(int attribute)
	{
		return Jovw.map.getEnumValue(attribute, name);
	}

	public boolean
	getBooleanValue()
	{
		// Null and any text other than "true", ignoring case, give false.
		return (name != null && name.equalsIgnoreCase("true"));
	}


    public boolean passes(int componentID) 
    {
        // The componentID argument is not used; a non-empty name always passes.
        return  (name != null && name.length() > 0); 
    }
}
