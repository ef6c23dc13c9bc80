/*
 * Extends Glide's RequestManager so that its requests use ImageRequestBuilder and its stored
 * default options are ImageRequestOptions. as(Class) builds the app's builder directly. The casts
 * in loadImage, asBitmap and asDrawable hold only when the superclass creates those builders
 * through as(Class).
 */
package ru.fenvalin.secr;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asResource(resourceClass);
    }

    @Override
    public RequestBuilder<Drawable> load(Object model) {
        return loadImage(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Options that are already ImageRequestOptions are stored unchanged. Any other
        // RequestOptions are copied by applyOptions into a fresh ImageRequestOptions, so both
        // branches hand the superclass an ImageRequestOptions.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageRequestOptions().applyOptions(requestOptions));
        }
    }

    /**
     * Calls super.load rather than load, because load forwards here and calling it would recurse
     * without end.
     */
    public ImageRequestBuilder<Drawable> loadImage(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Builds the app's own builder directly, so requests made through as(Class) are
     * ImageRequestBuilder.
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> asResource(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass);
    }

    /**
     * The cast holds only if super.asBitmap() yields an ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }
}
