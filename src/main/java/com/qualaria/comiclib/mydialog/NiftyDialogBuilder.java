/*
 * Wraps a Dialog around one inflated layout whose panels and buttons are looked up once in Init.
 * Chained with... calls then fill them in, each returning the same builder. getInstance keeps one
 * builder in static fields and reuses it for repeated calls with the same Context, so settings
 * from an earlier use stay until they are overwritten. A new Context builds a fresh dialog. The
 * fade-in runs from the OnShowListener only when withDuration has set a value of zero or more.
 */
package com.qualaria.comiclib.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualaria.comiclib.R;

/**
 * Styled message dialog built by chained calls: title, message, their colours, the divider and
 * dialog colours, and up to two buttons. The title, message and button areas stay hidden until
 * they are given. On show the dialog fades in over the withDuration time.
 */
public class NiftyDialogBuilder extends Dialog {
	/** One builder per context; getInstance hands it out again while the context is the same */
	private static NiftyDialogBuilder m_oInstance = null;
	private static Context m_oContext = null;

	/**
	 * -1 means no fade-in on show.
	 */
	private int m_nDuration = -1;
	private View m_oDialogView;
	private View m_oMainView;
	private View m_oParentPanel;
	private View m_oTopPanel;
	private View m_oContentPanel;
	private TextView m_oTitle;
	private TextView m_oMessage;
	private View m_oDivider;
	private Button m_oButton1;
	private Button m_oButton2;

	/** layout: a dialog layout with the ids Init looks up */
	protected NiftyDialogBuilder(Context context, int theme, int layout) {
		super(context, theme);
		Init(context, layout);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		// Compared by identity: a different Context object builds a new dialog, even if it belongs
		// to the same screen.
		if (m_oInstance == null || m_oContext != context) {
			m_oInstance = new NiftyDialogBuilder(context, R.style.dialog_untran, R.layout.dialog_layout_lib);
			m_oContext = context;
		}
		return m_oInstance;
	}

	private void Init(Context context, int layout) {
		// Must come before setContentView, which is why Init runs straight after the super
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_oDialogView = View.inflate(context, layout, null);
		m_oMainView = m_oDialogView.findViewById(R.id.main);
		m_oParentPanel = m_oDialogView.findViewById(R.id.parentPanel);
		m_oTopPanel = m_oDialogView.findViewById(R.id.topPanel);
		m_oContentPanel = m_oDialogView.findViewById(R.id.contentPanel);
		m_oTitle = (TextView) m_oDialogView.findViewById(R.id.alertTitle);
		m_oMessage = (TextView) m_oDialogView.findViewById(R.id.message);
		m_oDivider = m_oDialogView.findViewById(R.id.titleDivider);
		m_oButton1 = (Button) m_oDialogView.findViewById(R.id.button1);
		m_oButton2 = (Button) m_oDialogView.findViewById(R.id.button2);
		// Every optional part starts hidden, and each with... call reveals only what it sets; on a
		// reused builder nothing hides the parts again.
		m_oTopPanel.setVisibility(View.GONE);
		m_oContentPanel.setVisibility(View.GONE);
		m_oButton1.setVisibility(View.GONE);
		m_oButton2.setVisibility(View.GONE);
		setContentView(m_oDialogView);

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (m_nDuration >= 0) {
					// Runs each time the dialog is shown, so a reused builder fades in again.
					BasicsAnimation.getAlphaAnimation(m_oMainView, m_nDuration, 0, 0f, 1f);
				}
			}
		});
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		m_oTopPanel.setVisibility(View.VISIBLE);
		m_oTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
		// one without the leading hash.
		m_oTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		m_oDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		m_oContentPanel.setVisibility(View.VISIBLE);
		m_oMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		m_oMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/**
	 * Tints the panel's background drawable (its shape keeps, its colour becomes this one).
	 */
	public NiftyDialogBuilder withDialogColor(String colorString) {
		m_oParentPanel.getBackground().setColorFilter(
				ColorUtils.getColorFilter(Color.parseColor(colorString)));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * Length of the fade-in on show, in milliseconds.
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		// Only stored here; the value is read when the dialog is next shown.
		m_nDuration = duration;
		return this;
	}

	/**
	 * Setting the text is what makes the button visible; a click listener alone leaves it hidden.
	 */
	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		m_oButton1.setVisibility(View.VISIBLE);
		m_oButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		m_oButton2.setVisibility(View.VISIBLE);
		m_oButton2.setText(text);
		return this;
	}

	/**
	 * Only sets the listener; a click does not dismiss the dialog unless the listener does so.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		m_oButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		m_oButton2.setOnClickListener(click);
		return this;
	}
}
