// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.nm.sp;

public interface SpotRequestListener {
    void onRequestSuccess();

    void onRequestFailed(int errorCode);
}
