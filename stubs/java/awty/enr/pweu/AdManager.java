// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu;

import android.content.Context;

import awty.enr.pweu.onlineconfig.OnlineConfigCallBack;

public class AdManager {
    private static final AdManager instance = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        return instance;
    }

    /** No ad server here, so every online config lookup fails. */
    public void asyncGetOnlineConfig(String key, OnlineConfigCallBack callBack) {
        if (callBack != null) {
            callBack.onGetOnlineConfigFailed(key);
        }
    }
}
