package com.qualaria.comic.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 基础动画设置
 */
public class BasicsAnimation 
{
	public BasicsAnimation(){}
	
	/**
	 * 平移加透明度动画
	 * @param view view控件
	 * @param time 在多长时间内完成
	 * @param delaytime 延迟多长时间执行
	 * @param fromx 开始 x
	 * @param tox   结束 x
	 * @param fromy 开始 y
	 * @param toy   结束 y
	 * @param fromalpha 开始透明度
	 * @param toalpha   结束透明度
	 * @param fillafter 是否固定动画
	 */
	public static void setRotateContentpageAnimation(View view,int time,int delaytime,int fromx,int tox,int fromy,int toy,float fromalpha,float toalpha,boolean fillafter)
	{
		// A null view or a negative time makes this a no-op. A time of 0 still runs and jumps
		// straight to the end values.
		if (view == null) return; 
		
		if(time < 0) return;

		// Passing true makes both child animations share the set's interpolator.
		AnimationSet animationset = new AnimationSet(true);
		// The int offsets are pixel deltas relative to the view's own position.
		Animation translateAnimation = new TranslateAnimation(fromx, tox, fromy, toy);  //从什么地方来
		Animation alphaanimation = new AlphaAnimation(fromalpha, toalpha);
		
		animationset.addAnimation(translateAnimation);
		animationset.addAnimation(alphaanimation);
		
        animationset.setStartOffset(delaytime);  //延迟开始
        // The duration is set on the set, so it overrides the duration of both children.
        animationset.setDuration(time); //在多长时间内完成
        animationset.setFillAfter(fillafter);
        
        view.startAnimation(animationset);	
	}
}
