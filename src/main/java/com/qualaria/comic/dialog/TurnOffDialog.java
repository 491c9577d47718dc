/*
 * Wires the seek bar so each move by the user sets the brightness of the host activity's window
 * alone, leaving the system brightness setting as it is. The value is worked out from the bar's
 * progress on every change, and nothing is stored in the popup.
 */
package com.qualaria.comic.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.qualaria.comic.R;

/**
 * The reader's light: a bar that sets the screen's brightness for the reading screen.
 */
public class TurnOffDialog extends BasePopup {

    public TurnOffDialog(Context context) {
        super(context, R.layout.popup_turn_off);
        ((SeekBar) find(R.id.sb_light)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes not made by the user are ignored. A context that is not an Activity has
                // no window to set, so nothing happens then either.
                if (fromUser && TurnOffDialog.this.context instanceof Activity) {
                    Activity activity = (Activity) TurnOffDialog.this.context;
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    // Progress is read as a percent with a floor of 5, so the value never drops
                    // below 0.05: progress 0 gives 0.05 and progress 60 gives 0.6.
                    params.screenBrightness = Math.max(progress, 5) / 100f;
                    // The attributes must be set back on the window for the change to take effect.
                    activity.getWindow().setAttributes(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
