package mn.slide.khaanbank;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideProvider {

    public static ImageRequestManager with(Context context) {
        // The cast requires the request manager from Glide.with to be an ImageRequestManager. Anything
        // else throws ClassCastException.
        Object provider = Glide.with(context);
        return (ImageRequestManager) provider;
    }
}
