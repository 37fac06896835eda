// Stand-in for bilibili Boxing (image picker, not served by any registry here): the image loader
// the app gives the picker.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);
}
