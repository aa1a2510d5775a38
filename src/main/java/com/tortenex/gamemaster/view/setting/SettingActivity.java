/*
 * Backs the settings screen: it shows the image disk cache size and app version, stores a push
 * flag, clears the cache, checks for a newer version and logs out. A version check that finds a
 * higher code stores the download URL, fills and shows the update dialog, and registers
 * downloadListener. Pressing download in that dialog starts the downloader, whose status callbacks
 * then drive the progress dialog and finally installation. Both dialogs are created in initView,
 * which must run before onDestroy or any update callback uses them.
 */
package com.tortenex.gamemaster.view.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.download.DownloadListener2;
import com.tortenex.gamemaster.download.UpdateDownloader;
import com.tortenex.gamemaster.bean.VersionBean;
import com.tortenex.gamemaster.util.AppUtils;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.util.ToastUtils;
import com.tortenex.gamemaster.custom_view.UpdateDialog;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.view.about.AboutActivity;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.userinfolibrary.net.RemoteService;

import java.io.File;
import java.util.Locale;

public class SettingActivity extends CommonToolbarActivity implements View.OnClickListener {

    @Bind(R.id.push_switch) SwitchCompat mPushSwitch;
    @Bind(R.id.cache_text_view) TextView mCacheTextView;
    @Bind(R.id.cache_layout) RelativeLayout mCacheLayout;
    @Bind(R.id.version_text_view) TextView mVersionTextView;
    @Bind(R.id.check_update_layout) RelativeLayout mCheckUpdateLayout;
    @Bind(R.id.about_text_view) TextView mAboutTextView;
    @Bind(R.id.logout_text_view) TextView mLogoutTextView;

