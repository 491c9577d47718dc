/*
 * Responds to the only-wifi switch being flipped by showing a centered toast, setting the wifi
 * flag on SetAgent's settings data and calling updateSetData. It then moves the separate thumb
 * ImageButton to the matching side. The move works by changing the thumb's RelativeLayout anchor
 * to an edge of toggle_only_wifi and playing a short slide toward the new position. The
 * constructor only stores the four arguments, and each change event reads them.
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

public class OnlyWifiReadToggleListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Only the unchecked branch depends on this: when false, the thumb gets no right-edge anchor
	 * to toggle_only_wifi. SetUI passes true.
	 */
	private boolean settingName = false;
	private ToggleButton toggle = null;
	private Context context = null;
	/**
	 * The view that is re-anchored and animated; the ToggleButton itself only has its content
	 * gravity switched.
	 */
	private ImageButton toggle_Button = null;

	public OnlyWifiReadToggleListener(Context context, boolean settingName,
			ToggleButton toggle, ImageButton toggle_Button) {
		this.context = context;
		this.settingName = settingName;
		this.toggle = toggle;
		this.toggle_Button = toggle_Button;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			KPhoneTools
					.GetInstance()
					.ShowToastCENTER(
							context,
							context.getResources().getString(
									R.string.check_is_wifi));
		} else {
			KPhoneTools
					.GetInstance()
					.ShowToastCENTER(context, context.getResources().getString(R.string.check_no_wifi));
		}
		// The flag is set on the shared settings object before updateSetData is called, so that
		// call sees the new value.
		SetAgent.GetInstance().GetSetData().setM_bIsWifi(isChecked);
		SetAgent.GetInstance().updateSetData();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toggle_Button.getLayoutParams();
		TranslateAnimation mHiddenAction = null;
		if (isChecked) {

			// Checked: the right-edge rule's value is overwritten with -1 and the thumb is
			// anchored to the toggle's left edge.
			lp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_only_wifi);
			if (settingName) {
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_only_wifi);
			}
			toggle_Button.setLayoutParams(lp);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			this.toggle.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			// The thumb starts dip2px(40) pixels right of its new layout position and slides to 0
			// in 200 ms; the unchecked branch starts it 40 dp to the left instead.
			mHiddenAction = new TranslateAnimation(KPhoneTools.GetInstance()
					.dip2px(context, 40), 0.0f, 0.0f, 0.0f);
			mHiddenAction.setFillAfter(true);
			mHiddenAction.setDuration(200);
			toggle_Button.startAnimation(mHiddenAction);

		} else {
			// Unchecked: with settingName true the thumb is anchored to the toggle's right edge,
			// and the left-edge rule is then overwritten with -1.
			if (settingName) {
				lp.addRule(RelativeLayout.ALIGN_RIGHT,
						R.id.toggle_only_wifi);
			}
			lp.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggle_Button.setLayoutParams(lp);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			this.toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mHiddenAction = new TranslateAnimation(KPhoneTools.GetInstance()
					.dip2px(context, -40), 0.0f, 0.0f, 0.0f);
			mHiddenAction.setFillAfter(true);
			mHiddenAction.setDuration(200);
			toggle_Button.startAnimation(mHiddenAction);
		}

	}

}
