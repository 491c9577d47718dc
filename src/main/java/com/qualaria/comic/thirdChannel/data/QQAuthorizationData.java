/*
 * Holds a QQ login authorization result. fromJson fills the fields from the SDK's JSON response,
 * and the getters expose openid, access token and expiry. Parcelable support lets the object
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must keep exactly the
 * same sequence of types; one mismatch shifts every later read.
 */
package com.qualaria.comic.thirdChannel.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得的授权信息
 */

public class QQAuthorizationData implements Parcelable {

    /**
     * These fields mirror the response keys ret, pay_token, pf, query_authority_cost, openid,
     * expires_in, msg, access_token and login_cost. unusedString and unusedInt have no setter and
     * are never assigned here, so they are parceled as null and 0.
     */
    private int ret;
    private String payToken;
    private String pf;
    private int queryAuthorityCost;
    private String openid;
    private int expiresIn;
    private String unusedString;
    private int unusedInt;
    private String msg;
    private String accessToken;
    private int loginCost;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setQueryAuthorityCost(int queryAuthorityCost) {
        this.queryAuthorityCost = queryAuthorityCost;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginCost(int loginCost) {
        this.loginCost = loginCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (ret, payToken, pf, queryAuthorityCost, unusedInt, openid, expiresIn,
        // unusedString, msg, accessToken, loginCost) differs from the declaration order; the
        // Parcel constructor reads in exactly this order.
        dest.writeInt(this.ret);
        dest.writeString(this.payToken);
        dest.writeString(this.pf);
        dest.writeInt(this.queryAuthorityCost);
        dest.writeInt(this.unusedInt);
        dest.writeString(this.openid);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.unusedString);
        dest.writeString(this.msg);
        dest.writeString(this.accessToken);
        dest.writeInt(this.loginCost);
    }

    public QQAuthorizationData() {
    }

    /**
     * Each read must match writeToParcel in position and type. Reading an int where a String was
     * written would misalign everything after it.
     */
    protected QQAuthorizationData(Parcel in) {
        this.ret = in.readInt();
        this.payToken = in.readString();
        this.pf = in.readString();
        this.queryAuthorityCost = in.readInt();
        this.unusedInt = in.readInt();
        this.openid = in.readString();
        this.expiresIn = in.readInt();
        this.unusedString = in.readString();
        this.msg = in.readString();
        this.accessToken = in.readString();
        this.loginCost = in.readInt();
    }

    public static final Creator<QQAuthorizationData> CREATOR = new Creator<QQAuthorizationData>() {
        @Override
        public QQAuthorizationData createFromParcel(Parcel source) {
            return new QQAuthorizationData(source);
        }

        @Override
        public QQAuthorizationData[] newArray(int size) {
            return new QQAuthorizationData[size];
        }
    };


    /**
     * Parses obj.toString() as JSON text, so both a JSONObject and a String work. A null obj
     * throws NullPointerException, which is not caught. All nine keys are required: getString or
     * getInt throws JSONException on any missing key, which discards the whole result. org.json's
     * getInt also accepts a numeric string such as "7200".
     */
    public static QQAuthorizationData fromJson(Object obj){

        try {

            JSONObject jsonObject = new JSONObject(obj.toString());
            QQAuthorizationData qqAuthorizationData = new QQAuthorizationData();
            qqAuthorizationData.setRet(jsonObject.getInt("ret"));
            qqAuthorizationData.setPayToken(jsonObject.getString("pay_token"));
            qqAuthorizationData.setPf(jsonObject.getString("pf"));
            qqAuthorizationData.setQueryAuthorityCost(jsonObject.getInt("query_authority_cost"));
            qqAuthorizationData.setOpenid(jsonObject.getString("openid"));
            qqAuthorizationData.setExpiresIn(jsonObject.getInt("expires_in"));
            qqAuthorizationData.setMsg(jsonObject.getString("msg"));
            qqAuthorizationData.setAccessToken(jsonObject.getString("access_token"));
            qqAuthorizationData.setLoginCost(jsonObject.getInt("login_cost"));

            return qqAuthorizationData;
        } catch (JSONException e) {

            // A null return covers both malformed JSON and a missing or mistyped key, so callers
            // must check for null.
            return null;
        }
    }


}
