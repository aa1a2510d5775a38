/*
 * Login screen that signs a user in either with a phone number and a 4-digit SMS code (loginType
 * 1) or with an account and password (loginType 0). initVariables loads recent logins from
 * LoginInfoStore, and initView binds views, wires listeners, builds the agreement text and the
 * dropdown of saved logins, and prefills the first one. A login goes through RemoteService: a
 * bound account is saved and finished at once, while an unbound one opens BindActivity and is
 * finished in onActivityResult with credentials kept in savedPwd/savedSms. smsCall and loginCall
 * act as in-flight guards and are cancelled in onDestroy.
 */
package com.tortenex.gamemaster.view.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.LoginInfo;
import com.tortenex.gamemaster.bean.event.LoginEvent;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.gamemaster.util.PhoneNumberChecker;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.login.adapter.DropDownAdapter;
import com.tortenex.gamemaster.view.login.adapter.ItemDecoration.DividerItemDecoration;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;
import com.tortenex.gamemaster.view.user.BindActivity;
import com.tortenex.userinfolibrary.entity.CodeEntity;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.LoginEntity;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.tortenex.userinfolibrary.net.KCall;
import com.tortenex.userinfolibrary.net.RemoteService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click, item-click and delete listener, so onClick tells its sources
 * apart by comparing view references.
 */
