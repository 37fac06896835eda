package mn.slide.khaanbank;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.c.a.c.b.p;
import com.c.a.g.a.h;

/**
 * Returning true tells Glide the event was handled, so this class sets the bitmap itself.
 * Returning false lets Glide proceed as normal.
 */
public final class GlideImageListener implements com.c.a.g.d_2<Bitmap> {
    final com.bilibili.a.a.a_2 callback;
    final ImageView imageView;

    GlideImageListener(com.bilibili.a.a.a_2 callback, ImageView imageView) {
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public boolean a(Bitmap resource, Object model, h<Bitmap> glideTarget, com.c.a.c.a_2 dataSource, boolean isFirstResource) {
        // Without a callback, or with a null bitmap, Glide sets the image itself.
        if (resource != null && this.callback != null) {
            this.imageView.setImageBitmap(resource);
            this.callback.a();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean a(p e, Object model, h<Bitmap> glideTarget, boolean isFirstResource) {
        if (this.callback != null) {
            this.callback.a((Throwable) e);
            return true;
        } else {
            return false;
        }
    }
}
