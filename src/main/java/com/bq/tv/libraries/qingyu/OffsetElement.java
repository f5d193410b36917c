package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLOffsetElement;

/** Element that draws its child displaced by a horizontal and vertical offset. */
public class OffsetElement extends FilterElement<Element> {

	private static final AnimatedProperty<OffsetElement> offsetXProperty =
			new AnimatedProperty<OffsetElement>() {

				@Override
				protected Animation loadAnimation(OffsetElement element) {
					return element.offsetXAnimation;
				}

				@Override
				protected float loadValue(OffsetElement element) {
					return element.offsetX;
				}

				@Override
				protected void saveAnimation(OffsetElement element, Animation animation) {
					element.offsetXAnimation = animation;
				}

				@Override
				protected void saveValue(OffsetElement element, float value) {
					// The animated float is truncated toward zero, so 2.9 stores 2 and -2.9 stores
					// -2.
					element.offsetX = (int) value;
				}
			};

	private static final AnimatedProperty<OffsetElement> offsetYProperty =
			new AnimatedProperty<OffsetElement>() {

				@Override
				protected Animation loadAnimation(OffsetElement element) {
					return element.offsetYAnimation;
				}

				@Override
				protected float loadValue(OffsetElement element) {
					return element.offsetY;
				}

				@Override
				protected void saveAnimation(OffsetElement element, Animation animation) {
					element.offsetYAnimation = animation;
				}

				@Override
				protected void saveValue(OffsetElement element, float value) {
					element.offsetY = (int) value;
				}
			};


	/** Whether float offsets are enabled on the GL element. */
	private boolean areFloatsEnabled;
	/**
	 * Kept as whole pixels; fractional parts are dropped when saved.
	 */
	private int offsetX, offsetY;
	private Animation offsetXAnimation, offsetYAnimation;

	private static final BooleanProperty<OffsetElement> areFloatsEnabledProperty =
			new BooleanProperty<OffsetElement>() {

				@Override
				protected boolean loadValue(OffsetElement element) {
					return element.areFloatsEnabled;
				}

				@Override
				protected void saveValue(OffsetElement element, boolean value) {
					element.areFloatsEnabled = value;
				}
			};

	// Constructor ------------------------------------------------------------------------------

	/** Creates a new element from the given child with offset (0,0). */
	public OffsetElement(Element child) {
		// Takes the child's context, so a null child throws here.
		this(child.context);
		setChild(child);
	}

	/** Creates a new element from the given child and offset. */
	public OffsetElement(Element child, int offsetX, int offsetY) {
		this(child);
		// Offsets are applied after the child is set.
		setOffsetXY(offsetX, offsetY);
	}

	/** Creates a new element without a child. */
	public OffsetElement(QingyuContext context) {
		super(context);
	}

	// GLElement logic --------------------------------------------------------------------------

	private GLOffsetElement glOffsetElement() {
		return (GLOffsetElement) glElement();
	}

	@Override
	final GLFilterElement createGLFilterElement() {
		return new GLOffsetElement(context.glContext());
	}

	@Override
	final void glFilterElementSync() {
		GLOffsetElement element = glOffsetElement();
		// Only integer offsets are sent; areFloatsEnabled is passed along as a separate flag.
		element.offset.x = offsetX;
		element.offset.y = offsetY;
		element.offsetXAnimation = Animation.glAnimationOrNull(offsetXAnimation);
		element.offsetYAnimation = Animation.glAnimationOrNull(offsetYAnimation);
		element.areFloatsEnabled = areFloatsEnabled;
	}

	// Element logic ----------------------------------------------------------------------------

	/** Returns the current horizontal offset as an integer. */
	public final int offsetX() {
		// The property value is a float, and the cast truncates toward zero.
		return (int) offsetXProperty.value(this);
	}

	/** Returns the animation of the horizontal offset, null if none is applied. */
	public final Animation offsetXAnimation() {
		return offsetXProperty.animation(this);
	}

	/** Returns the current vertical offset as an integer. */
	public final int offsetY() {
		return (int) offsetYProperty.value(this);
	}

	/** Sets a integer (pixel) horizontal offset. */
	public final void setOffsetX(int pixelX) {
		offsetXProperty.setValue(this, pixelX);
	}

	/** Sets the animation of the horizontal offset. */
	public final void setOffsetXAnimation(Animation animation) {
		offsetXProperty.setAnimation(this, animation);
	}

	/** Sets the horizontal and vertical offset as an integer of pixels. */
	public final void setOffsetXY(int pixelX, int pixelY) {
		// X is set before Y, each as a separate property update.
		setOffsetX(pixelX);
		setOffsetY(pixelY);
	}

	/** Sets the vertical offset, as an integer of pixels. */
	public final void setOffsetY(int pixelY) {
		offsetYProperty.setValue(this, pixelY);
	}

	/** Sets the animation of the vertical offset. */
	public final void setOffsetYAnimation(Animation animation) {
		offsetYProperty.setAnimation(this, animation);
	}

}
