package dordario.uitools.mainui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Menu;

import dordario.tools.basicphone.KHttp;

public class KActivity extends Activity {
    final protected static int KCREATEIDLE = 1;
    final protected static int KCREATENOMAL = 2;
    private Handler m_oHandler = new Handler();

    /*
     * do not edit
     */

    public void onCreate(Bundle savedInstanceState) {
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

    public void onRestart() {
        KRestart();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return KonPrepareOptionsMenu(menu);
    }

    protected void onSaveInstanceState(Bundle outState) {
        KSaveInstanceState(outState);
    }

    /*
     * can edit
     */

    protected void KCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KInit();
    }

    protected void KCreate(Bundle savedInstanceState, int type) {
        if (type == KCREATEIDLE) {
            super.onCreate(savedInstanceState);
            // defer initialization until the main looper is idle
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    KInit();
                    return false;
                }
            });
        } else {
            KInit();
            super.onCreate(savedInstanceState);
        }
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

    protected void KRestart() {
        super.onRestart();
    }


    protected void KSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected boolean KonPrepareOptionsMenu(Menu in) {
        super.onPrepareOptionsMenu(in);

        return false;
    }


    protected void KInit() {

    }

    // KInitData: the answer to reqhttp, fetched on a thread, goes to KSetGetData on the main
    // thread, where the lists the screens show are filled; KGetDataCallBack then runs there too.
    protected void KInitData(final String reqhttp) {
        new Thread() {
            public void run() {
                final String data = KHttp.GetInstance().HttpForGet(reqhttp);
                m_oHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KSetGetData(data);
                    }
                });
            }
        }.start();
    }

    protected void KSetGetData(final String data) {
        m_oHandler.post(new Runnable() {
            @Override
            public void run() {
                KGetDataCallBack();
            }
        });
    }

    protected void KGetDataCallBack() {

    }

    protected void OnFInsh() {
        super.finish();
    }
}
