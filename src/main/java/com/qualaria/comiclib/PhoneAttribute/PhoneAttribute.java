/*
 * Process-wide helper that keeps device measurements, cache folder names and small UI and text
 * utilities behind one instance created when the class loads. Screen width and height are looked
 * up once through KPhoneTools and cached in fields, with fixed fallbacks when the lookup throws.
 * Cache folder names sit in two string arrays that the getters read by fixed index, and the delete
 * and size methods pass those names to KFileTools. The keyboard, layout and clipboard helpers act
 * on the views and contexts passed in, and clipboard writes are posted to the main thread through
 * the shared handler.
 */
package com.qualaria.comiclib.PhoneAttribute;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class PhoneAttribute {
	public static final String VersionName = "4.0.5";
	private Handler m_oHandler = new Handler(Looper.getMainLooper());	// the class may first load on a worker thread
	private int m_nScWidth = 0;// 屏幕宽
	private int m_nScHigth = 0;// 屏幕高
	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes, returned unchanged by GetCaCheSize.
	 */
	private int m_nCacheSize = 30 * 1024 * 1024;// 缓存大小
	/**
	 * Created when the class loads, so GetInstance normally returns this object; its null check
	 * only matters if this public field is set to null.
	 */
	public static PhoneAttribute m_oInstance = new PhoneAttribute();
	
	/**
	 * Home-page cache names read by position: index 0 recommend, 1 ranking, 2 act, 3 type;
	 * reordering them changes what each GetHomeCache getter returns.
	 */
	private final String[] m_zHomeCacheFileList = {"recommend",
													  	 "ranking",
														 "act", 
														 "type"};
	
	public static  String AboutUrl = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + "?m=ComicAndroid&a=about";
	
	public static String UserLoginAgreementUrl = "http://news.example/article.php?m=Index&a=content2&aid=3497";
	
	public static String WeiBo = "http://weibo.com/comicapp";
	public static String WeiXin = "http://file.api.b.qq.com/bl/cgi-bin/bar/extra/jump2pa?uin=YOUR_UIN&account_flag=YOUR_ACCOUNT_FLAG&jumptype=1&card_type=public_account";

	
	public static PhoneAttribute GetInstance() {
		if (m_oInstance == null)
			m_oInstance = new PhoneAttribute();
		return m_oInstance;
	}

	/**
	 * Zero means not yet measured: the first call stores the x of the size point from KPhoneTools,
	 * and later calls return the stored value. If the lookup throws, 1080 is returned and nothing
	 * is stored, so the next call tries again.
	 */
	public int GetScWidth(Context oContext) {
		try {
			if (m_nScWidth != 0)
				return m_nScWidth;
			else {
				m_nScWidth = KPhoneTools.GetInstance()
						.GetPhotoScreenWidth(oContext).x; 
				return m_nScWidth;
			} 
		}
		catch (Exception e) {
			return 1080;
		}
		
		
	}
	
	/**
	 * Same caching as GetScWidth but keeps the y of the returned point; it falls back to 1920
	 * without storing it.
	 */
	public int GetScHigth(Context oContext) {
		try {
			if (m_nScHigth != 0)
				return m_nScHigth;
			else {
				m_nScHigth = KPhoneTools.GetInstance()
						.GetPhotoScreenWidth(oContext).y; 
				return m_nScHigth;
			}
		}
		catch (Exception e) {
			return 1920;
		}
		
		
	}
	
	/**
	 * Writes both sizes in pixels and reapplies the params so the view lays out again; a null view
	 * is skipped, and a view without layout params throws inside the try and is only logged.
	 */
	public void SetViewWH(View view, int W, int H) {
		try {
			if (view != null) { 
				ViewGroup.LayoutParams para; 
				para = view.getLayoutParams(); 
				para.width = W;
				para.height = H;  
				view.setLayoutParams(para);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void SetImgWH(View view, int width, float imgradio) { // imgradio
																	// 是图片的比例
																	// 1.25之类的
		ViewGroup.LayoutParams para;
		// Height comes from the ratio, e.g. width 400 with ratio 1.25 gives 320.0, truncated to
		// 320.
		float newHeight = width / imgradio;
		para = view.getLayoutParams();
		para.height = (int) newHeight;
		para.width = (int) width;
	}

	/**
	 * Reads the status_bar_height id from the internal dimension class by reflection, then
	 * resolves it to pixels through the context's resources; any failure along the way yields 0.
	 */
	public int getStatusBarHeight(Context oContext) {
		try {
			Class<?> c;
			c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			java.lang.reflect.Field field = c
					.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return oContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean isEmail(String strEmail) { // 正则匹配邮箱
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();

	}

	/**
	 * Accepts only 11-character strings that start with 1 and whose second character is 3, 4, 5 or
	 * 8; e.g. 13800000000 gives true and 16800000000 gives false. The other nine characters are
	 * not checked.
	 */
	public Boolean isMobile(String photonum) {
		Boolean result = false;
		ArrayList<String> phototwonum = new ArrayList<String>();
		String mobliefirstnum = String.valueOf(photonum.charAt(0));
		phototwonum.add("3");
		phototwonum.add("4");
		phototwonum.add("5");
		phototwonum.add("8");
		if (photonum.length() != 11)
			return false;
		if (!mobliefirstnum.equals("1")) // 只验证以1开头的11位手机号
			return false;
		else {
			mobliefirstnum = String.valueOf(photonum.charAt(1)); // 验证第2位数字。
			Boolean phototwonumerr = false;
			for (int i = 0; i < phototwonum.size(); i++) {
				if (phototwonum.get(i).equals(mobliefirstnum)) {
					phototwonumerr = true;
					break;
				
				}
			}
			if (!phototwonumerr)
				return false;
			else
				return true;
		}
	}

	/**
	 * Cache folder names; each getter below reads a fixed index, e.g. GetConFile reads 6
	 * (ConCache) and GetCacheFile reads 2 (Other), so reordering or inserting entries changes
	 * every mapping.
	 */
	private final String[] m_zFileList = {"User",
										  "Cache", 
										  "Other",
										  "DownloadCache",
										  "Data",
										  "ListCache",
										  "ConCache",
										  "ConOther",
										  "UpDataVerion",
										  "Ready",
										  "HitAndSub"};

	public String[] GetFileList() {
		return m_zFileList;
	}

	public String GetConFile() {
		return m_zFileList[6];
	}

	public String GetCataLogFile() {
		return m_zFileList[1];
	}

	public String GetListFile() {
		return m_zFileList[5];
	}

	public String GetCacheFile() {
		return m_zFileList[2];
	}

	public String GetUserDataFile() {
		return m_zFileList[0];
	}

	public String GetDownFile() {
		return m_zFileList[3];
	}
	
	public String GetConInfoFile() {
		return m_zFileList[7];
	}
	
	public String GetUpDataVersionFile() {
		return m_zFileList[8];
	}
	public String GetReadyFile() {
		return m_zFileList[9];
	}
	
	public String GetHitAndSubFile() {
		return m_zFileList[10];
	}
	
	public String GetDataFile() {
		return m_zFileList[4];
	}

	public int GetCaCheSize() {
		return m_nCacheSize;
	}
	
	public String GetHomeCacheRecommend() {
		return m_zHomeCacheFileList[0];
	}
	
	public String GetHomeCacheRanKing() {
		return m_zHomeCacheFileList[1];
	}
	
	public String GetHomeCacheAct() {
		return m_zHomeCacheFileList[2];
	}
	
	public String GetHomeCacheType() {
		return m_zHomeCacheFileList[3];
	}
	
	public void DelListFile() {
		KFileTools.GetInstance().deleteFileForName(GetListFile());
	}

	public void DelConFile() {
		KFileTools.GetInstance().deleteFileForName(GetConFile());
	}

	/**
	 * Size of the ListCache folder under the KFileTools base folder, as computed by dirSize.
	 */
	public long QueryListFileSize() {
		return KFileTools.GetInstance().dirSize(
				new File(KFileTools.GetInstance().GetZeroFile()
						+ File.separator + GetListFile()));
	}

	/**
	 * Same path building as QueryListFileSize, applied to the ConCache folder.
	 */
	public long QueryConCacherSize() {
		return KFileTools.GetInstance().dirSize(
				new File(KFileTools.GetInstance().GetZeroFile()
						+ File.separator + GetConFile()));
	}
	
	
	public String GetInputCommentmsg(String txt) {
		// Strips every ASCII space but leaves tabs and newlines, e.g. "a b  c" becomes "abc".
		String commentmsg = txt.replace(" ", "");
		return commentmsg;
	}

	/**
	 * Focus is taken first because the input method shows only for a focused view.
	 */
	public void InputBoxShow(View IV) {
		IV.setFocusable(true);   
		IV.setFocusableInTouchMode(true);   
		IV.requestFocus(); 
		
		InputMethodManager imm = (InputMethodManager) IV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(IV, 0);
	}

	public void closeInputBox(View v, Context oContext) {
		InputMethodManager imm = (InputMethodManager) oContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input method reports itself active; the window token ties the
		// request to the window of v.
		boolean isOpen = imm.isActive();
		if (isOpen)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
	}

	/**
	 * Remaps Calendar's Sunday-first 1..7 to a Monday-first 0..6 string, e.g. Wednesday (4)
	 * becomes "2" and Sunday (1) becomes "6".
	 */
	public String GetCurDateIndex() {
		String mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "6";
		} else if ("2".equals(mWay)) {
			mWay = "0";
		} else if ("3".equals(mWay)) {
			mWay = "1";
		} else if ("4".equals(mWay)) {
			mWay = "2";
		} else if ("5".equals(mWay)) {
			mWay = "3";
		} else if ("6".equals(mWay)) {
			mWay = "4";
		} else if ("7".equals(mWay)) {
			mWay = "5";
		} 
		return mWay;
	}

	/**
	 * Posts to the main-thread handler so the clipboard write runs on the main thread whatever
	 * thread calls this; str and oC are captured for the later run.
	 */
	public void MyCopy(final String str, final Context oC) {
		m_oHandler.post(new Runnable() {
            @Override
            public void run() {
        		ClipboardManager copy = (ClipboardManager) oC.getSystemService(Context.CLIPBOARD_SERVICE);  
        		copy.setText(str);
            }

        });

	}

}
