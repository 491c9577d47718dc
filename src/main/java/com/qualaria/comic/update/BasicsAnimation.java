/*
 * Static helpers that each build an AnimationSet, set its delay and duration, and start it on a
 * view at once, for moving, moving with a fade, scaling, fading and rotating.
 */
package com.qualaria.comic.update;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BasicsAnimation {

	/**
	 * Moves the view by the given pixel deltas and does nothing when the view is null or the
	 * duration is negative. isfullafter keeps the view drawn at its end position after the
	 * animation finishes.
	 */
	public static void setTranslateReadyAnimation(View view,
			int duration, int startOffset, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, boolean isfullafter) {
		if(view!=null&&duration>=0){
			AnimationSet tranlationSet = new AnimationSet(true);
			TranslateAnimation animation1 = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			tranlationSet.addAnimation(animation1);
			tranlationSet.setStartOffset(startOffset);
			tranlationSet.setDuration(duration);//执行时间
			tranlationSet.setFillAfter(isfullafter);
			view.startAnimation(tranlationSet);
		}
		
	}

	/**
	 * Works like the move helper, but also fades alpha from fromAlpha to toAlpha over the same
	 * delay and duration.
	 */
	public static void setTranslateContentpageAnimation(View view, int duration,
			int startOffset, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, float fromAlpha, float toAlpha,
			boolean isfullafter) {
		if(view!=null&&duration>=0){
			AnimationSet tranlationSet = new AnimationSet(true);
			Animation animation1 = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			Animation animation2 = new AlphaAnimation(fromAlpha, toAlpha);
			tranlationSet.addAnimation(animation1);
			tranlationSet.addAnimation(animation2);
			tranlationSet.setStartOffset(startOffset);
			tranlationSet.setDuration(duration);//执行时间
			tranlationSet.setFillAfter(isfullafter);
			view.startAnimation(tranlationSet);
		}
		
	}

	public static void getScaleAnimation(View view, int executiontime,
			int animationdelay, float fromX, float toX, float fromY, float toY) {
		if(view!=null){
			AnimationSet tranlationSet = new AnimationSet(true);
			// Scales around the view's centre, since both pivots are half of its own size;
			// fill-after is off, so the view returns to normal size afterwards.
			ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			tranlationSet.addAnimation(anim);
			tranlationSet.setStartOffset(animationdelay);
			tranlationSet.setDuration(executiontime);//执行时间
			tranlationSet.setFillAfter(false);
			view.startAnimation(tranlationSet);
		}
	}

	/**
	 * Skips a null view. Unlike the move helpers, there is no duration check, and the view returns
	 * to its original alpha when the animation ends.
	 */
	public static void getAlphaAnimation(View view, int duration,
			int startOffset, float alphastart, float alphastop) {
		if(view!=null){
			AnimationSet alphaSet = new AnimationSet(true);
			Animation animation2 = new AlphaAnimation(alphastart, alphastop);
			alphaSet.addAnimation(animation2);
			
			alphaSet.setStartOffset(startOffset);
			alphaSet.setDuration(duration);//执行时间
			alphaSet.setFillAfter(false);
			view.startAnimation(alphaSet);
		}
		
	}
	/**
	 * Rotates from startr to endr degrees about the view's centre with no delay. This helper has
	 * no null check, so the view must not be null.
	 */
	public static void RotationAnimation(View view,int time,int startr,int endr){
		
		AnimationSet aset = new AnimationSet(true);
		
		RotateAnimation rAnimation = new RotateAnimation(startr,endr,
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rAnimation.setDuration(time);
		aset.addAnimation(rAnimation);
		view.startAnimation(aset);
	}
	
}
