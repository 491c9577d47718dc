/*
 * Shows a static app profile page whose title is set from the app_about string, with a back button
 * that finishes the activity. All content beyond the title comes from the activity_app_profile
 * layout, and pause and resume go to the base class's MyPause and MyResume with this context.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.uitools.MyActivity;

public class AppProfileActivity extends MyActivity implements View.OnClickListener{
	

	private Context mContext = this;
	private RelativeLayout relative_back = null;
	private TextView tv_titlename = null;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls in KInit can find the back button
		// and title.
		setContentView(R.layout.activity_app_profile);
		super.KCreate(savedInstanceState);
	}
	@Override
	public void KInit() {
		relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(R.string.app_about));
		
		
		super.KInit();
	}
	

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}
	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}
	@Override
	public void onClick(View v) {
		// Only the back view is wired to this listener, so every other id ends up in the empty
		// default.
		switch (v.getId()) {
		case R.id.relative_back:
			finish();
			
			break;

		default:
			break;
		}
	}
}
