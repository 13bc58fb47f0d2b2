/*
 * Result callback that receives the extracted folder path on success or an error message on
 * failure.
 */
package unzip;

/**
 * 解压回调
 */
public interface UnzipCallback {
    void onSuccess(String unzipPath);

    void onFailure(String msg);
}
