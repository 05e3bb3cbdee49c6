/*
 * Lays out a container's visible children left to right, starting a new row whenever the next one
 * would pass the container's current inner width, and reports the size this takes. The width comes
 * from the container's present bounds, so the preferred size changes as the container is resized.
 * An optional avoided component takes the first slot and is measured but never moved, so the other
 * children flow around its space. One routine, calculateLayoutSize, serves the preferred, minimum
 * and actual layout passes.
 */
package hp.ov.jovw;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

class DynamicFlowLayout extends FlowLayout {

    /**
     * When true, each row gets a leading gap and a margin surrounds the whole layout.
     */
    private boolean outerMargins;
    private Component avoid;

    public DynamicFlowLayout (int hgap, int vgap, boolean spacing) {
        super(LEFT, hgap, vgap);

        outerMargins = spacing;
        avoid = null;
    }

    public DynamicFlowLayout (Component avoided, int hgap, int vgap, boolean spacing) {
        super(LEFT, hgap, vgap);

        outerMargins = spacing;
        avoid = avoided;
    }

    /**
     * Returns null rather than an empty Vector when the container is null or no child is visible;
     * the caller treats that as zero components.
     */
    private Vector getVisibleComponents(Container container) {
        Vector result = null;
        if (container != null) {
                int count = container.getComponentCount();
                for (int i = 0;i < count;i++) {
                        Component component = container.getComponent(i);
                        if (component.isVisible()) {
                                if (result == null)
                                    result = new Vector(count);
                                result.addElement(component);
                        }
                }
        }
        return result;
    }

    /**
     * Example with maxWidth 100, hgap and vgap 5, no outer margins and three 40x20 components: the
     * second fits at 40+5+40=85, the third would reach 130, so a new row starts and the height
     * becomes 20+5=25; the result is 85 wide and 45 high before insets are added.
     */
    public Dimension calculateLayoutSize (Container container, boolean isMinimum, boolean doit) {
        Dimension totalSize = new Dimension(0, 0);
        if (container == null) {
            return totalSize;
        }

        Dimension rowSize = new Dimension(0, 0);

        Vector components = getVisibleComponents(container);
        int count = (components == null) ? 0 : components.size();

        Rectangle clientArea = container.getBounds();

        Insets insets = container.getInsets();
        int maxWidth, maxHeight;

            maxWidth = clientArea.width - (insets.left + insets.right);
            maxHeight = clientArea.height - (insets.top + insets.bottom);

        int rowCount = 0;
        int hgap = getHgap();
        int vgap = getVgap();
        // outer margins put a gap above the first row
        if (outerMargins)
            totalSize.height = vgap;

        // the avoided component takes the first slot but is never moved
        if (avoid != null)
            count++;

        for (int i = 0; i < count; i++) {
            // With an avoided component, slot 0 holds it and visible child i-1 fills slot i.
            Component component =
                (avoid != null) ? ((i == 0) ? avoid : (Component) components.
                                   elementAt(i - 1)) :
                (Component) components.elementAt(i);
            Dimension componentSize = null;

            if (isMinimum)
                componentSize = component.getMinimumSize();
            else
                componentSize = component.getPreferredSize();

            component.getBounds();

            int thishgap = (rowCount > 0 || outerMargins) ? hgap : 0;
            int thisvgap = (i > 0) ? vgap : 0;

                    // A component wider than the row is still placed on a fresh row; wrapping
                    // before the very first component adds no height because the row is still
                    // empty.
                    if (rowSize.width + thishgap + componentSize.width > maxWidth) {

                totalSize.width = Math.max(totalSize.width, rowSize.width);
                totalSize.height = totalSize.height + rowSize.height + thisvgap;

                rowSize.width = rowSize.height = 0;
                thishgap = 0;
                rowCount = 0;
                if (outerMargins)
                    thishgap = hgap;
            }

            rowSize.width += thishgap;
                    // Bounds are set only in the layout pass, and the avoided component keeps its
                    // own bounds.
                    if (doit && component != avoid)
                        component.setBounds(insets.left + rowSize.width, insets.top + totalSize.height,
                                componentSize.width, componentSize.height);
            rowSize.width += componentSize.width;

            rowSize.height = Math.max(rowSize.height, componentSize.height);
            rowCount++;
        }

        totalSize.width = Math.max(totalSize.width, rowSize.width);
        totalSize.height += rowSize.height;

        // Leading margins were added as gaps and as the first row's offset; this adds the trailing
        // margin on the right and bottom.
        totalSize.width += (insets.left + insets.right) + (outerMargins ? hgap : 0);
        totalSize.height += insets.top + insets.bottom + (outerMargins ? vgap : 0);


        return totalSize;
    }

    public Dimension preferredLayoutSize (Container target) {
        return calculateLayoutSize(target, false, false);
    }

    public Dimension minimumLayoutSize (Container target) {
        return calculateLayoutSize(target, true, false);
    }

        public void layoutContainer (Container target) {
                // Holding the tree lock keeps the child list stable while children are measured
                // and moved.
                synchronized (target.getTreeLock()) {
                        Dimension size = calculateLayoutSize(target, false, true);
                        Rectangle bounds = target.getBounds();
                        // The container size doesn't match the layout size, so invalidate the container.
                        if (size.height != bounds.height) {
                                target.invalidate();
                        }
                }
        }
}
