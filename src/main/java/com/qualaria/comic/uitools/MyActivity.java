/*
 * Adds a loading dialog and analytics calls to the KActivity lifecycle. The dialog is created
 * lazily, shown at create time unless the type is NOPROGRESS, and dismissed and cleared by
 * KGetDataCallBack or StopLoading. MyResume and MyPause report to StatService before forwarding.
 */
package com.qualaria.comic.uitools;


import com.qualaria.comiclib.ViewControl.CustomProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.event.DialogFinishEvent;
import com.tencent.beacon.event.UserAction;

import dordario.uitools.mainui.KActivity;

public class MyActivity extends KActivity {
	private CustomProgressDialog progressDialog = null;
	private static  final  int   PROGRESSNOCLICK = 1;
	private static    final  int   NOPROGRESS      = 2;

	/**
	 * The dialog is shown before super.KCreate runs. Only this overload calls
	 * UserAction.initUserAction.
	 */
	public  void    KCreate(Bundle savedInstanceState,   int  dialogfinshtype, Boolean ismy) {
		if(dialogfinshtype  !=   NOPROGRESS)
		{
			startProgressDialog(dialogfinshtype);
		}
		super.KCreate(savedInstanceState);	
		UserAction.initUserAction(this, true);
	}
	
	public  void    KCreate(Bundle savedInstanceState,   int  dialogfinshtype, int   createtype) {
		if(dialogfinshtype  !=   NOPROGRESS)
		{
			startProgressDialog(dialogfinshtype);
		}
		super.KCreate(savedInstanceState,   createtype);

	}		
	
	/**
	 * This overload shows the dialog in every case, with no NOPROGRESS check.
	 */
	public  void    KCreate(Bundle savedInstanceState, DialogFinishEvent  event) {
		startProgressDialog(event);
		super.KCreate(savedInstanceState);		
	}
	

	public void KStart() {
		super.KStart();	
	}
	public void  MyResume(Context content)
	{
		StatService.onResume(content);
		super.KResume();		
	}
	public  void   MyPause(Context  context)
	{
		StatService.onPause(context);
		super.KPause();
	}
	public  void    KStop()
	{
		super.KStop();		
	}
	
	public void KDestroy()
	{
		super.KDestroy();
	}
	
	public boolean  KonPrepareOptionsMenu(Menu  menu)
	{
		super.KonPrepareOptionsMenu(menu);
		// Returns false whatever super returns.
		return false;		
	}
	
	public void KRestart() {
		super.KRestart();
	}
	
	public  void   StartLoading()
	{
		// If a dialog already exists, that dialog is shown again with the type it was created
		// with, not type 3.
		startProgressDialog(3);
	}
	public   void    StopLoading()
	{
		stopProgressDialog();
	}
	
	public void KInitData(String reqhttpint, int dialogfinshtype) {
		super.KInitData(reqhttpint);
	}

	public  void KSetGetData(String reqmessage)
	{
		super.KSetGetData(reqmessage);		
	}

	public void KGetDataCallBack(){
		// The dialog is dismissed before the superclass handles the data.
		stopProgressDialog();		
		super.KGetDataCallBack();
	}
	
	public void KSaveInstanceState(Bundle savedInstanceState)
	{
		super.KSaveInstanceState(savedInstanceState);
	}

	private void startProgressDialog(int  dialogfinshtype) {
		// A dialog is built only when none exists, so the type given on the first call after a
		// stop wins.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,  dialogfinshtype);
		}

		progressDialog.show();

	}

	private void startProgressDialog(DialogFinishEvent event) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, event);
		}

		progressDialog.show();

	}
	
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next start build a fresh dialog; a call when no dialog
			// exists does nothing.
			progressDialog = null;
		}
	}
}
