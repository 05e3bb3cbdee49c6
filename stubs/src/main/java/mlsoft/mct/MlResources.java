// Stand-in for the commercial mlsoft.mct widget library: MlResources, an ordered list of
// name/value pairs that setValues applies in the order they were added.
package mlsoft.mct;

import java.util.Vector;

public class MlResources
{
	private Vector names = new Vector();
	private Vector values = new Vector();

	public MlResources()
	{
	}

	public void add(String name, int value)
	{
		add(name, Integer.valueOf(value));
	}

	public void add(String name, boolean value)
	{
		add(name, Boolean.valueOf(value));
	}

	public void add(String name, Object value)
	{
		names.addElement(name);
		values.addElement(value);
	}

	public void clear()
	{
		names.removeAllElements();
		values.removeAllElements();
	}

	int size() { return names.size(); }
	String name(int i) { return (String) names.elementAt(i); }
	Object value(int i) { return values.elementAt(i); }
}
