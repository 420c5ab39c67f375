/*
 * Runtime storage-permission flow. requestStoragePermission checks read access, then write access,
 * and asks for whichever are missing. If a permission was refused before and no rationale is to be
 * shown, it sends the user to the app's settings page instead. onPermissionResult takes the arrays
 * from the activity's permission-result callback and records denials in ConfigPrefs, so the next
 * check can tell a first request from a permanent refusal.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.RalraVio.Free.FileRecovery.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionUtils {

    public static boolean requestStoragePermission(final Activity activity, final int requestCode) {
        // Before API 23, permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        List<String> requestPermissionList = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale flag is false both before the first request and after a refusal with
            // "don't ask again". A stored count above 0 marks the second case, where a request
            // would show no prompt.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && ConfigPrefs.getConfigInt(activity, Manifest.permission.READ_EXTERNAL_STORAGE) > 0) {
                showSettingsDialog(activity, requestCode);
                // Returning here skips the write-permission check entirely.
                return false;
            } else {
                requestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            // A granted permission clears its denial count.
            ConfigPrefs.setConfigInt(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ConfigPrefs.getConfigInt(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) > 0) {
                showSettingsDialog(activity, requestCode);
                return false;
            } else {
                requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            ConfigPrefs.setConfigInt(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        }

        if (requestPermissionList.size() == 0) {
            return true;
        }

        String[] permissions = new String[requestPermissionList.size()];
        int j = 0;
        Iterator<String> iterator = requestPermissionList.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            permissions[j] = permission;
            j++;
        }
        // Returning false tells the caller to wait; the answer arrives later through the
        // activity's permission-result callback with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);

        return false;
    }

    private static void showSettingsDialog(final Activity activity, final int requestCode) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.access_storage_per), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // The same requestCode comes back with the activity result, so the caller can
                // check again after the settings screen.
                activity.startActivityForResult(intent, requestCode);
            }
        });
        // Neither the back key nor a touch outside closes the dialog, so only the confirm button
        // does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean onPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        boolean allPermissionGranted = true;
        // An empty grantResults array leaves the result true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allPermissionGranted = false;
                // A denial with no rationale to show is a "don't ask again" refusal, so the count
                // goes up and the next check routes to settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    ConfigPrefs.addConfigInt(activity, permissions[i], 1);
                }
            } else {
                ConfigPrefs.setConfigInt(activity, permissions[i], 0);
            }
        }
        return allPermissionGranted;
    }
}
