package com.dorrarex.emulator;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.android.internal.telephony.ISms;

import java.util.List;

class SmsStub extends Binder implements ISms {

    private static final byte[] encodedFormat = {102, (byte)212, (byte)136, (byte)181, (byte)230, 17, 26};

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void sendData(String destAddr, String scAddr, String destPort, int sourcePort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {}

    public void sendMultipartText(String destinationAddress, String scAddr, String callingPkg, List parts, List sentIntents, List deliveryIntents) {}

    public boolean updateMessageOnIccEf(String callingPkg, int index, int status, byte[] pdu) {
        return false;
    }

    public List getAllMessagesFromIccEf(String callingPkg) {
        return null;
    }

    public void sendDatawithOrigPort(String callingPkg, String destAddr, String scAddr, int destPort, int sourcePort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {}

    public void sendText(String callingPkg, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {}

    public String getCurrentFormat() {
        byte[] enc = encodedFormat;
        byte[] buf = new byte[4];
        int i = 0;
        int maxI = buf.length - 1;
        int current = 51;

        for(int x = 3;;){
            x++;
            buf[i] = (byte)current;

            if (i == maxI)
                break;

            i++;
            current += 26 - enc[x];
        }

        return new String(buf, 0).intern();
    }

    public void setPremiumSmsPermission(String callingPkg, int permission) {}

    public int getPremiumSmsPermission(String callingPkg) {
        return 0;
    }

    public void sendscptResult(String destAddr, int scToken, int flags, int ackFlags, int errorCode, PendingIntent sentIntent, PendingIntent deliveryIntent) {}

    public void sendMultipartTextwithOptions(String destAddr, String scAddr, String callingPkg, List parts, List sentIntents, List deliveryIntents, boolean retry, int priority, int expiry, int mLanguage) {}

    public void sendRawPduSat(byte[] pdu, byte[] smsc, PendingIntent sentIntent, PendingIntent deliveryIntent) {}

    public void sendTextWithPriority(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int priority) {}

    public void sendTextKdi(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean immediate) {}

    public void sendOTADomestic(String destAddr, String scAddr, String text, String smscId) {}

    public boolean getSMSPAvailable() {
        return false;
    }

    public boolean getSMSAvailable() {
        return false;
    }

    public boolean getToddlerMode() {
        return false;
    }

    public String getSmsc() {
        return "";
    }

    public void setCDMASmsReassembly(boolean enable) {}

    public boolean getSimFullStatus() {
        return false;
    }

    public void resetSimFullStatus() {}

    public byte[] getMessagesFromIccEf(int slotId) {
        return null;
    }

    public boolean disableCellBroadcastRange(int startMessageId, int endMessageId) {
        return false;
    }

    public boolean enableCellBroadcastRange(int startMessageId, int endMessageId) {
        return false;
    }

    public boolean disableCellBroadcast(int messageIdentifier) {
        return false;
    }

    public boolean enableCellBroadcast(int messageIdentifier) {
        return false;
    }

    public boolean enableCdmaBroadcast(int messageIdentifier) {
        return false;
    }

    public boolean disableCdmaBroadcast(int messageIdentifier) {
        return false;
    }

    public boolean enableCdmaBroadcastRange(int startMessageId, int endMessageId) {
        return false;
    }

    public boolean disableCdmaBroadcastRange(int startMessageId, int endMessageId) {
        return false;
    }

    public void sendTextwithOptionsReadconfirm(String destAddr, String callingPkg, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean statusReport, int priority, int expiry, int encoding, int timeout) {}

    public void sendTextwithCBP(String destAddr, String scAddr, String text, String callingPkg, PendingIntent sentIntent, PendingIntent deliveryIntent, String cbpInfo, int expiry) {}

    public void sendTextwithOptions(String destAddr, String scAddr, String text, String callingPkg, PendingIntent sentIntent, PendingIntent deliveryIntent, boolean statusReport, int priority, int expiry, int encoding) {}

    public void sendMultipartTextwithCBP(String destAddr, String scAddr, String text, List parts, List sentIntents, List deliveryIntents, String cbpInfo, int expiry) {}

    public String getImsSmsFormat() {
        return "";
    }

    public boolean isImsSmsSupported() {
        return false;
    }

    public List getAllMessagesFromDualIccEf(int subId) {
        return null;
    }

    public byte[] getCbSettings() {
        return null;
    }

    public boolean updateSmsServiceCenterOnSimEf(byte[] scAddr) {
        return false;
    }

    public boolean copyMessageToIccEf(String callingPkg, int status, byte[] pdu, byte[] smsc) {
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
