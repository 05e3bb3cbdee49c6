package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Connects links to the ring of a RingLayout: each link meets the ring
 * where the line from the ring's centre to the node at the other end of
 * the link crosses it, so the links stand out from the ring like spokes.
 */
public class RingBackBoneConnector extends IlvLinkConnector {

    public RingBackBoneConnector(IlvGraphic ring) {
	super(ring);
    }

    public IlvPoint getConnectionPoint(IlvLinkImage link,
				       boolean from,
				       IlvTransformer t) {
	IlvRect node = (from ? link.getTo() : link.getFrom()).boundingBox(t);
	IlvRect ring = getNode().boundingBox(t);
	float rx = ring.width/2, ry = ring.height/2;
	float cx = ring.x + rx, cy = ring.y + ry;
	float dx = node.x + node.width/2 - cx;
	float dy = node.y + node.height/2 - cy;
	if ((dx == 0 && dy == 0) || rx == 0 || ry == 0)
	    return new IlvPoint(cx, cy - ry);
	// scale the direction onto the ellipse (x/rx)^2 + (y/ry)^2 = 1
	double k = 1 / Math.sqrt((dx/rx)*(dx/rx) + (dy/ry)*(dy/ry));
	return new IlvPoint((float)(cx + k*dx), (float)(cy + k*dy));
    }
}
