/*
 * Lets the logged-in user view and edit nickname, signature, email, phone and avatar. On start,
 * doBusiness either requests fresh user info from PasswordModel under a loading dialog or fills
 * the fields at once from BaseUtil.getUserInfo(). The model's "user_Info_req" and
 * "user_Info_edit_req" events carry integer result codes, which are forwarded as messages to
 * handleMessage2 and acted on there. The avatar is picked from a bottom popup that starts the
 * camera or album, then goes through Navigator.cropPhoto. The resulting bitmap is saved to
 * headImagePath and uploaded with the other fields by submitUserInfo.
 */
package com.qualaria.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.base.utils.base.BitmapUtil;
import com.beltetec.base.utils.base.ValidateUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.qualaria.comic.R;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.widget.dialog.LoadingDialogFactory;
import com.qualaria.comic.widget.dialog.loading.LoadingDialog;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.StoragePathUtil;

import java.io.File;

public class EditPersonalInfoUI extends BaseActivity {
    /**
     * One fixed file holds the chosen avatar, and each new pick overwrites it. submitUserInfo
     * sends this path only when headImageChanged is set.
     */
    private static final String headImagePath = StoragePathUtil.getDir("ComicPageTempCaChe") + File.separator
            + "user_head_image.png";
    private LinearLayout rootLayout;
    private ImageView backButton;
    private ImageView headImageView;
    private EditText nicknameEdit;
    private EditText signatureEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private TextView saveButton;

    private PopupWindow headPopup;
    private TextView takePhotoView;
    private TextView openAlbumView;
    private TextView cancelView;

    /**
     * When true, onRestart requests the user info again under a loading dialog.
     */
    private boolean needReload = false;
    private RelativeLayout headLayout;
    /**
     * Set when a bitmap result arrives in onActivityResult. It makes the save send headImagePath
     * and counts as a change even when no text field differs.
     */
    private boolean headImageChanged = false;

    private LoadingDialog loadingDialog;
    private PasswordModel controller;

