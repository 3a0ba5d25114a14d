/*
 * Checks for a newer version of the app and installs it. checkUpdate sends the installed
 * versionName and a flavor string, and a reply with a body leads to showUpdate's dialog. Its
 * button calls download, which saves the apk into the cache directory and hands it to the system
 * installer through a FileProvider uri.
 */
package com.tc.shuicheng.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.tc.idrink.R;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.UpdateInfo;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for a newer version; offers it, downloads the apk and starts the installer.
 */
public class AppUpdater {

    public static void checkUpdate(final Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without a version name nothing is sent and no update is offered.
            return;
        }
        NetWorkHelper.getApi().checkUpdate(version, activity.getString(R.string.update_flavor)).enqueue(new Callback<UpdateInfo>() {
            @Override
            public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                // No data: this is the newest version.
                if (response.body() != null && !activity.isFinishing()) {
                    // A finishing activity can no longer show a dialog, so the offer is dropped if
                    // the reply comes late.
                    showUpdate(activity, response.body());
                }
            }

            @Override
            public void onFailure(Call<UpdateInfo> call, Throwable t) {
                LogUtils.debug("checkUpdate: " + t.getMessage());
            }
        });
    }

    static void showUpdate(final Activity activity, final UpdateInfo info) {
        // A forced update can be neither cancelled nor put off.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.content)
                .setCancelable(!info.is_force)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, info.apk_url);
                    }
                });
        if (!info.is_force) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    static void download(final Activity activity, String apkUrl) {
        LoadingDialogManager.show(activity, activity.getString(R.string.update_downloading));
        NetWorkHelper.getApi().downloadFileWithDynamicUrlAsync(apkUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog closes as soon as the reply arrives, before the body is read
                // and written.
                LoadingDialogManager.dismiss();
                // A fixed name in the cache directory: each download overwrites the previous file.
                File apk = new File(activity.getCacheDir(), "update.apk");
                try (FileOutputStream out = new FileOutputStream(apk)) {
                    // bytes() reads the whole apk into memory before writing it.
                    out.write(response.body().bytes());
                } catch (IOException e) {
                    ErrorHandler.handleError(e);
                    // On a write error the installer is not started.
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for the package name plus
                // ".fileprovider", or getUriForFile throws.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk),
                        "application/vnd.android.package-archive");
                // The read grant lets the installer open the content uri; NEW_TASK starts it in
                // its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ErrorHandler.handleError(t);
            }
        });
    }
}
