package hp.ov.session;

import java.applet.Applet;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The locale and code set of the user's OVw session. The page passes them in the LANG
 * parameter as a POSIX locale name, e.g. "ja_JP.SJIS", "de_DE" or "C". The constructor
 * records them for the static getters; without a session the JVM's default locale is used.
 */
public class Session
{
	private static Locale locale = null;
	private static String javaConverter = null;

	public Session(Applet applet) throws NoSessionException
	{
		String lang = applet.getParameter("LANG");
		if (lang == null || lang.length() == 0)
		{
			throw new NoSessionException("no LANG parameter");
		}
		int dot = lang.indexOf('.');
		String name = (dot < 0) ? lang : lang.substring(0, dot);
		if (name.equals("C") || name.equals("POSIX"))
		{
			// the POSIX C locale: default locale and converter
			javaConverter = "C";
			return;
		}
		int us = name.indexOf('_');
		locale = (us < 0) ? new Locale(name) : new Locale(name.substring(0, us), name.substring(us + 1));
		String codeSet = (dot < 0) ? null : lang.substring(dot + 1);
		try
		{
			javaConverter = (codeSet != null && Charset.isSupported(codeSet)) ? codeSet : null;
		}
		catch (IllegalArgumentException e)
		{
			javaConverter = null;
		}
	}

	public static Locale getLocale()
	{
		return (locale == null) ? Locale.getDefault() : locale;
	}

	/**
	 * The Java name of the session's code set, "C" for the POSIX locale, or null for the default.
	 */
	public static String getJavaConverter()
	{
		return javaConverter;
	}
}
