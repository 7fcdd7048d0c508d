import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PGraphicsJava2D;

// Plays the sketch through its own setup(), keyPressed() and draw(), frame by frame, on an
// off-screen 500x500 renderer; needs a display (xvfb-run) and a sound line (stubs/asound.conf).
public class heatseekerTest {
	heatseeker h = new heatseeker();
	int second;
	{
		// Before setup() runs, the sketch gets an off-screen Java2D renderer that is marked
		// primary and already inside beginDraw(), so the drawing calls made from setup() and
		// draw() have a target. JUnit builds a new test object, and so a new sketch, for each test
		// method.
		h.g = new PGraphicsJava2D();
		h.g.setParent(h);
		h.g.setPrimary(true);
		h.g.setSize(500, 500);
		h.g.beginDraw();
		h.setup();
		// One second is counted as this many draw() calls, so every wait below is measured in
		// frames, not in real time.
		second = (int) h.frameRate;
	}

	/**
	 * This calls the sketch's key handler once, like a single key event.
	 */
	void press(char k) {
		h.key = k;
		h.keyPressed();
	}

	/**
	 * This only raises the keyPressed flag, so each later draw() reads the key as held until the
	 * flag is cleared.
	 */
	void hold(char k) {
		h.key = k;
		h.keyPressed = true;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) h.draw();
	}

	/**
	 * The chasers list holds plain Objects, so each element has to be cast.
	 */
	heatseeker.chaser chaser(int i) {
		return (heatseeker.chaser) h.chasers.get(i);
	}

	int active() {
		int n = 0;
		for (Object c : h.chasers) if (((heatseeker.chaser) c).active) n++;
		return n;
	}

	// Counts the pixels of text, chasers and outlines (little blue) in a box of the screen.
	int ink(int x, int y, int w, int ht) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + ht; j++) if (h.blue(h.get(i, j)) < 100) n++;
		return n;
	}

	@Test
	public void mainOpensTheWindowOnTheTitleScreenWithTheAttractRun() throws Exception {
		heatseeker.main(new String[0]);
		heatseeker s = null;
		// This polls every 100 ms, up to 100 times, until a visible frame's sketch has drawn at
		// least 60 frames.
		for (int i = 0; i < 100 && (s == null || s.frameCount < 60); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f.isVisible()) s = (heatseeker) ((JFrame) f).getContentPane().getComponent(0);
		}
		assertEquals(500, s.width);
		assertEquals(500, s.height);
		assertNotNull(s.boom);
		assertEquals(s.BEFORE, s.gamemode);
		// On the title screen the attract run has already started: either a chaser is gone, or the
		// first chaser is flying.
		assertTrue(s.chasers.size() < 10 || ((heatseeker.chaser) s.chasers.get(0)).active);

		// The window's sketch is only read, and the ink check is drawn on this test's own
		// off-screen sketch.
		h.draw();
		assertTrue("welcome line", ink(40, 145, 300, 16) > 100);
	}

	@Test
	public void nStartsANormalGame() {
		h.chasers.clear();
		h.killplayer();
		press('n');
		h.draw();
		assertEquals(0, ink(40, 145, 300, 16));
		assertEquals(h.DURING, h.gamemode);
		assertEquals("S", h.grade);
		assertEquals(10, h.chasers.size());
		assertEquals(100, chaser(0).x, 0);
		assertEquals(415, chaser(9).x, 0);
		assertEquals(390, chaser(9).y, 0);
		assertEquals(8, chaser(0).speed, 0);
		assertEquals(0.09f, chaser(0).turnspeed, 0);
	}

	@Test
	public void dStartsADifficultGame() {
		press('d');
		assertEquals(h.DURING, h.gamemode);
		assertEquals(10, h.chasers.size());
		assertEquals(9, chaser(0).speed, 0);
		assertEquals(0.10f, chaser(9).turnspeed, 0);
	}

	@Test
	public void aClimbsAndZDescendsInPlayAndOnTheResultsOnly() {
		hold('a');
		h.draw();
		// Holding a key on the title screen does not move the plane.
		assertEquals("title screen", 0, h.p.angle, 0);
		press('n');
		hold('a');
		h.draw();
		// Each frame that a is held turns the plane by -0.15 rad, and each frame that z is held
		// turns it by +0.15 rad.
		assertEquals(-0.15f, h.p.angle, 1e-6);
		hold('z');
		h.draw();
		assertEquals(0, h.p.angle, 1e-6);
		h.keyPressed = false;
		h.draw();
		assertEquals("released", 0, h.p.angle, 1e-6);
		// The new plane waits for a second, and turning has no effect during that wait.
		h.killplayer();
		hold('z');
		h.draw();
		assertEquals("new plane held", 0, h.p.angle, 0);
		press('q');
		frames(second);
		hold('z');
		h.draw();
		assertEquals("results screen", 0.15f, h.p.angle, 1e-6);
	}

	@Test
	public void launchesTheFirstIdleChaserASecondAfterStartAndAfterEachDeath() {
		press('n');
		// One second of frames launches nothing; the frame after that starts chaser 0.
		frames(second);
		assertEquals(0, active());
		h.draw();
		assertEquals(1, active());
		assertTrue(chaser(0).active);

		heatseeker.chaser first = chaser(0);
		// Putting the chaser below the ground line at 390 makes it crash, so it is removed while
		// the new plane waits.
		first.y = 450;
		h.killplayer();
		frames(second);
		assertFalse(h.chasers.contains(first));
		assertEquals("plane held", 25, h.p.x, 0);
		frames(second);
		assertEquals(0, active());
		h.draw();
		assertEquals(1, active());
		assertTrue(chaser(0).active);
	}

	@Test
	public void chaserTurnsTheShortWayTowardThePlane() {
		press('n');
		heatseeker.chaser c = chaser(0);
		c.active = true;
		h.p.x = 100;
		h.p.y = 100;
		c.y = 300;
		float up = -PApplet.HALF_PI;
		// The plane is straight above the chaser, at -π/2. The second heading equals the first
		// plus whole turns, and both turn by -0.09, so headings are compared modulo full turns.
		float[] headings = { up + 0.5f, up + 0.5f - 4 * PApplet.PI };
		for (float heading : headings) {
			c.x = 100;
			c.angle = heading;
			c.move();
			assertEquals(heading - 0.09f, c.angle, 1e-5);
		}
		// across the seam: the plane is 50 to the right through the right edge
		c.x = 510;
		c.y = 200;
		h.p.x = 10;
		h.p.y = 200;
		c.angle = 0.3f;
		c.move();
		assertEquals(0.21f, c.angle, 1e-5);
	}

	@Test
	public void spritesWrapAtTheVirtualScreenEdges() {
		// A negative delay lets the plane move. At speed 8, x 524 goes to 532 and wraps to -18.
		// Flying left, -20 goes to -28 and wraps to 522.
		h.playerdelay = -1;
		h.p.x = 524;
		h.p.move();
		assertEquals(532 - 550, h.p.x, 1e-4);
		h.p.angle = PApplet.PI;
		h.p.calcangles();
		h.p.x = -20;
		h.p.move();
		assertEquals(-28 + 550, h.p.x, 1e-4);
	}

	@Test
	public void hitDistanceIs20AndTheGroundLineIs390() {
		heatseeker.chaser a = chaser(0), b = chaser(1);
		b.x = a.x + 19.9f;
		assertTrue(a.hit(b));
		// Exactly 20 apart is not a hit, so the distance test is strictly less than 20.
		b.x = a.x + 20;
		assertFalse(a.hit(b));
		assertFalse(a.hitground());
		a.y = 390.1f;
		assertTrue(a.hitground());
	}

	@Test
	public void collisionsRemoveEachChaserOnceWithAnExplosionThatFades() {
		press('n');
		h.playerdelay = 5;
		// Chasers 0 and 1 collide, chaser 2 is under the ground, and chaser 3 sits on the plane.
		// That removes 4 of the 10 chasers, adds 4 explosions and costs one plane.
		chaser(1).x = chaser(0).x + 10;
		chaser(2).active = true;
		chaser(2).y = 400;
		chaser(3).x = h.p.x;
		chaser(3).y = h.p.y;
		h.draw();
		assertEquals(6, h.chasers.size());
		assertEquals(4, h.explosions.size());
		assertTrue(h.boom.isPlaying() || h.boom.position() > 0);
		assertEquals(1, h.planeslost);

		// The explosions last 11 more frames and are gone on the 12th.
		frames(11);
		assertEquals(4, h.explosions.size());
		h.draw();
		assertEquals(0, h.explosions.size());

		h.p.y = 395;
		h.draw();
		assertEquals(1, h.explosions.size());
		assertEquals(2, h.planeslost);
	}

	@Test
	public void losingAPlaneHoldsANewOneAndRanksByPlanesLost() {
		press('n');
		h.p.x = 300;
		// Each index of this table is a number of planes lost, and each entry is the rank expected
		// for it.
		String[] ranks = { "S", "AAA", "AAA", "AA", "AA", "A", "A", "A", "B", "B", "C", "C", "D", "D", "D", "F", "F" };
		for (int lost = 1; lost < ranks.length; lost++) {
			h.killplayer();
			assertEquals(lost, h.planeslost);
			assertEquals(ranks[lost], h.grade);
		}
		// After each loss, the plane is reset to x 25 and held for one second.
		assertEquals(25, h.p.x, 0);
		assertEquals(second, h.playerdelay);
	}

	@Test
	public void lastChaserGoneShowsTheResultsAndNOrDStartsAgain() {
		press('n');
		// Only chaser 0 is kept, and it is put below the ground, so the last chaser crashes on the
		// next frame.
		h.chasers.subList(1, 10).clear();
		chaser(0).active = true;
		chaser(0).y = 400;
		h.draw();
		assertEquals(h.AFTER, h.gamemode);
		assertTrue("rank", ink(360, 172, 80, 18) > 50);
		assertTrue("lost line", ink(40, 145, 300, 16) > 100);
		// On the results screen, a crashing plane does not count as a loss.
		h.p.y = 395;
		h.draw();
		assertEquals(0, h.planeslost);
		press('d');
		assertEquals(h.DURING, h.gamemode);
		assertEquals(10, h.chasers.size());
	}

	@Test
	public void qQuitsToTheResults() {
		press('n');
		press('q');
		assertEquals(0, h.chasers.size());
		assertEquals(h.AFTER, h.gamemode);
	}

	@Test
	public void stopClosesTheBoomAndMinim() {
		final boolean[] stopped = { false };
		// An anonymous Minim subclass records whether stop() was called.
		h.minim = new Minim(h) {
			public void stop() {
				stopped[0] = true;
			}
		};
		h.stop();
		assertTrue(stopped[0]);
		// Once stopped, the boom sound throws a NullPointerException when played, and the test
		// takes that as closed.
		try {
			h.boom.play();
			fail("the boom still plays");
		} catch (NullPointerException closed) {
		}
	}
}
