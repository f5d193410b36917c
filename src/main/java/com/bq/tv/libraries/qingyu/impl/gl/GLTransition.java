/*
 * Animates one float from its currently shown value to a target, advanced once per draw by
 * updateAnimatedValue. didAttach, didUpdate and willDetach record pending values and triggers, and
 * updateAnimatedValue applies them in the order attach, update, detach. It then adds the context's
 * draw time delta to the clock and shapes the progress with the chosen timing curve. The public
 * duration and timing are copied when didUpdate sees a new target, so changing them later only
 * affects later updates. onFinish runs on the draw where a running animation ends.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

import com.bq.tv.libraries.qingyu.Transition;
import com.bq.tv.libraries.qingyu.impl.common.AnimationFunctions;
import com.bq.tv.libraries.qingyu.impl.common.FloatMath;
import com.google.common.base.Preconditions;

/**
 * Animates a single float value towards a target. Attach, update and detach
 * requests are recorded as triggers and applied on the next animation update.
 */
public class GLTransition extends GLAnimation {

	/**
	 * Measured in the same units as the context's drawTimeDelta, since the two are compared
	 * directly once animationTime has summed the deltas.
	 */
	public float duration = 0.3f;
	public Transition.Timing timing = Transition.Timing.EASE_OUT;

	/**
	 * Stops a second didAttach from taking effect, and must be true for didUpdate and
	 * updateAnimatedValue to run.
	 */
	private boolean isAttached;

	/**
	 * The most recently requested value; didUpdate compares against it, so asking for the same
	 * value again starts no new animation.
	 */
	private float targetValue;

	/**
	 * State of the running animation: animationTime grows from zero by each draw's delta until it
	 * reaches animationDuration.
	 */
	private float animationStartValue;
	private float animationEndValue;
	private float animationTime;
	private float animationDuration;
	private Transition.Timing animationTiming;
	private boolean isAnimating;

	/**
	 * Applied on the next update as the animated value directly, with no animation.
	 */
	private float attachValue;
	private boolean attachTrigger;

	/**
	 * Snapshot of value, duration and timing taken by didUpdate and consumed by the next
	 * updateAnimatedValue.
	 */
	private float updateValue;
	private float updateDuration;
	private Transition.Timing updateTiming;
	private boolean updateTrigger;

	private boolean detachTrigger;

	public GLTransition(GLQingyuContext engine) {
		super(engine);
	}

	public final void didAttach(float value) {
		if (isAttached == false) {
			isAttached = true;
			attachTrigger = true;
			attachValue = value;
			targetValue = value;
		}
	}

	public void didUpdate(float newValue) {
		Preconditions.checkState(isAttached);
		if (targetValue != newValue) {
			updateTrigger = true;
			updateValue = newValue;
			updateDuration = duration;
			updateTiming = timing;

			targetValue = newValue;
			// Starting from the shown value rather than the old target lets an interrupted
			// animation continue without a jump.
			animationStartValue = animatedValue();
			animationEndValue = targetValue;
			animationDuration = duration;
			animationTiming = timing;
			isAnimating = true;
			animationTime = 0f;
		}
	}

	@Override
	public final boolean isFinished() {
		return isAnimating == false;
	}

