/*
 * Applies a change of the continuous-reading switch in four steps. It shows a centered toast for
 * the new state, then stores the state through setM_bIs_continue and calls updateSetData. It then
 * re-anchors the thumb ImageButton to one edge of toggle_quick_read. Finally it plays a 200 ms
 * slide so the jump to that edge is animated.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.qualaria.comic.R;
import com.qualaria.comiclib.BusinessAgent.SetAgent;

import dordario.tools.basicphone.KPhoneTools;

public class QuickReadToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Read only in the branches below: when false, unchecking adds no right-edge anchor to
	 * toggle_quick_read. SetUI passes true.
	 */
	private boolean settingName = false;
	private ToggleButton toggle = null;
	private Context context = null;
	private ImageButton toggle_Button = null;// 实际拉的按钮
	
	public QuickReadToggleListener(Context context, boolean settingName, ToggleButton toggle,ImageButton toggle_Button) {
		super();
		this.context = context;
		this.settingName = settingName;
		this.toggle = toggle;
		this.toggle_Button = toggle_Button;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			KPhoneTools.GetInstance().ShowToastCENTER(context, context.getResources().getString(R.string.check_is_quick));
		}else{
			KPhoneTools.GetInstance().ShowToastCENTER(context, context.getResources().getString(R.string.check_no_quick));
		}
		
		// The value goes onto the object returned by GetSetData first, and updateSetData runs
		// afterwards.
		SetAgent.GetInstance().GetSetData().setM_bIs_continue(isChecked);
		SetAgent.GetInstance().updateSetData();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)toggle_Button.getLayoutParams();
		TranslateAnimation mHiddenAction = null;
		if(isChecked){
			// Checked: the right-edge rule gets -1 in place of an id, and the left edge of
			// toggle_quick_read becomes the anchor.
			lp.addRule(RelativeLayout.ALIGN_RIGHT,-1);
			lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.toggle_quick_read);
			if(settingName){
				lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.toggle_quick_read);
			}
			toggle_Button.setLayoutParams(lp);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			// Moves the ToggleButton's own content to the side matching the new state.
			this.toggle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			// Starts dip2px(40) pixels to the right of the new position and moves to offset 0; the
			// unchecked branch mirrors this with -40.
			mHiddenAction = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(context, 40), 0.0f, 0.0f, 0.0f);
			mHiddenAction.setFillAfter(true);
			mHiddenAction.setDuration(200);
			toggle_Button.startAnimation(mHiddenAction);
			
		}else{
			// Unchecked: right-edge anchor only when settingName is true, then the left-edge rule
			// is overwritten with -1.
			if(settingName){
				lp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.toggle_quick_read);
			}
			lp.addRule(RelativeLayout.ALIGN_LEFT,-1);
			toggle_Button.setLayoutParams(lp);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			this.toggle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mHiddenAction = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(context, -40), 0.0f, 0.0f, 0.0f);
			mHiddenAction.setFillAfter(true);
			mHiddenAction.setDuration(200);
			toggle_Button.startAnimation(mHiddenAction);
		}

	}

}
