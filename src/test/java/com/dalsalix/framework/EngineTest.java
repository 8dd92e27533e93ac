/*
 * Robolectric tests of the engine's classes used without the game. They cover JMath numbers and
 * text splitting, JDocument paging, JContainer parenting, and JGroup depth order and removal. They
 * also cover the binary readers of JStageData and JBackgroundView, which are fed streams built
 * inside the test with DataOutputStream in the order those readers expect. Each test builds its
 * own objects, so tests share no state and can run in any order. The expected numbers fix the
 * results the engine code has to keep.
 */
package com.dalsalix.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import com.dalsalix.framework.ext.JBackgroundView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.ext.JViewFilter;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.framework.util.JMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's public calls, without the game. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void anglesFollowTheCircle() {
		// sin and cos are scaled so 1.0 is 1024, checked within 1 over a span of three turns.
		for (int a = -360; a < 720; a++) {
			double r = Math.toRadians(a);
			assertEquals("sin " + a, Math.sin(r) * 1024, JMath.sin(a), 1);
			assertEquals("cos " + a, Math.cos(r) * 1024, JMath.cos(a), 1);
		}
		for (int a = 0; a < 360; a += 3) {
			double r = Math.toRadians(a);
			// A point 1000 away at angle a must give back a within one degree, with 359 and 0
			// counted as one degree apart.
			int got = JMath.angle(50, 50, 50 + (int) Math.round(1000 * Math.cos(r)), 50 + (int) Math.round(1000 * Math.sin(r)));
			int d = Math.abs(got - a) % 360;
			assertTrue(a + " gave " + got, Math.min(d, 360 - d) <= 1);
		}
		// Equal points give angle 0, and loopAngle brings -30 into a single turn as 330.
		assertEquals(0, JMath.angle(7, 7, 7, 7));
		assertEquals(330, JMath.loopAngle(-30));
	}

	@Test
	public void arithmeticKeepsItsDocumentedResults() {
		for (long n = 0; n < 20000; n += 7)
			assertEquals(n, JMath.sqrt(n * n + n));
		assertEquals(0, JMath.sqrt(-5));
		assertEquals(5, JMath.distance(1, 1, 4, 5));
		assertEquals(66, JMath.bps(100, 50, 100));
		assertEquals(150, JMath.bps(100, -50, 100));
		// percent(a, b, c) works out as a * c / b: 3 * 100 / 4 = 75 and 5 * 7 / 5 = 7.
		assertEquals(75, JMath.percent(3, 4, 100));
		assertEquals(7, JMath.percent(5, 5, 7));
		assertEquals(0, JMath.percent(0, 4, 100));
		// These fix the engine's own edge results: limit called with 10 and 0 as bounds, and
		// power(0, 0), which gives 0.
		assertEquals(10, JMath.limit(15, 10, 0));
		assertTrue(JMath.inside(5, 10, 0));
		assertEquals(1024, JMath.power(2, 10));
		assertEquals(0, JMath.power(0, 0));
		assertEquals(255, JMath.gray(0xffffff));
		// Four steps from transparent toward opaque black raise only the alpha byte: 0, 0x3f,
		// 0x7f, 0xbf.
		assertArrayEquals(new int[] { 0x00000000, 0x3f000000, 0x7f000000, 0xbf000000 }, JMath.shade(0, 0xff000000L, 4));
		// Four bytes from offset 1 are read big-endian: ff 00 00 01.
		assertEquals(0xff000001, JMath.byteArrayToInt(new byte[] { 9, (byte) 0xff, 0, 0, 1 }, 1));
		// The point (3, 4) lies exactly 5 from the origin and counts as colliding; 4.1 puts it
		// outside.
		assertTrue(JMath.cricleCollide(3, 4, 0, 0, 5));
		assertFalse(JMath.cricleCollide(3, 4.1f, 0, 0, 5));
		boolean[] seen = new boolean[3];
		// Over 300 draws each of 3, 4 and 5 must appear, so the upper bound is inclusive.
		for (int i = 0; i < 300; i++) {
			int r = JMath.random(3, 5);
			assertTrue(JMath.inside(r, 3, 5));
			seen[r - 3] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true }, seen);
		assertEquals(0, JMath.random(0));
	}

	@Test
	public void textBreaksAtTheWidthAndAtMarks() {
		Paint p = JGraphics.createTextPaint();
		int w = (int) p.measureText("a");
		// Two letters plus one pixel fit per line, so five letters break as 2, 2, 1.
		assertArrayEquals(new String[] { "aa", "aa", "a" }, JMath.split("aaaaa", 2 * w + 1, p));
		// Each |r forces a break, so two in a row leave an empty line.
		assertArrayEquals(new String[] { "ab", "", "c" }, JMath.split("ab|r|rc", 1000, p));
		assertArrayEquals(new String[] { "" }, JMath.split("", 10, p));
	}

	@Test
	public void documentPagesItsRows() {
		Paint p = JGraphics.createTextPaint();
		int th = (int) p.getTextSize(), w = (int) p.measureText("a");
		// 3 rows wrapped by width, then 7 forced by |r, in pages of 4 rows
		JDocument d = new JDocument("aaaaaaaa|r1|r2|r|cff0000|3|r4|r5|r6|r7", 0xffffff, 3 * w + w / 2, 4 * th, p);
		// Ten rows of text height, shown in pages of 4 rows, give three pages.
		assertEquals(10 * th, d.getFullHeight());
		for (int page = 0; page < 3; page++) {
			assertFalse(d.isSuspand());
			// Each page is updated until it suspends, within 100 steps. fireNext moves on, and
			// only the last page reports the end.
			for (int i = 0; i < 100 && !d.isSuspand(); i++)
				d.update();
			assertTrue(d.isSuspand());
			assertEquals(page == 2, d.isEnd());
			if (page < 2)
				d.fireNext();
		}
		d = new JDocument("1|r2|r3", 0xffffff, 100 * w, 2 * th, p);
		// fireSuspand and fireEnd jump straight to those states without any update.
		d.fireSuspand();
		assertTrue(d.isSuspand());
		assertFalse(d.isEnd());
		d.fireEnd();
		assertTrue(d.isEnd());
	}

	@Test
	public void containerKeepsEachChildInOnePlace() {
		final List<JComponent> removed = new ArrayList<JComponent>();
		JContainer a = new JContainer() {
			protected void childRemoveNotify(JComponent c) {
				removed.add(c);
			}
		};
		JContainer b = new JContainer();
		JComponent c = new JComponent(), d = new JComponent();
		a.addChild(c);
		// Adding c to b moves it out of a, so c has only one parent.
		b.addChild(c);
		assertEquals(0, a.getChildCount());
		assertSame(b, c.getParent());
		// removeChild reports false for a component that is not a child.
		assertFalse(a.removeChild(c));
		assertEquals(1, b.getChildCount());
		// a now sits inside b, so b counts as a's parent for the checks below.
		b.addChild(a);
		for (JComponent bad : new JComponent[] { a, b, new JWindow() }) {
			try {
				a.addChild(bad);
				fail();
			} catch (IllegalArgumentException e) {
				// a container may not hold itself, its parent or a window
			}
		}
		a.addChild(c);
		a.addChild(d);
		removed.clear();
		a.clearChild();
		assertTrue(a.isEmpty());
		// clearChild removes the children last to first, notifies each through childRemoveNotify
		// and clears their parents.
		assertEquals(List.of(d, c), removed);
		assertNull(c.getParent());
		// a child added while the children update is updated in the same pass
		final int[] updates = new int[1];
		final JComponent late = new JComponent() {
			public void update() {
				updates[0]++;
			}
		};
		// This child adds late to a during a.update; the count of 1 shows late is updated in that
		// same pass, once.
		a.addChild(new JComponent() {
			public void update() {
				if (late.getParent() == null)
					getParent().addChild(late);
			}
		});
		a.update();
		assertEquals(1, updates[0]);
	}

	/**
	 * A test view that logs the order it is painted in and counts its install and distroy calls.
	 */
	private static class V extends JView {
		List<V> log;
		int installs, destroys;

		V(int z, List<V> log) {
			setLocation(0, 0, z);
			this.log = log;
		}

		public void install() {
			this.installs++;
		}

		public void distroy() {
			this.destroys++;
		}

		public void paint(JGraphics g, JCamera c) {
			this.log.add(this);
		}
	}

	@Test
	public void groupPaintsByDepthAndDropsHiddenViews() {
		List<V> log = new ArrayList<V>();
		JGroup g = new JGroup();
		V a = new V(30, log), b = new V(10, log), c = new V(20, log);
		g.add(a);
		g.add(b);
		g.add(c);
		assertSame(a, g.get(0));
		g.paintView(null, null);
		// Painting follows ascending z (10, 20, 30) even though get(0) still returns the first
		// view added.
		assertEquals(List.of(b, c, a), log);
		g.swap(0, 2);
		log.clear();
		g.paintView(null, null);
		// After the swap, painting follows the swapped order a, c, b until sort() restores depth
		// order.
		assertEquals(List.of(a, c, b), log);
		g.sort();
		log.clear();
		g.paintView(null, null);
		assertEquals(List.of(b, c, a), log);
		JGroup deep = g.filt(new JViewFilter() {
			public boolean accept(JView v) {
				return v.getZ() >= 20;
			}
		});
		// filt gives a new group holding a and c, the views with z of 20 or more.
		assertEquals(2, deep.getCount());
		// a counts two installs: once on joining g and once on joining the filtered group.
		assertEquals(2, a.installs);
		c.setVisible(false);
		// update drops the hidden c and calls its distroy once.
		g.update();
		assertEquals(2, g.getCount());
		assertEquals(1, c.destroys);
		b.setVisible(false);
		// The group's distroy empties it: the visible a is destroyed, and the hidden b is dropped
		// without a distroy call.
		g.distroy();
		assertEquals(0, g.getCount());
		assertEquals(1, a.destroys);
		assertEquals(0, b.destroys);
	}

	private static DataInputStream in(ByteArrayOutputStream b) {
		return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	@Test
	public void stageDataReadsItsLayoutAndStopsAtCollidingAreas() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// The stream follows the order createStage reads. The test checks only the background
		// name, the first animation's file, its y of 20 and its action of 2.
		o.writeUTF("bg");
		o.writeByte(1);
		o.writeUTF("sprite");
		o.writeShort(1);
		o.writeUTF("CJ_men");
		o.writeByte(1);
		o.writeShort(10);
		o.writeShort(20);
		o.writeByte(2);
		o.writeByte(0);
		// Each area is a name, a collide flag, then x, y, width and height; only the two walls
		// collide.
		Object[][] areas = { { "wall", true, 100, 0, 50, 100 }, { "mark", false, 0, 0, 50, 50 }, { "wall", true, 0, 200, 40, 20 } };
		o.writeShort(areas.length);
		for (Object[] a : areas) {
			o.writeUTF((String) a[0]);
			o.writeBoolean((Boolean) a[1]);
			for (int i = 2; i < 6; i++)
				o.writeShort((Integer) a[i]);
		}
		JStageData d = JStageData.createStage("s", in(b));
		assertEquals("bg", d.backgroundFile);
		assertEquals("CJ_men", d.animationFile[0][0]);
		assertEquals(20, d.animationY[0][0]);
		assertEquals(2, d.animationAction[0][0]);
		assertEquals(2, d.flitArea("wall").size());
		assertArrayEquals(new short[] { 0, 0, 50, 50 }, d.getArea("mark"));
		assertNull(d.getArea("none"));
		// a 20x20 box: right into the wall, left out of it, down and up against the second wall
		assertEquals(80, d.checkMovebale(0, 10, 20, 20, 100, 0));
		// The result is the new coordinate: from x 200 moving left 70, the box stops at the wall's
		// right edge 150. From x 0 moving right, it stops at 100 - 20 = 80.
		assertEquals(150, d.checkMovebale(200, 10, 20, 20, 70, 2));
		assertEquals(180, d.checkMovebale(10, 150, 20, 20, 40, 1));
		// Moving down from y 150 stops at 200 - 20 = 180; moving up from y 240 stops at the wall's
		// bottom 220.
		assertEquals(220, d.checkMovebale(10, 240, 20, 20, 30, 3));
		// the mark does not collide
		assertEquals(30, d.checkMovebale(60, 10, 20, 20, 30, 2));
		// Left through the non-colliding mark reaches 60 - 30 = 30; direction 4 lies outside 0 to
		// 3 and gives 0.
		assertEquals(0, d.checkMovebale(60, 10, 20, 20, 30, 4));
		// a box moved from outside into the wall stops at its edge
		JPoint p = d.checkMovebaleLocation(60, 10, 20, 20, 110, 10);
		// Heading for x 110, the box stops at 100 - 20 = 80.
		assertEquals(80, p.x);
	}

	@Test
	public void backgroundStopsAtBlockedCellsAndMapEdges() throws Exception {
		// 6 x 4 cells of 32: full block at (3, 2), bottom half at (1, 1), right half at (5, 0)
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// Cell width and height of 32 with 6 columns and 4 rows give a 192 by 128 map.
		o.writeShort(32);
		o.writeShort(32);
		o.writeShort(6);
		o.writeShort(4);
		o.writeByte(1);
		o.writeUTF("img");
		o.writeBoolean(false);
		for (int i = 0; i < 24; i++)
			o.writeShort(i == 5 ? 0x2005 : -1);
		// Cells are row-major with 6 per row: index 15 is (3, 2), 7 is (1, 1) and 5 is (5, 0).
		// Codes 1, 3 and 5 give the full, bottom-half and right-half blocks.
		for (int i = 0; i < 24; i++)
			o.writeByte(i == 15 ? 1 : i == 7 ? 3 : i == 5 ? 5 : 0);
		JBackgroundView v = JBackgroundView.createBackgrond("bg", in(b));
		assertEquals(192, v.getMapWidth());
		assertEquals(128, v.getMapHeight());
		// Tile data is indexed by row first: data[0][5] is column 5 of row 0.
		assertEquals(0x2005, v.data[0][5]);
		assertEquals(1, v.getEvent(3, 2));
		// A cell outside the map has event 0.
		assertEquals(0, v.getEvent(-1, 0));
		JRectangle r = v.getRectCollide(1, 1);
		assertArrayEquals(new int[] { 32, 48, 32, 16 }, new int[] { r.x, r.y, r.width, r.height });
		// (9, -3) lands on the corner cell (5, 0), whose right half is x 176 to 192.
		r = v.getRectCollide(9, -3);
		assertArrayEquals(new int[] { 176, 0, 16, 32 }, new int[] { r.x, r.y, r.width, r.height });
		ArrayList e = v.getCollideEvents(0, 0, 192, 128);
		assertEquals(3, e.size());
		// All three blocked rectangles are found across the whole map; the first is the full block
		// at (3, 2).
		assertArrayEquals(new int[] { 96, 64, 32, 32 }, (int[]) e.get(0));
		// a rectangle inside the block's cell meets it
		assertEquals(1, v.getCollideEvents(100, 70, 10, 10).size());
		// a 20x20 box in each direction against the block, a half cell and the map edge
		assertEquals(76, v.checkMoveable(10, 70, 20, 20, 200, 0));
		assertEquals(128, v.checkMoveable(170, 70, 20, 20, 200, 2));
		// A box at x 100 lies over column 3: moving down stops at 64 - 20 = 44, and moving up from
		// 108 stops at 96.
		assertEquals(44, v.checkMoveable(100, 0, 20, 20, 200, 1));
		assertEquals(96, v.checkMoveable(100, 108, 20, 20, 200, 3));
		// In row 0, the right half at x 176 stops the box at 156. In row 3 nothing blocks, so the
		// map edge stops it at 192 - 20 = 172.
		assertEquals(156, v.checkMoveable(10, 0, 20, 20, 300, 0));
		assertEquals(172, v.checkMoveable(10, 100, 20, 20, 300, 0));
		JPoint p = v.checkMovebaleLocation(10, 70, 20, 20, 150, 70);
		assertArrayEquals(new int[] { 76, 70 }, new int[] { p.x, p.y });
		// A target past both edges is clamped to x 0 and y 128 - 20 = 108.
		p = v.checkMovebaleLocation(10, 10, 20, 20, -50, 500);
		assertArrayEquals(new int[] { 0, 108 }, new int[] { p.x, p.y });
	}
}
