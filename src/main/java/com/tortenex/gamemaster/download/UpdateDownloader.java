/*
 * Fetches the update APK asynchronously through RemoteService's HTTP client, streams it into
 * update.apk in the app's external downloads folder, and opens the installer on request.
 * downloadApk reports START at once, then DONE or FAILED from the HTTP callback, while save
 * reports progress as it copies. Every report is posted to the main looper, so listeners run on
 * the main thread. installApk points the installer at that same file, so it expects a finished
 * download.
 */
package com.tortenex.gamemaster.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tortenex.gamemaster.util.IoUtils;
import com.tortenex.userinfolibrary.net.RemoteService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK through the app's HTTP client into the app's storage and tells its
 * listeners, on the main thread, how it goes.
 */
public final class UpdateDownloader {
    public static final int STATUS_START = 144;
    public static final int STATUS_DONE = 146;
    public static final int STATUS_FAILED = 147;
    private static final int PROGRESS_MAX = 1000;

    /**
     * One per process, built on the application context so it holds no Activity.
     */
    private static UpdateDownloader instance;
    private final Context context;
    /**
     * All notifications go through this Handler, because OkHttp calls its Callback on its own
     * threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * addListener skips duplicates, and each notification loops over a copy, so a listener may
     * remove itself during a callback.
     */
    private final List<DownloadListener2> listeners = new ArrayList<>();

    private UpdateDownloader(Context context) {
        this.context = context;
    }

    public static synchronized UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDownloader(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public void downloadApk(String url) {
        // START is posted before the request is built and sent.
        notifyStatus(STATUS_START);
        Request request = new Request.Builder().url(url).build();
        RemoteService.getInstance(context).getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyStatus(STATUS_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // save runs on OkHttp's thread, so writing the file happens off the main thread.
                notifyStatus(save(response) ? STATUS_DONE : STATUS_FAILED);
            }
        });
    }

    private boolean save(Response response) {
        // A failed HTTP status closes the body and reports failure without touching the file.
        if (!response.isSuccessful()) {
            response.body().close();
            return false;
        }
        // OkHttp gives -1 when the length is unknown, and then no progress is reported at all.
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(getApkFile());
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloaded += count;
                if (total > 0) {
                    // Example: 3,000,000 of 12,000,000 bytes gives 3,000,000 * 1000 / 12,000,000 =
                    // 250. The product is computed in long, so it does not overflow for large
                    // files.
                    notifyProgress((int) (downloaded * PROGRESS_MAX / total));
                }
            }
            // True only once the whole stream has been read; an IOException midway leaves a
            // partial file and reports FAILED.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Opens the package installer on the downloaded file.
     */
    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
        // Starting an activity from the application context rather than an Activity needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private File getApkFile() {
        // The same path every time, and FileOutputStream truncates, so each download replaces the
        // last update.apk.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
    }

    private void notifyStatus(final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : new ArrayList<>(listeners)) {
                    listener.onStatusChanged(status);
                }
            }
        });
    }

    private void notifyProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : new ArrayList<>(listeners)) {
                    listener.onProgress(progress, PROGRESS_MAX);
                }
            }
        });
    }
}
