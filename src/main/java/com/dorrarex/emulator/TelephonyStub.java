package com.dorrarex.emulator;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ITelephony;

import java.util.Collections;
import java.util.List;

public final class TelephonyStub extends Binder implements ITelephony {

    private final ITelephony telephony;

    private static final byte[] encodedDeviceIdData = {27, 117, 88, (byte)199, 9, (byte)250, 9, 1, (byte)249, 16, 4, (byte)239, 9, 7, (byte)250, 11};

    TelephonyStub(final ITelephony telephony) {
        this.telephony = telephony;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final void dial(String number) {}

    public final void call(String number) {}

    public final boolean endCall() {
        return true;
    }

    public final void answerRingingCall() {}

    public final void cancelMissedCallsNotification() {}

    public final boolean supplyPin(String pin) {
        return true;
    }

    public final boolean supplyPuk(String puk, String pin) {
        return true;
    }

    public final boolean handlePinMmi(String dialString) {
        return true;
    }

    public final void toggleRadioOnOff() {}

    public final boolean setRadio(boolean turnOn) {
        return true;
    }

    public final void updateServiceLocation() {}

    public final void enableLocationUpdates() {}

    public final void disableLocationUpdates() {}

    public final int enableApnType(final String type) {
        return 0;
    }

    public final int disableApnType(String type) {
        return 0;
    }

    public final boolean enableDataConnectivity() {
        return true;
    }

    public final boolean disableDataConnectivity() {
        return true;
    }

    public final boolean isDataConnectivityPossible() {
        return true;
    }

    public final Bundle getCellLocation() {
        return Bundle.EMPTY;
    }

    public final List getAllCellInfo() {
        return Collections.emptyList();
    }

    public final int getCallState() {
        return 0;
    }

    public final int getDataActivity() {
        return 0;
    }

    public final int getDataState() {
        return 2;
    }

    public final boolean getDataEnabled() {
        return true;
    }

    public final boolean getDataEnabled(int subId) {
        return true;
    }

    public final int getDataNetworkType() {
        return 2;
    }

    public final int getVoiceNetworkType() {
        return 2;
    }

    @Override
    public final boolean hasIccCard() {
        return telephony.hasIccCard();
    }

    public final boolean showCallScreen() {
        return true;
    }

    public final boolean showCallScreenWithDialpad(boolean showDialpad) {
        return true;
    }

    public final int getActivePhoneType() {
        return 1;
    }

    public final int getActivePhoneTypeForSubscriber(int subId) {
        return 1;
    }

    public final int getActivePhoneTypeForSubscriber(long subId) {
        return 1;
    }

    public final int getCdmaEriIconIndex() {
        return 0;
    }

    public final int getCdmaEriIconMode() {
        return 0;
    }

    public final String getCdmaEriText() {
        return "";
    }

    public final boolean needsOtaServiceProvisioning() {
        return false;
    }

    @Override
    public final int getVoiceMessageCount() {
        return telephony.getVoiceMessageCount();
    }

    public final int getNetworkType() {
        return 2;
    }

    @Override
    public final int getLteOnCdmaMode() {
        return telephony.getLteOnCdmaMode();
    }

    public final List getNeighboringCellInfo() {
        return Collections.emptyList();
    }

    public final void silenceRinger() {}

    public final boolean isOffhook() {
        return false;
    }

    public final boolean isRinging() {
        return false;
    }

    public final boolean isIdle() {
        return true;
    }

    public final boolean isRadioOn() {
        return true;
    }

    public final boolean isSimPinEnabled() {
        return false;
    }

    public final String getDeviceId() {
        // Decode the service name, then ask that service for the device id
        int base = encodedDeviceIdData[7] - 1;
        int offset = -encodedDeviceIdData[7];
        byte[] enc = encodedDeviceIdData;
        byte[] buf = new byte[base * 2 + 13];
        int i = 0;
        int maxI = buf.length - 1;
        int current = 105 - base * 2;

        for(int x = offset + 4;;){
            x++;
            buf[i] = (byte)current;

            if (i == maxI)
                break;

            i++;
            current += enc[x] - 2;
        }

        return IPhoneSubInfo.Stub.asInterface(ServiceManager.getService(new String(buf, 0).intern())).getDeviceId();
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
