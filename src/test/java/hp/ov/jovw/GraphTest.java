/*
 * Starts the program before each test, gives the frame a size of 900 by 700 and switches it to the
 * context of symbol 101, then checks the graph view through the library objects that Program.get
 * reads from the view (map, mgrView, grapher, icons). checkShownSubmap compares every symbol of a
 * submap with its graphic: visibility, position inside the view, status colour in a painted copy
 * of the view, and the ends of each link. The tests also feed synthetic mouse events to the
 * manager view to cover selection, hover, popup and activation, and they drive the panner's zoom
 * and reset.
 */
package hp.ov.jovw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hp.ov.map.Map;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerMagViewInteractor;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The graph view (J2b) and the panner (J13), in the started program on the stand-in's sample map:
 * submap 2 is point to point with a background, its symbol 10.1.0 opens the bus submap (3).
 */
public class GraphTest
{
	/**
	 * Left-button modifier shared by the clicks and drags below.
	 */
	private static final int LEFT = InputEvent.BUTTON1_MASK;

	private SubmapFrame frame;

	@Before
	public void openInternet() throws Exception
	{
		frame = Program.startAndWait();
		// Size, validate and context change all run on the event thread, in one step, before the
		// first Program.idle.
		EventQueue.invokeAndWait(() -> {
			frame.setSize(900, 700);
			frame.validate();
			frame.changeContext(symbol(1, 101));
		});
		Program.idle();
	}

	@After
	public void stop() throws Exception
	{
		Program.stop();
	}

	private static Symbol symbol(int submap, int id)
	{
		// Symbols of a submap are keyed by their Integer id; an id missing from that submap gives
		// null.
		return (Symbol)Jovw.map.getSymbolsOnSubmap(submap).get(Integer.valueOf(id));
	}

	private SubmapGraph graph()
	{
		return (SubmapGraph)frame.getCanvas();
	}

	private Map map() throws Exception
	{
		// This is the graph map class imported from hp.ov.map, not java.util.Map.
		return (Map)Program.get(graph(), "map");
	}

	private IlvManagerView view() throws Exception
	{
		return (IlvManagerView)Program.get(map(), "mgrView");
	}

	/** The graphic showing the symbol with this id. */
	private IlvGraphic graphic(int id) throws Exception
	{
		// The icons table is keyed by the graph's symbol object, so the id is first looked up in
		// graph().symbols; a missing id gives null.
		return (IlvGraphic)((Hashtable)Program.get(map(), "icons")).get(graph().symbols.get(Integer.valueOf(id)));
	}

	private Point centre(int id) throws Exception
	{
		IlvRect r = graphic(id).boundingBox(view().getTransformer());
		// Centre of the icon in view pixels, truncated to int.
		return new Point((int)(r.x + r.width / 2), (int)(r.y + r.height / 2));
	}

