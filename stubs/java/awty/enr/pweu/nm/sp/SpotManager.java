// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.nm.sp;

import android.content.Context;

public class SpotManager {
    /** Error code given when there is no ad to request or show. */
    public static final int ERROR_NO_AD = -1;

    private static final SpotManager instance = new SpotManager();

    private SpotManager() {
    }

    public static SpotManager getInstance(Context context) {
        return instance;
    }

    public void setImageType(int imageType) {
    }

    public void setAnimationType(int animationType) {
    }

    public void requestSpot(SpotRequestListener listener) {
        if (listener != null) {
            listener.onRequestFailed(ERROR_NO_AD);
        }
    }

    public void showSlideableSpot(Context context, SpotListener listener) {
        if (listener != null) {
            listener.onShowFailed(ERROR_NO_AD);
        }
    }
}
