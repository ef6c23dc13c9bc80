/*
 * Supplies the option type that ImageRequestManager.setRequestOptions and ImageRequestBuilder's
 * placeholder and optionalCenterCrop convert plain options into. Each standard setter is
 * overridden only to forward to a named counterpart. Only the counterparts call the superclass, so
 * no override ends up calling itself. Callers that hold an ImageRequestOptions and want the
 * subtype back without a cast should chain the named methods.
 */
package ru.fenvalin.secr;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each RequestOptions override delegates to a named method that calls the same super method and
 * casts the result. Chained calls therefore keep the ImageRequestOptions type. Every cast holds
 * only if the super call returns this object or an ImageRequestOptions copy; otherwise it throws
 * ClassCastException.
 */
public final class ImageRequestOptions extends RequestOptions {

    /**
     * clone() forwards here, so this must call super.clone() and not clone(), or the two would
     * recurse. The copy keeps this class only if the superclass copies through Object.clone.
     */
    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.clone();
    }

    /**
     * lock() forwards here. As with clone, calling the overridden lock instead of super.lock would
     * loop back.
     */
    public ImageRequestOptions lockOptions() {
        return (ImageRequestOptions) super.lock();
    }

    public ImageRequestOptions autoCloneOptions() {
        return (ImageRequestOptions) super.autoClone();
    }

    public ImageRequestOptions dontTransformOptions() {
        return (ImageRequestOptions) super.dontTransform();
    }

    public ImageRequestOptions optionalCenterCropOptions() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    public ImageRequestOptions centerCropOptions() {
        return (ImageRequestOptions) super.centerCrop();
    }

    public ImageRequestOptions fitCenterOptions() {
        return (ImageRequestOptions) super.fitCenter();
    }

    /**
     * The overrides below keep the RequestOptions return type that the superclass declares. The
     * subtype is available only through the named method each one forwards to.
     */
    @Override
    public RequestOptions sizeMultiplier(float value) {
        return multiplierOptions(value);
    }

    @Override
    public RequestOptions placeholder(int resId) {
        return placeholderOptions(resId);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return sizeOptions(width, height);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return downsampleOptions(strategy);
    }

    /**
     * The raw Option and Object arguments are passed to the generic withOption, so the match
     * between the option's type and the value's type goes unchecked here.
     */
    @Override
    public RequestOptions set(Option option, Object value) {
        return withOption(option, value);
    }

    /**
     * The raw Transformation is passed to transformBitmap, declared for Transformation<Bitmap>,
     * so the element type goes unchecked here.
     */
    @Override
    public RequestOptions transform(Transformation transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return priorityOptions(priority);
    }

    /**
     * Raw Class and Transformation are handed to the generic transformOptions, so nothing checks
     * that the transformation suits the resource class.
     */
    @Override
    public RequestOptions transform(Class resourceClass, Transformation transformation) {
        return transformOptions(resourceClass, transformation);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return skipMemoryCacheOptions(flag);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return cacheStrategyOptions(strategy);
    }

    @Override
    public RequestOptions signature(Key key) {
        return signatureOptions(key);
    }

    /**
     * Like transform(Transformation), the raw argument is passed where Transformation<Bitmap> is
     * declared, so its element type goes unchecked.
     */
    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return optionalTransformBitmap(transformation);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return decodeOptions(resourceClass);
    }

    /**
     * Each named method from here on calls the superclass version directly. Calling the overridden
     * method instead would come straight back to the named one and recurse without end.
     */
    public ImageRequestOptions multiplierOptions(float value) {
        return (ImageRequestOptions) super.sizeMultiplier(value);
    }

    public ImageRequestOptions placeholderOptions(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    public ImageRequestOptions sizeOptions(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public ImageRequestOptions downsampleOptions(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    public <T> ImageRequestOptions withOption(Option<T> option, T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    /**
     * ImageRequestManager and ImageRequestBuilder call this on a new instance to copy the settings
     * of a plain RequestOptions into this type.
     */
    public ImageRequestOptions applyOptions(RequestOptions options) {
        return (ImageRequestOptions) super.apply(options);
    }

    public ImageRequestOptions priorityOptions(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public <T> ImageRequestOptions transformOptions(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    public ImageRequestOptions skipMemoryCacheOptions(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    public ImageRequestOptions cacheStrategyOptions(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    public ImageRequestOptions signatureOptions(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    public ImageRequestOptions transformBitmap(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    public ImageRequestOptions decodeOptions(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    /**
     * Goes through cloneOptions, so a copy taken through a RequestOptions reference still gets the
     * ImageRequestOptions cast.
     */
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    public ImageRequestOptions optionalTransformBitmap(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public RequestOptions lock() {
        return lockOptions();
    }

    @Override
    public RequestOptions autoClone() {
        return autoCloneOptions();
    }

    @Override
    public RequestOptions dontTransform() {
        return dontTransformOptions();
    }

    /**
     * ImageRequestBuilder.optionalCenterCrop calls optionalCenterCropOptions directly. This
     * override serves calls made through the RequestOptions type.
     */
    @Override
    public RequestOptions optionalCenterCrop() {
        return optionalCenterCropOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @Override
    public RequestOptions fitCenter() {
        return fitCenterOptions();
    }
}
