// Stand-in for the maker's separate game-centre product, which is not part of this build: a plain
// screen that says so.
package com.beltetec.ydqgamecenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class YDQGame_HomeUI extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("游戏中心未包含在此版本中");
		setContentView(tv);
	}
}
