/*
 * Holds one order's details read from server JSON by SetData. Date parts are normalized so each
 * ends with 年, 月 or 日, and the lock and VIP flags are turned from the string "1" into booleans.
 */
package com.qualaria.comiclib.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderData extends BasicsData {
    //订单下载保存的JSON数据数据类
    private String m_sTitle = "";
    private String m_sYear = "";
    private String m_sMonth = "";
    private String m_sDay = "";
    private Boolean m_bIsLock = false;
    private String m_sSize = "";
    /**
     * Not filled by SetData; stays false unless SetIsVip is called.
     */
    private Boolean m_bIsVip = false;
    private String m_sOrderNum = "";

    public String GetTitle() {
        return m_sTitle;
    }

    public void SetTitle(String s) {
        m_sTitle = s;
    }

    public String GetOrderNum() {
        return m_sOrderNum;
    }

    public void SetOrderNum(String s) {
        m_sOrderNum = s;
    }

    public String GetSize() {
        return m_sSize;
    }

    public void SetSize(String s) {
        m_sSize = s;
    }

    public String GetYear() {
        return m_sYear;
    }

    /**
     * Appends 年 unless it is already there, but the check runs only for strings longer than two
     * characters. "2024" becomes "2024年", "2024年" stays, and "24" or "" always gets 年 added. s
     * must not be null.
     */
    public void SetYear(String s) {
        if (s.length() > 2) {
            if (!s.substring(s.length() - 1, s.length()).equals("年")) {
                m_sYear = s + "年";
            } else {
                m_sYear = s;
            }
        } else {
            m_sYear = s + "年";
        }
    }

    /**
     * Same rule with 月, checked only above one character: "5" becomes "5月", "12月" stays, and a
     * missing month read as "" becomes "月".
     */
    public void SetMonth(String s) {
        if (s.length() > 1) {
            if (!s.substring(s.length() - 1, s.length()).equals("月")) {
                m_sMonth = s + "月";
            } else {
                m_sMonth = s;
            }
        } else {
            m_sMonth = s + "月";
        }
    }

    public String GetMonth() {
        return m_sMonth;
    }

    /**
     * Same rule with 日 and the same one-character threshold as SetMonth.
     */
    public void SetDay(String s) {
        if (s.length() > 1) {
            if (!s.substring(s.length() - 1, s.length()).equals("日")) {
                m_sDay = s + "日";
            } else {
                m_sDay = s;
            }
        } else {
            m_sDay = s + "日";
        }
    }

    public String GetDay() {
        return m_sDay;
    }

    /**
     * Only the exact string "1" gives true; "true", "01" or "" give false, and null throws.
     */
    public void SetIsLock(String s) {
        if (s.equals("1")) {
            m_bIsLock = true;
        } else {
            m_bIsLock = false;
        }
    }

    public Boolean GetIsLock() {
        return m_bIsLock;
    }

    public Boolean GetIsVip() {
        return m_bIsVip;
    }

    public void SetIsVip(String s) {
        if (s.equals("1")) {
            m_bIsVip = true;
        } else {
            m_bIsVip = false;
        }
    }

    /**
     * optString turns missing keys into "", so a missing year or month becomes just its unit.
     * is_lock uses getString and throws JSONException when absent, leaving the fields set before
     * it already changed.
     */
    public void SetData(JSONObject temp) throws JSONException {
        SetComicJson(temp);
        SetID(temp.optString("order_idx"));
        SetSize(temp.optString("order_size"));
        SetTitle(temp.optString("order_title"));
        SetName(temp.optString("order_name"));
        SetYear(temp.optString("year"));
        SetMonth(temp.optString("month"));
        SetDay(temp.optString("day"));
        SetIsLock(temp.getString("is_lock"));
    }
}
