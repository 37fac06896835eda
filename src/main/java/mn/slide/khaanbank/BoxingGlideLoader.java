package mn.slide.khaanbank;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.ImageView;

import b.d.b.j;

import com.c.a.g.d_2;

public final class BoxingGlideLoader implements com.bilibili.a.a.c_2 {
    @Override
    public void a(ImageView img, String absPath, int width, int height) {
        j.b(img, "img");
        j.b(absPath, "absPath");
        absPath = "file://" + absPath;

        try {
            ImageRequestManager requestManager = GlideProvider.with(img.getContext());
            TypedRequestBuilder request = requestManager.loadDrawable(absPath);
            // The placeholder is shown until loading finishes. An IllegalArgumentException from
            // Glide is swallowed, leaving the view as it was.
            request.placeholder(R.drawable.ic_boxing_broken_image).dontTransform().overrideSize(width, height).a(img);
        } catch (IllegalArgumentException ex) {
            // A failed load leaves the view unchanged
        }

    }

    @Override
    @SuppressLint({"CheckResult"})
    public void a(ImageView img, String absPath, int width, int height, com.bilibili.a.a.a_2 listener) {
        j.b(img, "img");
        j.b(absPath, "absPath");
        absPath = "file://" + absPath;
        ImageRequestManager requestManager = GlideProvider.with(img.getContext());
        TypedRequestBuilder<Bitmap> request = requestManager.asBitmap().loadString(absPath);
        // Both sizes must be positive to override. Otherwise the image loads at its own size.
        if (width > 0 && height > 0) {
            request.overrideSize(width, height);
        }

        request.c((d_2) (new GlideImageListener(listener, img))).a(img);
    }
}
