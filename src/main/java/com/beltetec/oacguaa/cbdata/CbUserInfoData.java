/*
 * Five profile strings set once in the constructor and only read through getters; nothing checks
 * them for null.
 */
package com.beltetec.oacguaa.cbdata;

/**
 * The signed-in user's profile: head picture address, nickname, phone, e-mail and introduction.
 */
public class CbUserInfoData {
    private String avatar;
    private String name;
    private String phone;
    private String email;
    private String intro;

    public CbUserInfoData(String avatar, String name, String phone, String email, String intro) {
        this.avatar = avatar;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getIntro() {
        return intro;
    }
}
