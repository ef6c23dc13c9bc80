package ru.fenvalin.secr;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

/**
 * Overrides route the single-letter builder methods through named ones that cast back to
 * ImageRequestBuilder. This keeps the generic TranscodeType through a chain.
 */
public class ImageRequestBuilder<TranscodeType> extends k<TranscodeType> {
    /**
     * Package-private, so outside this package instances come only from
     * ImageRequestManager.asResource.
     */
    ImageRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public k a(com.a.a.g.c_2 requestListener) {
        return listener(requestListener);
    }

    @Override
    public k a(com.a.a.g.d_2 requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public k a(m transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public k a(Object model) {
        return load(model);
    }

    // Если текущие опции не ImageRequestOptions, они копируются в новый ImageRequestOptions
    public ImageRequestBuilder<TranscodeType> placeholder(int resId) {
        // Reuses the current options only when they are already ImageRequestOptions. Otherwise it
        // builds a new one from b so placeholderOptions is available.
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).placeholderOptions(resId);
        } else {
            b = new ImageRequestOptions().applyOptions(b).placeholderOptions(resId);
        }
        return this;
    }

    @Override
    public k b() {
        return cloneRequest();
    }

    public ImageRequestBuilder<TranscodeType> listener(com.a.a.g.c_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> applyOptions(com.a.a.g.d_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> transition(m<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder<TranscodeType> dontTransition() {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).optionalCenterCropOptions();
        } else {
            b = new ImageRequestOptions().applyOptions(b).optionalCenterCropOptions();
        }
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    /**
     * The cast throws ClassCastException if super.b() does not return an ImageRequestBuilder.
     */
    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
