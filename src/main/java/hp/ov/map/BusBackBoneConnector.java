package hp.ov.map;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyline;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class BusBackBoneConnector extends IlvLinkConnector {
    /**
     * Default constructor.
     * @param backBone The backbone
     */
    public BusBackBoneConnector(IlvGraphic backBone) {
	super(backBone);
    }


    /**
     * Returns the point where the link image should be connected to the
     * backbone.
     * @param link The link.
     * @param from  true if links starting from this node must be connected,
     *               false otherwise.
     * @param t  The transformer used to transform graphics into the view.
     * @return the connection point
     */
    public IlvPoint getConnectionPoint(IlvLinkImage link,
				       boolean from,
				       IlvTransformer t) {
	IlvGraphic st;
	// use the node at the other end of the link
	if(!from){
	    st = link.getFrom();
	}
	else{
	    st = link.getTo();
	}
	IlvRect rect = st.boundingBox(t);
	IlvPoint pt = new IlvPoint(rect.x + (rect.width/2), 
				   rect.y + (rect.height/2));
	IlvPolyline ln = (IlvPolyline) getNode();
	int i;
	IlvPoint p1A = null;
	for(i = ln.getPointsCardinal()-1; i > 0; i = i-2) {
	    p1A = ln.getPointAt(i, t);
	    if (p1A.y < pt.y) 
		break;
   	}
	return new IlvPoint(pt.x, p1A.y);
    }

    protected void allLinksRemoved() {
    }

    protected void linkRemoved(IlvLinkImage link) {
    }


    public void connectLink(IlvLinkImage link,
                            IlvPoint point,
                            boolean from,
                            IlvTransformer t) {
    }


    public IlvPoint getClosestConnectionPoint(IlvPoint point,
					      Object cp1,
					      Object cp2,
					      Object obj,
					      boolean from,
					      IlvTransformer t){

	IlvPolyline ln = (IlvPolyline) getNode();
	int i;
	IlvPoint p1A = null;
	for(i = 0; i < ln.getPointsCardinal(); i = i+2) {
	    p1A = ln.getPointAt(i, t);
	    if (p1A.y > point.y) 
		break;
   	}
	return new IlvPoint(point.x, p1A.y);
    }

    public boolean zoomable() {
	return true;
    }
}
