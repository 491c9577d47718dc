/*
 * Activity base class that forwards each lifecycle callback to an overridable K-prefixed hook,
 * called before the framework method. It also offers KLoadData, which runs a KURLLoader and sends
 * its callbacks to further hooks. Completion goes through KLoadJson on a new thread and then back
 * through m_oHandler to KLoadDataComplete.
 */
package com.dordario.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dordario.tools.http.KURLLoader;

public class  KActivity extends Activity {
	/**
	 * Created during construction, so posts from KLoadJson run on the thread that built the
	 * activity.
	 */
	Handler m_oHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restoring before KCreate lets the view setup hooks use the saved state.
		if (savedInstanceState != null)
			GetKBundle(savedInstanceState);
		KCreate();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		KStart();
		super.onStart();
	}

	@Override
	public void onRestart() {
		KRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		KResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		KPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		KStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		KDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		SetKBundle(outstate);
		super.onSaveInstanceState(outstate);
	}

	protected void SetKBundle(Bundle outstate) {
	}

	protected void GetKBundle(Bundle outstate) {
	}

	/**
	 * KCreate calls KInit, which calls KInitView. An override that skips super breaks the rest of
	 * the chain.
	 */
	protected void KCreate() {
		KInit();
	};

	protected void KInit() {
		KInitView();
	};

	protected void KInitView() {
	};

	protected void KStart() {
	};

	protected void KRestart() {
	};

	protected void KResume() {
	};

	protected void KPause() {
	};

	protected void KStop() {
	};

	protected void KDestroy() {
	};

	public Handler GetKHandler() {
		return m_oHandler;
	}

	
	/**
	 * idxs travels back through every callback, so one activity can tell concurrent requests
	 * apart.
	 */
	protected void KLoadData(String httpname,final int idxs) {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override
			public void onStart(final int idxs1) {
				KLoadDataStart(idxs1);
			}

			@Override
			public void onProgress(int proSize, int totalSize, int idxs1) {
				KLoadDataProgress(proSize, totalSize, idxs1);
			}

			@Override
			public void onFault(int idxs) {
				KLoadDataErr(idxs);
			}

			@Override
			public void onComplete(final Object result, final int idxs) {

				// A fresh thread keeps work in KLoadJson overrides off the loader's callback
				// thread.
				new Thread() {
					public void run() {
						KLoadJson(result,idxs);
					}
				}.start();
			}
		});
		urlliade.load(httpname, idxs);
	}

	protected void KLoadDataStart(int idxs) {
	}

	protected void KLoadDataProgress(int proSize, int totalSize, int idxs) {
	}

	/**
	 * The default ignores result and only posts completion. Overrides must post KLoadDataComplete
	 * themselves, or it never runs.
	 */
	protected void KLoadJson(Object result, final int idxs) {
		GetKHandler().post(new Runnable() {
			@Override
			public void run() {
				KLoadDataComplete(idxs);
			}
		});
	}

	protected void KLoadDataComplete(int idxs) {
	}

	protected void KLoadDataErr(int idxs) {
	}

}
