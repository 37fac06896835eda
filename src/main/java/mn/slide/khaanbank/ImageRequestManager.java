package mn.slide.khaanbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.c.a.d.h;
import com.c.a.d.m;
import com.c.a.e_2;
import com.c.a.g.e;
import com.c.a.k;
import com.c.a.l;

public class ImageRequestManager extends l {
    public ImageRequestManager(e_2 glide, h treeNode, m lifecycle, Context context) {
        super(glide, treeNode, lifecycle, context);
    }

    @Override
    public k a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public k a(String string) {
        return loadDrawable(string);
    }

    // Always store options as the app's own options type.
    @Override
    protected void a(e options) {
        super.a(options instanceof ImageRequestOptions ?
                options : new ImageRequestOptions().apply(options));
    }

    public TypedRequestBuilder<Drawable> loadDrawable(String string) {
        return (TypedRequestBuilder<Drawable>)super.a(string);
    }

    /**
     * Builds the typed builder directly, so every resource class passed in gets a
     * TypedRequestBuilder.
     */
    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<>(a,
                this, resourceClass, b);
    }

    @Override
    public k f() {
        return asBitmap();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The cast throws ClassCastException if super.f() or super.g() returns a builder of
        // another class.
        return (TypedRequestBuilder<Bitmap>) super.f();
    }

    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.g();
    }
}
