package com.qualaria.comiclib.mydialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BasicsAnimation {
	/**
	 * 获取移动的动画
	 * @param view
	 * @param executiontime  动画执行的时间
	 * @param animationdelay 动画延迟的时间
	 * @param fromXDelta 动画起始位置的x轴
	 * @param toXDelta   动画终止位置的x轴
	 * @param fromYDelta 动画起始位置的y轴
	 * @param toYDelta 动画终止位置的y轴
	 */
	public static void setTranslateReadyAnimation(View view,int executiontime,int animationdelay,float fromXDelta,float toXDelta, 
		      float fromYDelta,float toYDelta,boolean isfullafter){	
		
		// A null view or a negative duration skips the animation; zero duration still runs.
		if(view==null||executiontime<0)
		{
			return ;
		}
		
		// AnimationSet(true) shares one interpolator; duration and fillAfter set on the set are
		// pushed down to every child, while startOffset delays the set itself.
		AnimationSet animationset=new AnimationSet(true);
		// These four-float deltas are absolute pixel offsets from the view's laid-out position.
		TranslateAnimation  animation=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animationset.addAnimation(animation);
		animationset.setStartOffset(animationdelay);//设置动画延迟执行时间
		animationset.setDuration(executiontime);//设置动画执行时间
		// fillAfter only keeps the drawn end position; the view's layout bounds and touch area
		// stay where they were.
		animationset.setFillAfter(isfullafter);//设置动画结束后是否保持终止位置
		view.startAnimation(animationset);	
  }
	/**
	 * 设置漫画主页动画
	 * @param view
	 * @param executiontime
	 * @param animationdelay
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param alphastart
	 * @param alphastop
	 */
	public static void setTranslateContentpageAnimation(View view,int executiontime,int animationdelay,float fromXDelta,float toXDelta, 
		      float fromYDelta,float toYDelta,float alphastart,float alphastop,boolean isfullafter){	
		
		// A null view or a negative duration skips the animation.
		if(view==null||executiontime<0)
		{
			return ;
		}
		AnimationSet animationset=new AnimationSet(true);
		TranslateAnimation  animation=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		// Alpha runs in parallel with the translate over the same executiontime.
		AlphaAnimation   alphaAnimation =new AlphaAnimation(alphastart, alphastop);
		animationset.addAnimation(animation);
		animationset.addAnimation(alphaAnimation);
		animationset.setStartOffset(animationdelay);//设置动画延迟执行时间
		animationset.setDuration(executiontime);//设置动画执行时间
		animationset.setFillAfter(isfullafter);
		view.startAnimation(animationset);	
	}		
	/**
	 * 获取伸缩动画
	 * @param view
	 * @param executiontime
	 * @param animationdelay
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 */
	public static void  getScaleAnimation(View view,int executiontime,int animationdelay,float fromX, 
		      float toX,float fromY ,float toY){		
		// Only a null view is rejected here; a negative executiontime reaches setDuration, which
		// throws.
		if(view==null)
		{
			return ;
		}
		AnimationSet aset = new AnimationSet(true);   
		// Pivot 0.5 of its own size scales about the centre, e.g. toX 1.2 grows 10% of the width
		// on each side.
		ScaleAnimation  animation =new  ScaleAnimation(fromX, toX, fromY, toY, 
			         Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);		
		aset.addAnimation(animation);
		aset.setStartOffset(animationdelay);//设置动画延迟执行时间
		aset.setDuration(executiontime);//设置动画执行时间
		aset.setFillAfter(false);//设置动画结束后不保持终止位置
		view.startAnimation(aset);
	}
	
		
	/**
	 * 获取alpha动画
	 * @param view
	 * @param executiontime  动画执行的时间
	 * @param animationdelay 动画延迟的时间
	 * @param alphastart  起始透明度
	 * @param alphastop   终止透明度
	 */
	public static void getAlphaAnimation(View view,int executiontime,int animationdelay,
		    float alphastart,float alphastop){		
		// Only a null view is rejected; the view returns to its normal opacity when the animation
		// ends.
		if(view==null)
		{
			return ;
		}

		AnimationSet animationset=new AnimationSet(true);
		AlphaAnimation   alphaAnimation =new AlphaAnimation(alphastart, alphastop);
		animationset.addAnimation(alphaAnimation);
		animationset.setStartOffset(animationdelay);//设置动画延迟执行时间
		animationset.setDuration(executiontime);//设置动画执行时间	 				  
		animationset.setFillAfter(false);//设置动画结束后不保持终止位置
		view.startAnimation(animationset);	
	}

	/**
	 * 获取旋转动画
	 * @param view
	 * @param time 动画持续时间
	 * @param startr 起始角度
	 * @param endr 终止角度
	 */
	public static void RotationAnimation(View view,int time,int startr,int endr)
	{
		// The view is not checked for null, and fillAfter stays off, so the view returns to its
		// original angle afterwards.
		AnimationSet aset = new AnimationSet(true);  
		RotateAnimation rAnimation;  
		//参数1：从哪个旋转角度开始  
		//参数2：选择旋转的角度  
		//参数3：确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标  
		//参数4：确定x轴的值，0.5表示以自身这个控件的一半长度为x轴  
		//参数5：确定y轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标  
		//参数6：确定y轴的值，0.5表示以自身这个控件的一半宽度为y轴  
		rAnimation = new RotateAnimation(startr,endr,Animation.RELATIVE_TO_SELF,(float) 0.5,Animation.RELATIVE_TO_SELF,(float) 0.5);    
		rAnimation.setDuration(time);  //设置动画的持续时间  
		aset.addAnimation(rAnimation);  
		view.startAnimation(aset);  
	}
	
	 
}
