/*
 * Holds the token response from the WeChat OAuth code exchange. fromJson builds it from the
 * response text, and the getters supply openid and the access token. toString prints every field
 * under its JSON key name. Parcelable support passes it between components, with writeToParcel and
 * the Parcel constructor kept in the same field order.
 */
package com.qualaria.comic.thirdChannel.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信的授权信息
 */

public class WeiXinAuthorizationData implements Parcelable {

    private String accessToken;
    private int expiresIn;
    private String refreshToken;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        return "WeiXinAuthorizationData{" +
                "access_token='" + accessToken + '\'' +
                ", expires_in=" + expiresIn +
                ", refresh_token='" + refreshToken + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in declaration order (accessToken, expiresIn, refreshToken, openid, scope,
        // unionid); the Parcel constructor reads the same sequence back.
        dest.writeString(this.accessToken);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
    }

    public WeiXinAuthorizationData() {
    }

    protected WeiXinAuthorizationData(Parcel in) {
        this.accessToken = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
    }

    public static final Creator<WeiXinAuthorizationData> CREATOR = new Creator<WeiXinAuthorizationData>() {
        @Override
        public WeiXinAuthorizationData createFromParcel(Parcel source) {
            return new WeiXinAuthorizationData(source);
        }

        @Override
        public WeiXinAuthorizationData[] newArray(int size) {
            return new WeiXinAuthorizationData[size];
        }
    };


    /**
     * Parses jsObj.toString(). access_token, expires_in, refresh_token, openid and scope are
     * required, so a response without access_token makes getString throw and the method returns
     * null. A null jsObj throws NullPointerException, which is not caught.
     */
    public static WeiXinAuthorizationData fromJson(Object jsObj){

        try {

            JSONObject jsonObject = new JSONObject(jsObj.toString());
            WeiXinAuthorizationData weiXinAuthorizationData = new WeiXinAuthorizationData();

            weiXinAuthorizationData.setAccessToken(jsonObject.getString("access_token"));
            weiXinAuthorizationData.setExpiresIn(jsonObject.getInt("expires_in"));
            weiXinAuthorizationData.setRefreshToken(jsonObject.getString("refresh_token"));
            weiXinAuthorizationData.setOpenid(jsonObject.getString("openid"));
            weiXinAuthorizationData.setScope(jsonObject.getString("scope"));
            // unionid is optional: optString with a null fallback leaves the field null when the
            // key is absent. When the key is present, its value is returned as a string.
            weiXinAuthorizationData.setUnionid(jsonObject.optString("unionid", null));
            return weiXinAuthorizationData;

        } catch (JSONException e) {

            return null;
        }
    }

}
