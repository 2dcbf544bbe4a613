/*
 * Collects a gallery's image paths, main titles and subtitles in three separate lists, along with
 * an id. Each add call appends to its own list only, so nothing keeps the three lists the same
 * length. Entries line up by index only if callers add them in step.
 */
package com.torbedor.iReader.JNI.engine;

import java.util.ArrayList;
import java.util.List;

public class JNIGalleryImageInfo {
    public List<String> mImagePaths;
    public List<String> mMainTitles;
    public List<String> mSubTitles;
    public int mGalleryId;



    public JNIGalleryImageInfo(int wGalleryType) {
        this.mImagePaths = new ArrayList<String>();
        this.mMainTitles = new ArrayList<String>();
        this.mSubTitles = new ArrayList<String>();
        // The constructor's type argument is stored as the id that getGalleryId returns.
        this.mGalleryId = wGalleryType;
    }

    public void addGalleryImage(String path) {
        mImagePaths.add(path);
    }

    public void addGalleryMainTitle(String title) {
        mMainTitles.add(title);
    }

    public void addGallerySubTitle(String title) {
        mSubTitles.add(title);
    }

    public List<String> getGalleryImages() {
        return mImagePaths;
    }

    public List<String> getGalleryMainTitles() {
        return mMainTitles;
    }

    public List<String> getGallerySubTitles() {
        return mSubTitles;
    }

    public int getGalleryId() {
        return mGalleryId;
    }
}
