package com.qualaria.comic;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows give a TabActivity an empty TabHost of their own and start no tab
 * activity. The first three implement nothing, so the real TabActivity and TabHost code runs; the
 * host cannot run LocalActivityManager's ActivityThread path, so a tab's activity is built with
 * Robolectric and its window handed to the TabHost as LocalActivityManager would.
 */
public class RealTabShadows {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, ActivityController<? extends Activity>> m_zControllers = new HashMap<String, ActivityController<? extends Activity>>();
		private Activity m_oCurrent;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (!m_zControllers.containsKey(id)) {
				m_zControllers.put(id, Robolectric.buildActivity(activityClass(intent), intent).create().start()
						.postCreate(null).resume());
			}
			m_oCurrent = m_zControllers.get(id).get();
			return m_oCurrent.getWindow();
		}

		/** The group's close reaches the activities it started, as LocalActivityManager passes it on. */
		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : m_zControllers.values()) c.destroy();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return m_oCurrent;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return m_zControllers.containsKey(id) ? m_zControllers.get(id).get() : null;
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
