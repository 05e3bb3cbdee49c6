// Stand-in for the ilog.views graphics framework's IlvManager: keeps graphics in layers with
// their visibility and selection, tells listeners of selection and content changes, and redraws
// the views that show it.
package ilog.views;

import java.util.Vector;

public class IlvManager implements IlvGraphicBag
{
	private final Vector[] layers;
	private final boolean[] layerSelectable;
	private final boolean[] layerVisible;
	private final Vector selection = new Vector();
	private final Vector selectionListeners = new Vector();
	private final Vector contentListeners = new Vector();
	final Vector views = new Vector();
	private boolean contentsAllowed = true;
	private boolean contentsPending = false;
	private boolean batchingRedraws = false;
	private boolean redrawPending = false;

	IlvManager(int nLayers)
	{
		layers = new Vector[nLayers];
		layerSelectable = new boolean[nLayers];
		layerVisible = new boolean[nLayers];
		for (int i = 0; i < nLayers; i++)
		{
			layers[i] = new Vector();
			layerSelectable[i] = true;
			layerVisible[i] = true;
		}
	}

	public void setSelectable(int layer, boolean selectable)
	{
		layerSelectable[layer] = selectable;
	}

	public void setVisible(int layer, boolean visible, boolean redraw)
	{
		layerVisible[layer] = visible;
		redraw(redraw);
	}

	void add(IlvGraphic g, int layer, boolean redraw)
	{
		layers[layer].addElement(g);
		g.bag = this;
		changed(redraw);
	}

	public void removeObject(IlvGraphic g, boolean redraw)
	{
		for (int i = 0; i < layers.length; i++)
		{
			layers[i].removeElement(g);
		}
		selection.removeElement(g);
		g.bag = null;
		changed(redraw);
	}

	public void deleteAll(boolean redraw)
	{
		for (int i = 0; i < layers.length; i++)
		{
			IlvGraphicEnumeration e = getObjects(i);
			while (e.hasMoreElements())
			{
				e.nextElement().bag = null;
			}
			layers[i].removeAllElements();
		}
		selection.removeAllElements();
		changed(redraw);
	}

	public boolean isManaged(IlvGraphic g)
	{
		return g.bag == this;
	}

	public int getCardinal(int layer)
	{
		return layers[layer].size();
	}

	public IlvGraphicEnumeration getObjects(int layer)
	{
		return new IlvGraphicEnumeration(layers[layer]);
	}

	/**
	 * The visible graphics of the visible layers (only the selectable ones when selectableOnly),
	 * bottom layer first and each layer in the order its graphics were added.
	 */
	Vector visibleGraphics(boolean selectableOnly)
	{
		Vector v = new Vector();
		for (int i = 0; i < layers.length; i++)
		{
			if (layerVisible[i] && (layerSelectable[i] || !selectableOnly))
			{
				IlvGraphicEnumeration e = getObjects(i);
				while (e.hasMoreElements())
				{
					IlvGraphic g = e.nextElement();
					if (g.isVisible())
					{
						v.addElement(g);
					}
				}
			}
		}
		return v;
	}

	/**
	 * The union of the boxes of the visible graphics, (0,0,0,0) when there are none.
	 */
	public IlvRect computeBBox(IlvTransformer t)
	{
		IlvRect box = null;
		Vector v = visibleGraphics(false);
		for (int i = 0; i < v.size(); i++)
		{
			IlvRect r = ((IlvGraphic)v.elementAt(i)).boundingBox(t);
			if (box == null)
			{
				box = new IlvRect(r);
			}
			else
			{
				box.add(r);
			}
		}
		return box == null ? new IlvRect() : box;
	}

	/**
	 * The top-most visible graphic of a selectable layer at p, given in the coordinates of view.
	 */
	public IlvGraphic getObject(IlvPoint p, IlvManagerView view)
	{
		IlvTransformer t = view.getTransformer();
		IlvPoint mp = new IlvPoint(p.x, p.y);
		t.inverse(mp);
		Vector v = visibleGraphics(true);
		for (int i = v.size() - 1; i >= 0; i--)
		{
			IlvGraphic g = (IlvGraphic)v.elementAt(i);
			if (g.contains(mp, p, t))
			{
				return g;
			}
		}
		return null;
	}

