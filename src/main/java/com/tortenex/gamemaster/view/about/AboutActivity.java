/*
 * Shows the about screen: the icon, the installed version name, and two text links that each open
 * ProtocolActivity with a different fixed string. CommonToolbarActivity.initView sets the content
 * view and the title bar, so initView calls super before ButterKnife.bind, which needs those views
 * to exist.
 */
package com.tortenex.gamemaster.view.about;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.AppUtils;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;

public class AboutActivity extends CommonToolbarActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Bind(R.id.icon_image_view)
    ImageView mIconImageView;
    @Bind(R.id.version_text_view)
    TextView mVersionTextView;
    @Bind(R.id.protocol_text_view)
    TextView mProtocolTextView;
    @Bind(R.id.privacy_policy_text_view)
    TextView privacyPolicyTextView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // The privacy link's listener is set in code after binding. The protocol link gets its
        // handler through the @OnClick method below.
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ProtocolActivity.newIntent(AboutActivity.this,
                        "手游礼包大王用户隐私政策"));
            }
        });
        // The version text is filled at runtime from AppUtils.getVersionName instead of coming
        // from the layout.
        mVersionTextView.setText(AppUtils.getVersionName(this));
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.protocol_text_view)
    public void onClick() {
        startActivity(ProtocolActivity.newIntent(this, "手游礼包大王用户服务协议"));
    }
}
