// Stand-in for bilibili Boxing (image picker, not served by any registry here): the singleton that
// keeps the IBoxingMediaLoader the app registers at start.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    public IBoxingMediaLoader getLoader() {
        return loader;
    }
}
