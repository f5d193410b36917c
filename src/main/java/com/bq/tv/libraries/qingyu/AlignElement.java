/*
 * Filter element that wraps one child and positions it inside a box of a given width and height.
 * Alignment X, Y and the box size each pair a plain value with an optional Animation, reached
 * through static AnimatedProperty accessors. Through them every setter checks the thread, skips
 * unchanged values, notifies the attached animation and marks the element for sync.
 * glFilterElementSync later copies the values and the GL side of each animation into the
 * GLAlignElement made by createGLFilterElement.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAlignElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

/**
 * Aligns its child in a box of a certain size.
 */
public class AlignElement extends FilterElement<Element> {
	/**
	 * Accessor for an animated field. Load and save read and write the package fields directly,
	 * while the AnimatedProperty base adds the thread check, change detection and sync marking.
	 */
	private static final AnimatedProperty<AlignElement> alignmentXProperty = new AnimatedProperty<AlignElement>() {
		@Override
		protected Animation loadAnimation(AlignElement element) {
			return element.alignmentXAnimation;
		}

		@Override
		protected float loadValue(AlignElement element) {
			return element.alignmentX;
		}

		@Override
		protected void saveAnimation(AlignElement element, Animation animation) {
			element.alignmentXAnimation = animation;
		}

		@Override
		protected void saveValue(AlignElement element, float value) {
			element.alignmentX = value;
		}
	};
	private static final AnimatedProperty<AlignElement> alignmentYProperty = new AnimatedProperty<AlignElement>() {
		@Override
		protected Animation loadAnimation(AlignElement element) {
			return element.alignmentYAnimation;
		}

		@Override
		protected float loadValue(AlignElement element) {
			return element.alignmentY;
		}

		@Override
		protected void saveAnimation(AlignElement element, Animation animation) {
			element.alignmentYAnimation = animation;
		}

		@Override
		protected void saveValue(AlignElement element, float value) {
			element.alignmentY = value;
		}
	};
	/**
	 * Plain boolean accessor for the floats flag; it carries no animation.
	 */
	private static final BooleanProperty<AlignElement> areFloatsEnabledProperty = new BooleanProperty<AlignElement>() {
		@Override
		protected boolean loadValue(AlignElement element) {
			return element.areFloatsEnabled;
		}

		@Override
		protected void saveValue(AlignElement element, boolean value) {
			element.areFloatsEnabled = value;
		}
	};
	private static final AnimatedProperty<AlignElement> elementHeightProperty = new AnimatedProperty<AlignElement>() {
		@Override
		protected Animation loadAnimation(AlignElement element) {
			return element.elementHeightAnimation;
		}

		@Override
		protected float loadValue(AlignElement element) {
			return element.elementHeight;
		}

		@Override
		protected void saveAnimation(AlignElement element, Animation animation) {
			element.elementHeightAnimation = animation;
		}

		// The box height is stored as an int, so a value of 120.7 is truncated to 120.
		@Override
		protected void saveValue(AlignElement element, float value) {
			element.elementHeight = (int) value;
		}
	};
	private static final AnimatedProperty<AlignElement> elementWidthProperty = new AnimatedProperty<AlignElement>() {
		@Override
		protected Animation loadAnimation(AlignElement element) {
			return element.elementWidthAnimation;
		}

		@Override
		protected float loadValue(AlignElement element) {
			return element.elementWidth;
		}

		@Override
		protected void saveAnimation(AlignElement element, Animation animation) {
			element.elementWidthAnimation = animation;
		}

		// Truncated the same way as the height.
		@Override
		protected void saveValue(AlignElement element, float value) {
			element.elementWidth = (int) value;
		}
	};
	/**
	 * A value between 0 and 1 specifying the horizontal position of the 
	 * original element. A value of 0.5 will place the original at the 
	 * center of this element, while 0 and 1 place the original at the 
	 * left and right edges respectively.
	 */
	float alignmentX;
	Animation alignmentXAnimation;
	/**
	 * A value between 0 and 1 specifying the vertical position of the 
	 * original element. A value of 0.5 will place the original at the 
	 * center of this element, while 0 and 1 place the original at the 
	 * top and bottom edges respectively.
	 */
	float alignmentY;
	Animation alignmentYAnimation;
	/**
	 * Copied as-is to the GL element on each sync.
	 */
	boolean areFloatsEnabled;
	/**
	 * Box size in whole units; written through the property accessors, which truncate fractional
	 * values.
	 */
	int elementHeight;
	Animation elementHeightAnimation;
	int elementWidth;
	Animation elementWidthAnimation;

	/**
	 * The wrapper takes its context from the child, so both share one context.
	 */
	public AlignElement(Element child) {
		this(child.context);
		setChild(child);
	}

	public AlignElement(QingyuContext context) {
		super(context);
	}

	/**
	 * The cast relies on createGLFilterElement returning a GLAlignElement.
	 */
	private GLAlignElement glAlignElement() {
		return (GLAlignElement) glElement();
	}

	public final float alignmentX() {
		return alignmentXProperty.value(this);
	}

	public final float alignmentY() {
		return alignmentYProperty.value(this);
	}

	@Override
	final GLFilterElement createGLFilterElement() {
		return new GLAlignElement(context.glContext());
	}

	@Override
	final void glFilterElementSync() {
		GLAlignElement e = glAlignElement();
		// Copies the current plain values first, then each animation's GL counterpart, which is
		// null when no animation is attached.
		e.elementSize.set(elementWidth, elementHeight);
		e.alignment.set(alignmentX, alignmentY);
		e.areFloatsEnabled = areFloatsEnabled;
		e.elementWidthAnimation = elementWidthProperty.glAnimation(this);
		e.elementHeightAnimation = elementHeightProperty.glAnimation(this);
		e.alignmentXAnimation = alignmentXProperty.glAnimation(this);
		e.alignmentYAnimation = alignmentYProperty.glAnimation(this);
	}

	public final void setAlignmentX(float value) {
		alignmentXProperty.setValue(this, value);
	}

	public final void setAlignmentXAnimation(Animation animation) {
		alignmentXProperty.setAnimation(this, animation);
	}

	/**
	 * Sets X then Y. Each call marks the element for sync only when its value changes.
	 */
	public final void setAlignmentXY(float x, float y) {
		setAlignmentX(x);
		setAlignmentY(y);
	}

	public final void setAlignmentY(float value) {
		alignmentYProperty.setValue(this, value);
	}

	public final void setAlignmentYAnimation(Animation animation) {
		alignmentYProperty.setAnimation(this, animation);
	}

	/**
	 * The int widens to float for the accessor, so setting the current height again is a no-op.
	 */
	public final void setElementHeight(int value) {
		elementHeightProperty.setValue(this, value);
	}

	public final void setElementWidth(int value) {
		elementWidthProperty.setValue(this, value);
	}

	/**
	 * Width is set before height, and each goes through its own change check.
	 */
	public final void setElementWidthHeight(int width, int height) {
		setElementWidth(width);
		setElementHeight(height);
	}

}