	/**
	 * Applies f to each visible graphic whose box for t lies inside rect (view coordinates).
	 */
	public void mapInside(IlvApplyObject f, Object arg, IlvRect rect, IlvTransformer t)
	{
		Vector v = visibleGraphics(false);
		for (int i = 0; i < v.size(); i++)
		{
			IlvGraphic g = (IlvGraphic)v.elementAt(i);
			if (rect.contains(g.boundingBox(t)))
			{
				f.apply(g, arg);
			}
		}
	}

	public void reshapeObject(IlvGraphic g, IlvRect r, boolean redraw)
	{
		g.moveResize(r);
		changed(redraw);
	}

	/**
	 * Whether g is held here and its own flag is set.
	 */
	public boolean isVisible(IlvGraphic g)
	{
		return g.bag == this && g.visible;
	}

	public void setVisible(IlvGraphic g, boolean visible, boolean redraw)
	{
		g.setVisible(visible);
		changed(redraw);
	}

	public boolean isSelected(IlvGraphic g)
	{
		return selection.contains(g);
	}

	public void setSelected(IlvGraphic g, boolean select, boolean redraw)
	{
		if (select == isSelected(g))
		{
			return;
		}
		if (select)
		{
			selection.addElement(g);
		}
		else
		{
			selection.removeElement(g);
		}
		ManagerSelectionChangedEvent e = new ManagerSelectionChangedEvent(this, g);
		Vector targets = (Vector)selectionListeners.clone();
		for (int i = 0; i < targets.size(); i++)
		{
			((ManagerSelectionListener)targets.elementAt(i)).selectionChanged(e);
		}
		redraw(redraw);
	}

	/**
	 * Deselects every selected graphic, each with its own selection event.
	 */
	public void deSelectAll(boolean redraw)
	{
		Vector selected = (Vector)selection.clone();
		for (int i = 0; i < selected.size(); i++)
		{
			setSelected((IlvGraphic)selected.elementAt(i), false, redraw);
		}
	}

	public void addManagerSelectionListener(ManagerSelectionListener l)
	{
		selectionListeners.addElement(l);
	}

	public void removeManagerSelectionListener(ManagerSelectionListener l)
	{
		selectionListeners.removeElement(l);
	}

	public void addManagerContentChangedListener(ManagerContentChangedListener l)
	{
		contentListeners.addElement(l);
	}

	/**
	 * While not allowed, content changes are only noted; allowing them again reports one.
	 */
	public void allowContentsChanged(boolean allow)
	{
		contentsAllowed = allow;
		if (allow && contentsPending)
		{
			changed(false);
		}
	}

	private void changed(boolean redraw)
	{
		contentsPending = !contentsAllowed;
		if (contentsAllowed)
		{
			ManagerContentChangedEvent e = new ManagerContentChangedEvent(this);
			Vector targets = (Vector)contentListeners.clone();
			for (int i = 0; i < targets.size(); i++)
			{
				((ManagerContentChangedListener)targets.elementAt(i)).contentsChanged(e);
			}
		}
		redraw(redraw);
	}

	/**
	 * From here on, redraws are kept until reDrawViews.
	 */
	public void initReDraws()
	{
		batchingRedraws = true;
	}

	public void reDrawViews()
	{
		batchingRedraws = false;
		if (redrawPending)
		{
			redrawPending = false;
			reDraw();
		}
	}

	private void redraw(boolean redraw)
	{
		if (redraw && batchingRedraws)
		{
			redrawPending = true;
		}
		else if (redraw)
		{
			reDraw();
		}
	}

	/**
	 * Repaints every view of this manager.
	 */
	public void reDraw()
	{
		Vector v = (Vector)views.clone();
		for (int i = 0; i < v.size(); i++)
		{
			((IlvManagerView)v.elementAt(i)).repaint();
		}
	}
}
