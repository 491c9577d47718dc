/*
 * Reacts to the speed-read switch being flipped by showing a centered toast, logging a StatService
 * event and storing the new state through PhoneAttribute.SetSpeedRead. It then restyles the thumb
 * ImageButton: it rewrites the button's RelativeLayout alignment rules against
 * R.id.toggle_AutoPlay, swaps its drawable, moves the toggle's gravity to the right or left and
 * slides the thumb with a 200 ms animation.
 */
package com.qualaria.comic.uitools;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;

import dordario.tools.basicphone.KPhoneTools;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener 
{
    private Context    context      = null;
    /**
     * When true, each branch adds an extra alignment rule against toggle_AutoPlay.
     */
    private boolean    settingName =  false;
 
    private ToggleButton  toggle    = null;
    private ImageButton   toggle_Button = null;

    public ToggleListener(Context context,boolean settingName,ToggleButton toggle,ImageButton toggle_Button)
    {
        this.context = context;
        this.settingName = settingName;
      
        this.toggle = toggle;
        this.toggle_Button = toggle_Button;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
        	 KPhoneTools.GetInstance().ShowToastCENTER(this.context, context.getResources().getString(R.string.open_shortcut_read));
        	StatService.onEvent(this.context,"click_setting_speedread","打开快速阅读");
        }
        else
        {
        	KPhoneTools.GetInstance().ShowToastCENTER(this.context, context.getResources().getString(R.string.close_shortcut_read));
        	StatService.onEvent(this.context,"click_setting_speedread","关闭快速阅读");
        }
       
        PhoneAttribute.GetInstance().SetSpeedRead(isChecked);
        
        // The cast requires the thumb's parent to be a RelativeLayout; the same params object is
        // edited in place and then set again so the new rules take effect.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)this.toggle_Button.getLayoutParams();
       
        if(isChecked)
        {
        	layout.addRule(RelativeLayout.ALIGN_RIGHT, -1);
        	layout.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_AutoPlay);
	        
	        if(this.settingName)
	        {
	        	 layout.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_AutoPlay);
	        }
	        
	        this.toggle_Button.setLayoutParams(layout);
	        this.toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
	        
	         this.toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	         // Slide the thumb in from the left
	         TranslateAnimation anim1 = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(this.context, 40f), 0f, 0f, 0f); 
	         // The thumb starts dip2px(context, 40f) pixels to the right of its new position and
	         // moves to zero offset; setFillAfter keeps the final frame once the 200 ms end.
	         anim1.setFillAfter(true);
	         anim1.setDuration(200);
	         this.toggle_Button.startAnimation(anim1);
        }
        else
        {
        	 if(this.settingName)
 	         {
        		 layout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_AutoPlay);
 	         } 
	         
	         layout.addRule(RelativeLayout.ALIGN_LEFT, -1); 
	         
	         this.toggle_Button.setLayoutParams(layout);
	         this.toggle_Button.setImageResource(R.drawable.progress_thumb_off_selector);
	         
	       
	         this.toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	         // Mirrors the checked case: the negative start offset places the thumb to the left of
	         // its new position before it slides in.
	         TranslateAnimation anim = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(this.context, -40f), 0f, 0f, 0f); 
	         anim.setFillAfter(true);
	         anim.setDuration(200);
	         this.toggle_Button.startAnimation(anim);
        }
       
    }

}
