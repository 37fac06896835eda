package mn.slide.khaanbank;

import android.graphics.Bitmap;

import com.c.a.c.d.a.j;
import com.c.a.c.h;
import com.c.a.c.i;
import com.c.a.c.m;
import com.c.a.i_2;

/**
 * Each base method is overridden to return GlideOptions, so chained calls keep this type.
 * Overrides call the named methods, and these call super. A named method calling this.a(...) would
 * recurse without end.
 */
public final class GlideOptions extends com.c.a.g.e implements Cloneable {

    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.a();
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions dontTransform() {
        return (GlideOptions) super.e();
    }

    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.f();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.g();
    }

    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.h();
    }

    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.i();
    }

    /**
     * Cloning goes through the base copy, so the result is a separate GlideOptions.
     */
    @Override
    public com.c.a.g.e a() {
        return this.cloneOptions();
    }

    @Override
    public com.c.a.g.e a(float sizeMultiplier) {
        return this.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.c.a.g.e a(int placeholderResId) {
        return this.placeholder(placeholderResId);
    }

    @Override
    public com.c.a.g.e a(int width, int height) {
        return this.override(width, height);
    }

    @Override
    public com.c.a.g.e a(j strategy) {
        return this.downsample(strategy);
    }

    @Override
    public com.c.a.g.e a(i option, Object y) {
        return this.set(option, y);
    }

    @Override
    public com.c.a.g.e a(m transformation) {
        return this.transform(transformation);
    }

    @Override
    public com.c.a.g.e a(com.c.a.g.e other) {
        return this.apply(other);
    }

    @Override
    public com.c.a.g.e a(i_2 signature) {
        return this.signature(signature);
    }

    /**
     * The flag is passed unchanged to the base method; true asks Glide to skip the memory cache.
     */
    @Override
    public com.c.a.g.e a(boolean isCacheable) {
        return this.skipMemoryCache(isCacheable);
    }

    @Override
    public com.c.a.g.e b(int resourceId) {
        return this.errorResource(resourceId);
    }

    @Override
    public com.c.a.g.e b(com.c.a.c.b.i diskCacheStrategy) {
        return this.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.c.a.g.e b(h format) {
        return this.format(format);
    }

    @Override
    public com.c.a.g.e b(Class resourceClass) {
        return this.resourceClass(resourceClass);
    }

    /**
     * When true, a load succeeds only if the resource is already cached.
     */
    @Override
    public com.c.a.g.e b(boolean flag) {
        return this.onlyRetrieveFromCache(flag);
    }

    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    public final GlideOptions downsample(j strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public final <T> GlideOptions set(i<T> option, T y) {
        return (GlideOptions) super.a(option, y);
    }

    public final GlideOptions transform(m<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    public final GlideOptions apply(com.c.a.g.e other) {
        return (GlideOptions) super.a(other);
    }

    public final GlideOptions signature(i_2 obj) {
        return (GlideOptions) super.a(obj);
    }

    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    public final GlideOptions diskCacheStrategy(com.c.a.c.b.i diskCacheStrategy) {
        return (GlideOptions) super.b(diskCacheStrategy);
    }

    public final GlideOptions format(h format) {
        return (GlideOptions) super.b(format);
    }

    public final GlideOptions resourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    public final GlideOptions skipMemoryCache(boolean isCacheable) {
        return (GlideOptions) super.a(isCacheable);
    }

    /**
     * This satisfies Cloneable through the base copy instead of Object.clone.
     */
    @Override
    public Object clone() {
        return this.cloneOptions();
    }

    @Override
    public com.c.a.g.e d() {
        return this.dontAnimate();
    }

    public final GlideOptions errorResource(int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    public com.c.a.g.e e() {
        return this.dontTransform();
    }

    @Override
    public com.c.a.g.e f() {
        return this.optionalCenterCrop();
    }

    @Override
    public com.c.a.g.e g() {
        return this.optionalCenterInside();
    }

    @Override
    public com.c.a.g.e h() {
        return this.optionalFitCenter();
    }

    @Override
    public com.c.a.g.e i() {
        return this.optionalCircleCrop();
    }
}
