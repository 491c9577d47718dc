/*
 * Holds app update details as static strings, all empty until assigned, so every part of the
 * process reads and writes one shared copy; version_list starts as an empty list.
 */
package com.qualaria.comiclib.Data;

import java.util.ArrayList;

public class UpDateState {
    public static String is_alert = "";
    public static String version_code = "";
    public static String version_name = "";
    public static String version_content = "";
    public static String version_download_url = "";
    public static String versionnum = "";
    public static String is_channel_alert = "";
    public static String code = "";
    public static ArrayList<String> version_list = new ArrayList<String>();
}
