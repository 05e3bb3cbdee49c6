/*
 * Turns mouse input on a map view into map events and limits selection to icons. A single right
 * press on an icon sends a popup event with the press position. A double press with no middle or
 * right button on an icon or link sends an action event carrying its symbol. Mouse moves send the
 * hovered icon's tooltip label as help text only when the graphic under the pointer changes,
 * tracked through lastObject. Rubber-band selection goes through the nested GroupSelector, which
 * selects only icons inside the dragged rectangle, between the map's beginGroupSelect and
 * endGroupSelect calls.
 */
package hp.ov.map;

import ilog.views.IlvApplyObject;
import ilog.views.IlvDragRectangleInteractor;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelectInteractor;
import ilog.views.IlvTransformer;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class Selector
    extends IlvSelectInteractor
{
    /**
     * Graphic under the pointer at the last move, or null over empty space; it is compared by
     * identity so help text is not resent while the pointer stays on one graphic.
     */
    IlvGraphic lastObject;
    Map        map;

    public Selector(Map map) {
        this.map = map;
        // Presses select graphics but never drag them.
        setMoveAllowed(false);
    }

    /**
     * A button-1 press on an icon adds it to the selection without clearing other selections and
     * consumes the event; an icon that is already selected is left alone.
     */
    protected boolean shiftMouseDown(MouseEvent event) {
        IlvPoint point = new IlvPoint(event.getX(), event.getY());
        IlvManager manager    = getManager();
        IlvGraphic object = manager.getObject(point, getManagerView());

        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            if (object != null && object instanceof IconGraphic) {
                if (!manager.isSelected(object))
                    manager.setSelected(object,true,true);
                return true;
            }
        }
        return super.mouseDown(event);
    }

    protected boolean mouseDown(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                // Control with button 1 goes to the base class's shift-press handling, not to the
                // override above.
                if( event.isControlDown() )
            return super.shiftMouseDown(event);
        }
        return super.mouseDown(event);
    }

    public void processMouseEvent(MouseEvent event) {
        IlvPoint point = new IlvPoint(event.getX(), event.getY());
        // The hit test runs for every mouse event, before its type is checked.
        IlvGraphic object = getManager().getObject(point, getManagerView());
        boolean isIcon = (object!=null && (object instanceof IconGraphic));

        int modifiers = event.getModifiers();
        int clickCount = event.getClickCount();
        if (event.getID() == MouseEvent.MOUSE_PRESSED){
            if (clickCount==1){
                // A single right press is consumed even off an icon, so the base selector never
                // sees it.
                if ((modifiers & InputEvent.BUTTON3_MASK) != 0){
                    if (isIcon) {
                        IconGraphic graphic = (IconGraphic)object;
                        map.sendEvent(new MapEvent(event.getSource(), MapEvent.POPUP_EVENT, graphic.getSymbol(),
                                                   new Point(event.getX(), event.getY())));
                    }
                    return;
                }
            }
            else if (clickCount==2){
                        // A qualifying double press is consumed even when the graphic is neither
                        // an icon nor a Link; here the map itself, not the event source, is the
                        // event's source.
                        if ((modifiers & InputEvent.BUTTON2_MASK)==0 &&
                            (modifiers & InputEvent.BUTTON3_MASK)==0 &&
                            object != null) {
                            if (isIcon) {
                                IconGraphic graphic = (IconGraphic)object;
                                map.sendEvent(new MapEvent(map, MapEvent.ACTION_EVENT, graphic.getSymbol(), null));
                            }else
                                if (object instanceof Link){
                                    Link link = (Link)object;
                                    map.sendEvent(new MapEvent(map, MapEvent.ACTION_EVENT, link.getSymbol(), null));
                                }
                        return;
                }
            }
        }
        super.processMouseEvent(event);
    }

    public void processMouseMotionEvent(MouseEvent event){
        IlvPoint point = new IlvPoint(event.getX(), event.getY());
        IlvGraphic object = getManager().getObject(point, getManagerView());
        // Drags are left to the base class; moving onto anything but an icon clears the help text
        // with an empty string.
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            if (object != lastObject){
                if (object instanceof IconGraphic) {
                    IconGraphic graphic = (IconGraphic) object;
                    map.sendHelpTextString(graphic.getSymbol().getTooltipLabel());
                }
                else map.sendHelpTextString("");
                lastObject = object;
            }
        } else
            super.processMouseMotionEvent(event);
    }

    static class GroupSelector
    extends IlvDragRectangleInteractor
    {
        private final Selector selector;

        GroupSelector(Selector selector) {
            this.selector = selector;
        }

        protected boolean trigger(final InputEvent event, IlvRect rect) {
            final IlvManager manager = getManager();
            IlvTransformer t = getTransformer();
            // The rectangle comes in manager coordinates; t maps it back to the view's, where
            // mapInside compares it with each graphic's box under the same t.
            if (t != null) t.apply(rect);
            // initReDraws and reDrawViews batch the repaint for all selection changes made in the
            // walk.
            manager.initReDraws();
            if (selector.map != null) selector.map.beginGroupSelect();
            manager.mapInside(new IlvApplyObject() {
                    public void apply(IlvGraphic object, Object arg) {
                        // Only icons are selected, so links and other graphics inside the
                        // rectangle stay unselected; arg is the manager passed to mapInside.
                        if (object instanceof IconGraphic) {
                            ((IlvManager)arg).setSelected(object, true, true);
                        }
                    }
                    },
                    manager, rect, t);
            if (selector.map != null) selector.map.endGroupSelect();
            manager.reDrawViews();
            // The interactor removes itself after one drag, returning control to the Selector.
            getManagerView().popInteractor();
            return true;
        }
    }

    /**
     * Returns the interactor used to select multiple objects.
     */
    protected IlvManagerViewInteractor getMultipleSelectionInteractor() {
        // Each call creates a new instance, which reaches the map through this selector.
        return new GroupSelector(this);
    }
}
