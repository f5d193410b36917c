/*
 * Wraps a child element and holds the rectangle of the image to show, in image pixels as
 * ImageFillElement supplies it, plus a float flag and an optional animation for each edge. Each
 * edge is an int field paired with an Animation field, both read and written by one
 * AnimatedProperty. Getters and setters go through these properties rather than the fields.
 * glFilterElementSync copies the rectangle, the flag and each edge's GL animation onto the
 * GLImageFrameElement made by createGLFilterElement.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLImageFrameElement;

public class ImageFrameElement extends FilterElement<Element> {
	
	/**
	 * Links imageFrameBottom with imageFrameBottomAnimation; the other three edge properties
	 * follow the same pattern for their own fields.
	 */
	private static final AnimatedProperty<ImageFrameElement> animatedImageFrameBottom = new AnimatedProperty<ImageFrameElement>() {
		@Override
		protected Animation loadAnimation(ImageFrameElement frameElement) {
			return frameElement.imageFrameBottomAnimation;
		}

		@Override
		protected float loadValue(ImageFrameElement frameElement) {
			return frameElement.imageFrameBottom;
		}

		@Override
		protected void saveAnimation(ImageFrameElement frameElement,
				Animation animation) {
			frameElement.imageFrameBottomAnimation = animation;
		}

		@Override
		protected void saveValue(ImageFrameElement frameElement, float value) {
			// Values are truncated to int when saved, so 12.7 is stored as 12 and an edge only
			// ever holds whole pixels.
			frameElement.imageFrameBottom = (int) value;

		}
	};
	
	private static final AnimatedProperty<ImageFrameElement> animatedImageFrameLeft = new AnimatedProperty<ImageFrameElement>() {
		@Override
		protected Animation loadAnimation(ImageFrameElement frameElement) {
			return frameElement.imageFrameLeftAnimation;
		}

		@Override
		protected float loadValue(ImageFrameElement frameElement) {
			return frameElement.imageFrameLeft;
		}

		@Override
		protected void saveAnimation(ImageFrameElement frameElement,
				Animation animation) {
			frameElement.imageFrameLeftAnimation = animation;

		}

		@Override
		protected void saveValue(ImageFrameElement frameElement, float value) {
			frameElement.imageFrameLeft = (int) value;

		}
	};
	
	private static final AnimatedProperty<ImageFrameElement> animatedImageFrameRight = new AnimatedProperty<ImageFrameElement>() {
		@Override
		protected Animation loadAnimation(ImageFrameElement frameElement) {
			return frameElement.imageFrameRightAnimation;
		}

		@Override
		protected float loadValue(ImageFrameElement frameElement) {
			return frameElement.imageFrameRight;
		}

		@Override
		protected void saveAnimation(ImageFrameElement frameElement,
				Animation animation) {
			frameElement.imageFrameRightAnimation = animation;

		}

		@Override
		protected void saveValue(ImageFrameElement frameElement, float value) {
			frameElement.imageFrameRight = (int) value;

		}
	};
	
	private static final AnimatedProperty<ImageFrameElement> animatedImageFrameTop = new AnimatedProperty<ImageFrameElement>() {
		@Override
		protected Animation loadAnimation(ImageFrameElement frameElement) {
			return frameElement.imageFrameTopAnimation;
		}

		@Override
		protected float loadValue(ImageFrameElement frameElement) {
			return frameElement.imageFrameTop;
		}

		@Override
		protected void saveAnimation(ImageFrameElement frameElement,
				Animation animation) {
			frameElement.imageFrameTopAnimation = animation;

		}

		@Override
		protected void saveValue(ImageFrameElement frameElement, float value) {
			frameElement.imageFrameTop = (int) value;
		}
	};

	/**
	 * Holds the float flag that is pushed to the GL element; ImageFillElement and ImageFitElement
	 * turn it on.
	 */
	private static final BooleanProperty<ImageFrameElement> areFloatsEnabledProperty = new BooleanProperty<ImageFrameElement>() {
		@Override
		protected boolean loadValue(ImageFrameElement frameElement) {
			return frameElement.areFloatsEnabled;
		}

		@Override
		protected void saveValue(ImageFrameElement frameElement, boolean value) {
			frameElement.areFloatsEnabled = value;
		}
	};

	boolean areFloatsEnabled;
	int imageFrameBottom;
	Animation imageFrameBottomAnimation;

	int imageFrameLeft;
	Animation imageFrameLeftAnimation;

	int imageFrameRight;
	Animation imageFrameRightAnimation;

	int imageFrameTop;
	Animation imageFrameTopAnimation;

	/**
	 * Takes its context from the child, so child must not be null.
	 */
	public ImageFrameElement(Element child) {
		this(child.context);
		setChild(child);
	}

	/**
	 * Example: (child, 0, 219, 1000, 781) shows rows 219 to 781 of a 1000-pixel-wide image, which
	 * is what ImageFillElement computes for a 1000x1000 image in a 1920x1080 area.
	 */
	public ImageFrameElement(Element child, int left, int top, int right, int bottom) {
		this(child);
		setImageFrameLeftTopRightBottom(left, top, right, bottom);
	}

	public ImageFrameElement(QingyuContext context) {
		super(context);

	}

	private GLImageFrameElement glImageFrameElement() {
		return (GLImageFrameElement) glElement();
	}
	
	@Override
	final GLFilterElement createGLFilterElement() {
		return new GLImageFrameElement(this.context.glContext());
	}

	@Override
	final void glFilterElementSync() {
		GLImageFrameElement glImageFrameElement = glImageFrameElement();

		// The rectangle is sent in left, top, right, bottom order, matching the order of the
		// setter's arguments.
		glImageFrameElement.imageFrame.set(this.imageFrameLeft,
				this.imageFrameTop, this.imageFrameRight, this.imageFrameBottom);

		glImageFrameElement.areFloatsEnabled = this.areFloatsEnabled;
		// Each edge's animation is converted on every sync through its AnimatedProperty, so a
		// changed animation reaches the GL element on the next sync.
		glImageFrameElement.imageFrameLeftAnimation = animatedImageFrameLeft
				.glAnimation(this);
		glImageFrameElement.imageFrameTopAnimation = animatedImageFrameTop
				.glAnimation(this);
		glImageFrameElement.imageFrameRightAnimation = animatedImageFrameRight
				.glAnimation(this);
		glImageFrameElement.imageFrameBottomAnimation = animatedImageFrameBottom
				.glAnimation(this);
	}

	public final int imageFrameBottom() 
	{
		// Reads through the property and truncates the returned float, so callers always get whole
		// pixels.
		return (int) this.animatedImageFrameBottom.value(this);
	}

	public final int imageFrameLeft() {
		return (int) this.animatedImageFrameLeft.value(this);
	}

	public final int imageFrameRight() {
		return (int) this.animatedImageFrameRight.value(this);
	}

	public final int imageFrameTop() {
		return (int) this.animatedImageFrameTop.value(this);
	}

	public final void setFloatsEnabled(boolean areFloatsEnabled) {
		this.areFloatsEnabledProperty.setValue(this, areFloatsEnabled);
	}

	public final void setImageFrameBottom(int bottom) {
		this.animatedImageFrameBottom.setValue(this, bottom);
	}

	public final void setImageFrameBottomAnimation(Animation imageFrameBottomAnimation) {
		this.animatedImageFrameBottom.setAnimation(this, imageFrameBottomAnimation);
	}

	public final void setImageFrameLeft(int left) {
		this.animatedImageFrameLeft.setValue(this, left);
	}

	public final void setImageFrameLeftAnimation(Animation imageFrameLeftAnimation) {
		this.animatedImageFrameLeft.setAnimation(this, imageFrameLeftAnimation);
	}

	/**
	 * Sets the edges one at a time in left, top, right, bottom order, each through its own
	 * animated property.
	 */
	public final void setImageFrameLeftTopRightBottom(int left, int top, int right, int bottom) {
		setImageFrameLeft(left);
		setImageFrameTop(top);
		setImageFrameRight(right);
		setImageFrameBottom(bottom);
	}

	public final void setImageFrameRight(int right) {
		this.animatedImageFrameRight.setValue(this, right);
	}

	public final void setImageFrameRightAnimation(Animation imageFrameRightAnimation) {
		this.animatedImageFrameRight.setAnimation(this, imageFrameRightAnimation);
	}

	public final void setImageFrameTop(int top) {
		this.animatedImageFrameTop.setValue(this, top);
	}

	public final void setImageFrameTopAnimation(Animation imageFrameTopAnimation) {
		this.animatedImageFrameTop.setAnimation(this, imageFrameTopAnimation);
	}
}
