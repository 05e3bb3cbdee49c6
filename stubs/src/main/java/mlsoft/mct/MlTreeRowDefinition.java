// Stand-in for the commercial mlsoft.mct widget library: MlTreeRowDefinition, one row for
// MlTree.addRows.
package mlsoft.mct;

import java.awt.Image;

public class MlTreeRowDefinition
{
	public int level;
	public boolean expands, isExpanded;
	public Image image;
	public String string;
	public Object userObject;

	public MlTreeRowDefinition()
	{
	}
}
