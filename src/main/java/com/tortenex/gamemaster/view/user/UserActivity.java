/*
 * Shows the signed-in user's profile and lets them edit the nickname and gender, save, log out or
 * start account cancellation. initView binds the views and creates loadingView, which loadUserInfo
 * then uses while it fetches the profile for the current uid, stores it in userInfo and fills the
 * texts. Edits live only in the on-screen text views until saveUserInfo compares them with
 * userInfo, sends an update and finishes. Nickname edits return through onActivityResult with
 * request code 2, and an image result goes through cropping (code 1) and then an upload. The
 * cancellation row relies on loadUserInfo having created dialog.
 */
package com.tortenex.gamemaster.view.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.event.UserInfoChangedEvent;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.util.LoadPageManager;
import com.tortenex.gamemaster.util.QqChatLauncher;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.custom_view.CustomDialog;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.login.MotifyNickNameActivity;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.UserInfoBean;
import com.tortenex.userinfolibrary.net.RemoteService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class UserActivity extends CommonToolbarActivity {
    @Bind(R.id.save_text_view)
    TextView saveTextView;
    @Bind(R.id.head_sculpture_layout)
    RelativeLayout mHeadSculptureLayout;
    @Bind(R.id.head_sculpture_image_view)
    ImageView mHeadSculptureImageView;
    @Bind(R.id.cellPhone_text_view)
    TextView cellPhoneTextView;
    @Bind(R.id.cellPhone_layout)
    RelativeLayout cellPhoneLayout;
    @Bind(R.id.nickname_text_view)
    TextView nicknameTextView;
    @Bind(R.id.nickname_layout)
    RelativeLayout nicknameLayout;
    @Bind(R.id.gender_text_view)
    TextView genderTextView;
    @Bind(R.id.gender_layout)
    RelativeLayout genderLayout;
    @Bind(R.id.logout_text_view)
    TextView logoutTextView;
    @Bind(R.id.logout_layout)
    RelativeLayout logoutLayout;
    @Bind(R.id.layout_load_view)
    LinearLayout layoutLoadView;
    @Bind(R.id.cancellation_layout)
    RelativeLayout cancellationLayout;
    /**
     * Holds the last profile returned by fetchUserInfo. It is null until the first success, and it
     * is the baseline that saveUserInfo compares edits against.
     */
    private UserInfoBean userInfo;
    private String femaleText;
    /**
     * This localized label is compared with the stored gender so the gender dialog can preselect
     * the matching row.
     */
    private String maleText;
    /**
     * Switches layoutLoadView between the loading, error and content states.
     */
    private LoadPageManager loadingView;
    /**
     * Created again on every loadUserInfo call and reused each time the cancellation row is
     * tapped.
     */
    private CustomDialog dialog;


    /**
     * Builds a plain intent with no extras, because the screen loads everything it needs itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UserActivity.class);
    }

    @Override
    protected void initStrings() {
        // Read from resources, so the comparison in showGenderDialog uses the same language as the
        // strings set on genderTextView.
        maleText = getString(R.string.male);
        femaleText = getString(R.string.female);
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must come before LoadPageManager is created, because the manager needs
        // layoutLoadView to be non-null.
        ButterKnife.bind(this);
        loadingView = new LoadPageManager(layoutLoadView);
    }

    @Override
    protected void loadUserInfo() {
        // The loading page shows first. Success, failure or error then replaces it, and a retry
        // from the error page runs this whole method again, including a fresh dialog.
        loadingView.showLoadingPage();
        dialog = new CustomDialog(this);
        RemoteService.getInstance(this).fetchUserInfo(new KResponse<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                handleUserInfo(bean);
            }

            // The avatar load is skipped when active is false, but the text fields are still
            // filled. Glide treats the signature as part of its cache key, so a change to
            // ImageConfig's cache key makes it load the avatar again instead of showing the cached
            // image.
            public void handleUserInfo(UserInfoBean bean) {
                UserActivity.this.userInfo = bean;
                if (UserActivity.this.active) {
                    Glide.with(UserActivity.this)
                            .load(bean.getAvatar())
                            .signature(new StringSignature(ImageConfig.getInstance(UserActivity.this)
                                    .getCacheKey()))
                            .into(mHeadSculptureImageView);
                }
                nicknameTextView.setText(bean.getUsernick());
                genderTextView.setText(bean.getGender());
                // Hide the middle four digits of the phone number
                String phone = bean.getCellphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                cellPhoneTextView.setText(phone);
                // The content appears only after every field has been filled.
                loadingView.showContent();
            }

            @Override
            public void onFailure(String msg) {
                // The server's message is shown as a toast, and the error page offers a full
                // reload.
                ToastUtils.showToast(UserActivity.this, msg);
                loadingView.showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A fixed resource message is used here, because the throwable's details are not
                // shown to the user.
                ToastUtils.showToast(UserActivity.this, R.string.toast_user_info_error);
                loadingView.showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
            }

        }, App.getUserEntity().getUid());
    }

    /**
     * Takes the values from the text views, which hold any nickname or gender edits made on this
     * screen. An empty nickname shows a toast and keeps the screen open. The update is sent only
     * when a profile was loaded with a non-empty username and a value differs. For example, if the
     * loaded gender was male and the user picked female, updateProfile is called. In every other
     * case the screen simply closes.
     */
    public void saveUserInfo() {
        String username = userInfo != null ? userInfo.getUsername() : null;
        String nickname = nicknameTextView.getText().toString();
        String gender = genderTextView.getText().toString();
        if (nickname.equals("")) {
            ToastUtils.showToast(this, "还没填写昵称喔");
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(username)) {
            if (!username.equals(userInfo.getUsername()) ||
                    !nickname.equals(userInfo.getUsernick()) ||
                    !gender.equals(userInfo.getGender())) {
                NetService.getInstance(getApplicationContext())
                        .updateProfile(username, nickname, gender);
            }
        }
        // Finishes right after calling updateProfile, without waiting for a callback.
        super.finish();
    }

    @OnClick({R.id.head_sculpture_layout, R.id.nickname_layout, R.id.gender_layout,
            R.id.save_text_view, R.id.logout_layout, R.id.cancellation_layout})
    public void onClick(View v) {
        // The ids handled here match the six views that the binder gives click listeners.
        switch (v.getId()) {
            case R.id.head_sculpture_layout:
                // Only shows a toast; tapping this row starts no image picker.
                ToastUtils.showToast(this, "不能修改头像");
                break;
            case R.id.nickname_layout:
                String content = nicknameTextView.getText().toString();
                // The current nickname is passed so the edit screen can show it first. Request
                // code 2 is matched in onActivityResult.
                startActivityForResult(MotifyNickNameActivity.newIntent(this, content), 2);
                break;
            case R.id.gender_layout:
                showGenderDialog();
                break;
            case R.id.save_text_view:
                saveUserInfo();
                break;
            case R.id.logout_layout:
                showLogoutDialog();
                break;

            case R.id.cancellation_layout:
                // The shared dialog gets its texts and a new listener every time, replacing
                // anything set on an earlier tap.
                dialog.setTitle("");
                dialog.setMessage("为保护账号安全，您需要通过客服验证才能完成注销，是否呼叫客服开始验证？");
                dialog.setCancelText("再想想");
                dialog.setOkText("开始验证");
                dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button starts the customer service chat
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            QqChatLauncher.INSTANCE.openQqChat(UserActivity.this, "100000000");
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * The positive button clears the login through LoginRedirector, marks ImageConfig as logged
     * out and closes the screen. The null negative listener means cancel only dismisses the
     * dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle("退出登录")
                .setMessage("您将退出当前登录账号，是否退出？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginRedirector.logout();
                        ImageConfig.getInstance(UserActivity.this).setLoggedIn(false);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code, so a cancelled nickname edit
        // leaves the text as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            String nickName = data.getStringExtra("RESULT_NICK_NAME");
            // The new nickname is only displayed here; it is sent to the server later by
            // saveUserInfo.
            nicknameTextView.setText(nickName);
        } else if (requestCode == 0) {
            String path = data.getStringExtra("picture.result");
            // The picked image path goes to the crop screen, and its result comes back here with
            // request code 1.
            startActivityForResult(ImageCropActivity.newIntent(UserActivity.this, path), 1);
        } else if (requestCode == 1) {
            final String imagePath = data.getStringExtra("image_path.result");
            RemoteService.getInstance(this).uploadHeadSculpture(new KResponse<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    handleUploadResult(success);
                }

                public void handleUploadResult(Boolean success) {
                    // Deletes the cropped file and clears ImageConfig's cache before the reload,
                    // which uses ImageConfig's current cache key as its Glide signature.
                    new File(imagePath).delete();
                    ImageConfig.getInstance(UserActivity.this).clearCache();
                    if (UserActivity.this.active) {
                        Glide
                                .with(UserActivity.this)
                                .load(userInfo.getAvatar())
                                .signature(new StringSignature(ImageConfig.getInstance(UserActivity.this).getCacheKey()))
                                .into(mHeadSculptureImageView);
                    }
                    // Lets subscribers elsewhere in the app know that the profile has changed.
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                    ToastUtils.showToast(UserActivity.this, "上传头像成功");
                }

                @Override
                public void onFailure(String msg) {
                    // Only a toast is shown; the avatar view keeps its previous image.
                    ToastUtils.showToast(UserActivity.this, msg);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(UserActivity.this, "上传头像出现错误");
                }
            }, App.getUserEntity().getUid(), imagePath);
        }
    }

    /**
     * Shows two fixed entries, where row 0 maps to R.string.male and row 1 to R.string.female. Any
     * stored gender other than maleText preselects row 1. For example, if the stored gender equals
     * maleText, row 0 is checked.
     */
    private void showGenderDialog() {
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_singlechoice, android.R.id.text1,
                        new String[]{"男", "女"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is reused from the adapter and only its text size is changed to 16sp.
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                return view;
            }
        });
        if (userInfo.getGender().equals(maleText)) {
            listView.setItemChecked(0, true);
        } else {
            listView.setItemChecked(1, true);
        }
        // The choice is applied on dismiss, so any way of closing the dialog commits the checked
        // row. Positions other than 0 or 1 leave the text unchanged.
        new AlertDialog.Builder(this)
                .setView(listView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int position = listView.getCheckedItemPosition();
                        if (position == 0) {
                            genderTextView.setText(R.string.male);
                        } else if (position == 1) {
                            genderTextView.setText(R.string.female);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id bound by the binder, or bind throws.
        return R.layout.activity_user;
    }


}
