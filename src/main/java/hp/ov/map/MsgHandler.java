package hp.ov.map;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The MsgHandler class provides a common message handler for the text
 * messages located in the Java classes of the hp.ov.map package.
 * <p>
 * The hp.ov.map package works by using resource bundles. For English
 * locales the default strings are used.
 */
final public
class MsgHandler {

private static ResourceBundle	rb		= null;
private static boolean		initialized	= false;

/**
 * Returns the String in the resources file at the given index.
 * Returns <i>defaultstr</i> if the translated String is not found.
 */
public static String
getString(int id, String defaultstr)
{
    // The bundle is looked up only once. A null result (English locale or no bundle) is cached
    // too, so later calls go straight to the default.
    if (!initialized) {
	rb = getResourceBundle(getOvSessionLocale());
	initialized = true;
    }
    if (rb == null)
	return defaultstr;
    try {
	// Keys are the decimal id; for example, id 3 reads key "3".
	return rb.getString(id + "");

    } catch (Exception e) {}
    return defaultstr;
}

/**
 * Returns the resource bundle for the given locale
 * or <i>null</i> if the bundle cannot be found or the locale is English.
 */
public static ResourceBundle
getResourceBundle(Locale ll)
{
    if (ll == null) {
	ll = Locale.getDefault();
    }
    if (ll.getLanguage().equals("en"))
	return null;
    try {
	return ResourceBundle.getBundle("hp.ov.map.mapRes", ll);
    } catch (Exception e) {}

    return null;
}

/*
 * Returns the locale associated with the OVSession, or null if the
 * session class is not available.
 */
private static Locale
getOvSessionLocale()
{
    try {
	// Error is caught as well, so a missing session class yields null and then the default locale.
	Class.forName("hp.ov.session.Session");
	return Session.getLocale();

    } catch (Exception e) {
    } catch (Error e) {}
    return null;
}

} // MsgHandler
