/*
 * Stateless static helpers: they check whether a given Activity class is on top of the current
 * task, validate phone numbers and password lengths, convert fen to yuan, show toasts, build cache
 * file paths, ask for runtime permissions and start phone calls. Each call stands alone.
 */
package com.vellatix.carrental.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class CommonUtils {

    /**
     * className must be the fully qualified name, since it is compared with the top Activity of
     * the most recent task. A null context or an empty name returns false.
     */
    public static boolean isForeground(Context context, String className) {
        boolean isForeground = false;
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                isForeground = true;

        }

        return isForeground;
    }

    /**
     * Exactly 11 characters are needed before the pattern runs: "13812345678" passes, while
     * "12812345678" fails on its second digit.
     */
    public static boolean isPhoneValid(String phone) {
        if (phone.length() != 11)
            return false;
        String telRegex = "[1][34578]\\d{9}";  //"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone.matches(telRegex);
        }
    }

    /**
     * Length must be 6 to 20 inclusive: "abcde" (5) fails and "abcdef" (6) passes.
     */
    public static boolean isPasswordValid(String password) {
        return password.length() > 5 && password.length() < 21;
    }

    /**
     * 分转换为元
     */
    public static BigDecimal getUnitYUAN(BigDecimal fen) {
        BigDecimal yuan = BigDecimal.ZERO;
        // This compares references, so only the ZERO constant itself skips the division; any other
        // zero divides to zero too. Dividing by 100 is always exact: 30050 gives 300.5.
        if (fen != BigDecimal.ZERO) {
            yuan = fen.divide(new BigDecimal(100));
        }
        return yuan;
    }


    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }


    public static File getTempFilePath(Context context, String filename) {
        // When getExternalCacheDir returns null because no shared storage is available, the File
        // constructor treats filename alone as the path.
        File tempDir = context.getExternalCacheDir();
       return new File(tempDir, filename);
    }

    /**
     * Returns true when permission is already held or the device is below API 23. False means a
     * request was sent, and the answer arrives later in onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean grantePermission(Activity activity, int requestCode, String permission) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API level being 23
            int result = ActivityCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * Fixes the request code at 1, so the answer arrives in onRequestPermissionsResult with
     * requestCode 1.
     */
    public static boolean grantePermission(Activity activity, String permission) {
        return grantePermission(activity, 1, permission);
    }

    /**
     * The request goes through the fragment, so the answer reaches the fragment's
     * onRequestPermissionsResult with code 1. The check needs the fragment attached to an
     * Activity.
     */
    public static boolean grantePermissionForFragment(Fragment fragment, String permission) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_PERMISSION = 1;
            int result = ActivityCompat.checkSelfPermission(fragment.getActivity(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
                isGranted = false;
            }
        }
        return isGranted;
    }

    public static void launchPhoneCallIntent(String phoneNo, Context context) {
        String uri = "tel:" + phoneNo.trim();
        // ACTION_CALL places the call without showing the dialer, so the CALL_PHONE permission
        // must be held first, for example through grantePermission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }
}
