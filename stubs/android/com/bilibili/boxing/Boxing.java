// Stand-in for bilibili Boxing (image picker, not served by any registry here): of(config),
// withIntent(context, pickerActivity), start(activity, requestCode) and getResult(intent). The
// picker activity answers with the picked media under EXTRA_RESULT.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        intent.putExtra(EXTRA_CONFIG, config.getMode().name());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked media, or null when the intent carries none.
     */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
