// Stand-in for Google Maps' MapsInitializer (play-services-maps): there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Returns 0, ConnectionResult.SUCCESS in the real library.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
