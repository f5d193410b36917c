/*
 * Builds the focus reticle from eight image pieces cut from one drawable: four fixed corners and
 * four edges that stretch. The pieces are stacked inside one frame element, which a visibility
 * element shows or hides. setReticleLeftTopRightBottom moves the outer frame and resizes the edges
 * to fit it. With animation on, each of the eight animated sides runs its own Transition, and
 * mMoving, shared by the setter and the transitions, lets the first transition to finish report
 * the move once through onAnimationFinish.
 */
package com.bq.tv.traxex.basics;

import android.graphics.drawable.Drawable;

import com.bq.tv.libraries.qingyu.AlignElement;
import com.bq.tv.libraries.qingyu.CustomElement;
import com.bq.tv.libraries.qingyu.Element;
import com.bq.tv.libraries.qingyu.FrameElement;
import com.bq.tv.libraries.qingyu.Image;
import com.bq.tv.libraries.qingyu.ImageElement;
import com.bq.tv.libraries.qingyu.ImageFrameElement;
import com.bq.tv.libraries.qingyu.Images;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.libraries.qingyu.StackElement;
import com.bq.tv.libraries.qingyu.Transition;
import com.bq.tv.libraries.qingyu.VisibilityElement;

/**
 * The focus reticle: the drawable drawn as a frame around a rectangle. Its corners keep cornerSize
 * pixels of the image, its edges stretch between them, and its middle is not drawn. The rectangle
 * is in the coordinates of the element the layer is added to.
 */
public class FocusLayer extends CustomElement {

	private final int mCornerSize;
	private final VisibilityElement mVisibility;
	/** The whole reticle rectangle. The corners and edges inside it are placed from its edges. */
	private final FrameElement mReticle;
	private final FrameElement mTopEdge, mBottomEdge, mLeftEdge, mRightEdge;
	/** One per animated edge, all with the same timing, so the pieces move together. */
	private final Transition[] mTransitions = new Transition[8];
	private boolean mAnimationEnabled;
	private boolean mMoving;

	/**
	 * @param visible whether the reticle starts shown
	 */
	public FocusLayer(QingyuContext context, int drawableId, int cornerSize,
			boolean visible) {
		super(context);
		mCornerSize = cornerSize;
		Drawable drawable = context.androidContext().getResources()
				.getDrawable(drawableId);
		// The drawable is loaded only for its intrinsic size; drawing uses the Image. The image
		// must be at least two corners wide and high for the edge strips cut from it to have a
		// size.
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		int c = cornerSize;
		Image image = new Images.FromBitmapResource(context, drawableId);

		// The edges' right or bottom follow the reticle's size; the rest is fixed.
		mTopEdge = piece(image, c, 0, w - c, c);
		mTopEdge.setFrameLeftTopRightBottom(c, 0, c, c);
		mBottomEdge = piece(image, c, h - c, w - c, h);
		mBottomEdge.setFrameLeftTopRightBottom(c, 0, c, c);
		mLeftEdge = piece(image, 0, c, c, h - c);
		mLeftEdge.setFrameLeftTopRightBottom(0, c, c, c);
		mRightEdge = piece(image, w - c, c, w, h - c);
		mRightEdge.setFrameLeftTopRightBottom(0, c, c, c);

		StackElement pieces = new StackElement(context);
		pieces.addChildLast(corner(image, 0, 0));
		pieces.addChildLast(mTopEdge);
		pieces.addChildLast(aligned(corner(image, w - c, 0), 1, 0));
		pieces.addChildLast(mLeftEdge);
		pieces.addChildLast(aligned(mRightEdge, 1, 0));
		pieces.addChildLast(aligned(corner(image, 0, h - c), 0, 1));
		pieces.addChildLast(aligned(mBottomEdge, 0, 1));
		pieces.addChildLast(aligned(corner(image, w - c, h - c), 1, 1));
		mReticle = new FrameElement(pieces);
		mVisibility = new VisibilityElement(mReticle);
		addCustomChildLast(mVisibility);

		for (int i = 0; i < mTransitions.length; i++) {
			mTransitions[i] = new Transition(context, Transition.Timing.EASE_IN_OUT, 0.4f) {
				@Override
				protected void onFinish() {
					// The edges of one move finish together; the move is reported once.
					if (mMoving) {
						mMoving = false;
						onAnimationFinish();
					}
				}
			};
		}
		// Called last because it needs mVisibility.
		setReticleVisible(visible);
	}

	public void setReticleLeftTopRightBottom(int left, int top, int right, int bottom) {
		// Set before the frames change, so the transitions this move starts find it true. With
		// animation off it stays false and no finish is reported.
		mMoving = mAnimationEnabled;
		mReticle.setFrameLeftTopRightBottom(left, top, right, bottom);
		// The edges get sizes, not positions. For a 190 by 232 rectangle and a 20-pixel corner,
		// the top and bottom edges end at x 170 and the side edges at y 212, leaving 20 pixels for
		// each corner. A rectangle narrower or shorter than two corners gives an edge that ends
		// before it starts.
		mTopEdge.setFrameRight(right - left - mCornerSize);
		mBottomEdge.setFrameRight(right - left - mCornerSize);
		mLeftEdge.setFrameBottom(bottom - top - mCornerSize);
		mRightEdge.setFrameBottom(bottom - top - mCornerSize);
	}

	public void setReticleVisible(boolean visible) {
		mVisibility.setVisible(visible);
	}

	/**
	 * With animation enabled the reticle moves to each new rectangle with a transition, otherwise
	 * at once.
	 */
	public void setAnimationEnabled(boolean enabled) {
		mAnimationEnabled = enabled;
		// Indices 0 to 3 animate the reticle's four sides and 4 to 7 the edges' stretching ends.
		// Null detaches each one, so the next move is immediate.
		mReticle.setFrameLeftAnimation(enabled ? mTransitions[0] : null);
		mReticle.setFrameTopAnimation(enabled ? mTransitions[1] : null);
		mReticle.setFrameRightAnimation(enabled ? mTransitions[2] : null);
		mReticle.setFrameBottomAnimation(enabled ? mTransitions[3] : null);
		mTopEdge.setFrameRightAnimation(enabled ? mTransitions[4] : null);
		mBottomEdge.setFrameRightAnimation(enabled ? mTransitions[5] : null);
		mLeftEdge.setFrameBottomAnimation(enabled ? mTransitions[6] : null);
		mRightEdge.setFrameBottomAnimation(enabled ? mTransitions[7] : null);
	}

	/**
	 * Called when a reticle move's transition finishes.
	 */
	protected void onAnimationFinish() {
	}

	/** The image's rectangle (left, top, right, bottom) drawn stretched over the piece's frame. */
	private FrameElement piece(Image image, int left, int top, int right, int bottom) {
		return new FrameElement(new ImageFrameElement(new ImageElement(image), left, top,
				right, bottom));
	}

	private FrameElement corner(Image image, int left, int top) {
		// Cuts a cornerSize square from the image at (left, top) and draws it unscaled.
		FrameElement corner = piece(image, left, top, left + mCornerSize, top + mCornerSize);
		corner.setFrameLeftTopRightBottom(0, 0, mCornerSize, mCornerSize);
		return corner;
	}

	/** Moves the element to the reticle's right (x 1) or bottom (y 1) edge, less a corner. */
	private Element aligned(Element element, float x, float y) {
		AlignElement align = new AlignElement(element);
		align.setAlignmentXY(x, y);
		align.setElementWidthHeight(mCornerSize, mCornerSize);
		return align;
	}
}