	protected void onFinish() {

	}

	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName()).append("(")
				.append(duration).append(",").append(timing).append(")")
				.toString();
	}

	@Override
	final void updateAnimatedValue() {
		Preconditions.checkState(isAttached);
		float timeBase = context.drawTimeDelta;

		// Attach and detach in the same time slice results in nothing happening
		if (detachTrigger && attachTrigger) {
			// Clearing the detach here keeps the later detach step from firing, and the attach
			// below still sets the value.
			detachTrigger = false;
			isAnimating = false;
		}

		// Attach
		if (attachTrigger) {
			attachTrigger = false;
			targetValue = attachValue;
			setAnimatedValue(targetValue);
		}

		// Update
		if (updateTrigger) {
			updateTrigger = false;

			targetValue = updateValue;

			// Recomputed from the value shown at this moment, which can differ from the one
			// captured in didUpdate if frames ran in between.
			animationStartValue = animatedValue();
			animationEndValue = targetValue;
			animationDuration = updateDuration;
			animationTiming = updateTiming;
			isAnimating = true;
			animationTime = 0f;
			timeBase = 0;// no time passes on the slice the update starts in
		}

		// Detach
		if (detachTrigger) {
			detachTrigger = false;
			isAnimating = false;
		}

		// Now animate the time if possible...
		if (isAnimating) {
			animationTime += timeBase;
			// Reaching or passing the duration sets the end value exactly, rather than leaving it
			// to the easing curve.
			if (animationTime >= animationDuration) {
				setAnimatedValue(animationEndValue);
				isAnimating = false;
			} else {
				// Example: 0.15 of a 0.3 duration gives 0.5; EASE_IN turns it into 0.25 and
				// EASE_OUT into 0.5 * (2 - 0.5) = 0.75.
				float position = animationTime / animationDuration;
				switch (animationTiming) {
				case LINEAR:
					break;
				case EASE_IN:
					position = (float) Math.pow(position, 2.0);
					break;
				case EASE_OUT:
					position *= 2.0f - position;
					break;
				case EASE_IN_OUT:
					// Position 0.25 gives 2 * 0.0625 = 0.125, and 0.75 gives 3 - 1.125 - 1 =
					// 0.875; both branches give 0.5 at the midpoint.
					if (position <= 0.5) {
						position = (2 * (float) Math.pow(position, 2.0));
					} else {
						position = (4 * position
								- 2 * (float) Math.pow(position, 2.0) - 1);
					}
					break;
				case QUADRATIC_EASE_IN_OUT:
					position = AnimationFunctions.quadraticEaseInOut(position);
					break;
				case QUADRATIC_EASE_IN:
					position = AnimationFunctions.quadraticEaseIn(position);
					break;
				case QUADRATIC_EASE_OUT:
					position = AnimationFunctions.quadraticEaseOut(position);
					break;
				case CUBIC_EASE_IN_OUT:
					position = AnimationFunctions.cubicEaseInOut(position);
					break;
				case CUBIC_EASE_IN:
					position = AnimationFunctions.cubicEaseIn(position);
					break;
				case CUBIC_EASE_OUT:
					position = AnimationFunctions.cubicEaseOut(position);
					break;
				case QUARTIC_EASE_IN_OUT:
					position = AnimationFunctions.quarticEaseInOut(position);
					break;
				case QUARTIC_EASE_IN:
					position = AnimationFunctions.quarticEaseIn(position);
					break;
				case QUARTIC_EASE_OUT:
					position = AnimationFunctions.quarticEaseOut(position);
					break;
				case QUINTIC_EASE_IN_OUT:
					position = AnimationFunctions.quinticEaseInOut(position);
					break;
				case QUINTIC_EASE_IN:
					position = AnimationFunctions.quinticEaseIn(position);
					break;
				case QUINTIC_EASE_OUT:
					position = AnimationFunctions.quinticEaseOut(position);
					break;
				case SINUSOIDAL_EASE_IN_OUT:
					position = AnimationFunctions.sinusoidalEaseInOut(position);
					break;
				case SINUSOIDAL_EASE_IN:
					position = AnimationFunctions.sinusoidalEaseIn(position);
					break;
				case SINUSOIDAL_EASE_OUT:
					position = AnimationFunctions.sinusoidalEaseOut(position);
					break;
				}
				float tar = FloatMath.lerp(animationStartValue,
						animationEndValue, position);
				setAnimatedValue(tar);
				isAnimating = true;
			}

			// Reached on the draw that sets the end value, or the one where a detach stopped the
			// animation.
			if (isAnimating == false) {
				onFinish();
			}
		}
	}

	/**
	 * Stops any running animation on a later update without moving the value to the target.
	 */
	public void willDetach() {
		Preconditions.checkState(isAttached);
		isAttached = false;

		// A pending attach cancels the detach out
		if (attachTrigger == false) {
			detachTrigger = true;
		}
	}

}
