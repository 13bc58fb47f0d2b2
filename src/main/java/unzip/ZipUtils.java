/*
 * Extracts zip archives from a file path or from app assets into a folder named after the archive.
 * Both entry points check the paths, create outDir/archive-name-without-extension, then stream
 * every entry through extractEntries, which rejects any entry that resolves outside that folder.
 * Failures of any kind surface as UnZipException.
 */
package unzip;

import core.Logger;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.zipfile.UnZipException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";

    private ZipUtils() {
    }

    public static File createOutputDir(String zipPath, String outDirPath) throws UnZipException {
        File zipFile = new File(zipPath);
        String folderName = stripExtension(zipFile.getName());

        File outFile = new File(outDirPath + File.separator + folderName);

        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        return outFile;
    }

    /**
     * outPath must be a canonical path, because each entry's canonical path is compared against it
     * as a prefix plus separator.
     */
    public static String extractEntries(ZipInputStream zipInputStream, String outPath) throws UnZipException, IOException {
        ZipEntry zipEntry;

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            File file = new File(outPath + File.separator, zipEntry.getName());
            // Blocks entries such as "../x" whose resolved path escapes outPath; extraction stops
            // at the first one, and entries written before it stay on disk.
            if (!file.getCanonicalPath().startsWith(outPath + File.separator)) {
                Logger.log(TAG, "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }
            // Handle directories
            if (zipEntry.isDirectory()) {
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        Logger.log(TAG, "doUnPack: can't create/delete dir");
                        throw new UnZipException("doUnPack: can't create/delete dir");
                    }
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    if (!parent.exists()) {
                        if (!parent.mkdirs()) {
                            Logger.log(TAG, "doUnPack: can't create parent directory");
                            throw new UnZipException("Cannot create parent directory");
                        }
                    }
                    // Catches a parent path that exists as a regular file, where writing the entry
                    // would otherwise fail.
                    if (!parent.isDirectory()) {
                        Logger.log(TAG, "doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }

                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
            }
            zipInputStream.closeEntry();
        }
        return outPath;
    }

    public static String stripExtension(String zipName) throws UnZipException {
        int lastDotIndex = zipName.lastIndexOf(".");
        // Examples: "level.zip" gives "level" and "a.b.zip" gives "a.b", while "file", ".zip" and
        // "file." throw.
        if (lastDotIndex <= 0 || lastDotIndex >= zipName.length() - 1) {
            // If the only dot is at the beginning or end of the string,
            // but the extension is not present like `file`
            throw new UnZipException("FileName without extension");
        }
        return zipName.substring(0, lastDotIndex);
    }

    public static void checkPaths(String zipPath, String outDirPath) throws UnZipException {
        if (TextUtils.isEmpty(zipPath)) {
            throw new UnZipException("Source path Empty");
        }
        // The output directory must already exist; only the per-archive subfolder is created
        // later.
        if (TextUtils.isEmpty(outDirPath) || !new File(outDirPath).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    public static String unzipFile(String zipPath, String outDirPath) throws UnZipException {
        checkPaths(zipPath, outDirPath);

        File outFile = createOutputDir(zipPath, outDirPath);

        try (
                FileInputStream fileInputStream = new FileInputStream(zipPath);
                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
            return extractEntries(zipInputStream, outFile.getCanonicalPath());
        } catch (Exception e) {
            // Because this catches Exception, an UnZipException from extractEntries, including the
            // outside-directory check, is rethrown with this generic message.
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    // asset内文件
    public static String unzipAsset(String zipPath, String outDirPath) throws UnZipException {
        checkPaths(zipPath, outDirPath);
        File outFile = createOutputDir(zipPath, outDirPath);
        // Strips the marker to get the asset-relative name, so "@assets/a/b.zip" opens "a/b.zip".
        String sourceFileName = zipPath.replace("@assets/", "");
        try (
                InputStream inputStream = UserApp.curApp().getResources().getAssets().open(sourceFileName);
                ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            return extractEntries(zipInputStream, outFile.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

}
