// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.os;

import android.content.Context;

public final class AdConfigChecker {
    private AdConfigChecker() {
    }

    /** There is no ad configuration here, so the check never passes. */
    public static boolean check(Context context, boolean isOffers) {
        return false;
    }
}
