/*
 * Loading dialog with an animated image and a message, built by the static createDialog factories.
 * Every factory call replaces the single static m_vDialog. The instance methods setMessage,
 * setTitile and onWindowFocusChanged act on that static dialog rather than on this. Show installs
 * a back-key listener chosen by a close type and then shows the dialog.
 */
package com.qualaria.comiclib.ViewControl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.event.DialogFinishEvent;
import com.qualaria.comiclib.R;

public class CustomProgressDialog extends Dialog {
	/**
	 * Close types for Show: back also finishes the activity, back only dismisses, or back does
	 * nothing.
	 */
	public static final int CLOSEALL = 1;
	public static final int CLOSEDIALOG = 2;
	public static final int NOTCLOSE = 3;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	private static CustomProgressDialog m_vDialog = null;

	/**
	 * type is not used here; the back-key behavior comes from the type later passed to Show.
	 * Because the dialog is not cancelable, the back key reaches the key listener instead of
	 * dismissing the dialog by default.
	 */
	public static CustomProgressDialog createDialog(Context context, int type) {

		m_vDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);

		m_vDialog.setCancelable(false);

		m_vDialog.setContentView(R.layout.connenct_anim);
		m_vDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return m_vDialog;
	}

	/**
	 * The same dialog; the back key dismisses it and tells event (the older screens' loading).
	 */
	public static CustomProgressDialog createDialog(Context context, final DialogFinishEvent event) {
		// Show calls DiaLogCilck, which replaces this listener, so this one holds only while the
		// dialog is shown without going through Show.
		createDialog(context, CLOSEDIALOG);
		m_vDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				dialog.dismiss();
				if (event != null) {
					event.OnFinish();
				}
				return true;
			}
		});
		return m_vDialog;
	}

	/**
	 * The frame animation is started here rather than at creation. The background of
	 * iv_loading_connect must be an AnimationDrawable, or the cast throws.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (m_vDialog == null)
			return;

		ImageView imageView = (ImageView)m_vDialog.findViewById(R.id.iv_loading_connect);

		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
		animationDrawable.start();

	}

	public CustomProgressDialog setTitile(String strTitle) {

		return m_vDialog;
	}

	private static void DiaLogCilck(final Context context, final int type) {
		if (m_vDialog == null)
			return;
		m_vDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				boolean k = false;

				// The back key is consumed for every type; with NOTCLOSE or an unknown type the
				// dialog simply stays open. CLOSEALL requires context to be an Activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					switch (type) {
						case CLOSEALL:
							dialog.dismiss();
							((Activity)context).finish();
							break;

						case CLOSEDIALOG:
							dialog.dismiss();
							break;
						default:
							break;
					}
					k = true;
				}
				return k;
			}
		});
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView)m_vDialog.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return m_vDialog;
	}

	/**
	 * Any exception from setting the listener or showing is caught and dropped, which leaves the
	 * dialog unshown with no error.
	 */
	public void Show(final Context context, final int type) {
		try {

			CustomProgressDialog.DiaLogCilck(context, type);
			m_vDialog.show();

		} catch (Exception e) {

		}
	}

}
