/*
 * Filter element that wraps one child and carries an alpha value with an optional animation. The
 * animatedAlpha accessor routes reads and writes through AnimatedProperty. glFilterElementSync
 * copies the value and the animation's GL counterpart into the GLAlphaElement.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAlphaElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

/**
 * Sets the alpha of the given element.
 */
public class AlphaElement extends FilterElement<Element> {
	private static final AnimatedProperty<AlphaElement> animatedAlpha = new AnimatedProperty<AlphaElement>() {
		@Override
		protected Animation loadAnimation(AlphaElement element) {
			return element.alphaAnimation;
		}

		@Override
		protected float loadValue(AlphaElement element) {
			return element.alpha;
		}

		@Override
		protected void saveAnimation(AlphaElement element, Animation animation) {
			element.alphaAnimation = animation;
		}

		@Override
		protected void saveValue(AlphaElement element, float value) {
			element.alpha = value;
		}
	};
	/**
	 * Starts at 1.0, so setAlpha(1.0f) on a fresh element changes nothing and marks no sync.
	 */
	float alpha = 1.0f;
	Animation alphaAnimation;

	public AlphaElement(Element element) {
		this(element.context);
		setChild(element);
	}

	/**
	 * The child is set before alpha, and an alpha equal to the default 1.0 is ignored by the
	 * change check.
	 */
	public AlphaElement(Element element, float alpha){
		this(element);
		setAlpha(alpha);
	}
	
	public AlphaElement(QingyuContext context) {
		super(context);
	}

	private GLAlphaElement glAlphaElement() {
		return (GLAlphaElement) glElement();
	}

	public final float alpha() {
		return animatedAlpha.value(this);
	}

	public final Animation alphaAnimation() {
		return animatedAlpha.animation(this);
	}

	@Override
	final GLFilterElement createGLFilterElement() {
		return new GLAlphaElement(context.glContext());
	}

	@Override
	final void glFilterElementSync() {
		GLAlphaElement e = glAlphaElement();
		e.alpha = alpha;
		// Null when no animation is attached.
		e.alphaAnimation = animatedAlpha.glAnimation(this);
	}

	public final void setAlpha(float alpha) {
		animatedAlpha.setValue(this, alpha);
	}

	public final void setAlphaAnimation(Animation alphaAnimation) {
		animatedAlpha.setAnimation(this, alphaAnimation);
	}

}
