package hp.ov.licensing;

/**
 * The token the program hands to the grid and tree widgets' enable(). It carries no key.
 */
public class licenseWrapper
{
	public licenseWrapper()
	{
	}
}