public class LoginActivity extends CommonToolbarActivity implements
        View.OnClickListener, DropDownAdapter.OnDeleteListener,
        DropDownAdapter.OnItemClickListener {
    @Bind(R.id.name_edit_text)
    EditText mNameEditText;
    @Bind(R.id.pwd_edit_text)
    EditText mPwdEditText;
    @Bind(R.id.sms_layout)
    View mSmsLayout;
    @Bind(R.id.sms_edit_text)
    EditText mSmsEditText;
    @Bind(R.id.get_sms_text_view)
    TextView mGetSmsTextView;
    @Bind(R.id.login_button)
    TextView mLoginButton;
    @Bind(R.id.type_change_text_view)
    TextView mTypeChangeTextView;
    @Bind(R.id.drop_down_btn)
    ImageButton dropDownBtn;
    @Bind(R.id.user_info_layout)
    View userInfoLayout;
    @Bind(R.id.cb_register)
    CheckBox cbRegister;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;

    // 1: SMS login, 0: password login
    private int loginType = 1;

    /**
     * Shared with the dropdown adapter and reloaded after every delete; size() is called on it
     * without a null check, so getRecentLogins has to return a list, possibly empty.
     */
    private List<LoginInfo> loginInfoList;

    private DropDownAdapter dropDownAdapter;
    private PopupWindow dropDownPopup;
    /**
     * The saved login whose values fillInputs copies into the fields: the first saved login at
     * start, replaced by a dropdown pick, and cleared when that login is deleted.
     */
    private LoginInfo selectedLoginInfo;

    /**
     * Credentials of a login that still needs binding, held until BindActivity returns so they can
     * be saved with the bound user; they are carried through onSaveInstanceState so recreation
     * does not lose them.
     */
    private String savedAccount, savedPwd, savedSms;

    /**
     * Runs for 60 s in 1 s ticks after a code is sent, and is the only thing that sets smsEnabled
     * back to true.
     */
    private CountDownTimer smsCountDownTimer;

    /**
     * Non-null while an SMS code request is pending; every callback sets it back to null.
     */
    private KCall smsCall;
    /**
     * Non-null while a login request is pending, which makes login() ignore further taps.
     */
    private KCall loginCall;
    /**
     * False from a successful code request until the countdown ends, so a new code can be
     * requested at most once per 60 s.
     */
    private boolean smsEnabled = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initVariables() {
        // initDropDownPopup hands loginInfoList to the adapter and reads its size, so this load
        // has to happen before initView builds the popup.
        loadLoginInfoList();
    }

    private void loadLoginInfoList() {
        loginInfoList = LoginInfoStore.INSTANCE.getRecentLogins();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        super.initView();

        // Must come before any bound field is touched below.
        ButterKnife.bind(this);

        initAgreementText();

        mGetSmsTextView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mTypeChangeTextView.setOnClickListener(this);
        dropDownBtn.setOnClickListener(this);

        // Builds the popup and prefills the first saved login; the name watcher added after this
        // does not see that prefill.
        initDropDownPopup();

        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // When the name field becomes empty, the active mode's code or password is cleared
                // too, so a credential filled from a saved login is not left next to an empty
                // name.
                if (mNameEditText.getText().toString().length() == 0) {
                    if (loginType == 1) {
                        mSmsEditText.setText("");
                    } else {
                        mPwdEditText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 60000 ms total with a 1000 ms interval; onTick divides the remaining milliseconds by
        // 1000, so 42500 ms left shows "42s".
        smsCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millsUntilFinished) {
                mGetSmsTextView.setText(millsUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                smsEnabled = true;
                mGetSmsTextView.setText(R.string.text_get_sms);
            }
        };
    }

    /**
     * Each span is placed by indexOf on the same literal as the text, so editing the text means
     * editing the matching substrings; a substring that is not found gives -1 and setSpan rejects
     * it.
     */
    private void initAgreementText() {
        String text = "我已阅读并同意《手游礼包大王用户服务协议》和《手游礼包大王用户隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        int prefixIndex = text.indexOf("我已阅读并同意");
        int indexOfTitle = text.indexOf("《手游礼包大王用户服务协议》");
        int priTitleIndex = text.indexOf("《手游礼包大王用户隐私政策》");

        // The prefix gets a ClickableSpan whose onClick does nothing, only so it is drawn grey
        // without underline like a link; tapping it has no effect.
        ClickableSpan normalSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF9B9B9B"));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE covers [start, start + length) and does not grow when text is
        // inserted at either edge.
        builder.setSpan(normalSpan, prefixIndex, prefixIndex + "我已阅读并同意".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan protocolTitleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens ProtocolActivity with the title without its brackets; the privacy span
                // below does the same with the second title.
                startActivity(ProtocolActivity.newIntent(LoginActivity.this, "手游礼包大王用户服务协议"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8565"));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(protocolTitleSpan, indexOfTitle, indexOfTitle + "《手游礼包大王用户服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privateTitleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(ProtocolActivity.newIntent(LoginActivity.this, "手游礼包大王用户隐私政策"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8565"));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privateTitleSpan, priTitleIndex, priTitleIndex + "《手游礼包大王用户隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(builder);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan
        // onClick methods.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initDropDownPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_drop_down, null);
        dropDownAdapter = new DropDownAdapter();
        dropDownAdapter.setItemClickListener(this);
        dropDownAdapter.setDeleteListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.user_info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                1, R.color.line, false, false));
        recyclerView.setAdapter(dropDownAdapter);
        // The adapter gets the same list reference; onDeleteClick reloads it and passes the new
        // list again.
        dropDownAdapter.setLoginInfos(loginInfoList);

        dropDownPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
        dropDownPopup.setBackgroundDrawable(new BitmapDrawable());
        dropDownPopup.setFocusable(true);
        dropDownPopup.setOutsideTouchable(true);
        dropDownPopup.update();
        dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the field frame's normal background; onClick switches it to the
                // top-rounded one while the list hangs below.
                userInfoLayout.setBackgroundResource(R.drawable.bg_edit_login);
            }
        });

        // Prefill uses mode 1 through selectFirstLoginInfo, matching the initial loginType of 1.
        selectFirstLoginInfo();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer update the view after destroy.
        smsCountDownTimer.cancel();

        // Cancels a pending request if it is not already cancelled and drops the reference; the
        // login call below is handled the same way.
        if (smsCall != null) {
            if (!smsCall.isCanceled()) {
                smsCall.cancel();
            }
            smsCall = null;
        }

        if (loginCall != null) {
            if (!loginCall.isCanceled()) {
                loginCall.cancel();
            }
            loginCall = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mGetSmsTextView) {
            requestSmsCode();
            return;
        }

        if (v == mLoginButton) {
            login();
            return;
        }

        if (v == mTypeChangeTextView) {
            switchLoginType();
            return;
        }

        if (v == dropDownBtn) {
            // With no saved logins the dropdown button does nothing.
            if (loginInfoList.size() == 0) {
                return;
            }

            dropDownAdapter.setLoginType(loginType);

            // Dismissing first runs onDismiss, which resets the background, and the next line sets
            // the top-rounded one again before showing.
            if (dropDownPopup.isShowing()) {
                dropDownPopup.dismiss();
            }
            userInfoLayout.setBackgroundResource(R.drawable.bg_edit_login_top_round);
            dropDownPopup.showAsDropDown(userInfoLayout);
        }
    }

    @Override
    public void onItemClick(LoginInfo loginInfo, int position) {
        // Dismissing restores the frame background; then only the fields of the active mode are
        // filled from the picked login, phone and code in mode 1 or account and password in mode
        // 0.
        dropDownPopup.dismiss();

        selectedLoginInfo = loginInfo;
        if (loginType == 1) {
            mNameEditText.setText(loginInfo.getPhone());
            mSmsEditText.setText(loginInfo.getSms());
        } else {
            mNameEditText.setText(loginInfo.getAccount());
            mPwdEditText.setText(loginInfo.getPwd());
        }
    }

    @Override
    public void onDeleteClick(LoginInfo loginInfo, int position) {
        // Removes the login through LoginInfo.delete, clears the selection when its uid matches,
        // then reads the list back from the store for the adapter; fields already filled from the
        // deleted login are left as they are.
        dropDownPopup.dismiss();
        loginInfo.delete();
        if (selectedLoginInfo != null && selectedLoginInfo.getUid().equals(loginInfo.getUid())) {
            selectedLoginInfo = null;
        }
        loadLoginInfoList();
        dropDownAdapter.setLoginInfos(loginInfoList);
    }

    private void requestSmsCode() {
        // Ignores taps while a request is pending or the 60 s countdown is still running.
        if (smsCall != null || !smsEnabled) {
            return;
        }

        final String phoneNumberStr = mNameEditText.getText().toString();
        if (!PhoneNumberChecker.isValid(phoneNumberStr)) {
            ToastUtils.showToast(this, R.string.toast_pn_format_error);
            return;
        }

        // Every callback clears smsCall so the next tap can proceed; only success starts the
        // countdown and disables requests, and failure shows the server's message.
        smsCall = RemoteService.getInstance(this).requestCode(new KResponse.SimpleKResponse<CodeEntity>() {
            @Override
            public void onSuccess(CodeEntity entity) {
                smsCall = null;
                smsCountDownTimer.start();
                smsEnabled = false;
                ToastUtils.showToast(LoginActivity.this, R.string.toast_sms_success);
            }

            @Override
            public void onFailure(String error) {
                smsCall = null;
                ToastUtils.showToast(LoginActivity.this, error);
            }

            @Override
            public void onError(Throwable throwable) {
                smsCall = null;
                ToastUtils.showToast(LoginActivity.this, R.string.toast_net_error);
            }
        }, phoneNumberStr);
    }

    private void login() {
        // The agreement checkbox is checked first, before the in-flight guard and any field
        // validation.
        if (!cbRegister.isChecked()) {
            ToastUtils.showToast(LoginActivity.this, "您未勾选用户协议及隐私政策");
            return;
        }
        if (loginCall != null) {
            return;
        }

        final String name = mNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, R.string.toast_name_empty);
            return;
        }

        // Exactly one of these is non-null, matching the mode: in SMS mode with "1234" typed,
        // capturedPwd is null and capturedSms is "1234". Being final, they hold the values
        // actually sent even if the fields change before the reply.
        final String capturedPwd;
        final String capturedSms;
        String pwd = mPwdEditText.getText().toString();
        String sms = mSmsEditText.getText().toString();

        if (loginType == 0) {
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(this, R.string.toast_pwd_empty);
                return;
            }
            capturedPwd = pwd;
            capturedSms = null;
        } else {
            // The SMS code must be exactly 4 characters; "123" or "12345" is rejected with the
            // format toast.
            if (TextUtils.isEmpty(sms) || sms.length() != 4) {
                ToastUtils.showToast(this, R.string.toast_sms_format_error);
                return;
            }
            capturedPwd = null;
            capturedSms = sms;
        }

        // Every callback below dismisses this dialog and clears loginCall, so the screen is never
        // left blocked.
        showProgressDialog(false);
        loginCall = RemoteService.getInstance(this).login(new KResponse.SimpleKResponse<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity entity) {
                dismissProgressDialog();
                loginCall = null;
                // A bound account is saved and finished immediately; otherwise the credentials are
                // kept and BindActivity is opened with the uid, and the login completes in
                // onActivityResult.
                if (entity.isBinded()) {
                    saveLoginInfo(entity.getArr().getUid(),
                            entity.getArr().getCellphone(),
                            entity.getArr().getUsername(),
                            capturedPwd, capturedSms);
                    finishLogin(entity.getArr());
                } else {
                    savedAccount = name;
                    savedPwd = capturedPwd;
                    savedSms = capturedSms;
                    startBindActivity(entity.getArr().getUid());
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(LoginActivity.this, error);
                dismissProgressDialog();
                loginCall = null;
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(LoginActivity.this, R.string.toast_net_error);
                dismissProgressDialog();
                loginCall = null;
            }
        }, name, capturedPwd, capturedSms, "0");
    }

    private void saveLoginInfo(String uid, String phoneNumber, String nickname, String pwd, String sms) {
        LoginInfoStore.INSTANCE.saveLoginInfo(uid, phoneNumber, nickname, pwd, sms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and for request code 0 the data Intent must then be
        // present, since it is read without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 0) {
            boolean bindResult = data.getBooleanExtra("bind.result", false);
            UserEntity user = data.getParcelableExtra("user.result");
            // The user comes from BindActivity, but the password or code are the ones kept in
            // savedPwd/savedSms from the login that needed binding.
            if (bindResult) {
                saveLoginInfo(user.getUid(),
                        user.getCellphone(),
                        user.getUsername(),
                        savedPwd,
                        savedSms);
                finishLogin(user);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null values are stored as they are; they are null unless a login has been sent to
        // binding.
        outState.putString("account.save", savedAccount);
        outState.putString("pwd.save", savedPwd);
        outState.putString("sms.save", savedSms);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the three values written in onSaveInstanceState, so a bind result arriving
        // after recreation still has the credentials.
        savedAccount = savedInstanceState.getString("account.save");
        savedPwd = savedInstanceState.getString("pwd.save");
        savedSms = savedInstanceState.getString("sms.save");

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sets the logged-in flag and user before posting LoginEvent, so subscribers reading App state
     * see the new user; then the screen closes.
     */
    private void finishLogin(UserEntity user) {
        App.setLoggedIn(true);
        App.updateUserInfo(user);
        EventBus.getDefault().post(new LoginEvent());

        finish();
    }

    private void startBindActivity(String uid) {
        // Request code 0 must match the check in onActivityResult.
        startActivityForResult(BindActivity.newIntent(this, uid), 0);
    }

    /**
     * Toggles the mode, swaps the hint, shows the matching credential field and relabels the
     * switch, then refills the inputs from selectedLoginInfo.
     */
    private void switchLoginType() {
        if (loginType == 0) {
            loginType = 1;
            mNameEditText.setHint(R.string.hint_input_phone_number);
            mPwdEditText.setVisibility(View.GONE);
            mSmsLayout.setVisibility(View.VISIBLE);
            mTypeChangeTextView.setText(R.string.text_pwd_login);
        } else {
            loginType = 0;
            mNameEditText.setHint(R.string.hint_input_account);
            mPwdEditText.setVisibility(View.VISIBLE);
            mSmsLayout.setVisibility(View.GONE);
            mTypeChangeTextView.setText(R.string.text_sms_login);
        }

        fillInputs(loginType);
    }

    /**
     * Does nothing on an empty list, leaving selectedLoginInfo null.
     */
    private void selectFirstLoginInfo() {
        if (loginInfoList.size() > 0) {
            selectedLoginInfo = loginInfoList.get(0);
            fillInputs(1);
        }
    }

    /**
     * Mode 1 puts the phone in the name field and mode 0 puts the account there, and both also
     * fill the code and password fields, including the hidden one. With no selection it does
     * nothing and keeps whatever was typed.
     */
    public void fillInputs(int type) {
        if (type == 1) {
            if (selectedLoginInfo != null) {
                mNameEditText.setText(selectedLoginInfo.getPhone());
                mSmsEditText.setText(selectedLoginInfo.getSms());
                mPwdEditText.setText(selectedLoginInfo.getPwd());
            }
        } else {
            if (selectedLoginInfo != null) {
                mNameEditText.setText(selectedLoginInfo.getAccount());
                mSmsEditText.setText(selectedLoginInfo.getSms());
                mPwdEditText.setText(selectedLoginInfo.getPwd());
            }
        }

    }

}
