/*
 * Works like the speed-read toggle but for a Wi-Fi setting: it shows an on or off toast and stores
 * the state through PhoneAttribute.SetIsWiFi. It then rewrites the thumb's RelativeLayout
 * alignment rules against R.id.toggle_switch, swaps the thumb drawable, moves the toggle's gravity
 * and slides the thumb over 200 ms. Unlike ToggleListener, it logs no analytics event.
 */
package com.qualaria.comic.uitools;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.qualaria.comic.R;

import dordario.tools.basicphone.KPhoneTools;


public class WiFiToggleListener  implements CompoundButton.OnCheckedChangeListener
{
 private Context    context      = null;
 /**
  * When true, each branch adds an extra alignment rule against toggle_switch.
  */
 private boolean    settingName =  false;

 private ToggleButton  toggle    = null;
 private ImageButton   toggle_Button = null;

 public WiFiToggleListener(Context context,boolean settingName,ToggleButton toggle,ImageButton toggle_Button)
 {
     this.context = context;
     this.settingName = settingName;
   
     this.toggle = toggle;
     this.toggle_Button = toggle_Button;
 }
 @Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
 {
       if(isChecked)
       {
       	 KPhoneTools.GetInstance().ShowToastCENTER(this.context, context.getResources().getString(R.string.open_wifi_network));
       }
       else
       {
       	KPhoneTools.GetInstance().ShowToastCENTER(this.context, context.getResources().getString(R.string.close_non_wifi_network));
       }
       
       // The setting is stored before any layout work, so it changes even if the restyling below
       // fails.
       PhoneAttribute.GetInstance().SetIsWiFi(isChecked);
       
       // Requires the thumb's parent to be a RelativeLayout; the same params object is edited and
       // then set again.
       RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)this.toggle_Button.getLayoutParams();
      
       if(isChecked)
       {
       	layout.addRule(RelativeLayout.ALIGN_RIGHT, -1);
       	layout.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_switch);
	        
	      if(this.settingName)
	      {
	        	 layout.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_switch);
	      }
	        
	      this.toggle_Button.setLayoutParams(layout);
	      this.toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
	        
	      this.toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	      // Slide the thumb in from the left
	      TranslateAnimation anim1 = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(this.context, 40f), 0f, 0f, 0f); 
	      // Starts the thumb dip2px(context, 40f) pixels right of its new position and animates it
	      // to zero offset; fillAfter keeps the end state.
	      anim1.setFillAfter(true);
	      anim1.setDuration(200);
	      this.toggle_Button.startAnimation(anim1);
       }
       else
       {
        	 if(this.settingName)
 	         {
        		 layout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_switch);
 	         } 
	         
	         layout.addRule(RelativeLayout.ALIGN_LEFT, -1); 
	         
	         this.toggle_Button.setLayoutParams(layout);
	         this.toggle_Button.setImageResource(R.drawable.progress_thumb_off_selector);
	         
	       
	         this.toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	         // The negative start offset makes the thumb slide in from the left of its new
	         // position.
	         TranslateAnimation anim = new TranslateAnimation(KPhoneTools.GetInstance().dip2px(this.context, -40f), 0f, 0f, 0f); 
	         anim.setFillAfter(true);
	         anim.setDuration(200);
	         this.toggle_Button.startAnimation(anim);
       }
      
   }



}
