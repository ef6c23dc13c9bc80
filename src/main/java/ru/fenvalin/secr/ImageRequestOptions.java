package ru.fenvalin.secr;

import android.graphics.Bitmap;

import com.a.a.c.b.h;
import com.a.a.c.d.a.l;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.i_2;

/**
 * Each single-letter override delegates to a named method that calls the same super method and
 * casts the result. Chained calls therefore keep the ImageRequestOptions type. Every cast holds
 * only if the super call returns this object or an ImageRequestOptions copy; otherwise it throws
 * ClassCastException.
 */
public final class ImageRequestOptions extends com.a.a.g.d_2 {

    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.a();
    }

    public ImageRequestOptions lockOptions() {
        return (ImageRequestOptions) super.e();
    }

    public ImageRequestOptions autoCloneOptions() {
        return (ImageRequestOptions) super.f();
    }

    public ImageRequestOptions autoLockOptions() {
        return (ImageRequestOptions) super.g();
    }

    public ImageRequestOptions optionalCenterCropOptions() {
        return (ImageRequestOptions) super.h();
    }

    public ImageRequestOptions centerCropOptions() {
        return (ImageRequestOptions) super.i();
    }

    public ImageRequestOptions fitCenterOptions() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    public com.a.a.g.d_2 a() {
        return cloneOptions();
    }

    @Override
    public com.a.a.g.d_2 a(float value) {
        return multiplierOptions(value);
    }

    @Override
    public com.a.a.g.d_2 a(int resId) {
        return placeholderOptions(resId);
    }

    @Override
    public com.a.a.g.d_2 a(int width, int height) {
        return sizeOptions(width, height);
    }

    @Override
    public com.a.a.g.d_2 a(l strategy) {
        return downsampleOptions(strategy);
    }

    /**
     * This raw signature lets any Object reach withOption without the type check that its generic
     * <T> form gives.
     */
    @Override
    public com.a.a.g.d_2 a(i option, Object value) {
        return withOption(option, value);
    }

    /**
     * The raw m is passed to transformBitmap, declared for m<Bitmap>, so the element type goes
     * unchecked here.
     */
    @Override
    public com.a.a.g.d_2 a(m transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public com.a.a.g.d_2 a(com.a.a.g.d_2 options) {
        return applyOptions(options);
    }

    @Override
    public com.a.a.g.d_2 a(i_2 priority) {
        return priorityOptions(priority);
    }

    @Override
    public com.a.a.g.d_2 a(Class resourceClass, m transformation) {
        return transformOptions(resourceClass, transformation);
    }

    @Override
    public com.a.a.g.d_2 a(boolean flag) {
        return flagOptions(flag);
    }

    @Override
    public com.a.a.g.d_2 b(h strategy) {
        return cacheStrategyOptions(strategy);
    }

    @Override
    public com.a.a.g.d_2 b(com.a.a.c.h key) {
        return keyOptions(key);
    }

    @Override
    public com.a.a.g.d_2 b(m transformation) {
        return optionalTransformBitmap(transformation);
    }

    @Override
    public com.a.a.g.d_2 b(Class resourceClass) {
        return decodeOptions(resourceClass);
    }

    public ImageRequestOptions multiplierOptions(float value) {
        return (ImageRequestOptions) super.a(value);
    }

    public ImageRequestOptions placeholderOptions(int resId) {
        return (ImageRequestOptions) super.a(resId);
    }

    public ImageRequestOptions sizeOptions(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    public ImageRequestOptions downsampleOptions(l strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    public <T> ImageRequestOptions withOption(i<T> option, T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    public ImageRequestOptions applyOptions(com.a.a.g.d_2 options) {
        return (ImageRequestOptions) super.a(options);
    }

    public ImageRequestOptions priorityOptions(i_2 priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    public <T> ImageRequestOptions transformOptions(Class<T> resourceClass, m<T> transformation) {
        return (ImageRequestOptions) super.a(resourceClass, transformation);
    }

    public ImageRequestOptions flagOptions(boolean flag) {
        return (ImageRequestOptions) super.a(flag);
    }

    public ImageRequestOptions cacheStrategyOptions(h strategy) {
        return (ImageRequestOptions) super.b(strategy);
    }

    public ImageRequestOptions keyOptions(com.a.a.c.h key) {
        return (ImageRequestOptions) super.b(key);
    }

    public ImageRequestOptions transformBitmap(m<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    public ImageRequestOptions decodeOptions(Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    /**
     * Returns cloneOptions() rather than Object.clone(); nothing here throws
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    public ImageRequestOptions optionalTransformBitmap(m<Bitmap> transformation) {
        return (ImageRequestOptions) super.b(transformation);
    }

    @Override
    public com.a.a.g.d_2 e() {
        return lockOptions();
    }

    @Override
    public com.a.a.g.d_2 f() {
        return autoCloneOptions();
    }

    @Override
    public com.a.a.g.d_2 g() {
        return autoLockOptions();
    }

    @Override
    public com.a.a.g.d_2 h() {
        return optionalCenterCropOptions();
    }

    @Override
    public com.a.a.g.d_2 i() {
        return centerCropOptions();
    }

    @Override
    public com.a.a.g.d_2 j() {
        return fitCenterOptions();
    }
}
