/*
 * Runs an unzip as a background task and reports the result through UnzipCallback. Paths starting
 * with "@assets/" are read from the app's assets and all others from the file system, both through
 * ZipUtils.
 */
package unzip;

import android.text.TextUtils;

import com.common.common.zipfile.UnZipException;

import task.NamedTask;
import executor.TaskExecutor;

/**
 * 通用zip文件解压工具类
 */
public class ZipHelper {

    private static volatile ZipHelper instance;

    private ZipHelper() {
    }

    public static ZipHelper getInstance() {
        if (instance == null) {
            synchronized (ZipHelper.class) {
                if (instance == null) {
                    instance = new ZipHelper();
                }
            }
        }
        return instance;
    }

    /**
     * src为assets目录下的文件，以"@assets/"开头； 否则为应用内部沙盒文件路径
     */
    public void unzip(String zipPath, String outDirPath, UnzipCallback callback) {
        TaskExecutor.submit(new NamedTask("UnZipHelper") {
            @Override
            public void execute() {
                String outPath = null;
                try {
                    // An empty or null path fails at once with onFailure and never reaches
                    // ZipUtils.
                    if (!TextUtils.isEmpty(zipPath)) {
                        //在assets中的资源
                        if (zipPath.startsWith("@assets/")) {
                            outPath = ZipUtils.unzipAsset(zipPath, outDirPath);
                        } else {
                            outPath = ZipUtils.unzipFile(zipPath, outDirPath);
                        }
                        // The callback runs on the task's thread, not the caller's; an
                        // UnZipException from ZipUtils becomes onFailure with its message.
                        callback.onSuccess(outPath);
                    } else {
                        callback.onFailure("zipPath is null");
                    }
                } catch (UnZipException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

}
