// Stand-in for bilibili Boxing's picker screen (boxing-impl, not served by any registry here): it
// asks the system gallery for one image and answers RESULT_OK with that image's file path under
// Boxing.EXTRA_RESULT, or RESULT_CANCELED when nothing was picked.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;

public class BoxingActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        Uri uri = data == null ? null : data.getData();
        // Unlike Boxing's own album screen, this stub ignores the picker mode that
        // Boxing.withIntent puts in the intent and hands back at most one image, picked in the
        // system gallery, even for MULTI_IMG or VIDEO.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && uri != null) {
            path = pathOf(uri);
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<BaseMedia> result = new ArrayList<>();
            result.add(new ImageMedia(uri.getLastPathSegment(), path));
            Intent answer = new Intent();
            answer.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, result);
            setResult(RESULT_OK, answer);
        }
        finish();
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
