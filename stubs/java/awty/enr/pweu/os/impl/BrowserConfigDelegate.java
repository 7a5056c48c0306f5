// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.os.impl;

import android.content.Context;

/** Loaded by OffersBrowserConfig by name; keeps the title settings it is given. */
public class BrowserConfigDelegate {
    private int titleBackgroundColor;
    private String titleText;
    private boolean logoVisible;
    private boolean pointsLayoutVisible;

    public BrowserConfigDelegate(Context context) {
    }

    public int getBrowserTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setBrowserTitleBackgroundColor(int backgroundColor) {
        titleBackgroundColor = backgroundColor;
    }

    public String getBrowserTitleText() {
        return titleText;
    }

    public void setBrowserTitleText(String text) {
        titleText = text;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(boolean isVisible) {
        logoVisible = isVisible;
    }

    public boolean isPointsLayoutVisible() {
        return pointsLayoutVisible;
    }

    public void setPointsLayoutVisible(boolean isVisible) {
        pointsLayoutVisible = isVisible;
    }
}
