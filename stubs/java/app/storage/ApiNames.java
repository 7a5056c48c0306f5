// Stand-in for the ad SDK (no ad server here).
package app.storage;

/** Class-name suffixes and method names that the SDK looks up by reflection. */
public final class ApiNames {
    private ApiNames() {
    }

    public static String managerClassSuffix() { return "ManagerDelegate"; }
    public static String browserClassSuffix() { return "BrowserConfigDelegate"; }

    public static String customUserIdGetter() { return "getCustomUserId"; }
    public static String customUserIdSetter() { return "setCustomUserId"; }
    public static String usingServerCallBackGetter() { return "isUsingServerCallBack"; }
    public static String usingServerCallBackSetter() { return "setUsingServerCallBack"; }
    public static String showOffersWallIntentGetter() { return "getShowOffersWallIntent"; }
    public static String showOffersWallMethod() { return "showOffersWall"; }
    public static String showOffersWallDialogMethod() { return "showOffersWallDialog"; }
    public static String appExitMethod() { return "onAppExit"; }
    public static String appLaunchMethod() { return "onAppLaunch"; }

    public static String browserTitleBackgroundColorGetter() { return "getBrowserTitleBackgroundColor"; }
    public static String browserTitleBackgroundColorSetter() { return "setBrowserTitleBackgroundColor"; }
    public static String browserTitleTextGetter() { return "getBrowserTitleText"; }
    public static String browserTitleTextSetter() { return "setBrowserTitleText"; }
    public static String logoVisibilityGetter() { return "isLogoVisible"; }
    public static String logoVisibilitySetter() { return "setLogoVisible"; }
    public static String pointsLayoutVisibilityGetter() { return "isPointsLayoutVisible"; }
    public static String pointsLayoutVisibilitySetter() { return "setPointsLayoutVisible"; }
}
