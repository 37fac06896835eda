package mn.slide.khaanbank;

import android.content.Context;

import com.c.a.c.b.i;
import com.c.a.e_2;
import com.c.a.g.d_2;
import com.c.a.g.e;
import com.c.a.k;
import com.c.a.l;

/**
 * Overrides of the superclass's single-letter methods forward to named methods, which call back
 * into super. The named methods never call the overrides, so there is no loop.
 */
public class TypedRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

    TypedRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public k a(d_2 thumbnail) {
        return thumbnailBuilder(thumbnail);
    }

    @Override
    public k a(e options) {
        return applyOptions(options);
    }

    @Override
    public k a(Object model) {
        return loadModel(model);
    }

    @Override
    public k a(String model) {
        return loadString(model);
    }

    // Each option setter reuses the current options if they are already ours, otherwise copies them first.
    public TypedRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // If a() does not return an ImageRequestOptions, a new one is built from b, so later
        // setters find that type and skip the copy.
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions)a() : new ImageRequestOptions().apply(b));
        b = options.placeholder(resourceId);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions)a() : new ImageRequestOptions().apply(b));
        b = options.override(width, height);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(i strategy) {
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions)a() : new ImageRequestOptions().apply(b));
        b = options.diskCacheStrategy(strategy);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions)a() : new ImageRequestOptions().apply(b));
        b = options.onlyRetrieveFromCache(skipMemoryCache);
        return this;
    }

    @Override
    public k b() {
        return copyBuilder();
    }

    @Override
    public k b(d_2 thumbnail) {
        return thumbnailOf(thumbnail);
    }

    public TypedRequestBuilder<TranscodeType> error(int resourceId) {
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions)a() : new ImageRequestOptions().apply(b));
        b = options.errorResource(resourceId);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> applyOptions(e options) {
        // These casts hold only if super returns a TypedRequestBuilder. Any other result throws
        // ClassCastException.
        return (TypedRequestBuilder)super.a(options);
    }

    public TypedRequestBuilder<TranscodeType> loadModel(Object model) {
        return (TypedRequestBuilder)super.a(model);
    }

    public TypedRequestBuilder<TranscodeType> loadString(String model) {
        return (TypedRequestBuilder)super.a(model);
    }

    public TypedRequestBuilder<TranscodeType> dontTransform() {
        ImageRequestOptions options = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().apply(b));
        b = options.dontTransform();
        return this;
    }

    public TypedRequestBuilder<TranscodeType> thumbnailBuilder(d_2<TranscodeType> thumbnailBuilder) {
        return (TypedRequestBuilder<TranscodeType>)super.a(thumbnailBuilder);
    }

    /**
     * Copying goes through super.b() rather than Object's field-by-field copy.
     */
    @Override
    public Object clone() {
        return copyBuilder();
    }

    public TypedRequestBuilder<TranscodeType> copyBuilder() {
        return (TypedRequestBuilder)super.b();
    }

    public TypedRequestBuilder<TranscodeType> thumbnailOf(d_2<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder)super.b(thumbnailRequest);
    }
}
