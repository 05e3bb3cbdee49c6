package hp.ov.util;

import java.awt.Component;
import java.awt.Frame;

public final class Util
{
	private Util()
	{
	}

	/**
	 * The nearest Frame holding c, c itself included; null when there is none.
	 */
	public static Frame getFrame(Component c)
	{
		while (c != null && !(c instanceof Frame))
		{
			c = c.getParent();
		}
		return (Frame)c;
	}

	/**
	 * Copies template, replacing each of names by the value at the same index (null gives "").
	 * Where several names match at one place the first in array order wins, so a name may come
	 * before a shorter one that is its prefix.
	 */
	public static String translate(String template, String names[], String values[])
	{
		if (template == null)
		{
			return null;
		}
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < template.length())
		{
			int n = 0;
			while (n < names.length && !template.startsWith(names[n], i))
			{
				n++;
			}
			if (n < names.length)
			{
				if (values[n] != null)
				{
					result.append(values[n]);
				}
				i += names[n].length();
			}
			else
			{
				result.append(template.charAt(i++));
			}
		}
		return result.toString();
	}
}
