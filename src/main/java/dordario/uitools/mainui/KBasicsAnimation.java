/*
 * Static helpers that start one-shot view animations on a view. Each builds an AnimationSet around
 * a single translate, alpha, scale or rotate animation, then sets its start delay, duration and
 * whether the end state is kept. The calls return at once, and the animation runs on the view.
 * These are view animations: they change only where and how the view is drawn, not its real layout
 * position or touch area.
 */
package dordario.uitools.mainui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the screens: move, fade, scale, rotate. Times are in ms, moves in pixels
 * from the view's laid-out place.
 */
public class KBasicsAnimation {

	/**
	 * Moves the view from (fromXDelta, fromYDelta) to (toXDelta, toYDelta).
	 * @param executiontime duration
	 * @param animationdelay delay before it starts
	 * @param isfullafter keep the end position when done
	 */
	public static void setTranslateReadyAnimation(View view, int executiontime, int animationdelay,
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, boolean isfullafter) {
		// A null view or a negative duration starts nothing.
		if (view == null || executiontime < 0) {
			return;
		}
		// The true argument makes the set's interpolator shared by its child. Duration set on the
		// set is also passed to the child.
		AnimationSet animationset = new AnimationSet(true);
		animationset.addAnimation(new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta));
		// The delay is counted in ms from the startAnimation call.
		animationset.setStartOffset(animationdelay);
		animationset.setDuration(executiontime);
		// With fill-after, the view stays drawn at the end offset. Its laid-out bounds and touch
		// area stay where they were.
		animationset.setFillAfter(isfullafter);
		view.startAnimation(animationset);
	}

	/**
	 * Slides a content panel (e.g. a side bar) in or out; same parameters as
	 * setTranslateReadyAnimation.
	 */
	public static void setTranslateContentpageAnimation(View view, int executiontime, int animationdelay,
			float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, boolean isfullafter) {
		// Delegates directly, so it keeps the same null and negative-duration checks.
		setTranslateReadyAnimation(view, executiontime, animationdelay, fromXDelta, toXDelta,
				fromYDelta, toYDelta, isfullafter);
	}

	/**
	 * Fades the view from alphastart to alphastop (0 = invisible, 1 = opaque); the view is back to
	 * normal when it ends.
	 */
	public static void getAlphaAnimation(View view, int executiontime, int animationdelay,
			float alphastart, float alphastop) {
		// Unlike the translate helper, a negative duration is not checked here.
		if (view == null) {
			return;
		}
		AnimationSet animationset = new AnimationSet(true);
		animationset.addAnimation(new AlphaAnimation(alphastart, alphastop));
		animationset.setStartOffset(animationdelay);
		animationset.setDuration(executiontime);
		// Fill-after is off, so when the fade ends the view is drawn with its own alpha again.
		animationset.setFillAfter(false);
		view.startAnimation(animationset);
	}

	/**
	 * Scales the share panel about its centre from (fromX, fromY) to (toX, toY) and keeps the end
	 * size.
	 */
	public static void getShareScaleAnimation(View view, int executiontime, int animationdelay,
			float fromX, float toX, float fromY, float toY) {
		if (view == null) {
			return;
		}
		AnimationSet aset = new AnimationSet(true);
		// Pivot 0.5 of the view's own size on each axis: on a 300×100 view, it scales about (150,
		// 50).
		aset.addAnimation(new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		aset.setStartOffset(animationdelay);
		aset.setDuration(executiontime);
		// The end scale is kept after the animation finishes.
		aset.setFillAfter(true);
		view.startAnimation(aset);
	}

	/**
	 * Turns the view about its centre from startr to endr degrees.
	 */
	public static void RotationAnimation(View view, int time, int startr, int endr) {
		// Duration goes on the rotation itself. The set gets no start delay and no fill-after, so
		// the view is drawn unrotated again when the turn ends.
		AnimationSet aset = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(startr, endr,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAnimation.setDuration(time);
		aset.addAnimation(rAnimation);
		view.startAnimation(aset);
	}
}
