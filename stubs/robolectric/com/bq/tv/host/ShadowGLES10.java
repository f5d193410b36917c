/*
 * Stand-in for the GPU, which the Android host here (Robolectric) lacks: there every GLES10 call is
 * a no-op. Here each new texture gets its own non-zero id, and glDrawArrays records what a frame
 * drew from the arrays GLRenderer points GL at: one rectangle for each six vertices, with its
 * corners, colour, texture coordinates, the texture bound while texturing is on, and whether
 * blending is on. glClear starts a new frame. Nothing is rasterised.
 */
package com.bq.tv.host;

import android.graphics.RectF;
import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(GLES10.class)
public class ShadowGLES10 {

	/** One rectangle a frame drew. */
	public static final class DrawnRect {
		public final RectF frame;
		/** The texture coordinates of the corners, 0 to 1 across the texture. */
		public final RectF texFrame;
		public final float red, green, blue, alpha;
		/** 0 when texturing was off. */
		public final int texture;
		public final boolean blended;

		DrawnRect(RectF frame, RectF texFrame, float red, float green, float blue, float alpha,
				int texture, boolean blended) {
			this.frame = frame;
			this.texFrame = texFrame;
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
			this.texture = texture;
			this.blended = blended;
		}

		@Override
		public String toString() {
			return String.format(Locale.ROOT, "(%.0f,%.0f)-(%.0f,%.0f) rgba(%.2f,%.2f,%.2f,%.2f)%s%s",
					frame.left, frame.top, frame.right, frame.bottom, red, green, blue, alpha,
					texture == 0 ? "" : " texture " + texture, blended ? " blended" : "");
		}
	}

	private static final List<DrawnRect> frame = new ArrayList<>();
	private static int lastTexture;
	private static int boundTexture;
	private static boolean texturing;
	private static boolean blending;
	private static FloatBuffer vertices;
	private static FloatBuffer colors;
	private static FloatBuffer texCoords;
	private static int vertexStride;
	private static int colorStride;
	private static int texCoordStride;

	/** What the current frame drew so far, in drawing order. */
	public static List<DrawnRect> frame() {
		return new ArrayList<>(frame);
	}

	@Implementation
	protected static void glGenTextures(int n, IntBuffer textures) {
		for (int i = 0; i < n; i++) {
			textures.put(textures.position() + i, ++lastTexture);
		}
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		boundTexture = texture;
	}

	@Implementation
	protected static void glEnable(int cap) {
		setCapability(cap, true);
	}

	@Implementation
	protected static void glDisable(int cap) {
		setCapability(cap, false);
	}

	private static void setCapability(int cap, boolean enabled) {
		if (cap == GLES10.GL_TEXTURE_2D) {
			texturing = enabled;
		} else if (cap == GLES10.GL_BLEND) {
			blending = enabled;
		}
	}

	@Implementation
	protected static void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		// Size and type are ignored. A stride of 0 gives a step of 0 here, where GL reads 0 as
		// tightly packed.
		vertices = ((FloatBuffer) pointer).duplicate();
		vertexStride = stride / 4;
	}

	@Implementation
	protected static void glColorPointer(int size, int type, int stride, Buffer pointer) {
		colors = ((FloatBuffer) pointer).duplicate();
		colorStride = stride / 4;
	}

	@Implementation
	protected static void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		texCoords = ((FloatBuffer) pointer).duplicate();
		texCoordStride = stride / 4;
	}

	@Implementation
	protected static void glClear(int mask) {
		// The mask is ignored, and nothing but the record is cleared.
		frame.clear();
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		// The mode is ignored, and each six vertices take the colour of the first of them, where
		// GL draws by the mode and uses every vertex's own colour.
		for (int v = first; v + 6 <= first + count; v += 6) {
			int color = colors.position() + v * colorStride;
			frame.add(new DrawnRect(corners(vertices, vertexStride, v),
					corners(texCoords, texCoordStride, v), colors.get(color),
					colors.get(color + 1), colors.get(color + 2), colors.get(color + 3),
					texturing ? boundTexture : 0, blending));
		}
	}

	/**
	 * The rectangle that the coordinate pairs of vertex v and its next five span: the first vertex
	 * is the top-left corner, the sixth the bottom-right one.
	 */
	private static RectF corners(FloatBuffer pairs, int stride, int v) {
		int topLeft = pairs.position() + v * stride;
		int bottomRight = topLeft + 5 * stride;
		return new RectF(pairs.get(topLeft), pairs.get(topLeft + 1), pairs.get(bottomRight),
				pairs.get(bottomRight + 1));
	}

	@Resetter
	public static void reset() {
		frame.clear();
		lastTexture = boundTexture = 0;
		texturing = blending = false;
		vertices = colors = texCoords = null;
	}
}
