package mn.slide.khaanbank;

import android.content.Context;

import com.c.a.e_2;

public final class GlideProvider {

    public static ImageRequestManager with(Context context) {
        // The cast requires the request manager from e_2.b to be an ImageRequestManager. Anything
        // else throws ClassCastException.
        Object provider = e_2.b(context);
        return (ImageRequestManager) provider;
    }
}
