/*
 * Declares the app's Glide module with an empty body, adding no custom configuration.
 */
package mn.slide.khaanbank;

public final class ImageLoaderModule extends com.bumptech.glide.module.AppGlideModule {
}
