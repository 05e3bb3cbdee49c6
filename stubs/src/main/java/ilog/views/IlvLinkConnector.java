// Stand-in for the ilog.views graphics framework's IlvLinkConnector: decides where links meet the
// one node it is attached to.
package ilog.views;

public abstract class IlvLinkConnector
{
	private final IlvGraphic node;

	/**
	 * Attaches the connector to node, so that Get(node) returns it.
	 */
	public IlvLinkConnector(IlvGraphic node)
	{
		this.node = node;
		node.connector = this;
	}

	public static IlvLinkConnector Get(IlvGraphic node)
	{
		return node == null ? null : node.connector;
	}

	public IlvGraphic getNode()
	{
		return node;
	}

	/**
	 * Where link meets the node, in view coordinates; from tells which end of the link it is.
	 */
	public abstract IlvPoint getConnectionPoint(IlvLinkImage link, boolean from, IlvTransformer t);
}
