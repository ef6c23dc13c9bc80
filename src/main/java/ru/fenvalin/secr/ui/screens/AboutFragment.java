/*
 * Loads the about text from the server each time the fragment starts and shows it as HTML in a
 * WebView. A successful result is also stored in the settings repository. On failure the stored
 * copy is shown instead, so the last fetched text stays visible offline, and the error message
 * appears only when nothing is stored. onStop unsubscribes the request, so a pending result is
 * dropped once the fragment stops.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.data.ApiClient;
import ru.fenvalin.secr.data.json.AboutJson;
import ru.fenvalin.secr.domain.repository.SettingsRepository;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.ui.rating2.MainView;

public class AboutFragment extends Fragment {

    private MainView mainView;

    /**
     * Holds the request started by the latest onStart, so onStop can unsubscribe it.
     */
    private Subscription subscription;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorText;

    public static Fragment newInstance() {
        return new AboutFragment();
    }

    private void showContent(String about) {
        errorText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, about, "text/html", "UTF-8", "");
    }

    private void showError() {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(R.string.error_no_interner);
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the views bound in onCreateView, which runs before onStart, and an attached activity
     * for the settings repository.
     */
    private void loadAbout() {
        final ApiClient apiClient = new ApiClient();
        final SettingsRepository settings = new SharedPrefsSettingsRepository(getActivity());

        progressBar.setVisibility(View.VISIBLE);

        // The result is held back 250 ms before delivery. The request runs on the io scheduler,
        // and both callbacks run on the main thread, where the views may be changed.
        subscription = apiClient.getAbout()
                .delay(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AboutJson>() {
                    @Override
                    public void call(AboutJson aboutJson) {
                        progressBar.setVisibility(View.GONE);
                        final String about = aboutJson.getContent();
                        showContent(about);
                        // Saved after showing, so the next failed load has this text to fall back
                        // on.
                        settings.setAbout(about);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        final String about = settings.getAbout();
                        // Both null and empty count as nothing stored, which leads to the error
                        // text.
                        if (TextUtils.isEmpty(about)) {
                            showError();
                        } else {
                            showContent(about);
                        }
                    }
                });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mainView = (MainView) activity;
        } catch (ClassCastException e) {
            Log.w("EventApp", activity.toString() + " must implement MainView", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        errorText = (TextView) view.findViewById(R.id.txt_error);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        if (mainView != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_about_app);
            mainView.setToolbar(toolbar);
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start refreshes the text each time the fragment comes back to the
        // foreground.
        loadAbout();
    }
}
