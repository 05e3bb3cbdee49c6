/*
 * Times code by appending a Date at each checkpoint, start or stop; reportLatest prints the gap
 * between the last two entries and reportET the gap from first to last, so at least two
 * checkpoints must exist first.
 */
package hp.ov.jovw;

import java.util.Date;
import java.util.Vector;

public class Metrics
{

	Vector dates = new Vector();

	/**
	 * Prints the elapsed time as unrounded, fractional secs.
	 */
	public static void printElapsedTime(String msg, Date d0, Date d1)
	{
		long msecs = d1.getTime() - d0.getTime();
		long secs = msecs / 1000L;
		// E.g. 2500 ms gives 2 + 0.5 = 2.5 secs.
		float msf = (msecs % 1000L) / 1000F;
		float total = secs + msf;

		System.out.println("\n" + msg + ":" + total + " secs");
	}

	public void reportLatest(String msg)
	{
		int s = dates.size();

		printElapsedTime(msg, (Date) dates.elementAt(s - 2), (Date) dates.elementAt(s - 1));
	}

	public void reportET(String msg)
	{
		printElapsedTime(msg, (Date) dates.elementAt(0), (Date) dates.elementAt(dates.size() - 1));
	}

	public void checkpoint(String msg)
	{
		Date d = new Date();

		dates.addElement(d);
		if (msg != null)
			reportLatest(msg);
	}

	public void start()
	{
		checkpoint(null);
	}

	public void stop(String msg)
	{
		checkpoint(null);
		if (msg != null)
			reportET(msg);
	}
}
