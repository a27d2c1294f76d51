/*
 * Holds one file's path, which the grids load thumbnails from.
 */
package app.status.saver.model;

/**
 * One status or saved file, by its absolute path.
 */
public class DownloadItem {

    private String path;

    public DownloadItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
