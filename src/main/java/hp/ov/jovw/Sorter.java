package hp.ov.jovw;

import java.text.CollationKey;
import java.text.Collator;

//-----Sorter------------------------------------------------------------------
// This class is a collection of static methods to facilitate sorting.  The only
// thing here you would actually call is the sort method.
// This class uses the Comparer interface to determine how to compare two items.
class Sorter 
{
	private static boolean
	emptyString(String s)
	{
		return (s == null || s.length() == 0);
	}


	//--collation--------------------------------------------------------------
	// Convenience routine to compare two strings, null is regarded as larger 
	// than a string.
	public static int collation( String one, String two, Collator collator )
	{
		// Null and empty strings are treated alike and sort after any non-empty string.
		boolean oneEmpty = emptyString( one );
		boolean twoEmpty = emptyString( two );

		if ( oneEmpty && twoEmpty )
			return 0;
		else if ( oneEmpty )
			return 1;
		else if ( twoEmpty )
			return -1;
		else
			return collator.compare( one, two );
	}

	public static int collation( CollationKey one, CollationKey two )
	{
		if ( one == null && two == null )
			return 0;
		else if ( one == null )
			return 1;
		else if ( two == null )
			return -1;
		else
			return one.compareTo( two );
	}



	//--sort-------------------------------------------------------------------
	// Sort a list of sortable items
	public static void sort( Object[] classArray, Comparer c )
	{
		// Passing a null co-array means only classArray is reordered.
		sort( classArray, null, 0, classArray.length - 1, true, c );
	}

	public static void sort( Object[] classArray, boolean ascending, Comparer c )
	{
		sort( classArray, null, 0, classArray.length - 1, ascending, c );
	}

	public static void sort
				  (
					Object[]	 classArray, 
					int			 low, 
					int			 high,
					boolean		 ascending, 
					Comparer	 comparer
				  )
	{
		sort( classArray, null, low, high, ascending, comparer );
	}

	/**
	 * In-place quicksort over the inclusive range low..high. A non-null coClassArray is swapped in
	 * step, so parallel entries stay aligned, and it must cover the same indexes.
	 */
	public static void sort 
				  (
					Object[]	classArray, 
					Object[]	coClassArray,
					int			low, 
					int			high,
					boolean		ascending, 
					Comparer	comparer
				  )
	{
		// A List with less than 2 elements does not need to be sorted.
		if ( classArray == null || classArray.length < 2 )
			return;

		int lowTemp  = low;		// index of the low end of the list  
		int highTemp = high;	// index of the high end of the list 

		// find a pivot point, the center of the list
		Object pivot = classArray[(low + high) / 2];

		do 
		{
			// Elements are always compared as compare(pivot, element). Descending order flips the
			// tests rather than negating the results.
			if ( ascending )
			{
				// Find the first Low element that is > or = to the pivot, going from
				// bottom to top.
				while ( lowTemp < high && comparer.compare 
										  (pivot, classArray[lowTemp]) > 0 )
					++lowTemp;  
				// Find the first High element <  or = to the pivot, going from 
				//top to bottom.
				while ( highTemp > low && comparer.compare  
										  (pivot, classArray[highTemp]) < 0)
					--highTemp;
			}
			else // not ascending;
			{
				// find the first low element <= pivot
				while ( lowTemp < high && comparer.compare 
										  (pivot, classArray[lowTemp]) < 0 )
					++lowTemp;

				// find the first high element >= pivot
				while (highTemp > low && comparer.compare  
										 (pivot, classArray[highTemp] )  > 0 )
					--highTemp;
			}

			// If a Low element comes after a High element then swap them.
			if ( lowTemp < highTemp )
			{ 
				Object swtch;
				swtch = classArray[lowTemp];
				classArray[lowTemp] = classArray[highTemp];
				classArray[highTemp] = swtch;

				if ( coClassArray != null )
				{
					swtch = coClassArray[lowTemp];
					coClassArray[lowTemp] = coClassArray[highTemp];
					coClassArray[highTemp] = swtch;
				}
			}	

			// Move in one elements at a time on both ends
			if ( lowTemp <= highTemp )
			{ 
				// Both pointers step past the swapped pair, so the loop keeps moving even when
				// elements equal the pivot.
				++lowTemp;
				--highTemp;
			}
		} while ( lowTemp <= highTemp );// until the pointers cross 

		//recusively sort the two halves of the array.
		if ( low < highTemp )
			sort( classArray, coClassArray, low, highTemp, ascending, comparer );

		// Each partition is sorted recursively, so very uneven splits make the recursion deep.
		if ( lowTemp < high )
			sort( classArray, coClassArray, lowTemp, high, ascending, comparer );
	}

	//--Comparer---------------------------------------------------------------
	// Defines how two items compare when sorting.
	public interface Comparer 
	{
		/**
		 * Returns negative, zero or positive when one sorts before, equal to or after two.
		 */
		public int compare( Object one, Object two );
	}



}