	private static void mouse(Component c, int id, Point p, int modifiers, int clicks) throws Exception
	{
		// invokeAndWait returns only after the view has handled the event.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
			modifiers, p.x, p.y, clicks, false)));
	}

	private static void click(Component c, Point p, int modifiers, int clicks) throws Exception
	{
		mouse(c, MouseEvent.MOUSE_PRESSED, p, modifiers, clicks);
		// Press and release share point and click count; a count of 2 on the second call makes it
		// a double click.
		mouse(c, MouseEvent.MOUSE_RELEASED, p, modifiers, clicks);
		Program.idle();
	}

	private HashSet selectedObjects()
	{
		// Copied into a HashSet so comparisons with set(...) ignore order.
		return new HashSet(frame.getSelectedObjects());
	}

	private static HashSet set(Integer... ids)
	{
		return new HashSet(Arrays.asList(ids));
	}

	/**
	 * Every symbol of the shown submap: icons shown inside the view with their outline in the
	 * status colour unless hidden or unpositioned, connections between their icons (0 = the
	 * backbone).
	 */
	private void checkShownSubmap(int submapId) throws Exception
	{
		assertEquals(submapId, frame.getSubmapId());
		assertSame(graph(), frame.getCanvas());
		IlvManager manager = (IlvManager)Program.get(map(), "grapher");
		// The backbone is the first graphic on the backbone layer, or null when that layer is
		// empty; endpoint 0 of a connection refers to it.
		IlvGraphic backbone = manager.getCardinal(Map.BACKBONE_LAYER) == 0 ? null
			: manager.getObjects(Map.BACKBONE_LAYER).nextElement();
		IlvManagerView view = view();
		// The view rectangle is widened by one pixel on every side to absorb rounding of
		// bounding-box edges.
		IlvRect viewRect = new IlvRect(-1, -1, view.getWidth() + 2, view.getHeight() + 2);
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting the view into an image gives pixels to search for outline colours.
		EventQueue.invokeAndWait(() -> view.paint(image.getGraphics()));
		Hashtable symbols = Jovw.map.getSymbolsOnSubmap(submapId);
		for (Enumeration e = symbols.elements(); e.hasMoreElements(); ) {
			Symbol s = (Symbol)e.nextElement();
			IlvGraphic g = graphic(s.id());
			assertNotNull("symbol " + s.id(), g);
			if (s.isIcon()) {
				// Hidden or unpositioned icons must be invisible, and their position and colour
				// are not checked.
				boolean shown = !s.isHidden() && !s.isNotPositioned();
				assertEquals("icon " + s.id(), shown, manager.isVisible(g));
				IlvRect r = g.boundingBox(view.getTransformer());
				if (shown) {
					assertTrue("icon " + s.id() + " at " + r, r.x >= viewRect.x && r.y >= viewRect.y
						&& r.x + r.width <= viewRect.x + viewRect.width && r.y + r.height <= viewRect.y + viewRect.height);
					// statusColor is indexed by the symbol's status value.
					assertTrue("outline of " + s.id(), shows(image, r, IconSymbol.statusColor[s.status()]));
				}
			} else {
				IlvLinkImage link = (IlvLinkImage)g;
				assertSame("from of " + s.id(), s.endpoint1() == 0 ? backbone : graphic(s.endpoint1()), link.getFrom());
				assertSame("to of " + s.id(), s.endpoint2() == 0 ? backbone : graphic(s.endpoint2()), link.getTo());
				// A connection to endpoint 0 is allowed only when a backbone exists.
				assertTrue(s.endpoint1() != 0 && s.endpoint2() != 0 || backbone != null);
				assertTrue("connection " + s.id(), manager.isVisible(link));
			}
		}
		// Equal key sets mean the graph holds no extra symbol and lacks none.
		assertEquals(symbols.keySet(), graph().symbols.keySet());
	}

	/** Whether the image has a pixel of colour c inside r. */
	private static boolean shows(BufferedImage image, IlvRect r, Color c)
	{
		// Bounds are clipped to the image and the start truncated; for r.x = -3 and width 10, x
		// runs from 0 to 6, and the scan stops at the first matching pixel.
		for (int x = Math.max(0, (int)r.x); x < Math.min(image.getWidth(), r.x + r.width); x++)
			for (int y = Math.max(0, (int)r.y); y < Math.min(image.getHeight(), r.y + r.height); y++)
				if (image.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}

	@Test(timeout = 120000)
	public void pointToPointAndBusShowTheirIconsInsideTheViewAndConnectionsBetweenThem() throws Exception
	{
		checkShownSubmap(2);
		// the background graphic is stretched over the whole view
		IlvRect bg = map().getBackgroundGraphic().boundingBox(view().getTransformer());
		// Each edge may differ by one pixel.
		assertEquals(0, bg.x, 1);
		assertEquals(0, bg.y, 1);
		assertEquals(view().getWidth(), bg.width, 1);
		assertEquals(view().getHeight(), bg.height, 1);
		// a background graphic outside a backgrounds folder is asked for whole under /OvBackgrounds
		assertEquals(600, graph().getImage("/opt/maps/world.gif").getWidth(null));

		Symbol net = symbol(2, 201);
		EventQueue.invokeAndWait(() -> frame.activate(net, false, null, null));
		Program.idle();
		checkShownSubmap(3);

		// the outline of a class is the registration's Segment points, y turned upwards
		OuterShape card = (OuterShape)Jovw.symbolMgr.getOuterShape("Card");
		assertEquals(5, card.poly.npoints);
		assertEquals(-12, card.poly.xpoints[0]);
		assertEquals(-12, card.poly.ypoints[0]);
		assertEquals(10, card.scale);
	}

	@Test(timeout = 60000)
	public void metaConnectionReplacesAConnectionBetweenTheSameIcons() throws Exception
	{
		// connection 205 (gw1 to 10.1.0) made to run beside meta-connection 207 (gw1 to 10.3.0)
		symbol(2, 205).info.endpoint2_id = 204;
		EventQueue.invokeAndWait(() -> {
			// Clearing and reloading submap 2 rebuilds the graph from the changed endpoint.
			graph().clear();
			graph().loadData(2, null);
		});
		// Connection 205 is dropped while meta-connection 207 stays and now ends at icon 204.
		assertNull(graph().symbols.get(Integer.valueOf(205)));
		assertNotNull(graph().symbols.get(Integer.valueOf(207)));
		assertSame(graphic(204), ((IlvLinkImage)graphic(207)).getTo());
	}

	@Test(timeout = 60000)
	public void mouseSelectsHoversActivatesAndOpensThePopup() throws Exception
	{
		Component view = view();
		// Centres are taken once from the fitted view, before any click changes it.
		Point p201 = centre(201), p202 = centre(202), p203 = centre(203);
		MenuItem properties = MenusTest.item(frame, "Object Properties");

		click(view, p201, LEFT, 1);
		// Symbol 201 represents object 10, and Object Properties becomes enabled.
		assertEquals(set(10), selectedObjects());
		assertTrue(properties.isEnabled());
		// Ctrl adds object 12 (symbol 203) to the selection instead of replacing it.
		click(view, p203, LEFT | InputEvent.CTRL_MASK, 1);
		assertEquals(set(10, 12), selectedObjects());
		// A click on empty background near the bottom-left corner clears the selection and
		// disables Object Properties.
		click(view, new Point(3, view.getHeight() - 3), LEFT, 1);
		assertEquals(set(), selectedObjects());
		assertFalse(properties.isEnabled());

		// a rectangle from the top left corner to above gw1 holds 10.1.0 and 10.2.0
		Point end = new Point(view.getWidth() - 3, p203.y - 20);
		mouse(view, MouseEvent.MOUSE_PRESSED, new Point(2, 2), LEFT, 1);
		mouse(view, MouseEvent.MOUSE_DRAGGED, new Point(p202.x, p202.y), LEFT, 0);
		// The rectangle runs from (2, 2) to the release point; the drag point in between does not
		// bound it.
		mouse(view, MouseEvent.MOUSE_RELEASED, end, LEFT, 1);
		Program.idle();
		assertEquals(set(10, 11), selectedObjects());
		assertTrue(properties.isEnabled());

		// Moving with no button down puts the label of the icon under the pointer in helpMsg.
		mouse(view, MouseEvent.MOUSE_MOVED, p203, 0, 0);
		Program.idle();
		assertEquals("gw1", ((java.awt.Label)Program.get(frame, "helpMsg")).getText());

		// A right-button press records object 12 as the popup's object.
		mouse(view, MouseEvent.MOUSE_PRESSED, p203, InputEvent.BUTTON3_MASK, 1);
		Program.idle();
		assertEquals(12, frame.menuManager().popupObject);

		click(view, p201, LEFT, 1);
		// The single click selects, and the double click activates symbol 201: the frame switches
		// to submap 3 and keeps the same graph canvas.
		click(view, p201, LEFT, 2);
		assertEquals(3, frame.getSubmapId());
		assertSame(graph(), frame.getCanvas());
	}

	@Test(timeout = 60000)
	public void pannerRectangleZoomsTheViewAndAllRestoresIt() throws Exception
	{
		IlvManagerView view = view();
		// gw1 as the fitted view shows it
		IlvRect fitted = graphic(203).boundingBox(view.getTransformer());
		MenusTest.invoke(MenusTest.item(frame, "Panner"));
		// Waits until the map's panner field is set, then uses the value it returns.
		Window panner = (Window)Program.waitFor(() -> Program.get(map(), "panner"));
		Program.waitFor(() -> panner.isShowing());
		IlvManagerView pannerView = (IlvManagerView)Program.get(panner, "pannerView");

		mouse(pannerView, MouseEvent.MOUSE_PRESSED, new Point(20, 20), LEFT, 1);
		mouse(pannerView, MouseEvent.MOUSE_DRAGGED, new Point(100, 60), LEFT, 0);
		// Press at (20, 20) and release at (150, 120) mark a rectangle in the panner.
		mouse(pannerView, MouseEvent.MOUSE_RELEASED, new Point(150, 120), LEFT, 1);
		Program.idle();
		// the main view now shows what the panner's rectangle covers
		IlvRect marked = new IlvRect(((IlvManagerMagViewInteractor)Program.get(panner, "mag")).getRectangle());
		// Both rectangles are turned back into manager coordinates through inverse transformers,
		// so they can be compared within one unit.
		pannerView.getTransformer().inverse(marked);
		IlvRect shown = new IlvRect(0, 0, view.getWidth(), view.getHeight());
		view.getTransformer().inverse(shown);
		// gw1 drawn wider than before means the main view zoomed in.
		assertTrue(graphic(203).boundingBox(view.getTransformer()).width > fitted.width);
		assertEquals(marked.x, shown.x, 1);
		assertEquals(marked.y, shown.y, 1);
		assertEquals(marked.width, shown.width, 1);
		assertEquals(marked.height, shown.height, 1);
		// A marked width under 300 confirms that the zoom covers only part of the map.
		assertTrue(marked.width < 300);

		Button all = (Button)Program.get(panner, "all");
		// All brings back the fitted view, checked against gw1's earlier box.
		EventQueue.invokeAndWait(() -> all.dispatchEvent(new ActionEvent(all, ActionEvent.ACTION_PERFORMED, "all")));
		Program.idle();
		IlvRect restored = graphic(203).boundingBox(view().getTransformer());
		assertEquals(fitted.x, restored.x, 1);
		assertEquals(fitted.y, restored.y, 1);
		assertEquals(fitted.width, restored.width, 1);
		assertEquals(fitted.height, restored.height, 1);
		Button close = (Button)Program.get(panner, "close");
		EventQueue.invokeAndWait(() -> close.dispatchEvent(new ActionEvent(close, ActionEvent.ACTION_PERFORMED, "close")));
		// Close hides the panner window.
		assertFalse(panner.isShowing());
	}
}