    private Context activityContext = this;
    private final int MSG_USER_INFO = 0X10F;
    private final int MSG_EDIT_INFO = 0X110;
    /**
     * Choose which message showLoadingDialog puts on the shared dialog.
     */
    private final int TYPE_LOADING = 1;
    private final int TYPE_SAVING = 2;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_USER_INFO:
                handleUserInfoResult(msg.arg1);
                break;
            case MSG_EDIT_INFO:
                handleEditResult(msg.arg1);
                break;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_edit_personal_info);
        controller = new PasswordModel();
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.linear_edit_personal_info_root);
        TextView titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(R.string.et_personal_msg);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        headImageView = (ImageView) findViewById(R.id.iv_user_header_image);
        nicknameEdit = (EditText) findViewById(R.id.et_user_nickname);
        signatureEdit = (EditText) findViewById(R.id.et__user_short_msg);
        // Alignment is recomputed after every edit, so it follows the line count as the user
        // types.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSignatureGravity();
            }
        });
        emailEdit = (EditText) findViewById(R.id.et_user_email);
        phoneEdit = (EditText) findViewById(R.id.et_user_tel);

        backButton = (ImageView) findViewById(R.id.iv_back);
        saveButton = (TextView) findViewById(R.id.tv_save_info);
        headLayout = (RelativeLayout) findViewById(R.id.relative_user_head);
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this);

        initHeadPopup();
    }

    /**
     * A signature shorter than two lines is aligned to the END edge; once it wraps to two or more
     * lines it switches to START.
     */
    private void updateSignatureGravity() {
        if (null != signatureEdit) {
            if (signatureEdit.getLineCount() < 2) {
                signatureEdit.setGravity(Gravity.END);
            } else {
                signatureEdit.setGravity(Gravity.START);
            }
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        openAlbumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        headPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        controller.register("user_Info_req", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                // The event data must be a non-null Integer result code; it is unboxed into arg1.
                sendMessage(MSG_USER_INFO, (Integer) event.getData(), 0, null);
            }
        });
        controller.register("user_Info_edit_req", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                sendMessage(MSG_EDIT_INFO, (Integer) event.getData(), 0, null);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Reloading happens before super.onRestart(), so the dialog is already showing when the
        // activity comes back.
        if (needReload) {
            showLoadingDialog(TYPE_LOADING);
            controller.requestUserInfo();
        }
        super.onRestart();
    }

    @Override
    public void doBusiness() {
        // 获取用户数据
        if (controller.needRefresh()) {
            showLoadingDialog(TYPE_LOADING);
            controller.requestUserInfo();
        } else {
            loadUserInfoToViews();
        }
    }

    /**
     * Shows the shared dialog with a loading or saving message. If the dialog is already visible,
     * it is left as it is and its message does not change.
     */
    private void showLoadingDialog(int typeLoading) {
        switch (typeLoading) {
            case TYPE_LOADING:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setMessage(R.string.loading);
                    loadingDialog.show();
                }
                break;
            case TYPE_SAVING:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setMessage(R.string.saving);
                    loadingDialog.show();
                }
                break;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed first so it is not left showing over the finishing activity.
        dismissLoading();
        super.onBackPressed();
    }

    /**
     * 界面点击事件处理
     */
    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_save_info) {
            ClickTracker.track(this, "save_info", "保存用户信息");
            submitUserInfo();
        } else if (v.getId() == R.id.tv_cancel) {
            ClickTracker.track(this, "cancel_upload_user_head", "取消上传用户头像");
            headPopup.dismiss();
        } else if (v.getId() == R.id.tv_open_album) {
            ClickTracker.track(this, "open_album", "打开相册");
            headPopup.dismiss();
            Navigator.openAlbum(this);
        } else if (v.getId() == R.id.tv_take_photo) {
            ClickTracker.track(this, "take_photo", "打开相机");
            headPopup.dismiss();
            Navigator.openCamera(this, "user_head_image.png");
        } else if (v.getId() == R.id.relative_user_head) {
            ClickTracker.track(this, "upload_user_head", "上传用户头像");
            // The keyboard is hidden before the avatar popup opens at the bottom of the screen.
            hideKeyboard();
            showHeadPopup();
        }
    }

    /**
     * Code 200 fills the fields. Code 33 leads to the login-expired path. Any other code shows a
     * network error toast and closes the screen. The dialog is dismissed in every case.
     */
    private void handleUserInfoResult(int err_code) {
        LogUtil.debug(tag, "getCode:" + err_code);
        switch (err_code) {
            case 200:
                loadUserInfoToViews();
                break;
            case 33:
                showLoginExpired();
                break;
            default:
                showToast(R.string.network_disconnected_error);
                onBackPressed();
                break;
        }
        dismissLoading();
    }

    /**
     * Code 200 shows success and closes the screen, 24 shows the disconnected toast, 33 leads to
     * the login-expired path, and anything else shows the generic error toast.
     */
    private void handleEditResult(int err_code) {
        dismissLoading();
        LogUtil.debug(tag, "getCode:" + err_code);
        if (err_code == 200) {
            showToast(R.string.change_info_ok);
            onBackPressed();
        } else if (err_code == 24) {
            showToast(R.string.network_disconnected);
        } else if (err_code == 33) {
            showLoginExpired();
        } else {
            showToast(R.string.network_disconnected_error);
        }
    }

    private void loadUserInfoToViews() {
        // Posted to the UI thread so it can be called from any thread. The fields always come from
        // BaseUtil's cached user info, read at run time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CbUserInfoData mUserInfoData = BaseUtil.getUserInfo();
                LogUtil.info(tag, "getAvatar:" + mUserInfoData.getAvatar());
                //设置头像
                ImageLoader.displayImage(activityContext, mUserInfoData.getAvatar(), headImageView);

                LogUtil.info(tag, "getPhone:" + mUserInfoData.getPhone());
                phoneEdit.setText(mUserInfoData.getPhone());
                emailEdit.setText(mUserInfoData.getEmail());

                nicknameEdit.setText(mUserInfoData.getName());
                LogUtil.info(tag, "getName:" + mUserInfoData.getName());

                signatureEdit.setText(mUserInfoData.getIntro());
                updateSignatureGravity();
            }
        });
    }

    /**
     * Shows the expiry toast and opens the login screen, passing true to openLogin.
     */
    private void showLoginExpired() {
        showToast(R.string.user_login_out_of_time);
        Navigator.openLogin(activityContext, null, true);
    }

    /**
     * Checks run in this order: logged in, nickname not empty and at most 15 characters after
     * trimming, email empty or valid, phone empty or valid. The first failure shows its own toast
     * and stops the save. Empty email and phone are accepted.
     */
    private void submitUserInfo() {
        if (BaseUtil.isLogin()) {

            String nickname = nicknameEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(nickname) && nickname.length() <= 15) {

                String emailString = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(emailString) || ValidateUtil.isEmail(emailString)) {
                    String phoneString = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneString) || ValidateUtil.isPhoneNumber(phoneString)) {
                        String intro = signatureEdit.getText().toString().trim();
                        CbUserInfoData mUserInfoData = BaseUtil.getUserInfo();
                        // A request is sent only if the avatar changed or any trimmed field
                        // differs from the cached info. For example, changing only the signature
                        // from "a" to "b" sends, while saving unchanged text shows
                        // upload_after_edit_msg. A null cached field never equals the form text,
                        // so it counts as a change.
                        if (headImageChanged || !(nickname.equals(mUserInfoData.getName()) &&
                                emailString.equals(mUserInfoData.getEmail()) &&
                                intro.equals(mUserInfoData.getIntro()) && phoneString.equals(mUserInfoData.getPhone()))) {
                            showLoadingDialog(TYPE_SAVING);
                            LogUtil.info(tag, " mController.editUserInfoData");
                            // When the avatar is unchanged, an empty path is passed in its place.
                            if (headImageChanged) {
                                controller.editUserInfo(headImagePath, phoneString, emailString, intro, nickname);
                            } else {
                                controller.editUserInfo("", phoneString, emailString, intro, nickname);
                            }
                        } else {
                            showToast(R.string.upload_after_edit_msg);
                        }
                    } else {
                        showToast(R.string.input_tel_not_correct);
                    }
                } else {
                    showToast(R.string.input_email_not_correct);
                }
            } else {
                showToast(R.string.input_user_name_no_correct);
            }
        } else {
            // A logged-out save shows two toasts and then opens the login screen.
            showToast(R.string.please_login_first);
            showLoginExpired();
        }

    }

    /**
     * 头像弹出的窗体
     */
    private void initHeadPopup() {
        // The popup is focusable and touchable outside its bounds. Together with its background
        // drawable, a tap outside dismisses it, which also runs the dismiss listener that restores
        // the window alpha.
        View popupView = LayoutInflater.from(activityContext).inflate(R.layout.popwindow_selected_user_head, null);
        headPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        headPopup.setTouchable(true);
        headPopup.setOutsideTouchable(true);
        headPopup.setBackgroundDrawable(ContextCompat.getDrawable(activityContext, R.drawable.bg_download_popwindow));
        takePhotoView = (TextView) popupView.findViewById(R.id.tv_take_photo);
        openAlbumView = (TextView) popupView.findViewById(R.id.tv_open_album);
        cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
        headPopup.setAnimationStyle(R.style.PopupWindowAnim);
    }

    private void showHeadPopup() {
        // The window is dimmed before the popup appears. The dismiss listener set in setListener
        // sets it back to 1.
        setBackgroundAlpha(0.6f);
        headPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // A value of exactly 1 removes FLAG_DIM_BEHIND and any other value adds it. The alpha is
        // written back to the window attributes, for example 0.6f while the avatar popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * UI销毁
     */
    @Override
    public void uiDestroy() {
        // 释放资源
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * Writes the bitmap as PNG over headImagePath and returns BitmapUtil's success flag.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        return BitmapUtil.saveBitmap(bitmap, headImagePath,
                Bitmap.CompressFormat.PNG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 301 result with data passes the returned URI to cropPhoto. A 302 result crops
        // user_head_image.png from the "other" storage directory, the same file name given to
        // openCamera. A 303 result carries a bitmap in the "data" extra. A 1001 request returning
        // 1101 either refills the fields or leaves, depending on the login_state extra.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK && data != null) {
            Navigator.cropPhoto(this, data.getData());
        } else if (requestCode == 303 && resultCode == Activity.RESULT_OK && data != null) {
            // The flag is set as soon as the 303 result arrives. The preview is updated only when
            // the bitmap was saved successfully.
            headImageChanged = true;
            Bitmap bitmap = data.getParcelableExtra("data");
            if (saveBitmapToFile(bitmap)) {
                ImageLoader.loadFile(activityContext, new File(headImagePath), headImageView);
            }
        } else if (requestCode == 302 && resultCode == Activity.RESULT_OK) {
            Navigator.cropPhoto(this, Uri.fromFile(new File(StoragePathUtil.getDir("other"), "user_head_image.png")));
        } else if (requestCode == 1001 && resultCode == 1101 && data != null) {
            if (data.getBooleanExtra("login_state", false)) {
                loadUserInfoToViews();
            } else {
                onBackPressed();
            }
        }
        // The base class is called after this class has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
