/*
 * Receives Glide's result for a bitmap load started by BoxingGlideLoader.displayRaw and forwards
 * it to a Boxing callback. When a callback is present the listener sets the bitmap on the view
 * itself and returns true, which tells Glide the event was handled. When no callback is present it
 * returns false, so Glide goes on with its normal handling.
 */
package mn.slide.khaanbank;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public final class GlideImageListener implements com.bumptech.glide.request.RequestListener<Bitmap> {
    final com.bilibili.boxing.loader.IBoxingCallback callback;
    final ImageView imageView;

    GlideImageListener(com.bilibili.boxing.loader.IBoxingCallback callback, ImageView imageView) {
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> glideTarget, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // A null bitmap or a missing callback returns false, leaving Glide to update the target as
        // usual.
        if (resource != null && this.callback != null) {
            this.imageView.setImageBitmap(resource);
            this.callback.onSuccess();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> glideTarget, boolean isFirstResource) {
        // The GlideException is passed to Boxing as a Throwable. Returning true stops Glide from
        // applying its own error handling to the target.
        if (this.callback != null) {
            this.callback.onFail((Throwable) e);
            return true;
        } else {
            return false;
        }
    }
}
