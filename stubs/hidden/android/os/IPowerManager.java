// Build-only stand-in: declares android.os.IPowerManager with the methods PowerManagerStub
// overrides, in the old releases' shape. Read from the source path only; never compiled into the jar.
package android.os;

public interface IPowerManager extends IInterface {
    void releaseWakeLock(IBinder lock, int flags);

    void updateWakeLockWorkSource(IBinder lock, WorkSource ws, String historyTag);

    void goToSleep(long time, int reason, int flags);

    void nap(long time);

    boolean isInteractive();

    void reboot(boolean confirm, String reason, boolean wait);

    void crash(String message);

    void setStayOnSetting(int val);

    void boostScreenBrightness(long time);

    boolean isWakeLockLevelSupported(int level);

    void updateWakeLockUids(IBinder lock, int[] uids);

    boolean isPowerSaveMode();

    void setAttentionLight(boolean on, int color);
}
