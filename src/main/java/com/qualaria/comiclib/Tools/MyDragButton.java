/*
 * Implements a button pinned to the right screen edge that the user drags up and down, and that
 * reports each finger release to a ClickActionEvent listener. A touch-down stores the raw finger
 * position. Each move shifts the bounds by the change since the last event, clamps them to the
 * screen, and re-lays the button out.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.qualaria.comiclib.Interface.ClickActionEvent;

import dordario.tools.basicphone.KPhoneTools;

public class MyDragButton extends Button implements ClickActionEvent {
	private int m_nLastX;
	private int m_nLastY;
	private int m_nTop;
	private int m_nBottom;
	private int m_nScreenWidth;	//屏幕宽度
	private int m_nScreenHeight;//屏幕高度
	private Paint m_oPaint;
	private ClickActionEvent m_oClickActionEvent = null;	//点击事件
	
	public MyDragButton(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		m_nScreenWidth = dm.widthPixels;
		//可拖动到的最大高度
		m_nScreenHeight = dm.heightPixels - 50 - KPhoneTools.GetInstance().dip2px(context, 48);
		m_oPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Clears the no-draw flag so that onDraw is called.
		setWillNotDraw(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	
	{
		// super.onTouchEvent is never called, so the Button's own press and click handling does
		// not run, and a release goes only to the ClickActionEvent listener.
		switch(event.getAction())
		{
		//MotionEvent 有很多状态，我们只关注用户触碰了屏幕的初始状态，用户手移动，和用户离开了屏幕这三种状态
		case MotionEvent.ACTION_DOWN:
			m_nLastX = (int) event.getRawX();	//获取触碰屏幕的x坐标
			m_nLastY = (int) event.getRawY();	//获取触碰屏幕的y坐标
			break;
		case MotionEvent.ACTION_MOVE:
			
			//跟上次记录的同一个位置相比，算出移动了多少距离
			int dx = (int)event.getRawX()-m_nLastX; 
			int dy= (int)event.getRawY()-m_nLastY;
			int left = getLeft() + dx;
			// Raw screen coordinates are used for the change, so the result does not depend on
			// where the button already sits; top and bottom are kept in fields because
			// ButtonLayout and onDraw read them.
			m_nTop = getTop() + dy;
			int right = getRight()+dx;
			m_nBottom = getBottom() + dy;
			//判断该控件是否已经挪出了屏幕。
			if(left < 0){
			       left = 0;
			       right = left + getWidth();
			}
			if(right > m_nScreenWidth){
			     right = m_nScreenWidth;
			     left =  right - getWidth();
			}
			if(m_nTop < 0){
				m_nTop = 0;
			     m_nBottom = m_nTop + getHeight();
			}
			// Keeps the height when clamping, e.g. with a 100 px tall button and a limit of 1726,
			// a bottom of 1800 becomes 1726 with top 1626.
			if(m_nBottom > m_nScreenHeight){
				m_nBottom = m_nScreenHeight;
			     m_nTop =  m_nBottom - getHeight();
			}
			
		    //把该控件挪到新的位置。	

			ButtonLayout();
			invalidate();
		  	Log.d("test", "左" + left + "上" + m_nTop + "又" + right + "下" + m_nBottom); 
			//挪到新位置后，记录这次触碰点的位置。
			m_nLastX = (int) event.getRawX();
			m_nLastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Fires on every release, including one that ends a drag.
			GetOnClickActionEvent(this);
			break;
		default:
			break;
		}
		return true;
	}	
	
	public void ButtonLayout(){
		// Only top and bottom come from the drag; the horizontal span is fixed at 45 dp wide
		// against the right screen edge, so the clamped left and right values are not used.
		layout(m_nScreenWidth - KPhoneTools.GetInstance().dip2px(this.getContext(), 45), m_nTop,  m_nScreenWidth, m_nBottom);	
	}
	
	/**
	 * 设置点击事件
	 * @param listener
	 */
	public
	void SetOnClickActionEvent(ClickActionEvent listener){
		m_oClickActionEvent = listener;
	}
	
	/**
	 * 实现点击释放事件
	 * @param view
	 */
	public void GetOnClickActionEvent(View view){
		if(m_oClickActionEvent!=null)
		{
			m_oClickActionEvent.OnClickActionUp(view);
		}
	}
	
	@Override
	public void OnClickActionUp(View view) {
	}
	
	@Override
	public void setWillNotDraw(boolean willNotDraw) {
		super.setWillNotDraw(willNotDraw);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The rectangle is drawn in a shifted space that is then restored, so the Button's own
		// drawing below is not affected by the shift.
		canvas.translate(m_nScreenWidth, m_nTop);
		canvas.drawRect(m_nScreenWidth - KPhoneTools.GetInstance().dip2px(getContext(), 45), m_nTop, m_nScreenWidth, m_nBottom, m_oPaint);
		canvas.restore();
		super.onDraw(canvas);
	}
}
