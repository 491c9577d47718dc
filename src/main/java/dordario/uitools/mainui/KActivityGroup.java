package dordario.uitools.mainui;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * The ActivityGroup twin of KActivity: the on* callbacks hand on to the K* hooks. The group is
 * created before KCreate, so KCreate may already start pages in its LocalActivityManager.
 */
@SuppressWarnings("deprecation")
public class KActivityGroup extends ActivityGroup {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KCreate(savedInstanceState);
    }

    public void onStart() {
        KStart();
    }

    public void onResume() {
        KResume();
    }

    public void onPause() {
        KPause();
    }

    public void onStop() {
        KStop();
    }

    public void onDestroy() {
        KDestroy();
    }

    protected void KCreate(Bundle savedInstanceState) {
        KInit();
    }

    protected void KStart() {
        super.onStart();
    }

    protected void KResume() {
        super.onResume();
    }

    protected void KPause() {
        super.onPause();
    }

    protected void KStop() {
        super.onStop();
    }

    protected void KDestroy() {
        super.onDestroy();
    }

    protected void KInit() {

    }
}
