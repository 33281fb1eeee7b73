/*
 * One shared instance holds the upload screen's auto-install choice and selected file size,
 * without synchronisation.
 */
package app.device.util;

/** Choices of the upload screen in progress. */
public class UploadContext {
    private static final UploadContext INSTANCE = new UploadContext();
    public int autoInstall;
    public long selectedFileSize;

    public static UploadContext getInstance() {
        return INSTANCE;
    }
}
