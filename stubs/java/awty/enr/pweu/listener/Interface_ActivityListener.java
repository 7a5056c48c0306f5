// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.listener;

public interface Interface_ActivityListener {
}
