/*
 * Creates an ActivityHelper through getInstance_, storing the context and, in the second form, an
 * extra root object. Each call builds a new instance. init_ is empty, so construction and rebind
 * do nothing beyond recording the context.
 */
package mn.slide.khaanbank.ui;

import android.content.Context;

public final class ActivityHelper_
    extends ActivityHelper
{
    private Context context_;
    private Object rootFragment_;

    private ActivityHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private ActivityHelper_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ActivityHelper_ getInstance_(Context context) {
        return new ActivityHelper_(context);
    }

    public static ActivityHelper_ getInstance_(Context context, Object rootFragment) {
        return new ActivityHelper_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
