/*
 * Maps a verification-code answer code to the string resource shown to the user.
 */
package com.qualaria.comic.ui.helper;

import com.qualaria.comic.R;

/**
 * The text of the answer to a verification code request.
 */
public class ResultCodeMessages {

    public static int getMessageRes(int code) {
        switch (code) {
            case 200:
                return R.string.verify_code_sent;
            case -3:
                return R.string.register_tel_number_not_correct;
            case 24:
                return R.string.network_disconnected;
            // Any other code, including unknown ones, shows the generic send error.
            default:
                return R.string.send_error;
        }
    }
}
