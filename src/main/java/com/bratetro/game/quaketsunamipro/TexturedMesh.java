/*
 * Keeps vertex and texture-coordinate arrays in direct float buffers and draws them as one
 * textured triangle strip. The upload is tagged with the glContext count, so bumping that count
 * after a surface is recreated makes each mesh upload its bitmap again on its next draw. setMesh
 * must run before draw, which reads the vertex buffer unconditionally.
 */
package com.bratetro.game.quaketsunamipro;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A mesh of 2D vertices with one texture. setTexture only keeps the bitmap, because it is called
 * on the UI thread where there is no GL context; the first draw in each GL context uploads it.
 */
public class TexturedMesh {
	private FloatBuffer vertices;
	private FloatBuffer texCoords;
	/** Counts the GL contexts, one a GameRenderer.onSurfaceCreated; a new one has no old textures. */
	static int glContext;
	private Bitmap bitmap;
	/**
	 * Starts at -1, which no count incremented from the default 0 reaches, so the first draw with
	 * a bitmap uploads.
	 */
	private int uploadedFor = -1;
	private final int[] textureId = new int[1];

	private static FloatBuffer toBuffer(float[] values) {
		// GL10 pointer calls read direct buffers in native byte order; a float takes 4 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinding to 0 makes GL read from the first value, not from the end that put leaves.
		buffer.put(values).position(0);
		return buffer;
	}

	/** Vertices as x, y pairs, drawn as a triangle strip, with one s, t pair each. */
	final void setMesh(float[] vertexArray, float[] texCoordArray) {
		vertices = toBuffer(vertexArray);
		texCoords = toBuffer(texCoordArray);
	}

	final void setTexture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void draw(GL10 gl) {
		// With no bitmap nothing is generated, and textureId[0] keeps its default 0 when bound
		// below.
		if (bitmap != null && uploadedFor != glContext) {
			gl.glGenTextures(1, textureId, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			uploadedFor = glContext;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// Floats over two gives the vertex count: a Quad's 8 floats make 4 vertices, two
		// triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.capacity() / 2);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
