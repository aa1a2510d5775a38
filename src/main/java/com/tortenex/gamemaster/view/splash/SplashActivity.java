/*
 * Shows a full-screen splash for three seconds while config and remote services start up, then
 * opens the main screen and finishes itself. Key presses are swallowed, so the timer is the only
 * way onward.
 */
package com.tortenex.gamemaster.view.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.view.main.Main2Activity;
import com.tortenex.userinfolibrary.net.RemoteService;

public class SplashActivity extends Activity {
    @Bind(R.id.splash_img)
    ImageView splash_img;
    @Bind(R.id.cancel_btn)
    TextView cancel_btn;

    private Handler handler;

    private StartMainTask startMainTask;

    boolean isAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        // The window feature and fullscreen flags must be set before setContentView below;
        // requesting a feature after content is added fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startMainTask = new StartMainTask();

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initServices();
        handler = new Handler();
        // The task is kept in a field so that onDestroy can remove exactly this posted callback.
        handler.postDelayed(startMainTask, 3000);
    }

    public final class StartMainTask implements Runnable {
        /**
         * Never reassigned, so the main screen is always opened with target id "-1".
         */
        private String targetId = "-1";

        public void run() {
            splash_img.setEnabled(false);
            startActivity(Main2Activity.createIntent(SplashActivity.this, targetId));
            // Finishing removes the splash from the back stack, so back from the main screen does
            // not return here.
            finish();
        }
    }

    protected void initServices() {
        ImageConfig.getInstance(this).init();
        RemoteService.getInstance(this);
    }


    @Override
    protected void onDestroy() {
        // Removing the pending task stops it from opening the main screen after the splash has
        // been destroyed early.
        handler.removeCallbacks(startMainTask);
        super.onDestroy();
        isAlive = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key press, including back.
        return true;
    }
}
