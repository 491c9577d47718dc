/*
 * Makes ActivityGroup lifecycle calls run through overridable K* hooks: onCreate runs super first
 * and then KCreate, which calls KInit. onResume and onPause do nothing except call KResume and
 * KPause.
 */
package dordario.uitools.mainui;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * The ActivityGroup twin of KActivity: onCreate, onResume and onPause hand on to the K* hooks.
 * The group is created before KCreate, so KCreate may already start pages in its
 * LocalActivityManager.
 */
@SuppressWarnings("deprecation")
public class KActivityGroup extends ActivityGroup {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KCreate(savedInstanceState);
    }

    public void onResume() {
        KResume();
    }

    public void onPause() {
        KPause();
    }

    protected void KCreate(Bundle savedInstanceState) {
        KInit();
    }

    /**
     * Overrides must call super.KResume(), because this is the only place super.onResume runs, and
     * Android requires that call. The same holds for KPause.
     */
    protected void KResume() {
        super.onResume();
    }

    protected void KPause() {
        super.onPause();
    }

    protected void KInit() {

    }
}
