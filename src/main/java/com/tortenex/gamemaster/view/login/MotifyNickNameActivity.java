/*
 * Lets the user edit a nickname: the current name arrives in the NICK_NAME extra and is shown for
 * editing, and confirming returns the non-empty new name in RESULT_NICK_NAME with RESULT_OK. A
 * caller builds the Intent with newIntent, starts it for a result and reads that extra.
 */
package com.tortenex.gamemaster.view.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;

public class MotifyNickNameActivity extends CommonToolbarActivity {

    @Bind(R.id.nickname_edit_text)
    EditText nicknameEditText;
    @Bind(R.id.motify_btn)
    Button motifyBtn;

    public static Intent newIntent(Context context, String nickName) {
        Intent intent = new Intent(context, MotifyNickNameActivity.class);
        intent.putExtra("NICK_NAME", nickName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motify_nick_name;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Binding happens here rather than in initView, so the fields are null until initListener
        // has run.
        ButterKnife.bind(this);

        String nickName = getIntent().getStringExtra("NICK_NAME");
        if (!TextUtils.isEmpty(nickName)) {
            nicknameEditText.setText(nickName);
            // Places the cursor after the existing name so editing starts at its end.
            nicknameEditText.setSelection(nickName.length());
        }

    }


    @OnClick(R.id.motify_btn)
    public void onClick() {
        String nickname = nicknameEditText.getText().toString();
        // An empty name shows a toast and keeps the screen open without setting any result.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(this,"还没填写昵称喔");
            return;
        }
        // The launching Intent is reused as the result, so NICK_NAME travels back together with
        // RESULT_NICK_NAME.
        Intent intent = getIntent();
        intent.putExtra("RESULT_NICK_NAME", nickname);
        setResult(RESULT_OK, intent);
        finish();
    }
}
