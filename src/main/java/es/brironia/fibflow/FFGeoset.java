/*
 * Builds a flat golden-angle spiral mesh for Geoset: onGenVertices places numElems points,
 * onGenIndices joins each point to the points one, two and three Fibonacci steps ahead to form two
 * triangles, and onGenColors samples the color evaluator along the spiral. Every count comes from
 * settings.polycount through the FFSettings lookup tables. colorPeriod is public, so callers can
 * advance it and then regenerate the colors.
 */
package es.brironia.fibflow;

// *****
// * FFGeoset
public class FFGeoset extends Geoset {
	
	/**
	 * Golden ratio conjugate, about 0.618; turning by this fraction of a circle per point spreads
	 * the points evenly around the center.
	 */
	public static final float phi = (float)((Math.sqrt(5.0) - 1.0) / 2.0);
	private int numElems = 360;	
	private ColorRangeEvaluator cre = null;
	public float colorPeriod = 48.0f;
	
	boolean oddPolycount = true;
	short ii1 = 13, ii2 = 21, ii3 = 34;
	
	public FFGeoset(FFSettings settings) {
		super();
		// The tables are indexed by polycount, which must stay within 1 to 10 so that polycount-1
		// and polycount+1 are valid; the default 8 gives 400 elements with steps 13, 21 and 34 and
		// oddPolycount false.
		numElems = FFSettings.elemtable[settings.polycount];
		oddPolycount = (settings.polycount & 1) > 0;
		ii1 = (short)FFSettings.fibonacci[settings.polycount-1];
		ii2 = (short)FFSettings.fibonacci[settings.polycount];
		ii3 = (short)FFSettings.fibonacci[settings.polycount+1];
		cre = new ColorRangeEvaluator();
		cre.init(settings);
		colorPeriod = FFSettings.initialPeriod[settings.polycount];
	}
	
	@Override
	public void init() {
		// setup custom stuff if necessary
		super.init();
	}
	
	@Override
	protected float[] onGenVertices() {
		float[] res = new float[numElems*3];
		for (int i=0; i<numElems; i++) {
			float r = (float)i/numElems;
			float a = (float)(phi * i * 2f * Math.PI); 
			// Squaring the fraction packs points near the center; the first ii2 points collapse
			// onto the origin and the last ii3 points sit on the unit circle.
			r = r*r + 0.02f;
			if ( i < ii2 ) {
				r = 0f;
			}
			if ( i >= numElems - ii3 ) {
				r = 1f;
			}
 			res [i*3+0] = (float)(r * Math.cos(a));
 			res [i*3+1] = (float)(r * Math.sin(a));
 			res [i*3+2] = 0f;
		}
		return res;
	}
	
	public int getNumColors() {
		return cre.colorRange.length-1;
	}
	
	@Override
	protected float[] onGenColors() {
		float[] res = new float[numElems*4];
		for (int i=0; i<numElems; i++) {
			float k = (float)i/numElems;
			float[] color = cre.eval( k*colorPeriod );
			if ( i < ii2 ) {
				color = new float[] { 1f, 1f, 1f };
			}
 			res[i*4+0] = color[0];
 			res[i*4+1] = color[1];
 			res[i*4+2] = color[2];
 			res[i*4+3] = 1f;
		}
		return res;
	}
	
	@Override
	protected float[] onGenTexcoords() {
		return null;
	}
	
	@Override
	protected short[] onGenIndices() {
		short imax = (short)Math.max( ii1, ii2 );
		imax = (short)Math.max( imax, ii3 );
		// Stops before the largest step so that i+ii3 stays below numElems; 400 elements with a
		// step of 34 give 366 passes and 2196 indices.
		int numPasses = numElems-imax;		
		short[] res = new short[numPasses*6];
		// The two branches list the same triangles in opposite vertex order, chosen by polycount
		// parity; the renderer culls back faces and treats counter-clockwise as front, so this
		// order decides which triangles show.
		if ( oddPolycount ) {
			for (int i=0; i<numPasses; i++) {
				res[i*6+0] = (short)(i+0);
				res[i*6+1] = (short)(ii3+i);
				res[i*6+2] = (short)(ii2+i);
				res[i*6+3] = (short)(i+0);
				res[i*6+4] = (short)(ii1+i);
				res[i*6+5] = (short)(ii3+i);
			}
		} else {
			for (int i=0; i<numPasses; i++) {
				res[i*6+0] = (short)(i+0);
				res[i*6+1] = (short)(ii2+i);
				res[i*6+2] = (short)(ii3+i);
				res[i*6+3] = (short)(i+0);
				res[i*6+4] = (short)(ii3+i);
				res[i*6+5] = (short)(ii1+i);
			}
		}
		return res;
	}

}
