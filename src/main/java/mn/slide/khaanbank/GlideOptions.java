/*
 * Wraps Glide's RequestOptions so that options built in this app can be chained without losing the
 * subclass type. Each setter delegates to the base implementation and casts the returned object
 * back to GlideOptions. That cast relies on the base methods returning the receiver or a copy of
 * the same runtime class. The overridable entry points error, decode and clone are routed through
 * the final methods errorResource, resourceClass and cloneOptions, which are the only ones that
 * call the matching super methods.
 */
package mn.slide.khaanbank;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each base method is overridden to return GlideOptions, so chained calls keep this type.
 * Overrides call the named methods, and these call super. A named method calling this.error(...) would
 * recurse without end.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Calls the base clone directly. clone below comes through here, and a copy keeps the options
     * that were already set.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.clone();
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * Forwards to errorResource, which makes the actual super.error call. Calling super from here
     * instead would also work, but the routing keeps a single path.
     */
    @Override
    public GlideOptions error(int resourceId) {
        return this.errorResource(resourceId);
    }

    /**
     * Forwards to resourceClass, which performs super.decode, so a decode request on a
     * GlideOptions reference still returns a GlideOptions.
     */
    @Override
    public GlideOptions decode(Class resourceClass) {
        return this.resourceClass(resourceClass);
    }

    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * The type parameter ties the value to its Option, so a value of the wrong type fails at
     * compile time.
     */
    public final <T> GlideOptions set(Option<T> option, T y) {
        return (GlideOptions) super.set(option, y);
    }

    /**
     * Accepts only Bitmap transformations, and the base method applies them to bitmap results.
     */
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    public final GlideOptions apply(RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    public final GlideOptions priority(Priority obj) {
        return (GlideOptions) super.priority(obj);
    }

    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideOptions signature(Key format) {
        return (GlideOptions) super.signature(format);
    }

    public final GlideOptions resourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * The flag is passed through unchanged, so true makes requests skip the memory cache despite
     * the parameter name.
     */
    public final GlideOptions skipMemoryCache(boolean isCacheable) {
        return (GlideOptions) super.skipMemoryCache(isCacheable);
    }

    /**
     * Routes through cloneOptions so the covariant return type is kept when callers copy options.
     */
    @Override
    public GlideOptions clone() {
        return this.cloneOptions();
    }

    public final GlideOptions errorResource(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }
}
