/*
 * Base accessor that binds one float field and one Animation field of an element; subclasses map
 * load and save onto the fields.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAnimation;

abstract class AnimatedProperty<M extends QingyuObject> {

	public final Animation animation(M element) {
		element.checkThread();
		return loadAnimation(element);
	}

	/**
	 * Unlike the public methods, skips the thread check; the elements call it while syncing to the
	 * GL side.
	 */
	final GLAnimation glAnimation(M element) {
		Animation animation = loadAnimation(element);
		return Animation.glAnimationOrNull(animation);
	}

	protected abstract Animation loadAnimation(M element);

	protected abstract float loadValue(M element);

	protected abstract void saveAnimation(M element, Animation animation);

	protected abstract void saveValue(M element, float value);

	public final void setAnimation(M element, Animation newAnimation) {
		element.checkThread();
		element.checkSameContextIfNotNull(newAnimation);

		Animation oldAnimation = loadAnimation(element);
		// Setting the same animation again does nothing. Otherwise the old one detaches before the
		// new one is stored, and the new one attaches with the current value as its target.
		if (newAnimation != oldAnimation) {
			if (oldAnimation != null) {
				oldAnimation.willDetach();
			}
			saveAnimation(element, newAnimation);
			if (newAnimation != null) {
				newAnimation.didAttach(loadValue(element));
			}
			element.setNeedsSync();
		}
	}

	public final void setValue(M element, float targetV) {
		element.checkThread();

		// Unchanged values are ignored, so no sync is requested.
		if (targetV != loadValue(element)) {
			saveValue(element, targetV);
			Animation animation = loadAnimation(element);
			if (animation != null) {
				animation.didUpdate(targetV);
			}
			element.setNeedsSync();
		}
	}

	public final float value(M element) {
		element.checkThread();
		return loadValue(element);
	}

}
