/*
 * Checks the colour ranges built from the palettes: a hard-edged geoset uses only palette colours,
 * eval repeats every unit and blends neighbouring entries, and each effect moves a colour the
 * expected way.
 */
package es.brironia.fibflow;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ColorRangeEvaluatorTest {

	private static final float[][] rainbow = ColorRangeEvaluator.palettes[3];

	/**
	 * Starts from fresh settings with only these choices set, so every other setting keeps its
	 * default.
	 */
	private static ColorRangeEvaluator evaluator(int palette, boolean hardedge, boolean darken, boolean lighten, boolean desat) {
		FFSettings settings = new FFSettings();
		settings.palette = palette;
		settings.hardedge = hardedge;
		settings.darken = darken;
		settings.lighten = lighten;
		settings.desat = desat;
		ColorRangeEvaluator cre = new ColorRangeEvaluator();
		cre.init(settings);
		return cre;
	}

	private static float[] mean(float[] a, float[] b) {
		return new float[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, (a[2] + b[2]) / 2 };
	}

	@Test
	public void geosetColoursPointsInTheChosenPaletteWithHardEdges() {
		FFSettings settings = new FFSettings();
		settings.polycount = 6;
		settings.palette = 2;
		settings.hardedge = true;
		FFGeoset geoset = new FFGeoset(settings);
		float[] colors = geoset.onGenColors();
		assertEquals(ColorRangeEvaluator.palettes[2].length, geoset.getNumColors());
		for (int i = 0; i < 100; i++) {
			// Each point takes four floats, and the first three are its RGB.
			float[] c = Arrays.copyOfRange(colors, i * 4, i * 4 + 3);
			boolean found = false;
			for (float[] entry : ColorRangeEvaluator.palettes[2]) found |= Arrays.equals(entry, c);
			// The first fibonacci[6] = 8 points sit at the centre, in white.
			assertTrue("point " + i, i < 8 ? Arrays.equals(new float[] { 1f, 1f, 1f }, c) : found);
		}
	}

	@Test
	public void evalWalksTheRangeOncePerUnitAndBlendsNeighbours() {
		ColorRangeEvaluator cre = evaluator(3, false, false, false, false);
		// 7.3 and 0.3 have the same fractional part, so they must give the same colour.
		assertArrayEquals(cre.eval(0.3f), cre.eval(7.3f), 1e-5f);
		// With six rainbow colours, x = 1.5/6 gives pos 1.5, index 1 and t 0.5, the midpoint of
		// entries 1 and 2.
		assertArrayEquals(mean(rainbow[1], rainbow[2]), cre.eval(1.5f / 6), 1e-5f);
		// The last segment blends back into the first colour.
		assertArrayEquals(mean(rainbow[5], rainbow[0]), cre.eval(5.5f / 6), 1e-5f);
		// Hard edges force t to 0, so pos 1.9 still returns entry 1 exactly.
		assertArrayEquals(rainbow[1], evaluator(3, true, false, false, false).eval(1.9f / 6), 0f);
	}

	@Test
	public void effectsMoveColoursTheWayTheirNamesSay() {
		float[] plain = ColorRangeEvaluator.palettes[0][1];
		float[] dark = evaluator(0, false, true, false, false).colorRange[1];
		float[] light = evaluator(0, false, false, true, false).colorRange[1];
		float[] grey = evaluator(0, false, false, false, true).colorRange[1];
		float[] both = evaluator(0, false, true, true, false).colorRange[1];
		for (int c = 0; c < 3; c++) {
			// A channel already at 0 cannot darken and one at 1 cannot lighten, so those channels
			// are exempt.
			assertTrue(dark[c] < plain[c] || plain[c] == 0f);
			assertTrue(light[c] > plain[c] || plain[c] == 1f);
		}
		// Desaturating narrows the gap between red and blue as the colour moves toward grey.
		assertTrue(grey[0] - grey[2] < plain[0] - plain[2]);
		// Darken followed by lighten must differ from either effect alone.
		assertFalse(Arrays.equals(both, dark) || Arrays.equals(both, light));
	}
}
