// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.onlineconfig;

public interface OnlineConfigCallBack {
    void onGetOnlineConfigSuccessful(String key, String value);

    void onGetOnlineConfigFailed(String key);
}
