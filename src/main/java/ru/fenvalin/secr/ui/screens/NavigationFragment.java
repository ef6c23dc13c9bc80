/*
 * Shows a scheme image loaded through ImageLoader, with a progress view while it loads and an
 * error text if it fails. The image view starts invisible and is revealed only when the request
 * succeeds. The load is started from onCreateView, so every new view makes a new request. When the
 * host activity is a MainView, it receives the screen's toolbar.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ru.fenvalin.secr.ImageLoader;
import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.custom.TouchImageView;
import ru.fenvalin.secr.ui.rating2.MainView;

public class NavigationFragment extends Fragment {


    private MainView mainView;
    private TouchImageView schemeImage;
    private View progressView;
    private TextView errorText;

    /**
     * Must run after onCreateView has bound the views, because it changes their visibility at once
     * and the listener changes them later.
     */
    private void loadScheme() {

        progressView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        ImageLoader.with(this)
                .loadImage(System.getProperty("conference.scheme.url", "http://2017.eventapp.example/api/scheme"))
                .placeholder(android.R.color.white)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);
                        schemeImage.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to put the image into schemeImage.
                        // Returning true would tell Glide the listener had handled it.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        // Also false, so Glide still applies its normal failure handling to the
                        // target. The image view stays invisible and only the error text shows.
                        return false;
                    }
                })
                .into(schemeImage);
    }

    public static Fragment newInstance() {
        Fragment fragment = new NavigationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                mainView = (MainView) activity;
            } catch (ClassCastException e) {
                Log.w("EventApp", activity.toString() + " must implement MainView", e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_navigation, container, false);
        schemeImage = (TouchImageView) fragmentView.findViewById(R.id.img_navigation);
        progressView = fragmentView.findViewById(R.id.progress_view);
        errorText = (TextView) fragmentView.findViewById(R.id.txt_error);
        // Made invisible rather than gone, so it keeps its layout space until onResourceReady
        // reveals it.
        schemeImage.setVisibility(View.INVISIBLE);
        ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);
        // Tints the spinner's indeterminate drawable with the primary color using the MULTIPLY
        // mode.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.primary_color), PorterDuff.Mode.MULTIPLY);
        loadScheme();
        if (mainView != null) {
            Toolbar toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar_about_app);
            mainView.setToolbar(toolbar);
        }
        return fragmentView;
    }

}
