/*
 * Plain stand-in for PictureSelector 1.x's entity.LocalMedia (com.yalantis.ucrop package): a picked file.
 */
package com.yalantis.ucrop.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
