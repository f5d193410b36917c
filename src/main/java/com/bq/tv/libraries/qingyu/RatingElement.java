/*
 * Star rating display that switches between two stacked image slots from a shared factory,
 * cross-fading with a 0.4 transition on the alpha wrapper around slot 0. When the rating grows,
 * slot 1 keeps the old image and slot 0 fades in with the new one; when it shrinks, slot 1 gets
 * the new image and slot 0 fades out with the old one. Whole ratings and predicted ratings share
 * the slots, and the kind set most recently decides which one setVisible replays.
 */
package com.bq.tv.libraries.qingyu;

public class RatingElement extends CustomElement
{
	private final AlphaElement mAlpha;
	private final RatingElementFactory mFactory;
	private boolean mGrowing;
	private final ImageElement[] mImageElement;
	private boolean mIsFloatRating;
	private float mLastFloatRating;
	private int mLastRating;
	private final boolean mRightAligned;
	private final Transition mTransition;
	private boolean mVisible;

	public RatingElement(RatingElementFactory ratingElementFactory, boolean rightAligned)
	{
		super(ratingElementFactory.getContext());
		mFactory = ratingElementFactory;
		mImageElement = new ImageElement[2];
		mImageElement[0] = new ImageElement(context());
		mImageElement[1] = new ImageElement(context());
		mAlpha = new AlphaElement(mImageElement[0]);
		mTransition = new Transition(context())
		{
			// Clears the outgoing slot: when growing, slot 1 holds the old image; otherwise slot 0
			// does.
			@Override
			protected void onFinish()
			{
				if (mGrowing)
				{
					mImageElement[1].setImage(null);
					return;
				}
				mImageElement[0].setImage(null);
			}
		};
		mAlpha.setAlpha(1.0f);
		mTransition.setDuration(0.4f);
		StackElement stackElement = new StackElement(context());
		stackElement.addChildLast(mAlpha);
		stackElement.addChildLast(mImageElement[1]);
		FrameElement frameElement = new FrameElement(stackElement);
		// The frame size comes from the factory's star size, five stars wide and one star high.
		frameElement.setFrameRight(getWidth());
		frameElement.setFrameBottom(getHeight());
		mRightAligned = rightAligned;
		setCustomChild(frameElement);
	}

	private void fadeIn(boolean animated)
	{
		// The animation is detached before the start alpha is set so that value applies directly,
		// then attached so only the move to the end alpha is animated; unanimated calls jump
		// straight to the end.
		mAlpha.setAlphaAnimation(null);
		if (animated)
		{
			mAlpha.setAlpha(0.0f);
			mAlpha.setAlphaAnimation(mTransition);
		}
		mAlpha.setAlpha(1.0f);
	}

	private void fadeOut(boolean animated)
	{
		mAlpha.setAlphaAnimation(null);
		if (animated)
		{
			mAlpha.setAlpha(1.0f);
			mAlpha.setAlphaAnimation(mTransition);
		}
		mAlpha.setAlpha(0.0f);
	}

	public int getHeight()
	{
		return mFactory.getHeight();
	}

	public boolean getVisible()
	{
		return mVisible;
	}

	public int getWidth()
	{
		return mFactory.getWidth();
	}

	public void setPredictedRating(float predictedRating)
	{
		setPredictedRating(predictedRating, true);
	}

	public void setPredictedRating(float predictedRating, boolean animated)
	{
		mIsFloatRating = true;
		// Hidden or non-positive ratings fade out rather than clear, so the last image stays in
		// [0] during the fade. The new rating is kept for setVisible to replay.
		if (predictedRating <= 0.0f || !mVisible)
		{
			mImageElement[1].setImage(null);
			mImageElement[0].setImage(mFactory.getImage(mLastFloatRating - 1.0f, mRightAligned));
			mLastFloatRating = predictedRating;
			fadeOut(animated);
			return;
		}
		// Example: going from 2.0 to 3.5 loads index 2 (two stars) into slot 1 and index 5 (three
		// and a half stars) into slot 0, then fades slot 0 in.
		if (predictedRating > mLastFloatRating)
		{
			mGrowing = true;
			mImageElement[1].setImage(mFactory.getImage(mLastFloatRating - 1.0f, mRightAligned));
			mImageElement[0].setImage(mFactory.getImage(predictedRating - 1.0f, mRightAligned));
			mLastFloatRating = predictedRating;
			fadeIn(animated);
			return;
		}
		mGrowing = false;
		mImageElement[1].setImage(mFactory.getImage(predictedRating - 1.0f, mRightAligned));
		mImageElement[0].setImage(mFactory.getImage(mLastFloatRating - 1.0f, mRightAligned));
		mLastFloatRating = predictedRating;
		fadeOut(animated);
	}

	public void setRating(int rating)
	{
		setRating(rating, true);
	}

	public void setRating(int rating, boolean animated)
	{
		mIsFloatRating = false;
		if (rating <= 0 || !mVisible)
		{
			mImageElement[1].setImage(null);
			// With int arithmetic this picks getImage(int). For example, rating 3 uses index 2,
			// and rating 0 gives index -1 and a null image. The new rating is kept for setVisible
			// to replay.
			mImageElement[0].setImage(mFactory.getImage(mLastRating - 1, mRightAligned));
			mLastRating = rating;
			fadeOut(animated);
			return;
		}
		// Example: going from 2 to 4 loads the two-star image into slot 1 and the four-star image
		// into slot 0, then fades slot 0 in; an equal rating takes the shrink path below.
		if (rating > mLastRating)
		{
			mGrowing = true;
			mImageElement[1].setImage(mFactory.getImage(mLastRating - 1, mRightAligned));
			mImageElement[0].setImage(mFactory.getImage(rating - 1, mRightAligned));
			mLastRating = rating;
			fadeIn(animated);
			return;
		}
		mGrowing = false;
		mImageElement[1].setImage(mFactory.getImage(rating - 1, mRightAligned));
		mImageElement[0].setImage(mFactory.getImage(mLastRating - 1, mRightAligned));
		mLastRating = rating;
		fadeOut(animated);
	}

	public void setVisible(boolean visible)
	{
		setVisible(visible, true);
	}

	public void setVisible(boolean visible, boolean animate)
	{
		// mVisible starts false, so ratings set before the first show only fade out; showing
		// replays the stored rating through the matching setter.
		mVisible = visible;
		if (!mIsFloatRating)
		{
			setRating(mLastRating, animate);
			return;
		}

		setPredictedRating(mLastFloatRating, animate);
	}
}
