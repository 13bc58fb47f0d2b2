/*
 * The app's id (its package name) and file URIs.
 */
package core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class AppUtils {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static Uri getFileUri(Context context, File target) {
        return Uri.fromFile(target);
    }
}
