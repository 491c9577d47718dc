package dordario.uitools.mainui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import dordario.tools.basicphone.KHttp;

public class KFActivity extends FragmentActivity {
    final protected static int KCREATEIDLE = 1;
    final protected static int KCREATENOMAL = 2;
    Handler handler=new Handler();
    /*
     * do not edit
     */
    Thread initdata=null;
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
        KInit();
    }

    protected void KCreate(Bundle savedInstanceState, int type) {
        if (type == KCREATEIDLE) {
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
        }
    }
    protected void KCreateNoQueue(Bundle savedInstanceState) {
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
    
    protected void KInitData(final String reqhttp)
    {
    	
    	new Thread(){
    		public void run(){
    			String htttcallback=KHttp.GetInstance().HttpForGet(reqhttp);
    			KSetGetData(htttcallback);
    		}
    	}.start();
    }
    protected void KSetGetData(final String data){
    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				KGetDataCallBack();

			}
		});
    }
    protected void KGetDataCallBack(){
    	
    }
    protected void OnFInsh() {
        super.finish();
    }
}
