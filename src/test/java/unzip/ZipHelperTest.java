/*
 * Tests ZipHelper's callback-based unzip against archives built in a temporary folder and one
 * bundled asset. A good archive is extracted into a folder named after the zip file without its
 * extension, inside the output folder. Each failure comes back through onFailure with a fixed
 * message.
 */
package unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Unzips through ZipHelper and returns "ok:<folder>" or "fail:<message>". */
    public static String unzip(String zipPath, String outDir) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        ZipHelper.getInstance().unzip(zipPath, outDir, new UnzipCallback() {
            @Override
            public void onSuccess(String unzipPath) {
                result.complete("ok:" + unzipPath);
            }

            @Override
            public void onFailure(String msg) {
                result.complete("fail:" + msg);
            }
        });
        // The callback may arrive on another thread, so this waits for whichever callback
        // completes the future. If neither does within ten seconds, get throws TimeoutException
        // and the test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    private File zip(String name, String... entries) throws Exception {
        File file = new File(temp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name, so reading a file back proves it was
                // written at the path the entry named.
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void unzipsFromFileAndFromAssets() throws Exception {
        File out = temp.newFolder("out");
        File zip = zip("pack.zip", "a.txt", "sub/b.txt", "sub/deep/c.txt");
        // The expected folder is out/pack, the zip's name minus .zip, in canonical form as the
        // success callback is expected to report it.
        File pack = new File(out, "pack").getCanonicalFile();
        assertEquals("ok:" + pack.getPath(), unzip(zip.getPath(), out.getPath()));
        assertEquals("sub/deep/c.txt", read(pack, "sub/deep/c.txt"));
        assertEquals("a.txt", read(pack, "a.txt"));

        File levels = new File(out, "levels").getCanonicalFile();
        // The @assets/ prefix makes ZipHelper read levels.zip from the app's assets instead of the
        // file system.
        assertEquals("ok:" + levels.getPath(), unzip("@assets/levels.zip", out.getPath()));
        assertEquals("map one\n", read(levels, "maps/map1.txt"));
        assertEquals("first level\n", read(levels, "level1.txt"));
    }

    @Test
    public void failsOnBadPathsAndEntriesOutsideTheFolder() throws Exception {
        File out = temp.newFolder("out");
        File zip = zip("pack.zip", "a.txt");
        assertEquals("fail:zipPath is null", unzip("", out.getPath()));
        assertEquals("fail:Output path Empty or not directory", unzip(zip.getPath(), new File(out, "none").getPath()));
        assertEquals("fail:FileName without extension", unzip(zip("pack", "a.txt").getPath(), out.getPath()));
        assertEquals("fail:Failed to read or write file", unzip("@assets/none.zip", out.getPath()));

        // Entry ../x would resolve outside out/evil, so the unzip fails and x is never written.
        // a.txt comes earlier in the archive, so it has already been extracted and stays.
        assertEquals("fail:Failed to read or write file", unzip(zip("evil.zip", "a.txt", "../x").getPath(), out.getPath()));
        assertFalse(new File(out, "x").exists());
        assertEquals("a.txt", read(new File(out, "evil"), "a.txt"));
    }
}
