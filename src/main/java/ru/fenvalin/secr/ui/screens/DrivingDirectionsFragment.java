/*
 * Shows the venue on a map with a marker and a formatted description, fetched from the server each
 * time the fragment resumes. The MapView is created in onCreateView and driven by onResume,
 * onPause and onDestroyView, and onMapReady stores the map once it exists. A server response goes
 * to showMapInfo, which waits for the map if needed, places the marker, reveals the map and
 * converts the Markdown comment into styled text for the place name. A failed request hides the
 * map and shows an error text instead.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.data.ApiClient;
import ru.fenvalin.secr.data.json.MapInfoJson;
import ru.fenvalin.secr.ui.rating2.MainView;

public class DrivingDirectionsFragment extends Fragment implements OnMapReadyCallback {

    private MainView mainView;
    private MapView mapView;
    private AppBarLayout appBar;
    private GoogleMap googleMap;
    /**
     * Copied from the saved state in onCreate and written back in onSaveInstanceState. The MapView
     * itself is created with null rather than this bundle.
     */
    private Bundle mapState;
    private TextView errorText;
    private TextView placeName;
    /**
     * The request from the latest onResume, which onPause unsubscribes.
     */
    private Subscription subscription;

    public static Fragment newInstance() {
        Fragment drivingDirectionsFragment = new DrivingDirectionsFragment();
        drivingDirectionsFragment.setArguments(new Bundle());
        return drivingDirectionsFragment;
    }

    /**
     * The conversion runs only when subscribed. The Markdown becomes HTML, and when css is not
     * null a stylesheet link to that address is put in front of it. showMapInfo passes null, so no
     * link is added there.
     */
    private Observable<String> loadHtml(final String markdown, final String css) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    final org.markdownj.MarkdownProcessor markdownProcessor = new org.markdownj.MarkdownProcessor();
                    String htmlContent = markdownProcessor.markdown(markdown);
                    if (css != null) {
                        htmlContent = "<link rel='stylesheet' type='text/css' href='"
                                + css + "' />" + htmlContent;
                    }
                    subscriber.onNext(htmlContent);
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Walks the whole view tree recursively and gives every SurfaceView a transparent background
     * (color 0).
     */
    private void clearSurfaceBackgrounds(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearSurfaceBackgrounds((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(0);
            }
        }
    }

    private void showHtml(String html) {
        // Html.fromHtml runs on the calling thread while just is being built. Only setText and the
        // visibility change are delivered on the main thread.
        Observable.just(Html.fromHtml(html))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Spanned>() {
                    @Override
                    public void call(Spanned spanned) {
                        placeName.setText(spanned);
                        placeName.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showMapInfo(final MapInfoJson mapInfo) {
        // googleMap is assigned only in onMapReady; a response that comes first waits for the map.
        if (googleMap == null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    DrivingDirectionsFragment.this.onMapReady(googleMap);
                    // Calls itself again now that googleMap is set, so this second pass gets past
                    // the null check and draws the marker.
                    showMapInfo(mapInfo);
                }
            });
            return;
        }
        final LatLng latLng = new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude());
        googleMap
                .addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(getString(R.string.app_name))).showInfoWindow();

        // Jumps straight to the marker at zoom level 17, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));

        errorText.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);

        // subscribeOn runs the Markdown conversion on the main thread, and observeOn delivers the
        // HTML on the computation scheduler. That is why showHtml moves the view update back to
        // the main thread.
        loadHtml(mapInfo.getComment(), null)
                .observeOn(Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String html) {
                        showHtml(html);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A description that cannot be converted is not shown.
                    }
                });

    }

    /**
     * Called from every onResume. The response is delayed 250 ms and then handled on the main
     * thread, where showMapInfo and showError change views.
     */
    private void loadMapInfo() {
        final ApiClient apiClient = new ApiClient();
        subscription = apiClient.getMapInfo()
                .delay(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MapInfoJson>() {
                    @Override
                    public void call(MapInfoJson mapInfo) {
                        showMapInfo(mapInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError();
                    }
                });
    }


    private void showError() {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(R.string.error_no_interner);
        mapView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map. The marker and camera are set in showMapInfo once data arrives.
        this.googleMap = googleMap;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapState = savedInstanceState;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_driving_directions, container, false);

        // Initializes the Maps API before this screen's map is used, so CameraUpdateFactory is
        // ready when showMapInfo calls it.
        MapsInitializer.initialize(getActivity());

        appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        errorText = (TextView) view.findViewById(R.id.txt_error);
        placeName = (TextView) view.findViewById(R.id.txt_place_name);
        mapView = (MapView) view.findViewById(R.id.map);

        // The map stays hidden until showMapInfo has data. MapView needs onCreate before
        // getMapAsync and before the lifecycle calls forwarded below.
        mapView.setVisibility(View.GONE);
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        if (mainView != null) {
            final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_about_app);
            mainView.setToolbar(toolbar);
        }

        // Runs on the whole inflated tree, including the MapView set up above.
        clearSurfaceBackgrounds((ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view rather than the fragment, because each new view inflates a new
        // MapView.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing here drops a response that would otherwise arrive while paused. onResume
        // then starts a fresh request.
        mapView.onPause();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        loadMapInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under a fixed key that onViewStateRestored reads back.
        outState.putBundle("ARG_BUNDLE", mapState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mapState = savedInstanceState.getBundle("ARG_BUNDLE");
        }
    }

}
