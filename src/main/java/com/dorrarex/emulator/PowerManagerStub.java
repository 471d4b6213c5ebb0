package com.dorrarex.emulator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IPowerManager;
import android.os.WorkSource;

public class PowerManagerStub extends Binder implements IPowerManager {

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void acquireWakeLock(IBinder iBinder, int i, String s, WorkSource workSource) {

    }

    public void acquireWakeLock(IBinder iBinder, int i, String s, String s1, WorkSource workSource) {

    }

    @Override
    public void releaseWakeLock(IBinder iBinder, int i) {

    }

    public void updateWakeLockWorkSource(IBinder iBinder, WorkSource workSource) {

    }

    @Override
    public void updateWakeLockWorkSource(IBinder iBinder, WorkSource workSource, String s) {

    }

    public void acquireWakeLockWithUid(IBinder iBinder, int i, String s, String s1, int i1) {

    }

    public void acquireWakeLock(IBinder iBinder, int i, String s, String s1, WorkSource workSource, String s2) {

    }

    public void wakeUp(long l) {

    }

    public void goToSleep(long l, int i) {

    }

    @Override
    public void goToSleep(long l, int i, int i2) {

    }

    @Override
    public void nap(long l) {

    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public void powerHint(int i, int i2) {

    }

    @Override
    public void reboot(boolean b, String s, boolean b2) {

    }

    public void shutdown(boolean b, boolean b2) {

    }

    @Override
    public void crash(String s) {

    }

    @Override
    public void setStayOnSetting(int i) {

    }

    @Override
    public void boostScreenBrightness(long l) {

    }

    @Override
    public boolean isWakeLockLevelSupported(int i) {
        return false;
    }

    @Override
    public void updateWakeLockUids(IBinder iBinder, int[] iArray) {

    }

    public void releaseHtcCpuCtrl(IBinder iBinder, int i) {

    }

    public boolean isScreenOn() {
        return true;
    }

    public void acquireHtcCpuCtrl(int i, IBinder iBinder, String s, WorkSource workSource, int i2, String s2) {

    }

    @Override
    public boolean isPowerSaveMode() {
        return false;
    }

    public void userActivity(long l, int i, int i2) {

    }

    public boolean setPowerSaveMode(boolean b) {
        return false;
    }

    public void setTemporaryScreenBrightnessSettingOverride(int i) {

    }

    public void setTemporaryScreenAutoBrightnessAdjustmentSettingOverride(float v) {

    }

    @Override
    public void setAttentionLight(boolean b, int i) {

    }

    public void setMaximumScreenOffTimeoutFromDeviceAdmin(int i) {

    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
