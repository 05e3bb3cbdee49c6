// Stand-in for the ilog.views graphics framework's IlvGraphicEnumeration: the graphics of a layer
// in the order they were added, as they were when it was made.
package ilog.views;

import java.util.Enumeration;
import java.util.Vector;

public class IlvGraphicEnumeration
{
	private final Enumeration elements;

	IlvGraphicEnumeration(Vector graphics)
	{
		elements = ((Vector)graphics.clone()).elements();
	}

	public boolean hasMoreElements()
	{
		return elements.hasMoreElements();
	}

	public IlvGraphic nextElement()
	{
		return (IlvGraphic)elements.nextElement();
	}
}
