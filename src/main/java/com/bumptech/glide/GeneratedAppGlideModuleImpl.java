/*
 * Forwards Glide's module hooks (options, component registration, manifest parsing) to one
 * ImageLoaderModule and supplies a request manager factory that builds ImageRequestManager
 * objects; it excludes no other modules.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import mn.slide.khaanbank.ImageLoaderModule;
import mn.slide.khaanbank.ImageRequestManager;

/**
 * What Glide's annotation processor generates for the app's AppGlideModule (ImageLoaderModule):
 * Glide finds this class by name and takes its request manager factory, so that Glide.with gives
 * the app's ImageRequestManager (GlideProvider.with casts to it).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One module instance lives as long as this object, so applyOptions, registerComponents and
     * isManifestParsingEnabled all reach the same ImageLoaderModule.
     */
    private final ImageLoaderModule appGlideModule = new ImageLoaderModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means that no module class is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new anonymous factory; each build on it makes a new
        // ImageRequestManager from the glide, lifecycle, tree node and context it is given, passed
        // on in that order.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
