package ru.fenvalin.secr;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * Keeps its request options as ImageRequestOptions so the casts in ImageRequestBuilder hold.
 */
public class ImageRequestManager extends l {
    public ImageRequestManager(e_2 glide, h lifecycle, m treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public k a(Class resourceClass) {
        return asResource(resourceClass);
    }

    @Override
    public k a(Object model) {
        return loadImage(model);
    }

    @Override
    protected void a(com.a.a.g.d_2 requestOptions) {
        // Any other options type is copied into a new ImageRequestOptions before being stored.
        if (requestOptions instanceof ImageRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new ImageRequestOptions().applyOptions(requestOptions));
        }
    }

    public ImageRequestBuilder<Drawable> loadImage(Object model) {
        return (ImageRequestBuilder<Drawable>) super.a(model);
    }

    /**
     * Builds the app's own builder directly, so requests made through a(Class) are
     * ImageRequestBuilder.
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> asResource(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(a, this, resourceClass);
    }

    @Override
    public k f() {
        return asBitmap();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    /**
     * The cast holds only if super.f() yields an ImageRequestBuilder.
     */
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.g();
    }
}
