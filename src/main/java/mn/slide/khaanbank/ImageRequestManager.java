/*
 * Glide request manager whose builder factories return TypedRequestBuilder instances. as() goes to
 * asType(), which constructs the typed builder itself, while load(String), asBitmap() and
 * asDrawable() call the superclass and cast its result. Options stored on the manager are kept as
 * GlideOptions.
 */
package mn.slide.khaanbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    /**
     * The arguments go to RequestManager in their declared order, so the parameter named treeNode
     * carries the Lifecycle and the one named lifecycle carries the tree node.
     */
    public ImageRequestManager(Glide glide, Lifecycle treeNode, RequestManagerTreeNode lifecycle, Context context) {
        super(glide, treeNode, lifecycle, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public TypedRequestBuilder<Drawable> load(String string) {
        return loadDrawable(string);
    }

    // Always store options as the app's own options type.
    @Override
    protected void setRequestOptions(RequestOptions options) {
        // An existing GlideOptions is stored as is, and any other RequestOptions is copied into a
        // new GlideOptions through apply.
        super.setRequestOptions(options instanceof GlideOptions ?
                options : new GlideOptions().apply(options));
    }

    public TypedRequestBuilder<Drawable> loadDrawable(String string) {
        return (TypedRequestBuilder<Drawable>)super.load(string);
    }

    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the typed builder directly instead of calling super.as, binding it to this
        // manager and the inherited glide and context fields.
        return new TypedRequestBuilder<>(glide,
                this, resourceClass, context);
    }

    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The cast throws ClassCastException if super.asBitmap() or super.asDrawable() returns a builder of
        // another class.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }
}
