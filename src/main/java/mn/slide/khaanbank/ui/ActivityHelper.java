package mn.slide.khaanbank.ui;

import android.content.Context;

import org.androidannotations.annotations.EBean;

/**
 * The storage bean that activities and fragments inject (field "storage", type LocalStorage).
 */
@EBean
public class ActivityHelper extends StorageImpl {

    ActivityHelper(Context context) {
        super(context);
    }
}
