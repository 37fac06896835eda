// Stand-in for bilibili Boxing (image picker, not served by any registry here): a picked image.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {
    public ImageMedia(String id, String path) {
        super(id, path);
    }

    protected ImageMedia(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
