/*
 * Connects the Boxing media picker to Glide, so Boxing can draw local image files into ImageViews.
 * Both methods turn a plain file path into a file URI and start a Glide request bound to the
 * view's context. Full-size loads also report their outcome back to Boxing through a
 * GlideImageListener.
 */
package mn.slide.khaanbank;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestListener;

public final class BoxingGlideLoader implements com.bilibili.boxing.loader.IBoxingMediaLoader {
    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(absPath, "absPath");
        absPath = "file://" + absPath;

        try {
            ImageRequestManager requestManager = GlideProvider.with(img.getContext());
            TypedRequestBuilder request = requestManager.loadDrawable(absPath);
            request.placeholder(R.drawable.ic_boxing_broken_image).dontTransform().overrideSize(width, height).into(img);
        } catch (IllegalArgumentException ex) {
            // A failed load leaves the view unchanged
        }

    }

    /**
     * Loads the image as a Bitmap and hands the Boxing callback to a GlideImageListener, which
     * places the bitmap in the view itself and reports success or failure.
     */
    @Override
    @SuppressLint({"CheckResult"})
    public void displayRaw(ImageView img, String absPath, int width, int height, com.bilibili.boxing.loader.IBoxingCallback listener) {
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(absPath, "absPath");
        absPath = "file://" + absPath;
        ImageRequestManager requestManager = GlideProvider.with(img.getContext());
        TypedRequestBuilder<Bitmap> request = requestManager.asBitmap().loadString(absPath);
        // The size is forced only when both sides are positive, so a width or height of 0 keeps
        // the decoded image at its natural size.
        if (width > 0 && height > 0) {
            request.overrideSize(width, height);
        }

        request.listener((RequestListener) (new GlideImageListener(listener, img))).into(img);
    }
}
