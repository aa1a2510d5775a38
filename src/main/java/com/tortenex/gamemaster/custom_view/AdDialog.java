/*
 * Builds the whole dialog in its constructor, using the custom dialog style and the ad layout. The
 * close button only dismisses it, and the caller shows it.
 */
package com.tortenex.gamemaster.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tortenex.gamemaster.R;

/**
 * 首页广告弹窗：一张广告图和一个关闭按钮。窗口大小由调用方设置。
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        // 窗口背景透明，只显示布局自己的背景
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        setContentView(R.layout.dialog_ad);
        // ad_close must exist in dialog_ad; otherwise findViewById returns null and the
        // constructor throws.
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
