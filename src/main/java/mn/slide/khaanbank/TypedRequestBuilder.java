/*
 * Glide request builder that keeps its transcode type in its return types. The library overrides
 * apply, load, listener, addListener and clone forward to named methods that call super and cast
 * the result back, so chained calls stay typed. The option setters write a GlideOptions into the
 * inherited requestOptions field and return this, so a chain such as placeholder, overrideSize and
 * error changes one builder in place.
 */
package mn.slide.khaanbank;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides of the superclass's methods forward to named methods, which call back
 * into super. The named methods never call the overrides, so there is no loop.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package, such as ImageRequestManager.asType, can
     * construct a builder.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder listener(RequestListener thumbnail) {
        // Reaches super.listener through thumbnailBuilder, and the result comes back cast to this
        // builder type.
        return thumbnailBuilder(thumbnail);
    }

    @Override
    public RequestBuilder apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    // Each option setter reuses the current options if they are already ours, otherwise copies them first.
    public TypedRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // If getMutableOptions() does not return a GlideOptions, a new one is built from requestOptions, so later
        // setters find that type and skip the copy.
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions)getMutableOptions() : new GlideOptions().apply(requestOptions));
        // The setter's return value is what gets stored, so requestOptions always ends up holding
        // the GlideOptions instance the setter returned.
        requestOptions = options.placeholder(resourceId);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions)getMutableOptions() : new GlideOptions().apply(requestOptions));
        // Maps to Glide's override, so overrideSize(200, 100) asks for the image to be loaded at
        // 200 by 100 pixels.
        requestOptions = options.override(width, height);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions)getMutableOptions() : new GlideOptions().apply(requestOptions));
        requestOptions = options.diskCacheStrategy(strategy);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions)getMutableOptions() : new GlideOptions().apply(requestOptions));
        // Passing true makes this request bypass Glide's memory cache.
        requestOptions = options.skipMemoryCache(skipMemoryCache);
        return this;
    }

    @Override
    public RequestBuilder addListener(RequestListener thumbnail) {
        // Unlike listener, which goes to super.listener, this goes through thumbnailOf to
        // super.addListener.
        return thumbnailOf(thumbnail);
    }

    public TypedRequestBuilder<TranscodeType> error(int resourceId) {
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions)getMutableOptions() : new GlideOptions().apply(requestOptions));
        // Maps to errorResource, the drawable resource Glide shows when the load fails.
        requestOptions = options.errorResource(resourceId);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        // The unchecked cast relies on super.apply returning this same builder.
        return (TypedRequestBuilder)super.apply(options);
    }

    public TypedRequestBuilder<TranscodeType> loadModel(Object model) {
        // loadModel and loadString both call super.load, and Java picks the load(Object) or
        // load(String) overload from the static type of the argument.
        return (TypedRequestBuilder)super.load(model);
    }

    public TypedRequestBuilder<TranscodeType> loadString(String model) {
        return (TypedRequestBuilder)super.load(model);
    }

    public TypedRequestBuilder<TranscodeType> dontTransform() {
        GlideOptions options = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions() : new GlideOptions().apply(requestOptions));
        requestOptions = options.dontTransform();
        return this;
    }

    public TypedRequestBuilder<TranscodeType> thumbnailBuilder(RequestListener<TranscodeType> thumbnailBuilder) {
        return (TypedRequestBuilder<TranscodeType>)super.listener(thumbnailBuilder);
    }

    /**
     * Copying goes through super.clone() rather than Object's field-by-field copy.
     */
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // The cast in copyBuilder depends on super.clone keeping the runtime class, which holds
        // for a copy made by Object.clone.
        return copyBuilder();
    }

    public TypedRequestBuilder<TranscodeType> copyBuilder() {
        return (TypedRequestBuilder)super.clone();
    }

    public TypedRequestBuilder<TranscodeType> thumbnailOf(RequestListener<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder)super.addListener(thumbnailRequest);
    }
}
