// Stand-in for the ilog.views graphics framework's IlvGrapher: a manager of nodes and the links
// between them.
package ilog.views;

public class IlvGrapher extends IlvManager
{
	public IlvGrapher(int nLayers)
	{
		super(nLayers);
	}

	public void addNode(IlvGraphic node, int layer, boolean redraw)
	{
		add(node, layer, redraw);
	}

	public void addLink(IlvLinkImage link, int layer, boolean redraw)
	{
		add(link, layer, redraw);
	}

	public void removeNode(IlvGraphic node, boolean redraw)
	{
		removeObject(node, redraw);
	}
}
