// Stand-in for bilibili Boxing (image picker, not served by any registry here): the callback of a
// raw image load.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
