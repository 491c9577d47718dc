package dordario.uitools.mainui;

import android.os.Bundle;

public interface KUI {

	public void KInit();

	public void KInitData();

	public void KSetGetData();

	public void KGetDataCallBack();
	/*
	 * do not edit
	 */
	public void KCreate(Bundle savedInstanceState);

	public void KStart();

	public void KResume();

	public void KPause();

	public void KStop();

	public void KDestroy();

	public void KRestart();

	public void KSaveInstanceState(Bundle outState);
}
