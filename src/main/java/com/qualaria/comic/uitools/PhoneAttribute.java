/*
 * Holds app-wide screen, storage and network settings behind one shared instance handed out by
 * GetInstance. Screen width and height are fetched once from KPhoneTools and cached, and the
 * home-list image sizes are derived from the width. Folder and txt names come from two fixed
 * arrays by index. The wifi-only, speed-read and new-user-guide flags are kept in memory and
 * written as "1" or "-1" to txt files in the ConOther folder; each flag stays at its default of
 * true until its Init method reads the file back. Network checks map NetUtils' connection type to
 * callbacks, toasts or a dialog.
 */
package com.qualaria.comic.uitools;


import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Tools.NetUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qualaria.comic.R;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.other.SetActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class PhoneAttribute
{
    /**
     * Callbacks for GetHomeNetWorkState. Unlike NetEventClick, it adds OnlyWiFI, which is called
     * on mobile data with wifi-only on, so the caller chooses what to show and this class shows
     * nothing.
     */
    public interface HomeNetEventClick{
        //无网络
        void NOBreak();
        //wifi
        void OnWifiState();
        //流量网络
        void DataNetWork();
        //是否仅在wifi下浏览
        void OnlyWiFI();
    }

    /**
     * Callbacks for GetNetWorkState. On mobile data with wifi-only on, none of these is called; a
     * toast or a dialog is shown instead.
     */
    public interface NetEventClick
    {
        //无网络
        void NOBreak();
        //wifi
        void OnWifiState();
        //流量网络
        void DataNetWork();
    }

    /**
     * Built by joining the BasicsAttribute prefixes with a fixed query string when the class
     * loads.
     */
    public static String AboutUrl=BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+"?m=ComicAndroid&a=about";
    public static String UserLoginAgreementUrl="http://news.example/article.php?m=Index&a=content2&aid=3497";
    /**
     * Created eagerly, so GetInstance only builds a new one if this public field has been set to
     * null.
     */
    public  static  PhoneAttribute  m_oInstance=new PhoneAttribute();
    /**
     * 0 means not yet read; GetScWidth stores the first value it gets and then returns it without
     * asking KPhoneTools again.
     */
    private  int m_nScWidth=0;//设备屏幕宽度
    private  int m_nScHigth=0;//设备屏幕高度
    /**
     * Item height is (screen width / SCREEN) × this ratio; see GetImgH.
     */
    private final static float m_nNEWBESTITEMIMGHPP=1.33f;//最新更新图片高度与屏幕宽度的比列
    private final static  int SCREEN=3;//首页最新更新一屏幕显示三张图片
    /**
     * The getters below read fixed indexes (0 User, 1 Cache, 2 Other, 3 DownloadCache, 4 Data, 5
     * ListCache, 6 ConCache, 7 ConOther, 8 UpDataVerion), so inserting or reordering names changes
     * what each getter returns.
     */
    private final  String[] m_zFileList={"User","Cache","Other","DownloadCache","Data","ListCache","ConCache","ConOther","UpDataVerion"};//创建用户，章节目录，章节内容,下载,阅读记录文件夹名
    /**
     * Read by fixed index in the txt getters (for example 5 speedread.txt, 9 newuserlearn.txt, 11
     * wifi.txt), so the order must stay in step with them.
     */
    private  final  String[] m_zTxtList={"HitSearch.txt","Mian.txt","Type.txt","Best.txt","Info.txt","speedread.txt","curread.txt","cursub.txt","video.txt","newuserlearn.txt","active.txt","wifi.txt"};//创建txt文件名称
    /**
     * 52428800 bytes is 50 × 1024 × 1024.
     */
    private int m_nCacheSize=52428800;//缓存图片空间大小//50m
    /**
     * 10485760 bytes is 10 × 1024 × 1024, i.e. 10 MB.
     */
    private int m_nCataLogCacheSize=10485760;//目录缓存大小
    private  int m_nCurRemBgAlpha=0;
    /**
     * Stays true until InitIsWiFi runs; only a stored "-1" turns it off.
     */
    private  Boolean m_bISWiFi=true;//是否仅wifi浏览
    private  Boolean  m_bIsNewUserLearn=true;//是否显示新手引导
    private  Boolean  m_bISSpeedReadType=true;//是否是极速阅读模式
    /**
     * Every caller, including this class's own methods, goes through here, so all of them share
     * the cached screen sizes and flags.
     */
    public static PhoneAttribute GetInstance(){
        if(m_oInstance==null){
            m_oInstance=new PhoneAttribute();
        }
        return  m_oInstance;
    }
    /**
     * Worked example: a width of 720 gives 720 / 3 = 240, then 240 × 1.33 = 319.2. The 300
     * fallback is kept only if the computation throws.
     */
    public float GetImgH(Context c){
        float m_nImgHigth=300;
        try{
            m_nImgHigth=PhoneAttribute.GetInstance().GetScWidth(c)/(float)PhoneAttribute.SCREEN* PhoneAttribute.m_nNEWBESTITEMIMGHPP;
        }catch(Exception e){
        }
        return m_nImgHigth;
    }
    /**
     * Example: a width of 1080 gives 360, so three images fill the screen width.
     */
    public float GetImgW(Context c){
        float m_nImgHigth=300;
        try{
            m_nImgHigth=PhoneAttribute.GetInstance().GetScWidth(c)/(float)PhoneAttribute.SCREEN;
        }catch(Exception e){
        }
        return m_nImgHigth;
    }
    //获取设备屏幕宽度
    public int GetScWidth(Context c){
        // 720 is returned when the KPhoneTools call throws; nothing is cached then, so the next
        // call tries again.
        int scwidth=720;
        try{
            if(m_nScWidth==0){
                scwidth= KPhoneTools.GetInstance().GetPhotoScreenWidth(c).x;
                m_nScWidth=scwidth;
            }else{
                scwidth=m_nScWidth;
            }
        }catch (Exception e){
        }
        return scwidth;
    }
    //获取设备屏幕高度
    public int GetScHigth(Context c){
        // Reads the y of the same point that GetScWidth reads x from, with 1080 as the fallback
        // and 0 in the field meaning not yet read.
        int scwidth=1080;
        try{
            if(m_nScHigth==0){
                scwidth= KPhoneTools.GetInstance().GetPhotoScreenWidth(c).y;
                m_nScHigth=scwidth;
            }else{
                scwidth=m_nScHigth;
            }
        }catch (Exception e){
        }
        return scwidth;
    }
    //set控件宽度和高度
    public void SetViewWH(View view,int w,int h){
        // A null view is ignored. A view whose getLayoutParams returns null throws inside the try,
        // and the exception is only printed.
        if(view!=null){
            ViewGroup.LayoutParams para;
            try{
                para=view.getLayoutParams();
                para.width=w;
                para.height=h;
                view.setLayoutParams(para);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //icon根据宽度与屏幕宽度比列 v
    public  void SetImgWH(View v,int m_Width,float Widthscr){
        // Height is m_Width / Widthscr truncated, e.g. 300 / 0.75 = 400. The view's existing
        // LayoutParams object is changed in place. A Widthscr of 0 gives an infinite float, which
        // the int cast turns into Integer.MAX_VALUE.
        ViewGroup.LayoutParams para = v.getLayoutParams();
        float newh=m_Width/Widthscr;
        para.height=(int)newh;
        para.width=m_Width;
    }
    public String GetInputCommentmsg(String txt){
        // Removes only ASCII spaces, including inner ones ("a b " becomes "ab"). Tabs and newlines
        // stay.
        String commentmsg=txt.replace(" ","");
        return commentmsg;
    }

    /**
     * 开启输入框
     */
    public  void  InputBoxShow(View view){
        // The view must be focusable and focused first, because showSoftInput acts on the view
        // that has focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();//获取焦点
        InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, 0);
    }

    /**
     * 关闭输入框
     * @param
     */
    public  void closeInputBox(View v,Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Checked before hiding so the hide call is only made while an input method is active.
        boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开
        if(isOpen){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);// 隐藏输入框
        }
    }
    //邮箱验证
    public boolean isEmail(String email){
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p=Pattern.compile(str);
        Matcher m=p.matcher(email);
        return m.matches();
    }

    /**
     * 手机号码验证
     * @param photonum
     * @return
     */
    public  Boolean  isMobile(String photonum){
        Boolean phototwonumerr=false;
        String mobliefirstnum=String.valueOf(photonum.charAt(0));
        ArrayList<String> phototwonum=new ArrayList<String>();
        phototwonum.add("3");
        phototwonum.add("4");
        phototwonum.add("5");
        phototwonum.add("8");
        // Accepts exactly 11 characters that start with 1 and whose second character is 3, 4, 5 or
        // 8. The other nine characters are not checked to be digits. For example, 15912345678
        // passes, and 16912345678 fails at the second-character check.
        if(photonum.length()!=11){//不足11位
            return  false;
        }
        if(mobliefirstnum.equals("1")){

        }else{//不是以1开头
            return false;
        }
        mobliefirstnum=String.valueOf(photonum.charAt(1));
        for(int i=0;i<phototwonum.size();i++){
            if(phototwonum.get(i).equals(mobliefirstnum)){
                phototwonumerr=true;
            }
        }
        if(!phototwonumerr){
            return  false;
        }
        return  true;
    }

    /**
     * 账号验证
     * @param account
     * @return
     */
    public  Boolean IsAccount(String account){
        String regEx="^[a-zA-Z0-9_!@.*%\u4e00-\u9fa5]{2,20}";
        Pattern pattern=Pattern.compile(regEx);
        Matcher matcher=pattern.matcher(account);
        return matcher.matches();
    }

    /**
     * 返回文件夹
     * @return
     */
    public  String[] GetFileList(){
        // Returns the array itself, so a caller who writes into it changes the names that every
        // folder getter returns.
        return m_zFileList;
    }

    /**
     * 章节内容缓存文件
     * @return
     */
    public  String GetConFile(){
        return  m_zFileList[6];
    }

    /**
     * 目录缓存文件
     * @return
     */
    public  String GetCataLogFile(){
        return  m_zFileList[1];
    }

    /**
     * 列表缓存文件
     * @return
     */
    public  String GetListFile(){
        return  m_zFileList[5];
    }

    /**
     * 其他数据缓存文件
     * @return
     */
    public  String GetCacheFile(){
        return  m_zFileList[2];
    }

    /**
     * 用户存储文件
     * @return
     */
    public  String GetUserDataFile(){
        return  m_zFileList[0];
    }

    /**
     * 下载文件
     * @return
     */
    public  String GetDownFile(){
        return m_zFileList[3];
    }

    /**
     * 章节信息存储
     * @return
     */
    public  String GetConInfoFile(){
        return  m_zFileList[7];
    }

    /**
     * 存储文件
     * @return
     */
    public  String GetUpDataVersionFile(){
        return  m_zFileList[8];
    }


    /**
     * 阅读数据文件存储(阅读记录)
     * @return
     */
    public  String GetDataFile(){
        return  m_zFileList[4];
    }


    //是否是极速阅读存储
    public void  SetSpeedRead(Boolean type){
        // A null Boolean throws NullPointerException when unboxed here. The memory flag is set
        // first, then "1" or "-1" is written to speedread.txt in the ConOther folder, the format
        // InitSpeedRead expects.
        if(type){
            m_bISSpeedReadType=true;
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),PhoneAttribute.GetInstance().GetSpeedReadFile(),"1");
        } else{
            m_bISSpeedReadType=false;
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),PhoneAttribute.GetInstance().GetSpeedReadFile(),"-1");
        }
    }

    //初始化是否是极速阅读存储
    public void  InitSpeedRead(){
        String pdspeed=KFileTools.GetInstance().ReadTxtForFile(GetInstance().GetConInfoFile(),PhoneAttribute.GetInstance().GetSpeedReadFile());
        // Any content other than exactly "-1", including an empty string or "1", turns speed-read
        // mode on.
        if(pdspeed.equals("-1")){
            m_bISSpeedReadType= false;
        }else{
            m_bISSpeedReadType= true;
        }
    }

    //获取是否是极速阅读模式
    public  Boolean  GetSpeedRead(){
        return m_bISSpeedReadType;
    }

    /**
     * 存储wifi下才浏览
     * @param type
     */
    public void  SetIsWiFi(Boolean type){
        // Same pattern as SetSpeedRead, written to wifi.txt in the ConOther folder, which
        // InitIsWiFi reads back.
        if(type){
            m_bISWiFi=true;
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),GetInstance().GetWiFiTxt(),"1");
        } else{
            m_bISWiFi=false;
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),GetInstance().GetWiFiTxt(),"-1");
        }
    }
    /**
     * 初始化是否仅在wifi下浏览
     */
    public void  InitIsWiFi(){
        String pdwifi=KFileTools.GetInstance().ReadTxtForFile(GetInstance().GetConInfoFile(),GetInstance().GetWiFiTxt());
        // Only an exact "-1" turns wifi-only browsing off; anything else leaves it on.
        if(pdwifi.equals("-1")){
            m_bISWiFi= false;
        }else{
            m_bISWiFi= true;
        }
    }

    /**
     * 获取是否仅在wifi下浏览
     * @return
     */
    public  Boolean  GetIsWiFi(){
        return m_bISWiFi;
    }

    public  void  InitNewUserLearn(){
        String  newuserlearn=KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetConInfoFile(),PhoneAttribute.GetInstance().GetNewUserLearnTxt());
        // Only an exact "-1" turns the guide off, so a missing or new value shows it.
        if(newuserlearn.equals("-1")){
            m_bIsNewUserLearn=false;
        }else{
            m_bIsNewUserLearn=true;
        }
    }

    /**
     * 是否显示新手引导
     * @return
     */
    public  Boolean  IsShowNewUserLearn(){
        return m_bIsNewUserLearn;
    }

    /**
     * 标记新手引导状态
     * @param type
     */
    public  void  SetNewUserLearnState(int type){
        // Any type other than 1, such as 0 or 2, stores "-1" and hides the guide.
        if(type==1){
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),GetNewUserLearnTxt(),"1");
            m_bIsNewUserLearn=true;
        }else{
            KFileTools.GetInstance().SaveTxtForFile(GetConInfoFile(),GetNewUserLearnTxt(),"-1");
            m_bIsNewUserLearn=false;
        }
    }

    /**
     * 删除列表缓存文件
     */
    public  void  DelListFile(){
        // Deletes by folder name, so the whole ListCache folder goes and not a single file.
        KFileTools.GetInstance().deleteFileForName(GetListFile());
    }

    /**
     * 删除章节内容缓存图片
     */
    public  void  DelConFile(){
        KFileTools.GetInstance().deleteFileForName(GetConFile());
    }

    /**
     * 删除下载文件
     */
    public  void  DelDownLoadFile(){
        KFileTools.GetInstance().deleteFileForName(GetDownFile());
    }

    /**
     *内容缓存大小
     * @return
     */
    public  int  GetCaCheSize(){
        return m_nCacheSize;
    }

    /**
     * 用户目录缓存大小
     * @return
     */
    public  int  GetUserSize(){
        // Not capped: the user folder uses the largest int value instead of a fixed byte size.
        return Integer.MAX_VALUE;
    }

    /**
     * 目录缓存大小
     * @return
     */
    public  int  GetCatalogCaCheSize(){
        return  m_nCataLogCacheSize;
    }

    /**
     *首页最新更新图片缓存/热门搜索txt文件名称
     * @return
     */
    public  String GetHitSearchTxt(){
        return m_zTxtList[0];
    }

    /**
     *首页页面排行缓存/文件txt文件名称
     * @return
     */
    public  String   GetMainTxt(){
        return m_zTxtList[1];
    }

    /**
     * 首页分类缓存文件
     * @return
     */
    public  String  GetTypeTxt(){
        return m_zTxtList[2];
    }

    /**
     * 首页最新更新页面排行缓存/极速阅读模式txt文件名称
     * @return
     */
    public  String  GetBestTxt(){
        return m_zTxtList[3];
    }


    /**
     * 章节信息（书币+阅读方式+更新广播）txt文件名称
     * @return
     */
    public  String  GetInfoTxt(){
        return m_zTxtList[4];
    }


    /**
     * 设置当前阅读备选透明色度
     * @param value
     */
    public  void  SetRemAlpha(int value){
        // Kept only in memory and never written to a file, so it starts at 0 each time this
        // instance is created.
        m_nCurRemBgAlpha=value;
    }

    /**
     *获取当前阅读透明度
     * @return
     */
    public  int  GetRemAlpha(){
        return m_nCurRemBgAlpha;
    }

    /**
     * 存储是否是极速阅读方式
     * @return
     */
    public  String  GetSpeedReadFile(){
        return m_zTxtList[5];
    }

    /**
     *存储当前阅读的内容信息
     * @return
     */
    public  String  GetCurReadTxt(){
        return m_zTxtList[6];
    }

    /**
     *存储当前阅读章节所在的书Id
     * @return
     */
    public  String  GetCurSubTxt(){
        return m_zTxtList[7];
    }

    /**
     *存储视频开关txt文件名称
     * @return
     */
    public  String  GetVideoTxt(){
        return m_zTxtList[8];
    }
    /**
     * 存储新手引导txt文件名称
     * @return
     */
    public  String  GetNewUserLearnTxt(){
        return m_zTxtList[9];
    }

    /**
     * 活动txt文件名称
     * @return
     */
    public  String   GetActiveTxt(){
        return m_zTxtList[10];
    }

    /**
     * 存储是否仅在wifi下浏览txt文件名称
     * @return
     */
    public  String  GetWiFiTxt(){
        return m_zTxtList[11];
    }

    public Boolean  IsNetWorkNOBreak(Context context){
        int networkstate=NetUtils.getConnectedType(context);
        // Type 0 with wifi-only on counts as blocked, and type 2 is always blocked. Type 1 and any
        // other value count as usable.
        if(networkstate==0&&GetIsWiFi()){//流量网络且仅wifi浏览
            return false;
        } else if(networkstate==2){//无网络
            return false;
        }
        return true;
    }

    public  int  GetNetWorkNOBreakState(Context c){
        int networkstate=NetUtils.getConnectedType(c);
        // Inverted result: -1 means usable, and otherwise the raw type (0 or 2) tells the caller
        // why browsing is blocked.
        if(PhoneAttribute.GetInstance().IsNetWorkNOBreak(c)){
            return -1;
        }
        return  networkstate;
    }

    /**
     * 网络状态监控拦截
     * @param c
     * @param event
     */
    public  void  GetNetWorkState(final Context c, int type, PhoneAttribute.NetEventClick event){
          // getConnectedType is called again in each branch, so a state change between calls, or
          // any value other than 0, 1 or 2, can pass through every branch and nothing happens.
          if (NetUtils.getConnectedType(c) == 1) {//wifi
              event.OnWifiState();
          } else if (NetUtils.getConnectedType(c) == 2) {//无网络
              event.NOBreak();
              KPhoneTools.GetInstance().ShowToastCENTER(c,c.getString(R.string.isnetwork));
          } else if(NetUtils.getConnectedType(c)==0){//流量网络
              if(GetIsWiFi()){
                  // Type -1 only shows a toast. Any other type opens the two-button network
                  // dialog.
                  if(type==-1){
                      KPhoneTools.GetInstance().ShowToastCENTER(c, c.getString(R.string.only_wifi));
                  }else {
                      MyDiaLog.GetInstance().ShowNetWorkDiaLog(c, c.getResources().getString(R.string.network_tips), c.getResources().getString(R.string.network_dialog_msg)).setButton1Click(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Casts c to Activity and finishes it, so a caller passing a type
                              // other than -1 must pass an Activity or a ClassCastException
                              // follows.
                              MyDiaLog.GetInstance().ShowNetWorkDiaLog(c, c.getResources().getString(R.string.network_tips), c.getResources().getString(R.string.network_dialog_msg)).dismiss();
                              ((Activity) c).finish();
                          }
                      }).setButton2Click(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Starts SetActivity from the same context before dismissing.
                              Intent t = new Intent(c, SetActivity.class);
                              c.startActivity(t);
                              MyDiaLog.GetInstance().ShowNetWorkDiaLog(c, c.getResources().getString(R.string.network_tips), c.getResources().getString(R.string.network_dialog_msg)).dismiss();
                          }
                      }).show();
                  }
              }else{
                  event.DataNetWork();
              }
          }
    }

    public  void  GetHomeNetWorkState(final Context c, int type, PhoneAttribute.HomeNetEventClick event){
        // Same routing as GetNetWorkState, but it shows no UI and reports mobile data with
        // wifi-only on through OnlyWiFI.
        if (NetUtils.getConnectedType(c) == 1) {//wifi
            event.OnWifiState();
        } else if (NetUtils.getConnectedType(c) == 2) {//无网络
            event.NOBreak();
        } else if(NetUtils.getConnectedType(c)==0){//流量网络
            if(GetIsWiFi()){
                 event.OnlyWiFI();
            }else{
                event.DataNetWork();
            }
        }
    }

    public SpannableStringBuilder NetWorkTipsTxt(Context context, String txt, int startdigits, int todigits){
         // Colours characters [0, startdigits) with listworks_textcolor and [startdigits,
         // todigits) with load_err; text after todigits keeps the default colour. For example,
         // with 10 characters and the values 4 and 7, the first span covers 0–3 and the second
         // covers 4–6. The indexes must satisfy 0 ≤ startdigits ≤ todigits ≤ txt length, or
         // setSpan throws.
         SpannableStringBuilder builder=new SpannableStringBuilder(txt);
         ForegroundColorSpan  whiteSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.listworks_textcolor));
         ForegroundColorSpan  blueSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.load_err));
         builder.setSpan(whiteSpan,0,startdigits,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         builder.setSpan(blueSpan,startdigits,todigits,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         return builder;
    }
}
