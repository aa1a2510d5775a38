/*
 * Screen that shows one of two agreement texts under a title passed in the intent.
 * CommonActivity.onCreate calls initExtras before initView, so the title is read before initView
 * uses it.
 */
package com.tortenex.gamemaster.view.protocol;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.view.base.CommonActivity;

/**
 * 显示用户服务协议或隐私政策，按传入的标题选择正文。
 */
public class ProtocolActivity extends CommonActivity {

    @Bind(R.id.title_text_view)
    TextView titleTextView;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;

    private String title;

    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void initExtras() {
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_protocol);
        // Binding must follow setContentView, because the bound views exist only once the layout
        // is set.
        ButterKnife.bind(this);
        titleTextView.setText(title);
        // 标题含“隐私”的是隐私政策，其余都当作服务协议
        boolean privacy = title != null && title.contains("隐私");
        // Example: a null title selects the service text and leaves the title view empty.
        tvAgreement.setText(privacy ? R.string.protocol_privacy_text : R.string.protocol_service_text);
    }
}
