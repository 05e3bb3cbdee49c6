package hp.ov.jovw;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

/*
 * Localized message lookup.
 *
 * The locale is taken from the ovsession if available, otherwise
 * the default locale is used.  English uses the built-in default strings.
 */
public final class MsgHandler
{
	/**
	 * The bundle is looked up once and cached, even when it is null. A missing key falls back to
	 * defstr.
	 */
	public static String getString(int idx, String defstr)
	{
		String s;

		if (!initialized)
		{
			rb = getResourceBundle(getOvSessionLocale());
			initialized = true;
		}
		if (rb == null)
		{
			s = defstr;
		}
		else
		{
			try
			{
				// Key 42 is looked up as "42".
				s = rb.getString(idx + "");     // key must be a string
			}
			catch (Exception e)
			{
				s = defstr;
			}
		}
		return  s;
	}

	/**
	 * A null locale means the default locale; English returns null so callers use their built-in
	 * strings.
	 */
	public static ResourceBundle getResourceBundle(Locale lcl)
	{
		if (lcl == null)
			lcl = Locale.getDefault();
		if (lcl.getLanguage().equals("en"))
			return  null;       // default strings are English
		try
		{
			return  ResourceBundle.getBundle("hp.ov.jovw.jovwRes", lcl);
		}
		catch (Exception e)
		{
			return  null;
		}
	}

	/**
	 * Catching Error covers NoClassDefFoundError when the session class is absent; the result is
	 * then null.
	 */
	private static Locale getOvSessionLocale()
	{
		Locale l = null;

		// the session class may not be present at runtime
		try
		{
			Class.forName("hp.ov.session.Session");
			l = Session.getLocale();
		}
		catch (Exception e)
		{
		}
		catch (Error err)
		{
		}
		return  l;
	}

	private static ResourceBundle rb = null;
	private static boolean initialized = false;
}
