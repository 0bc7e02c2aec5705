// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer: the stand-in map needs
// no set-up, so this only answers success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static int initialize(Context context) {
        return 0;
    }
}
