// Host side of a run under Robolectric, which uses this class in place of ProfsoApplication.
package ru.fenvalin.secr;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device without Google Play services: the advertising-id service that Yandex Metrica binds to
 * is refused, as such a device refuses it.
 */
public class TestProfsoApplication extends ProfsoApplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
