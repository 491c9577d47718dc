/*
 * Offers static helpers for launching, probing and installing apps, and for working with package
 * archives kept in the Download folder that KFileTools resolves. The archive checks read each
 * file's package name with PackageManager and match it against installed packages. DelApkFile and
 * GetCleatApkFileInfo both pick the archives whose package is already installed. They run on a new
 * worker thread and report through a listener, so their callbacks never arrive on the caller's
 * thread.
 */
package com.beltetec.ydqgamelib.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import dordario.tools.file.KFileTools;

import java.io.File;
import java.io.FileInputStream;

public class KAppTools {

	/**
	 * Callbacks for GetCleatApkFileInfo: OnErr on any exception, OnNoClear when the folder is
	 * empty or nothing matched, and OnComplete with the matched file count and total bytes.
	 */
	public interface APKFileInfoListener
	{
		public void OnErr();
		public void OnNoClear();
		public void OnComplete(int filenums,long filesize);
	}
	
	/**
	 * Callbacks for DelApkFile, with the same meaning of OnErr and OnNoClear as in
	 * APKFileInfoListener.
	 */
	public interface DelAPKListener
	{
		public void OnErr();
		public void OnNoClear();
		public void OnComplete();
	}
	
	/**
	 * getLaunchIntentForPackage gives null for a package that has no launcher entry, and
	 * startActivity then throws; that and every other failure is swallowed, so the caller gets no
	 * signal.
	 */
	public static void startAPP(Context c, String appPackageName) { 
		 try { 
		            Intent intent = c.getPackageManager().getLaunchIntentForPackage( 
		            		appPackageName); 
		            c.startActivity(intent); 
		           
		        } catch (Exception e) { 
		           
		        } 
	}
	
	/**
	 * getApplicationInfo throws for an unknown package, which yields false.
	 * GET_UNINSTALLED_PACKAGES also lets a package count that was removed but kept its data.
	 */
	public static Boolean CheckAppIsHave(Context c,String packagename) {
		Boolean rebool = false;
		try {
			c.getPackageManager()
					.getApplicationInfo(packagename,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			rebool = true;
		} catch (Exception e) {
			rebool = false;
		}
		return rebool;
	}

	/**
	 * Only checks that a file with this exact name exists in the Download folder; it does not
	 * check the content.
	 */
	public static Boolean CheckAppIsBudle(String appname) {
		File apkfile = new File(KFileTools.GetInstance()
				.GetFilePath(FileAttribute.FILE_DOWNLOAD_DIR)
				+ File.separator
				+ appname);
		return apkfile.exists()?true:false;
	}

	public static void startBuildAPP(Context c, String appname) {
		File apkfile = new File(KFileTools.GetInstance()
				.GetFilePath(FileAttribute.FILE_DOWNLOAD_DIR)
				+ File.separator
				+ appname);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			c.startActivity(i);
		}

	}	
	
	  /**
	   * True only when the file at path parses as an archive and its package name is installed; an
	   * unreadable file gives a null info and false.
	   */
	  private static Boolean IsHaveForAppName(Context c,String path)
	    {
	        PackageManager pm = c.getPackageManager();
	        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
	        if(info != null)
	        {
	           if(KAppTools.CheckAppIsHave(c, info.packageName))
	               return true;
	        }
	        return false;
	    }


   public static String GetAppVersionCode(Context c,String packagename) {
	   PackageInfo pinfo = null;
   	try {
		pinfo = c.getPackageManager().getPackageInfo(packagename,PackageManager.GET_CONFIGURATIONS);
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
   	// Falls back to the string "1.0" when the package is not found, while a found package gives
   	// its integer code as text, for example "12".
   	return pinfo == null?"1.0":String.valueOf(pinfo.versionCode);
   }
   
   public static String GetAppVersionCodeForAPK(Context c,String app_path)
   {
	   // Returns "1.0" when the archive cannot be parsed, matching GetAppVersionCode's fallback.
	   PackageInfo info = c.getPackageManager().getPackageArchiveInfo(app_path, PackageManager.GET_ACTIVITIES);
	   if(info != null)
	      return String.valueOf(info.versionCode);
	   else
		  return "1.0"; 
   }
	
	
	/**
	 * Deletes, on a worker thread, every file in the Download folder whose archive's package is
	 * already installed, then reports through the listener.
	 */
	public static void DelApkFile(final Context c,final DelAPKListener listener)
	{
		   
		   
		   synchronized (c) {

					new Thread(){
						
						public void run()
						{
						  
						   try
						   {
							   	// listFiles returns null when the folder is missing or unreadable;
							   	// the length check then throws and the catch reports OnErr.
							   	File[] files = new File(KFileTools.GetInstance().GetFilePath(FileAttribute.FILE_DOWNLOAD_DIR)).listFiles();
								if(files.length<1)
								{
									if(listener!=null)
										listener.OnNoClear();
									return;
								}
							    int delnums = 0;						   
								for (int i = 0; i < files.length; i++) {
									File f = files[i];
									String apkname = f.getName();
									// The same test as in GetCleatApkFileInfo, so the files this
									// method deletes are the ones that method counted.
									if(KAppTools.CheckAppIsBudle(apkname) && KAppTools.IsHaveForAppName(c, f.getPath()))
									{
										f.delete();
										// Counts delete attempts, whatever delete returns.
										delnums++;
									}
								}
								if(delnums<1)
								{
									if(listener != null)
					                     listener.OnNoClear();
									return;
								}
								if(listener != null)
				                     listener.OnComplete();
						   }
						   catch (Exception e) {
							   if(listener != null)
				                  listener.OnErr();
						  }
						}
					}.start();

			}

	}

	/**
	 * Counts, on a worker thread, the installed-package archives that DelApkFile would remove and
	 * sums their sizes, without deleting anything.
	 */
	public static void GetCleatApkFileInfo(final Context c,final APKFileInfoListener listener)
	{
		   
		   
		   synchronized (c) {

					new Thread(){
						
						public void run()
						{
						  
						   try
						   {
							   	File[] files = new File(KFileTools.GetInstance().GetFilePath(FileAttribute.FILE_DOWNLOAD_DIR)).listFiles();
								if(files.length<1)
								{
									if(listener!=null)
										listener.OnNoClear();
									return;
								}
							    int filenums = 0;
							    long filesize = 0;
								for (int i = 0; i < files.length; i++) {
									File f = files[i];
									String apkname = f.getName();
									if(KAppTools.CheckAppIsBudle(apkname) && KAppTools.IsHaveForAppName(c, f.getPath()))
									{
										try
										{
											// If the file cannot be opened, it is skipped silently
											// and not counted.
											FileInputStream fis = new FileInputStream(f);
											try
											{
												// For a file stream, available() gives the remaining
												// byte count, which here is the whole file; a file
												// is counted only after this succeeds.
												filesize += fis.available();
												filenums++;
											}
											catch (Exception e) {
												
											}
										}
										catch (Exception e) {}
										
									}
								}
								// Zero matches is reported as OnNoClear, not OnComplete with
								// zeros.
								if(filenums<1)
								{
									if(listener != null)
					                     listener.OnNoClear();
									return;
								}
								if(listener != null)
				                     listener.OnComplete(filenums, filesize);
						   }
						   catch (Exception e) {
							   if(listener != null)
				                  listener.OnErr();
						  }
						}
					}.start();

			}

	}
	
}