    /**
     * Set by checkUpdate just before the update dialog is shown and read when its download button
     * is pressed; null until a newer version has been found.
     */
    private String downloadUrl;// 下载地址
    private ProgressDialog downloadDialog;
    private UpdateDialog updateDialog;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs before the window goes avoids leaking a shown dialog. Removing
        // the listener stops later download callbacks from reaching this activity's dialogs.
        if (downloadDialog.isShowing()) downloadDialog.dismiss();
        if (updateDialog.isShowing()) updateDialog.dismiss();
        UpdateDownloader.getInstance(this).removeListener(downloadListener);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        super.initView();
        // Views must be bound before the cache, version and switch lines below write to the
        // fields.
        ButterKnife.bind(this);
        initUpdateDialog();
        // Size is the sum of the regular files directly inside Glide's photo cache folder;
        // subfolders are not walked. If the folder is missing, the text keeps its layout value.
        File file = Glide.getPhotoCacheDir(this);// 图片磁盘缓存文件夹
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            long cacheSize = 0;
            for (File cacheFile : files) {
                if (cacheFile.isFile()) {
                    cacheSize += cacheFile.length();
                }
            }
            // Shifting by 10 gives whole KB, and dividing by 1024f gives MB with a fraction. For
            // example, 3,670,016 bytes become 3584 KB, then 3.5 MB, formatted with format_cache in
            // the default locale.
            cacheSize = cacheSize >> 10;
            float totalSize = cacheSize / 1024f;
            mCacheTextView.setText(String.format(Locale.getDefault(), getString(R.string.format_cache), totalSize));
        }
        mVersionTextView.setText(AppUtils.getVersionName(this));
        // 创建progressDialog
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle(R.string.update_downloading);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.download_progress_bg));
        // Progress uses a 0–1000 scale, and onProgress writes its value unchanged, so the
        // downloader reports in that range. The null number format hides the progress/max text
        // under the bar.
        downloadDialog.setMax(1000);
        downloadDialog.setProgressNumberFormat(null);
        // Not cancelable, so the dialog closes only on a done or failed status, or in onDestroy.
        downloadDialog.setCancelable(false);

        // The switch listener is already attached by bind. If the stored value differs from the
        // layout default, this setChecked calls onCheckedChanged, which just writes the same value
        // back.
        mPushSwitch.setChecked(ImageConfig.getInstance(this).isPushEnabled());
    }

    @Override
    protected void initData() {

    }

    private void initUpdateDialog() {
        updateDialog = new UpdateDialog(this);
        updateDialog.setCancelable(false);
        updateDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button starts downloading downloadUrl; any other button does
                // nothing here.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    UpdateDownloader.getInstance(SettingActivity.this).downloadApk(downloadUrl);
                }
            }
        });
    }

    @OnCheckedChanged(R.id.push_switch)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Storing the flag in ImageConfig is the only effect of the switch on this screen.
        if (isChecked) {
            ImageConfig.getInstance(this).setPushEnabled(true);// 允许推送消息
        } else {
            ImageConfig.getInstance(this).setPushEnabled(false);// 关闭推送消息
        }
    }

    @OnClick({R.id.about_text_view, R.id.cache_layout, R.id.check_update_layout, R.id.logout_text_view})
    @Override
    public void onClick(View v) {
        // Ids other than these four cause no action.
        switch (v.getId()) {
            case R.id.about_text_view:
                startActivity(AboutActivity.createIntent(this));
                break;
            case R.id.cache_layout:
                this.clearCache();
                break;
            case R.id.check_update_layout:
                this.checkUpdate();
                break;
            case R.id.logout_text_view:
                this.logout();
                break;
        }
    }

    /**
     * 退出当前帐号登录
     */
    private void logout() {
        showLogoutDialog();
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        NetService.getInstance(this).requestVersion(new ResultCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean result) {
                // A response that is not a success shows nothing to the user; only a network error
                // reaches onError and its toast.
                if (result.isSuccess()) {
                    // 读取接口返回的内部版本号
                    int versionCode = Integer.parseInt(result.getData().getCode());
                    if (versionCode > AppUtils.getVersionCode(SettingActivity.this)) {
                        // 版本有更新，弹出下载对话框
                        downloadUrl = result.getData().getUrl();
                        updateDialog.setDescList(result.getData().getDes());
                        // startDownload only shows the update dialog and starts listening; the
                        // download itself begins when the user presses the dialog's download
                        // button.
                        startDownload();
                    } else {
                        // 已经是最新版本～
                        ToastUtils.showToast(SettingActivity.this, R.string.update_warning);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(SettingActivity.this, R.string.update_net_warning);
            }
        });
    }

    /**
     * 清除缓存资源
     */
    private void clearCache() {
        // Glide's clearDiskCache must not run on the main thread, so it runs on the shared HTTP
        // client dispatcher's executor. The toast and text update then return to the UI thread
        // through runOnUiThread.
        RemoteService.getInstance(this).getHttpClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(SettingActivity.this).clearDiskCache();// 清掉缓存
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(SettingActivity.this, R.string.toast_cache_clear);
                        // The label is reset to a fixed string rather than recomputed from the
                        // folder.
                        mCacheTextView.setText("0.00MB");
                    }
                });
            }
        });
    }

    /**
     * 退出当前帐号
     */
    private void showLogoutDialog() {
        // The negative button has no listener, so cancel just closes the dialog and leaves the
        // user signed in.
        new AlertDialog.Builder(this)
                .setTitle("退出登录")
                .setMessage("您将退出当前登录账号，是否退出？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the login through LoginRedirector, records the logged-out state
                        // in ImageConfig, then closes the settings screen.
                        LoginRedirector.logout();
                        ImageConfig.getInstance(SettingActivity.this).setLoggedIn(false); // 保存登录信息
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * 开始下载最新版本
     */
    private void startDownload() {
        // The listener is registered before the dialog appears, so the start status from a
        // download begun there opens the progress dialog.
        UpdateDownloader.getInstance(this).addListener(downloadListener);
        updateDialog.show();
    }

    /**
     * Reacts to downloader status. Start opens the progress dialog, done closes it and installs
     * the APK, failed shows a toast and closes it. Other statuses are ignored.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onStatusChanged(int status) {
            switch (status) {
                case UpdateDownloader.STATUS_START:// 下载开始
                    downloadDialog.show();
                    break;
                case UpdateDownloader.STATUS_DONE:// 下载完成
                    downloadDialog.dismiss();
                    UpdateDownloader.getInstance(SettingActivity.this).installApk();
                    break;
                case UpdateDownloader.STATUS_FAILED:// 下载失败
                    ToastUtils.showToast(SettingActivity.this, "更新下载失败");
                    downloadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(int progress, int max) {
            // The max argument is not used; the dialog's own maximum of 1000 applies.
            downloadDialog.setProgress(progress);
        }
    };
}
