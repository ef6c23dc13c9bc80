// Stands in for the class Glide's annotation processor generates from the app's AppGlideModule
// (ru.fenvalin.secr.AppGlideModule). Glide 4.2.0 loads it by this name and takes from it the
// factory that makes the app's ImageRequestManager.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import ru.fenvalin.secr.AppGlideModule;
import ru.fenvalin.secr.ImageRequestManager;

/**
 * Delegates options, components and manifest parsing to the app's module; excludes no modules.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule = new AppGlideModule();

    public GeneratedAppGlideModuleImpl() {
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
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                return new ImageRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}
