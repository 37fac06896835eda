// Stand-in for bilibili Boxing (image picker, not served by any registry here): a picked media
// file, with its id and path on the device.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {
    protected String mPath;
    protected String mId;

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    protected BaseMedia(Parcel in) {
        mPath = in.readString();
        mId = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mId);
    }
}
