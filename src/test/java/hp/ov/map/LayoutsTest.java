package hp.ov.map;

import static org.junit.Assert.assertEquals;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.junit.Test;

/**
 * Lays a few icons out on a Map with each layout, as SubmapGraph does, and checks where the
 * icons and the backbones go.
 */
public class LayoutsTest
{
	private static class Node implements MapNode
	{
		private final SymbolConstraint constraint;

		Node(SymbolConstraint constraint)
		{
			this.constraint = constraint;
		}

		public SymbolConstraint getConstraint()
		{
			return constraint;
		}

		public String getTooltipLabel()
		{
			return "";
		}

		public void paint(Graphics g, Rectangle bvr, boolean sel)
		{
		}

		public boolean contains(Rectangle bvr, boolean sel, int x, int y)
		{
			return false;
		}
	}

	private Map map;
	private Node[] nodes;

	private void layOut(MapLayoutManager layout, SymbolConstraint... constraints)
	{
		map = new Map(false);
		map.setBatchMode();
		map.setLayout(layout);
		nodes = new Node[constraints.length];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new Node(constraints[i]);
			map.addApplicationIcon(nodes[i], true);
		}
		map.layout();
		map.clearBatchMode();
	}

	private IlvRect box(int i)
	{
		return map.getGraphic(nodes[i]).boundingBox(null);
	}

	private void assertAt(int i, float x, float y)
	{
		assertEquals("x of icon " + i, x, box(i).x, 0.5f);
		assertEquals("y of icon " + i, y, box(i).y, 0.5f);
	}

	private double distance(int i, float cx, float cy)
	{
		IlvRect b = box(i);
		return Math.hypot(b.x + b.width / 2 - cx, b.y + b.height / 2 - cy);
	}

	/** Where a link from icon i meets the layout's backbone. */
	private IlvPoint backboneEnd(MapLayoutManager layout, int i)
	{
		IlvPoint from = new IlvPoint();
		IlvPoint to = new IlvPoint();
		new Link(null, map.getGraphic(nodes[i]), layout.getBackbone()).getConnectionPoints(from, to, null);
		return to;
	}

	@Test
	public void ringPutsIconsOnACircleAndLinksMeetTheRingRadially()
	{
		RingLayout ring = new RingLayout();
		layOut(ring, null, null, null, null);
		// four icons: icon centres 100 from (150,150), the first at the top, then clockwise
		assertAt(0, 100, 0);
		assertAt(1, 200, 100);
		assertAt(2, 100, 200);
		assertAt(3, 0, 100);
		for (int i = 0; i < 4; i++)
		{
			assertEquals(100, distance(i, 150, 150), 1);
		}
		// the ring has radius 50 about the same centre; the link from the top icon meets its top
		IlvPoint p = backboneEnd(ring, 0);
		assertEquals(150, p.x, 0.5f);
		assertEquals(100, p.y, 0.5f);
		assertEquals(300, map.getGrapher().getDisplayedBBox(true).width, 0.5f);
	}

	@Test
	public void rowColumnFillsRowsOnThe125Pitch()
	{
		layOut(new RowColumnLayout(), null, null, null, null, null);
		// five icons: three columns, two rows, 25 margins
		assertAt(0, 25, 25);
		assertAt(1, 150, 25);
		assertAt(2, 275, 25);
		assertAt(3, 25, 150);
		assertAt(4, 150, 150);
	}

	@Test
	public void starPutsTheCenterIconInTheMiddleAndTheOthersAroundIt()
	{
		layOut(new StarLayout(), null, null, new StarCenterConstraint(), null, null);
		// map 400 wide: the centre icon in the middle, the four others 150 from it
		assertEquals(400, map.getGrapher().getDisplayedBBox(true).width, 0.5f);
		assertEquals(0, distance(2, 200, 200), 0.5);
		for (int i = 0; i < 5; i++)
		{
			if (i != 2)
			{
				assertEquals("icon " + i, 150, distance(i, 200, 200), 1);
			}
		}
		assertAt(0, 150, 0);
	}

	@Test
	public void busSnakesItsRowsUnderASegmentEach()
	{
		BusLayout bus = new BusLayout();
		layOut(bus, null, null, null, null, null);
		// the second row runs right to left
		assertAt(2, 275, 25);
		assertAt(3, 275, 150);
		assertAt(4, 150, 150);
		// one segment above each row, the rows joined at alternate ends
		ilog.views.IlvPolyline line = (ilog.views.IlvPolyline)bus.getBackbone();
		float[][] expected = { { 13, 13 }, { 388, 13 }, { 388, 138 }, { 13, 138 } };
		assertEquals(expected.length, line.getPointsCardinal());
		for (int i = 0; i < expected.length; i++)
		{
			assertEquals(expected[i][0], line.getPointAt(i, null).x, 0.5f);
			assertEquals(expected[i][1], line.getPointAt(i, null).y, 0.5f);
		}
		// a link goes straight up from an icon's centre to the segment above its row
		IlvPoint p = backboneEnd(bus, 4);
		assertEquals(200, p.x, 0.5f);
		assertEquals(138, p.y, 0.5f);
	}

	private static PositionConstraint at(int x, int y, int width, int height)
	{
		PositionConstraint c = new PositionConstraint();
		c.x = x;
		c.y = y;
		c.width = width;
		c.height = height;
		return c;
	}

	@Test
	public void pointToPointCentresIconsAtTheirPositions()
	{
		layOut(new PointToPointLayout(), at(300, 200, 1000, 800), at(950, 60, 1000, 800), null);
		assertAt(0, 250, 150);
		assertAt(1, 900, 10);
		// an icon without a position keeps its place
		assertAt(2, 0, 0);
		// the map is the coordinate space, widened where an icon reaches past it
		Rectangle r = map.layoutManager.mapRectangle(false);
		assertEquals(1000, r.width);
		assertEquals(800, r.height);
		layOut(new PointToPointLayout(), at(980, 60, 1000, 800));
		assertEquals(1030, map.layoutManager.mapRectangle(false).width);
	}
}
