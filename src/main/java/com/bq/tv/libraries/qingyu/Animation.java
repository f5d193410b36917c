/*
 * Base for animations that attach to an animated property. isAttached guards the hook calls, and
 * the sync entry points forward to overridable hooks that do nothing by default.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAnimation;
import com.bq.tv.libraries.qingyu.impl.gl.GLObject;
import com.google.common.base.Preconditions;

public abstract class Animation extends QingyuObject {

	static GLAnimation glAnimationOrNull(Animation animation) {
		return (animation == null) ? null : animation.glAnimation();
	}

	private boolean isAttached;

	Animation(QingyuContext context) {
		super(context);
	}

	void animationDidAttach(float targetV) {
	}

	void animationDidUpdate(float targetV) {
	}

	void animationPostSync() {
	}

	void animationSync() {
	}

	void animationSyncBack() {
	}

	void animationWillDetach() {
	}

	abstract GLAnimation createGLAnimation();

	@Override
	final GLObject createGLObject() {
		return createGLAnimation();
	}

	/**
	 * Attaching twice is ignored, so the hook runs once per attach.
	 */
	final void didAttach(float targetV) {
		if (!isAttached) {
			isAttached = true;
			animationDidAttach(targetV);
		}
	}

	/**
	 * Throws IllegalStateException unless attached.
	 */
	final void didUpdate(float targetV) {
		Preconditions.checkState(isAttached);
		animationDidUpdate(targetV);
	}

	final GLAnimation glAnimation() {
		return (GLAnimation) glObject();
	}

	final boolean isAttached() {
		return isAttached;
	}

	@Override
	final void objectPostSync() {
		animationPostSync();
	}

	@Override
	final void objectSync() {
		animationSync();
	}

	@Override
	final void objectSyncBack() {
		animationSyncBack();
	}

	/**
	 * Requires the attached state. The hook runs before the flag clears, so it still sees the
	 * animation as attached.
	 */
	final void willDetach() {
		Preconditions.checkState(isAttached);
		animationWillDetach();
		isAttached = false;
	}

}
