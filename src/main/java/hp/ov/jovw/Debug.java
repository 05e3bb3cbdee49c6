package hp.ov.jovw;

/**
 * assert_ prints a stack trace on failure but throws nothing and lets execution continue.
 */
public class Debug
{
    public static boolean DEBUG = false;
    public static final void assert_( boolean condition )
    {
	if ( !condition ) {
	    (new Throwable("Assertion failed")).printStackTrace();
	}
    }
}
