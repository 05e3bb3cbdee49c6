/*
 * Holds bounds on how many objects may be selected and tests a count against them.
 */
package hp.ov.jovw;

/**
 * JOVW SPI; used as superclass of MenuFunction and MenuAction.
 *
 * @see MenuFunction
 * @see MenuAction
 */

public class MinMax
{
	public final static int NoMinimum = 0;
	public final static int NoMaximum = -1;

	public int minSelected;
	public int maxSelected;

	public MinMax()
	{
		minSelected = NoMinimum;
		maxSelected = NoMaximum;
	}

	public MinMax(int min, int max)
	{
		minSelected = min;
		maxSelected = max;
	}

	public boolean checkMinMax(int count)
	{
		boolean ok = true;

		if (count == 0)
		{
			// A count of zero passes only without a positive minimum; maxSelected of -1 disables
			// the upper bound, e.g. min 1, max 3 rejects 4.
			ok = (minSelected <= 0) ? true : false;
		}
		else if ((minSelected > 0 && count < minSelected)
				 || (maxSelected > -1 && count > maxSelected))
		{
			ok = false;
		}
		return  ok;
	}
}
