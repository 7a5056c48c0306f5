// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu;

import android.content.Context;

public final class SdkInitializer {
    private SdkInitializer() {
    }

    /** Nothing to set up without an ad server. */
    public static void initialize(Context context) {
    }
}
