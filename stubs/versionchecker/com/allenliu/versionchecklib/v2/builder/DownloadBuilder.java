// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.blankj.utilcode.util.ActivityUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows the update dialog (立即更新 / 取消); on update downloads the package with OkHttp into the app's files
 * directory, with a progress dialog and a notification if asked, then opens the installer.
 */
public class DownloadBuilder {
    private static final String TAG = "VersionChecker";
    private static final String CHANNEL = "version_checker_download";
    private static final int NOTIFICATION_ID = 0x7e51;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UIData uiData;
    private Context context;
    private ForceUpdateListener forceUpdateListener;
    private boolean forceRedownload;
    private boolean showDownloadingDialog = true;
    private boolean showNotification = true;
    private boolean showDownloadFailDialog = true;
    private NotificationBuilder notificationBuilder = NotificationBuilder.create();
    private AlertDialog progressDialog;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener l) { forceUpdateListener = l; return this; }
    public DownloadBuilder setForceRedownload(boolean b) { forceRedownload = b; return this; }
    public DownloadBuilder setShowDownloadingDialog(boolean b) { showDownloadingDialog = b; return this; }
    public DownloadBuilder setShowNotification(boolean b) { showNotification = b; return this; }
    public DownloadBuilder setShowDownloadFailDialog(boolean b) { showDownloadFailDialog = b; return this; }
    public DownloadBuilder setNotificationBuilder(NotificationBuilder b) { notificationBuilder = b; return this; }

    /** Shows the update dialog now, or once the version request has given its UIData. */
    public void executeMission(Context context) {
        this.context = context;
        if (uiData != null) main.post(this::showUpdateDialog);
    }

    void versionReady(UIData data) {
        uiData = data;
        if (context != null) showUpdateDialog();
    }

    private Activity host() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) return (Activity) context;
        Activity top = ActivityUtils.getTopActivity();
        return ActivityUtils.isActivityAlive(top) ? top : null;
    }

    /**
     * Unlike the library, which opens activities of its own for the update, downloading and
     * failure dialogs, this stub builds a plain AlertDialog on the given activity or on the top
     * activity that is still alive, and when neither exists it only logs the title and shows
     * nothing.
     */
    private void dialog(String title, String message, String ok, Runnable onOk) {
        Activity host = host();
        if (host == null) {
            Log.w(TAG, "no activity to show: " + title);
            return;
        }
        new AlertDialog.Builder(host).setTitle(title).setMessage(message)
                .setPositiveButton(ok, (d, w) -> onOk.run())
                .setNegativeButton("取消", (d, w) -> declined())
                .setOnCancelListener(d -> declined())
                .show();
    }

    private void declined() {
        if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
    }

    private void showUpdateDialog() {
        dialog(uiData.getTitle(), uiData.getContent(), "立即更新", this::download);
    }

    private void download() {
        Context app = context.getApplicationContext();
        File dir = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);
        if (!forceRedownload && file.exists()) {
            install(file);
            return;
        }
        if (showDownloadingDialog && host() != null) {
            progressDialog = new AlertDialog.Builder(host()).setTitle(uiData.getTitle()).setMessage("下载中 0%")
                    .setCancelable(false).show();
        }
        progress(0);
        Request request;
        try {
            request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad download url", e);
            failed(false);
            return;
        }
        AllenVersionChecker.getInstance().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed", e);
                main.post(() -> failed(call.isCanceled()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    ResponseBody body = r.body();
                    if (!r.isSuccessful() || body == null) throw new IOException("HTTP " + r.code());
                    long total = body.contentLength();
                    long done = 0;
                    int last = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != last) {
                                last = p;
                                main.post(() -> progress(p));
                            }
                        }
                    }
                    main.post(() -> finished(file));
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                }
            }
        });
    }

    private void progress(int percent) {
        if (progressDialog != null) progressDialog.setMessage("下载中 " + percent + "%");
        if (showNotification) notify(notification().setProgress(100, percent, false).build());
    }

    private void finished(File file) {
        dismissProgress();
        if (showNotification) {
            Notification.Builder done = notification().setContentText("下载完成，点击安装")
                    .setAutoCancel(true);
            try {
                done.setContentIntent(PendingIntent.getActivity(context, 0, installIntent(file),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } catch (RuntimeException e) {
                Log.w(TAG, "no installer link in the notification", e);
            }
            notify(done.build());
        }
        install(file);
    }

    private void failed(boolean canceled) {
        dismissProgress();
        if (showNotification) manager().cancel(NOTIFICATION_ID);
        if (!canceled && showDownloadFailDialog) dialog(uiData.getTitle(), "下载失败", "重试", this::download);
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (RuntimeException ignored) {
            // its activity is gone
        }
        progressDialog = null;
    }

    private Intent installIntent(File file) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void install(File file) {
        try {
            context.startActivity(installIntent(file));
        } catch (Exception e) {
            Log.w(TAG, "cannot open the installer for " + file, e);
        }
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification.Builder notification() {
        NotificationBuilder nb = notificationBuilder;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
                    nb.ringtone ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context).setDefaults(nb.ringtone ? Notification.DEFAULT_SOUND : 0);
        }
        return b
                .setSmallIcon(nb.icon != 0 ? nb.icon : android.R.drawable.stat_sys_download)
                .setTicker(nb.ticker).setContentTitle(nb.contentTitle).setContentText(nb.contentText)
                .setOnlyAlertOnce(true);
    }

    private void notify(Notification n) {
        try {
            manager().notify(NOTIFICATION_ID, n);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot post the notification", e);
        }
    }
}
