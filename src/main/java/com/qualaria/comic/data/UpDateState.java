/*
 * Keeps version update details in static strings shared by the whole process, all empty until some
 * caller assigns them.
 */
package com.qualaria.comic.data;

public class UpDateState {
	public static String is_alert = "";
    public static String version_code = ""; //版本号
    public static String version_name = ""; //版本名称
    public static String version_content = ""; 
    public static String version_download_url = ""; 
    public static String versionnum = "";  //版本号数字形式
	
}
