// Stand-in for the ad SDK (no ad server here).
package app.storage;

import android.content.Context;

public final class PrefixResolver {
    private PrefixResolver() {
    }

    /** Package prefix of the delegate classes; the same for every context. */
    public static String resolve(Context context) {
        return "awty.enr.pweu.os.impl.";
    }
}
