/*
 * Builds the library's dialog builder with this app's style and layout, and caches one builder for
 * the last context asked for.
 */
package com.qualaria.comic.update;

import android.content.Context;

import com.qualaria.comic.R;

/**
 * The update dialogs' builder: the library's styled dialog on this package's layout.
 */
public class NiftyDialogBuilder extends com.qualaria.comiclib.mydialog.NiftyDialogBuilder {
	/** One builder per context; getInstance hands it out again while the context is the same */
	private static NiftyDialogBuilder m_oInstance = null;
	private static Context m_oContext = null;

	private NiftyDialogBuilder(Context context) {
		super(context, R.style.dialog_untran, R.layout.dialog_layout);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		// Compared by identity: any other context, even another instance of the same screen, gets
		// a new builder and the old one is dropped.
		if (m_oInstance == null || m_oContext != context) {
			m_oInstance = new NiftyDialogBuilder(context);
			m_oContext = context;
		}
		return m_oInstance;
	}
}
