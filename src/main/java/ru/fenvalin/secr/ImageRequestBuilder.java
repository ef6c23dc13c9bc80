package ru.fenvalin.secr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides route the RequestBuilder methods through named ones that cast back to
 * ImageRequestBuilder. This keeps the generic TranscodeType through a chain.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so outside this package instances come only from
     * ImageRequestManager.asResource.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    // Если текущие опции не ImageRequestOptions, они копируются в новый ImageRequestOptions
    public ImageRequestBuilder<TranscodeType> placeholder(int resId) {
        // Reuses the current options only when they are already ImageRequestOptions. Otherwise it
        // builds a new one from requestOptions so placeholderOptions is available.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholderOptions(resId);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).placeholderOptions(resId);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> applyOptions(RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCenterCropOptions();
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).optionalCenterCropOptions();
        }
        return this;
    }

    @Override
    public RequestBuilder<TranscodeType> clone() {
        return cloneRequest();
    }

    /**
     * The cast throws ClassCastException if super.clone() does not return an ImageRequestBuilder.
     */
    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
