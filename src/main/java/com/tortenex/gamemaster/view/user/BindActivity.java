/*
 * Binds a phone number to the account given by the "uid.extra" extra through a two-step SMS flow.
 * requestSmsCode validates the number and asks RemoteService for a code. On success it enables the
 * submit button and starts a 60-second countdown that blocks new requests until it finishes.
 * submitBind validates the number and a four-character code and shows a progress dialog. On
 * success it returns RESULT_OK with "bind.result" true and the returned UserEntity. The in-flight
 * KCall fields guard each request against double taps and are cleared in every callback.
 */
package com.tortenex.gamemaster.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.PhoneNumberChecker;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.userinfolibrary.entity.CodeEntity;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.UserEntity;
import com.tortenex.userinfolibrary.net.KCall;
import com.tortenex.userinfolibrary.net.RemoteService;

public class BindActivity extends CommonToolbarActivity implements View.OnClickListener {

    @Bind(R.id.name_edit_text)
    EditText mNameEditText;
    @Bind(R.id.sms_edit_text)
    EditText mSmsEditText;
    @Bind(R.id.get_sms_text_view)
    TextView mGetSmsTextView;
    @Bind(R.id.sms_layout)
    LinearLayout mSmsLayout;
    @Bind(R.id.login_button)
    Button mLoginButton;
    private CountDownTimer countDownTimer;
    /**
     * True while a new code may be requested; set false after a successful request and back to
     * true when the countdown finishes.
     */
    private boolean smsReady = true;
    /**
     * Non-null while a code request is in flight; requestSmsCode returns early until one of the
     * callbacks clears it.
     */
    private KCall smsCall;
    private String uid;
    /**
     * The same in-flight guard for the bind request, so repeated taps on the button are ignored.
     */
    private KCall bindCall;

    public static Intent newIntent(Context context, String uid) {
        final Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("uid.extra", uid);
        return intent;
    }

    @Override
    protected void readArguments() {
        uid = getIntent().getStringExtra("uid.extra");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        mGetSmsTextView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        // The button stays disabled until a code request succeeds.
        mLoginButton.setEnabled(false);
    }

    @Override
    protected void loadData() {
        // 60000 ms in total with 1000 ms ticks; the label shows whole seconds left by integer
        // division, e.g. 42500 ms remaining gives "42s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetSmsTextView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                smsReady = true;
                mGetSmsTextView.setText(R.string.text_get_sms);
            }
        };
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == mGetSmsTextView) {
            requestSmsCode();
        } else if (view == mLoginButton) {
            submitBind();
        }
    }

    private void submitBind() {
        if (bindCall != null)
            return;

        final String phone = mNameEditText.getText().toString();
        if (!PhoneNumberChecker.isValid(phone)) {
            ToastUtils.showToast(this, R.string.toast_pn_format_error);
            return;
        }

        final String sms = mSmsEditText.getText().toString();
        // Only the length is checked: exactly four characters, so "12ab" passes and "123" is
        // rejected.
        if (TextUtils.isEmpty(sms) || sms.length() != 4) {
            ToastUtils.showToast(this, R.string.toast_sms_format_error);
            return;
        }

        showProgressDialog(false);
        // The arguments after the callback are the uid from the launching intent, the phone text
        // and the code text.
        bindCall = RemoteService.getInstance(this).bindPhone(new KResponse<UserEntity>() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                bindCall = null;
                dismissProgressDialog();

                final Intent data = new Intent();
                data.putExtra("bind.result", true);
                data.putExtra("user.result", userEntity);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(String message) {
                bindCall = null;
                dismissProgressDialog();
                ToastUtils.showToast(BindActivity.this, message);
            }

            @Override
            public void onError(Throwable error) {
                bindCall = null;
                dismissProgressDialog();
                ToastUtils.showToast(BindActivity.this, R.string.toast_net_error);
            }
        }, uid, phone, sms);
    }

    private void requestSmsCode() {
        if (smsCall != null || !smsReady)
            return;

        final String phoneNumber = mNameEditText.getText().toString();
        if (!PhoneNumberChecker.isValid(phoneNumber)) {
            ToastUtils.showToast(this, R.string.toast_pn_format_error);
            return;
        }

        smsCall = RemoteService.getInstance(this).requestAltCode(new KResponse<CodeEntity>() {
            @Override
            public void onSuccess(CodeEntity codeEntity) {
                // Enabling submission only after a code was sent enforces the order: request a
                // code, then bind.
                mLoginButton.setEnabled(true);
                smsCall = null;
                ToastUtils.showToast(BindActivity.this, R.string.toast_sms_success);
                // Starting the timer and clearing smsReady blocks further code requests for the
                // next 60 seconds.
                countDownTimer.start();
                smsReady = false;
            }

            @Override
            public void onFailure(String message) {
                smsCall = null;
                ToastUtils.showToast(BindActivity.this, message);
            }

            @Override
            public void onError(Throwable error) {
                smsCall = null;
                // Network errors show the throwable's own message here, whereas submitBind shows a
                // fixed string.
                ToastUtils.showToast(BindActivity.this, error.getMessage());
            }
        }, phoneNumber);
    }
}
