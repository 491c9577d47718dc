/*
 * Runs simple view animations for the dialogs: each helper builds one AnimationSet around
 * translate, alpha, scale or rotate animations, applies the delay, duration and fill flags, and
 * starts it on the given view. Nothing is kept between calls, so each call replaces whatever
 * animation the view was running. These are view animations, so they move only the view's drawing,
 * not its layout bounds or touch area.
 */
package com.qualaria.comic.mydialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BasicsAnimation {

	/**
	 * @param isfullafter  标记动画停止后是否保留在停止图. 
	 */
	public static void setTranslateReadyAnimation(View view, int duration,
			int aniOffset, float startX, float toX, float startY, float toY,boolean isfullafter  ) {
		// A null view or a negative duration makes the call a no-op; a duration of zero is let
		// through and ends the animation at once.
		if (view == null || duration < 0) {
			return;
		}
		AnimationSet aset = new AnimationSet(true);
		TranslateAnimation ani = new TranslateAnimation(startX, toX, startY,
				toY);
		aset.addAnimation(ani);
		// The offset is a delay in milliseconds before the set starts, and setDuration on the set
		// is passed down to every child animation.
		aset.setStartOffset(aniOffset);
		aset.setDuration(duration);
		// With fill-after true, the view keeps being drawn at (toX, toY) after the animation ends;
		// with false it snaps back to its laid-out position.
		aset.setFillAfter(isfullafter);
		view.startAnimation(aset);
	}

	/**
	 * @param isfullafter 标记动画停止后是否保留在停止图.
	 */
	public static void setTranslateContentpageAnimation(View view,
			int duration, int aniOffset, float startX, float toX, float startY,
			float toY, float alphastart, float alphastop,
			boolean isfullafter) {
		if (view == null || duration < 0) {
			return;
		}
		AnimationSet aset = new AnimationSet(true);
		Animation ani = new TranslateAnimation(startX, toX, startY, toY);
		// Translation and fade run together over the same duration, e.g. 0 to 100 pixels in X
		// while alpha goes from 0.0 to 1.0.
		Animation alpha_ani = new AlphaAnimation(alphastart, alphastop);
		aset.addAnimation(ani);
		aset.addAnimation(alpha_ani);
		aset.setStartOffset(aniOffset);
		aset.setDuration(duration);
		aset.setFillAfter(isfullafter);
		view.startAnimation(aset);
	}
	 public static void getScaleAnimation(View view,int executiontime,int animationdelay,float startScle,float endScle,float startScleY,float endScleY)
	 {
		 if (view == null) {   return;   }
			  AnimationSet aset = new AnimationSet(true);
		      // Both pivots are 0.5 relative to the view itself, so the view scales about its own
		      // centre; a scale of 1.0 means its normal size.
		      ScaleAnimation scaleAnimation =new ScaleAnimation(startScle, endScle, startScleY, endScleY,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		      aset.addAnimation(scaleAnimation);
		      aset.setStartOffset(animationdelay);
		      aset.setDuration(executiontime);
		      // Fill-after is fixed to false, so the view returns to its normal size once the
		      // scale ends.
		      aset.setFillAfter(false); 
		      view.startAnimation(aset);
	 }
	 public static void getAlphaAnimation(View view,int executiontime,int animationdelay,float startAlpha,float endalpha)
	 {
		 if (view == null) {   return;   }
		  AnimationSet aset = new AnimationSet(true);
		  Animation AlphaAnimation =new AlphaAnimation(startAlpha, endalpha);
	      aset.addAnimation(AlphaAnimation);
	      aset.setStartOffset(animationdelay);
	      aset.setDuration(executiontime);
	      aset.setFillAfter(false); 
	      view.startAnimation(aset);
	 }
	 public static void RotationAnimation(View v,int times,int startr,int endr){
			AnimationSet aSet=new AnimationSet(true);
			// The rotation is in degrees about the view's centre, and only this child gets the
			// duration, so the set's own settings stay at their defaults.
			RotateAnimation rAnimation=new RotateAnimation(startr,endr,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			rAnimation.setDuration(times);   
			aSet.addAnimation(rAnimation);
			v.startAnimation(aSet);
		}
	
}
