package hp.ov.session;

/**
 * Thrown when the applet was started without an OVw session description.
 */
public class NoSessionException extends Exception
{
	public NoSessionException(String msg)
	{
		super(msg);
	}
}
