package hp.ov.jovw;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The SpinControl is a scroll bar replacement with separate up and down buttons.
 *
 * @see SpinButton
 * @see ShapesCanvas
 *    
 */
public class SpinControl extends Panel
{
    /**
     * Passed to SpinButton as its type, where 1 draws an up arrow and anything else a down arrow.
     */
    public static final int UP = 1;
    public static final int DOWN = 2;

    private SpinButton upSpin;
    private SpinButton downSpin;

    private int minValue;
    private int maxValue;
    private int currValue;

    private Component comp;

    /** create the SpinControl with custom size and dimensions.
  
     @param comp Component which the SpinControl controls.
     @param thickness Thickness of the of the SpinControl.
     @param height Height of the SpinControl arrows.  
     @param minValue Minimum Value of the valuator.
     @param maxValue Maximum Value of the valuator.
     @param currValue Current Value of the valuator.     
     */     
    public SpinControl(Component comp, int thickness, int height, int minValue, int maxValue, int currValue) 
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        this.comp = comp;

        this.setBackground(SystemColor.control);
        setLayout(gridbag);

        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = c.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 100;
        c.weighty = 100;

        // The up button gets a 1-pixel top inset and the down button a 1-pixel bottom inset.
        c.insets = new Insets(1, 2, 0, 1);
        upSpin = new SpinButton(UP, thickness, height);

        downSpin = new SpinButton(DOWN, thickness, height);

        // Implement these methods to give the impression of both the buttons
        // pressed in as well as released out.
        addMouse(upSpin);
        addMouse(downSpin);

        gridbag.setConstraints(upSpin, c);
        add(upSpin);

        c.insets = new Insets(0, 2, 1, 1);
        gridbag.setConstraints(downSpin, c);
        add(downSpin);

        // Must run after both buttons exist, because updateSpinStatus enables and shades them.
        setValues(minValue, maxValue, currValue);
        validate();
    }

    // Abstract MouseListener implementation so, we don't have to implement all the methods.
    private void addMouse(Component c) 
    {
        c.addMouseListener(
            new MouseAdapter() 
            {
                public void mousePressed(MouseEvent e) 
                {
                    setCurrentValue(e.getComponent());
                    // The arrows are repainted on both press and release so their shading follows
                    // the enabled state.
                    paint(getGraphics());
                }

                public void mouseReleased(MouseEvent e) 
                {
                    paint(getGraphics());
                }
            });
    }

    /** Changes the valuator's limits.
       
     @param minValue The new Minimum for the Valuator.
     @param maxValue The new Maximum for the Valuator.
     @param currValue The current new value.
    */ 
    public void setValues(int minValue, int maxValue, int currValue) 
    {
        // An out-of-range value falls back to the minimum, not the nearest bound. Example:
        // setValues(0, 2, 5) sets 0.
        if (currValue >= minValue && currValue <= maxValue)
            this.currValue = currValue;
        else
            this.currValue = minValue;

        this.minValue = minValue;
        this.maxValue = maxValue;

        updateSpinStatus();
    }

    /**
           @return the current value.
     */  
    public int getValue() 
    {
        return currValue;
    }

    /**
          @return the maximum value.
    */  
    public int getMaximum() 
    {
        return maxValue;
    }

    /**
        @return the minimum value.
    */   
    public int getMinimum() 
    {
        return minValue;
    }

    final void setCurrentValue(Component c) 
    {
        // Up lowers the value and down raises it, and neither moves past its bound.
        if (c == upSpin) 
        {
            if (currValue > minValue)
                currValue--;
        }
        else if (c == downSpin) 
        {
            if (currValue < maxValue)
                currValue++;
        }
        updateSpinStatus();

        // The controlled component is told to update, with its own graphics, even when the value
        // did not change at a bound.
        comp.update(comp.getGraphics());
    }

    private void updateSpinStatus() 
    {
        boolean minValueTest = (currValue == minValue);
        boolean maxValueTest = (currValue == maxValue);

        boolean upSpinFlag = !upSpin.isEnabled();
        boolean downSpinFlag = !downSpin.isEnabled();

        // A button is only touched when its bound is reached or it is already disabled, so leaving
        // a bound enables it again. When min equals max, both buttons are disabled.
        if (minValueTest ||  upSpinFlag) 
        {
            upSpin.changeLookToShadow(minValueTest);
            upSpin.setEnabled(!minValueTest);
        }

        if (maxValueTest ||  downSpinFlag) 
        {
            downSpin.changeLookToShadow(maxValueTest);
            downSpin.setEnabled(!maxValueTest);
        }

        if (!minValueTest && maxValueTest)
            upSpin.transferFocus();

        if (minValueTest && !maxValueTest)
            downSpin.transferFocus();
    }

    /**
     * Painting only redraws the two buttons directly.
     */
    public void paint(Graphics g) 
    {
        updateSpins();
    }

    /**
        paint the SpinControl.        
    */      
    public void updateUi() 
    {
        validate();
        updateSpins();
    }

    private void updateSpins() 
    {
        Graphics g = upSpin.getGraphics();
        upSpin.paint(g);
        if (g != null)
            g.dispose();
        g = downSpin.getGraphics();
        downSpin.paint(g);
        if (g != null)
            g.dispose();
    }
}
