// Stand-in for the bundled com.king.photo album picker (not the original code): one picked picture,
// by its file path (FilterActivity points it at the filtered copy).
package com.king.photo.util;

public class ImageItem {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
