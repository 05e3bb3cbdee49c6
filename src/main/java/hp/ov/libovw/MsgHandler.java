/*
 * Looks up localized text by integer key from one resource bundle, loaded on first use, falling
 * back to the caller's default text.
 */
package hp.ov.libovw;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MsgHandler {
    // method to return internationalized messages
    public static String getString(int key, String defaultValue) {
     
	if (!initialized) {
	    rb=getResourceBundle(getOvSessionLocale());
	    initialized = true;
	}

	if (rb==null) {
	    return defaultValue;
	}
	    
	try {
	    // The int key becomes its decimal string, so key 42 looks up "42"; a missing key gives the
	    // default.
	    return rb.getString(key+"");
	} catch (Exception e){
	    return defaultValue;
	}

    }

    public static ResourceBundle getResourceBundle(Locale language) {
        if (language==null) {
	    language = Locale.getDefault();
	}
  
	// English gets no bundle, so its text is always the caller's default.
	if ((language.getLanguage()).equals("en")) return null; 
	try {
	    return ResourceBundle.getBundle("hp.ov.libovw.libovwRes", language);
	} catch (Exception e) {
	    return null;
	}
    }

   private static Locale getOvSessionLocale() {
        try {
            // Class.forName runs first so that a missing Session class lands in the catches, Error
            // included, and yields null.
            Class.forName("hp.ov.session.Session");
            return Session.getLocale();
        } catch (Exception e) {
            return null;
        } catch (Error e2) {
            return null;
        } 
    }


    private static ResourceBundle rb = null;
    private static boolean initialized = false;
}
