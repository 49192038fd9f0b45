package es.brironia.fibflow;

// *****
// * COLOR RANGE EVALUATOR
public class ColorRangeEvaluator {

	/**
	 * RGB palettes in the order of palette_entries and palette_values.
	 */
	static final float[][][] palettes = {
		{ {1f, 0.85f, 0.1f}, {0.95f, 0.45f, 0f}, {0.45f, 0.22f, 0.05f}, {0.3f, 0.6f, 0.1f} },
		{ {0f, 0.2f, 0.5f}, {0f, 0.6f, 0.8f}, {0.6f, 0.95f, 1f} },
		{ {0.5f, 0f, 0f}, {1f, 0.2f, 0f}, {1f, 0.7f, 0f}, {1f, 1f, 0.6f} },
		{ {1f, 0f, 0f}, {1f, 1f, 0f}, {0f, 1f, 0f}, {0f, 1f, 1f}, {0f, 0f, 1f}, {1f, 0f, 1f} },
	};
	/** How far each effect moves a colour towards its target. */
	static final float effectAmount = 0.5f;

	/**
	 * The palette's colours with the effects applied, ending with the first colour again, so one
	 * walk through the range has no seam.
	 */
	public float[][] colorRange = null;
	private boolean hardedge = false;

	public void init(FFSettings settings) {
		float[][] palette = palettes[settings.palette];
		hardedge = settings.hardedge;
		colorRange = new float[palette.length+1][];
		for (int i=0; i<palette.length; i++) {
			// Cloned so the effects never alter the shared static palettes.
			float[] c = palette[i].clone();
			// Effects stack in this order, each going halfway: 0.45 darkened is 0.225, then
			// lightened is 0.6125.
			if ( settings.darken ) blend(c, 0f, 0f, 0f);
			if ( settings.lighten ) blend(c, 1f, 1f, 1f);
			if ( settings.desat ) {
				// Rec. 601 luma weights.
				float grey = 0.299f*c[0] + 0.587f*c[1] + 0.114f*c[2];
				blend(c, grey, grey, grey);
			}
			colorRange[i] = c;
		}
		// The last entry is the same array as the first, so the final segment of eval blends back
		// into colour 0 with no separate copy.
		colorRange[palette.length] = colorRange[0];
	}

	private static void blend(float[] c, float r, float g, float b) {
		c[0] += (r - c[0]) * effectAmount;
		c[1] += (g - c[1]) * effectAmount;
		c[2] += (b - c[2]) * effectAmount;
	}

	/**
	 * The colour at x, periodic with period 1: one unit walks the whole range once.
	 */
	public float[] eval(float x) {
		int n = colorRange.length - 1;
		// The fraction lies in [0,1), so i is at most n-1 and i+1 stays in range; with n=6, x=7.3
		// gives pos 1.8, i=1, t=0.8.
		double pos = (x - Math.floor(x)) * n;
		int i = (int)pos;
		// With t at 0 each segment shows only its lower colour, giving steps instead of gradients.
		float t = hardedge ? 0f : (float)(pos - i);
		float[] lo = colorRange[i], hi = colorRange[i+1];
		return new float[] {
			lo[0] + (hi[0] - lo[0]) * t,
			lo[1] + (hi[1] - lo[1]) * t,
			lo[2] + (hi[2] - lo[2]) * t,
		};
	}
}
