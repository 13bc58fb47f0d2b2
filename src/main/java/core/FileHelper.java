/*
 * File and install facts: the CRC32 checksum of a file's bytes, and the app's first install time.
 */
package core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class FileHelper {
    private static final String TAG = "COM-FileHelper";
    private static volatile FileHelper instance;

    public static FileHelper getInstance() {
        if (instance == null) {
            synchronized (FileHelper.class) {
                if (instance == null) {
                    instance = new FileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file into memory and runs CRC32 over it. getValue gives the 32-bit sum in a
     * long, and the int cast keeps those bits, so a sum of 0x80000000 or more comes back negative.
     * On an IOException the error is logged and 0 is returned.
     */
    public int getFileChecksum(Context context, File file) {
        try {
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(file.toPath()));
            return (int) crc.getValue();
        } catch (IOException e) {
            Logger.error(TAG, "getFileChecksum: " + e.getMessage());
            return 0;
        }
    }

    /**
     * firstInstallTime is in milliseconds since the epoch. If the package manager does not know
     * this package, the error is logged and 0 is returned.
     */
    public long getInstallTime(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getInstallTime: " + e.getMessage());
            return 0;
        }
    }
}
