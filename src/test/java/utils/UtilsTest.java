/*
 * Checks the behaviour the game relies on in utils: inclusive integer ranges and half-open float
 * ranges from a seeded Rand, repeatable seeds, angle and vector helpers that agree with each
 * other, and Lang text switching with the current language.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

/**
 * The rules the game's code takes from utils: inclusive random ranges used as indices, angles in
 * degrees that agree between F and Vec2f, moves that stop at their target, and texts that follow
 * the language.
 */
class UtilsTest {

	@Test
	void intRangesIncludeBothEndsAndFloatRangesStayInside() {
		// A fixed seed makes the 2000 draws repeatable.
		Rand rand = new Rand(3L);
		Set<Integer> seen = new HashSet<>(), seenMinMax = new HashSet<>();
		for (int i = 0; i < 2000; i++) {
			// get(2) produces 0, 1 and 2, and get(5, 6) produces both 5 and 6, so both ends are
			// included in each case.
			seen.add(rand.get(2));
			seenMinMax.add(rand.get(5, 6));
			// The float range includes 0.8 but never reaches 1.2.
			float f = rand.get(0.8f, 1.2f);
			assertTrue(f >= 0.8f && f < 1.2f);
			float s = rand.gets(16f);
			assertTrue(s >= -16 && s <= 16);
			assertEquals(1, Math.abs(rand.getsign()));
		}
		assertEquals(Set.of(0, 1, 2), seen);
		assertEquals(Set.of(5, 6), seenMinMax);
		// With a one-element array, geti can only return that element.
		assertEquals(7, new Rand().geti(new int[] {7}));
	}

	@Test
	void sameSeedGivesSameSequence() {
		Rand a = new Rand(42L), b = new Rand();
		// Seeding a default Rand afterwards gives the same sequence as passing the seed to the
		// constructor.
		b.setSeed(42);
		for (int i = 0; i < 10; i++) assertEquals(a.get(1000), b.get(1000));
	}

	@Test
	void anglesAndMoves() {
		// A length of 10 at 90 degrees gives y = 10, so at 90 degrees the result points along
		// positive y; dir and lensqrt recover 90 and 10 from it.
		Vec2f v = Vec2f.lendir(10, 90);
		assertEquals(F.vecX(10, 90), v.x, 1e-4);
		assertEquals(10, F.vecY(10, 90), 1e-4);
		assertEquals(90, new Vec2f().dir(v), 1e-3);
		assertEquals(10, v.lensqrt(), 1e-4);
		// From 350 to 10 the difference is 20 across zero, not 340.
		assertEquals(20, F.diffAngleAbs(350, 10), 1e-4);
		assertEquals(110, F.clamp(150, 110), 0);
		assertEquals(-110, F.clamp(-150, 110), 0);
		// Stepping 0.98 toward 1 by 0.04 stops at 1 instead of 1.02, and stepping 0.54 toward 0.5
		// by 0.06 stops at 0.5.
		assertEquals(1, F.linear(0.98f, 1, 0.04f), 0);
		assertEquals(0.5f, F.linear(0.54f, 0.5f, 0.06f), 0);
		assertEquals(35, F.round(34.8f, 0.5f), 0);
		// Converting to RGB and back to hex gives the same colour.
		assertEquals(0x12ab7f, F.tohex(F.torgb(0x12ab7f)));
	}

	@Test
	void vectorsChangeThemselvesAndKeepIdentity() {
		Vec2f a = new Vec2f(1, 2);
		// add and scale return the same vector: (1, 2) plus (1, 1) gives (2, 3), and scaling by 2
		// gives (4, 6).
		assertSame(a, a.add(1, 1).scale(2));
		assertEquals(4, a.x, 0);
		// Two vectors with equal components are still not equal.
		assertNotEquals(new Vec2f(1, 1), new Vec2f(1, 1));
		Vec4f c = new Vec4f(1, 1, 1, 0.5f);
		Vec4f copy = c.copy().scale(0.5f, 0.5f, 0.5f);
		assertEquals(0.5f, copy.w, 0);
		assertEquals(1, c.x, 0);
		// equals2 holds here although w is 0.5 on one vector and 0 on the other.
		assertTrue(c.equals2(new Vec4f(1, 1, 1, 0)));
	}

	@Test
	void textFollowsTheCurrentLanguage() {
		Lang text = Lang.g("Exit", "Выход");
		// The language is set back to English afterwards so that later tests see English text.
		Lang.current = Lang.RUS;
		assertEquals("Выход", text.toString());
		assertEquals("Exit", text.eng());
		Lang.current = Lang.ENG;
		assertEquals("Exit", text.toString());
	}
}
