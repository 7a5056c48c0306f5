// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.os.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Loaded by OffersManager by name; keeps the settings, has no offers wall to show. */
public class ManagerDelegate {
    private String customUserId;
    private boolean usingServerCallBack;

    public ManagerDelegate(Context context) {
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public boolean isUsingServerCallBack() {
        return usingServerCallBack;
    }

    public void setUsingServerCallBack(boolean isUsing) {
        usingServerCallBack = isUsing;
    }

    /** No wall activity here. */
    public Intent getShowOffersWallIntent(int orientation) {
        return null;
    }

    public void onAppExit() {
    }

    public void onAppLaunch() {
    }

    public void showOffersWall() {
    }

    public void showOffersWall(int listenerHash) {
    }

    public void showOffersWallDialog(Activity activity) {
    }

    public void showOffersWallDialog(Activity activity, int listenerHash) {
    }

    public void showOffersWallDialog(Activity activity, double scaleOfScreenWidth, double scaleOfScreenHeight) {
    }

    public void showOffersWallDialog(Activity activity, double scaleOfScreenWidth, double scaleOfScreenHeight, int listenerHash) {
    }

    public void showOffersWallDialog(Activity activity, int width, int height) {
    }

    public void showOffersWallDialog(Activity activity, int width, int height, int listenerHash) {
    }
}
