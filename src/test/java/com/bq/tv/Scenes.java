/*
 * Test helpers. SceneActivity exposes the activity's QingyuContext and Qingyu to tests, and the
 * two readers search ShadowGLES10's record of the last frame's drawn rects.
 */
package com.bq.tv;

import android.graphics.RectF;

import com.bq.tv.host.ShadowGLES10;
import com.bq.tv.host.ShadowGLES10.DrawnRect;
import com.bq.tv.libraries.qingyu.Qingyu;
import com.bq.tv.libraries.qingyu.QingyuActivity;
import com.bq.tv.libraries.qingyu.QingyuContext;

import java.util.List;

/** What the tests share: a bare Qingyu activity and readings of the recorded frame. */
public final class Scenes {

	/** A QingyuActivity whose scene the test builds. */
	public static class SceneActivity extends QingyuActivity {
		public QingyuContext context() {
			return QingyuContext();
		}

		public Qingyu qingyu() {
			return Qingyu();
		}
	}

	/** The bounds of every rect drawn with the texture of the frame's last rect. */
	public static RectF lastTextureBounds() {
		List<DrawnRect> frame = ShadowGLES10.frame();
		// The last drawn rect decides the texture, so this measures the reticle when it is drawn
		// last. An empty frame throws here. The result is never null, since that last rect matches
		// itself.
		int texture = frame.get(frame.size() - 1).texture;
		RectF bounds = null;
		for (DrawnRect rect : frame) {
			if (rect.texture == texture) {
				if (bounds == null) {
					bounds = new RectF(rect.frame);
				} else {
					bounds.union(rect.frame);
				}
			}
		}
		return bounds;
	}

	/** The drawn rect with exactly these bounds, or null. */
	public static DrawnRect drawn(float left, float top, float right, float bottom) {
		for (DrawnRect rect : ShadowGLES10.frame()) {
			// RectF.equals compares all four floats exactly, so the bounds must match to the
			// pixel.
			if (rect.frame.equals(new RectF(left, top, right, bottom))) {
				return rect;
			}
		}
		return null;
	}
}
