/*
 * Pairs an image path with its folder name. Both are set once by the constructor and only read
 * afterwards.
 */
package com.RalraVio.Free.FileRecovery.model;

/**
 * An image file and the name of the folder (bucket) that holds it.
 */
public class ImageItem {
    private String path;
    private String folderName;

    public ImageItem(String path, String folderName) {
        this.path = path;
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }
}
