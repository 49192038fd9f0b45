/*
 * Base for indexed triangle meshes: subclasses override the onGen hooks to supply vertex, color,
 * texture and index arrays, the recalc methods copy each array into a direct buffer, and draw
 * passes the buffers to fixed-function GL. init must run before draw. A hook returning null leaves
 * its buffer null, so that attribute is skipped.
 */
package es.brironia.fibflow;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

// *****
// * GEOSET
public class Geoset {
	
	private FloatBuffer vertexBuffer = null;
	private FloatBuffer colorBuffer = null;
	private FloatBuffer texcoordBuffer = null;
	private ShortBuffer indexBuffer = null;
	private int numIndices = 0;
	
	public void init() {
		recalcVertices();
		recalcColors();
		recalcTexcoords();
		recalcIndices();
	}
	
	public void recalcVertices() {
		vertexBuffer = null;
		float[] vertices = onGenVertices();
		if ( vertices != null ) {
			// GL reads these arrays natively, so the buffer is direct and in native byte order, at
			// four bytes per float.
			ByteBuffer vbb = ByteBuffer.allocateDirect( vertices.length*4 );
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			// put leaves the position at the end, so the buffer is rewound right after so that GL
			// reads from the start.
			vertexBuffer.put(vertices);
			((Buffer) vertexBuffer).position(0);
		}
	}
	
	public void recalcColors() {
		colorBuffer = null;
		float[] colors = onGenColors();
		if ( colors != null ) {
			ByteBuffer cbb = ByteBuffer.allocateDirect( colors.length*4 );
			cbb.order(ByteOrder.nativeOrder());
			colorBuffer = cbb.asFloatBuffer();
			colorBuffer.put(colors);
			((Buffer) colorBuffer).position(0);
		}
	}
	
	public void recalcTexcoords() {
		texcoordBuffer = null;
		float[] texcoords = onGenTexcoords();
		if ( texcoords != null ) {
			ByteBuffer tbb = ByteBuffer.allocateDirect( texcoords.length*4 );
			tbb.order(ByteOrder.nativeOrder());
			texcoordBuffer = tbb.asFloatBuffer();
			texcoordBuffer.put(texcoords);
			((Buffer) texcoordBuffer).position(0);
		}
	}
	
	public void recalcIndices() {
		indexBuffer = null;
		short[] indices = onGenIndices();
		if ( indices != null ) {
			// Counted here so draw knows how many indices to issue; each takes two bytes and is
			// read by GL as an unsigned short.
			numIndices = indices.length;
			ByteBuffer ibb = ByteBuffer.allocateDirect( indices.length*2 );
			ibb.order(ByteOrder.nativeOrder());
			indexBuffer = ibb.asShortBuffer();
			indexBuffer.put(indices);
			((Buffer) indexBuffer).position(0);
		}
	}
	
	public void draw(GL10 gl) {
		// Vertices and indices are required. Color and texture arrays are optional, and their
		// client state is switched off when they are absent, so an array enabled for another mesh
		// is not read here.
		if (indexBuffer != null  &&  numIndices != 0  &&  vertexBuffer != null) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

			if (colorBuffer != null) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			} else {
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			}

			if (texcoordBuffer != null) {
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texcoordBuffer);
			} else {
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}

			gl.glDrawElements(GL10.GL_TRIANGLES, numIndices, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
	}
	
	/**
	 * The defaults return null, so a subclass overrides only the attributes it has.
	 */
	protected float[] onGenVertices() {
		return null;
	}
	
	protected float[] onGenColors() {
		return null;
	}
	
	protected float[] onGenTexcoords() {
		return null;
	}
	
	protected short[] onGenIndices() {
		return null;
	}
}
