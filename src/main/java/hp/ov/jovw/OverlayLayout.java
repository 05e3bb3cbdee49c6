/*
 * Positions a container's visible children on top of one another. The first child keeps its own
 * size, and each later child is stretched to fill the inset area less the margin on every side.
 * All children sit at the same corner. One routine, calculateLayoutSize, serves both the size
 * queries and the actual layout, with flags that choose minimum or preferred sizes and whether
 * bounds are set. After layout, the parent is invalidated when the computed height differs from
 * its current height, so the size change can travel up the hierarchy.
 */
package hp.ov.jovw;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

class OverlayLayout extends FlowLayout
{
    /**
     * Gap in pixels kept on all four sides between the insets and every child.
     */
    private int margin;

    public OverlayLayout (int margin) {
        super (FlowLayout.LEFT, 0, 0);
        this.margin = margin;
    }

    private Vector getVisibleComponents (Container theContainer) {
        // Stays null when there are no visible children, so callers must treat null as zero
        // components.
        Vector visCs = null;
        if (theContainer != null) {
            final int nC = theContainer.getComponentCount ();
            for (int i = 0; i < nC; i++) {
                final Component c = theContainer.getComponent(i);
                if (c.isVisible()) {
                    if (visCs == null) {
                        visCs = new Vector (nC);
                    }
                    visCs.addElement (c);
                }
            }
        }
        return visCs;
    }

    /**
     * When layout is false, later children report their own sizes rather than stretched ones, so
     * the preferred and minimum sizes come from the largest child plus insets and margins.
     */
    public Dimension calculateLayoutSize (Container parent, boolean min, boolean layout) {
        final Dimension dim = new Dimension (0, 0);

        if (parent == null) {
            return dim;
        }

        final Vector visCs = getVisibleComponents (parent);
        final int nVisCs = visCs == null ? 0 : visCs.size();

        final Rectangle parentBounds = parent.getBounds();
        final Insets insets = parent.getInsets();
        final int availableWidth = parentBounds.width - (insets.left + insets.right);
        final int availableHeight = parentBounds.height - (insets.top + insets.bottom);

        for (int i = 0; i < nVisCs; i++) {
            final Component component = (Component)visCs.elementAt (i);

            final Dimension dim2;
            if (min) {
                dim2 = component.getMinimumSize();
            } else {
                dim2 = component.getPreferredSize();
            }

            if (layout) {
                // every component after the first fills the available area inside the margins
                if (i != 0) {
                    dim2.width = availableWidth - 2 * margin;
                    dim2.height = availableHeight - 2 * margin;
                }

                component.setBounds (insets.left + margin, insets.top + margin,
                                     dim2.width, dim2.height);
            }

            // Later children were stretched to the available area inside the margins, so after
            // layout the result is at least the parent's size. For example, a 200x100 parent with
            // no insets and margin 5 gives children of 190x90 and at least 200x100.
            dim.width = Math.max (dim.width, dim2.width);
            dim.height = Math.max (dim.height, dim2.height);
        }

        // check target insets
        dim.width += insets.left + margin + margin + insets.right;
        // For example, a largest child of 100x50 with zero insets and margin 5 gives 110x60.
        dim.height += insets.top + margin + margin + insets.bottom;

        return dim;
    }

    public Dimension preferredLayoutSize (Container parent) {
        return calculateLayoutSize (parent,false, false);
	}

	public Dimension minimumLayoutSize (Container parent) {
        return calculateLayoutSize (parent,true, false);
	}

	public void layoutContainer (Container parent) {
	    // Holding the AWT tree lock keeps the child list and sizes steady while bounds are
	    // computed and set.
	    synchronized (parent.getTreeLock()) {
            Dimension dim = calculateLayoutSize (parent, false, true);
            Rectangle bounds = parent.getBounds();

            // see if we need to propagate the size
            if (dim.height != bounds.height) {
                // Only height is compared, so a width mismatch alone does not invalidate the
                // parent.
                parent.invalidate();
            }
        }
    }
}
