package com.dorrarex.emulator;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.IPackageManager;
import android.net.IConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IPermissionController;
import android.os.IServiceManager;
import android.os.ServiceManager;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ITelephony;
import com.android.server.display.DisplayManagerService;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FakeServiceManager extends Binder implements IServiceManager {

    private static final byte[] encodedStrings = {92, (byte)139, 79, 61, (byte)248, 26, 3, 6, (byte)249, 20, 11, (byte)250, 1, 9, 21, 20, (byte)224, 35, (byte)247, 1, 4, 7, 8, 24, (byte)250, 1, 9, 1, 24, 6, 4, 4, 1, 29, 6, 26, 7, (byte)248, 20, 14, (byte)254, 9, 4, 8, (byte)252, 20, 9, (byte)252, 3, 21, 27, (byte)246, 12, 13, (byte)231, 25, 20, 11, (byte)250, 1, 9, (byte)239, 27, 20, (byte)250, 13, 5, 20, 8, 12, (byte)252, 4, 10, 1, 5, 26, (byte)252, 13, 6, 19, 6, 7, (byte)254, 5, 24, (byte)252, 20, (byte)250, 18, 12, 9, 24, (byte)252, 20, (byte)250, 18, 12, (byte)248, 9, 15, (byte)253, 13, 5, 20, (byte)253, 21, 4, 1, 2, (byte)209, 58, 22, 7, (byte)197, 58, 10, 16, 3, 12, (byte)199, 34, 2, 40, 24, (byte)250, 1, 9, (byte)242, 38, 4, 4, 1, 29, (byte)219, 27, 20, (byte)250, 13, 5, 20, 9, 7, 19, 13, 0, 13, 17, 1, 13, 10, (byte)251, 15, (byte)251, 27, (byte)249, 22, 7, (byte)252, 12, 0, 19, 15, (byte)254, 15, (byte)252, 21, (byte)249, 12, (byte)253, 18, 15, (byte)239, 14, 2, 9, 5, 10, 8, 12, 17, 4, 3, (byte)252, 31, 9, 13, 0, 13, 6, 26, 7, (byte)248, 20, 14, (byte)254, 9, 4, 8, 9, (byte)250, 9, (byte)245, 19, 13, 9, 0, 0, (byte)247, 19, 6, 13, (byte)248, 26, 3, 20, (byte)253, 21, 4, 1, 2, (byte)209, 58, 22, 7, (byte)197, 34, 12, 40, 12, (byte)252, 4, 10, 1, 5, 26, (byte)252, 13, 6, (byte)230, 27, 20, (byte)250, 13, 5, 20, (byte)255, 14, 6, (byte)254, 14, (byte)255, 14, 6, (byte)254, 21, 9, (byte)244, 14, 12, (byte)255, 16, 9, 7, 9, 21, 7, (byte)253, 0, 14, 10, 4, 18, 12, 19, 6, 13, (byte)248, 16, 13, 12, 9, 12, 6, (byte)242, 21, (byte)255, 22, (byte)251, 14, (byte)252, 6, 15, (byte)245, 20};
    private static int keyOffset = 161;

    private final HashMap services = new HashMap();
    // Consulted by getService only when a name is not in services
    private final HashMap fallbackServices = new HashMap();

    private final Context context;

    private FakeServiceManager(final Context context) throws IllegalAccessException, NoSuchFieldException {
        this.context = context;

        IBinder b = ServiceManager.getService(decodeString(encodedStrings[6], encodedStrings[122] + 1, encodedStrings[0]));
        services.put(
            decodeString(encodedStrings[6], encodedStrings[122] + 1, encodedStrings[0]),
            new VirtualPackageManager(IPackageManager.Stub.asInterface(b))
        );

        services.put(decodeString(encodedStrings[13], -encodedStrings[133], 144), ServiceManager.getService(decodeString(encodedStrings[13], -encodedStrings[133], 144)));
        services.put(decodeString(encodedStrings[12], encodedStrings[128], keyOffset | 0x12), ServiceManager.getService(decodeString(encodedStrings[12], encodedStrings[128], keyOffset | 0x12)));

        if (Build.MANUFACTURER.equals(decodeString(encodedStrings[6], 44, 196))) {

            if(Build.VERSION.SDK_INT >= 21) {
                services.put(decodeString(encodedStrings[39], encodedStrings[128], keyOffset - 5), ServiceManager.getService(decodeString(encodedStrings[39], encodedStrings[128], keyOffset - 5)));
                services.put(decodeString(encodedStrings[13], encodedStrings[5], 256), ServiceManager.getService(decodeString(encodedStrings[13], encodedStrings[5], 256)));
            }

            try {
                services.put(decodeString(encodedStrings[22], encodedStrings[122] - 1, (encodedStrings[122] - 1) | 0x18), BinderProxyFactory.create(decodeString(encodedStrings[33] - 1, encodedStrings[5], 209)).asBinder());
            } catch(Exception e) {
                services.put(decodeString(encodedStrings[22], encodedStrings[122] - 1, (encodedStrings[122] - 1) | 0x18), ServiceManager.getService(decodeString(encodedStrings[22], encodedStrings[122] - 1, (encodedStrings[122] - 1) | 0x18)));
            }
        }

        services.put(decodeString(encodedStrings[12], encodedStrings[5], 45), ServiceManager.getService(decodeString(encodedStrings[12], encodedStrings[5], 45)));
        services.put(decodeString(encodedStrings[22], encodedStrings[120], 274), ServiceManager.getService(decodeString(encodedStrings[22], encodedStrings[120], 274)));
        services.put(decodeString(encodedStrings[6], encodedStrings[33], keyOffset | 0xc), ServiceManager.getService(decodeString(encodedStrings[6], encodedStrings[33], keyOffset | 0xc)));

        if(Build.VERSION.SDK_INT >= 21) {
            services.put(decodeString(encodedStrings[22], encodedStrings[22] | 0x14, 74), FakeConnectivityService.create(IConnectivityManager.Stub.asInterface(ServiceManager.getService(decodeString(encodedStrings[22], encodedStrings[22] | 0x14, 74)))));
        } else {
            services.put(decodeString(encodedStrings[22], encodedStrings[22] | 0x14, 74), LegacyConnectivityService.create(IConnectivityManager.Stub.asInterface(ServiceManager.getService(decodeString(encodedStrings[22], encodedStrings[22] | 0x14, 74)))));
        }

        if (Build.VERSION.SDK_INT >= 21) {
            services.put(decodeString(encodedStrings[12], encodedStrings[12] | 0x28, 285), new PowerManagerStub());
        }

        services.put(decodeString(encodedStrings[22], encodedStrings[22] | 0x25, encodedStrings[245]), ServiceManager.getService(decodeString(encodedStrings[22], encodedStrings[22] | 0x25, encodedStrings[245])));
        IBinder serialBinder = ServiceManager.getService(decodeString(encodedStrings[20], encodedStrings[20] | 0x28, 202));
        if(serialBinder != null) {
            services.put(decodeString(encodedStrings[20], encodedStrings[20] | 0x28, 202), serialBinder);
        }

        // Put this instance into a private static field of ServiceManager
        Field sCache = ServiceManager.class.getDeclaredField(decodeString(encodedStrings[10], encodedStrings[10] << 2, (encodedStrings[10] << 2) + 5));
        sCache.setAccessible(true);
        sCache.set(null, this);

        try {
            ServiceManager.addService(decodeString(encodedStrings[13], encodedStrings[33], encodedStrings[146]),BinderProxyFactory.createWithHandler(decodeString(encodedStrings[120], encodedStrings[5], 98), SpoofInvocationHandler.class).asBinder());
        } catch (Throwable t) {
        }

        ServiceManager.addService(decodeString(encodedStrings[12], encodedStrings[12] | 0x28, 240), new TelephonyStub(ITelephony.Stub.asInterface(ServiceManager.getService(decodeString(encodedStrings[12], encodedStrings[12] | 0x28, 240)))));
        ServiceManager.addService(decodeString(encodedStrings[13], encodedStrings[120], 244), new FakePhoneSubInfo(IPhoneSubInfo.Stub.asInterface(ServiceManager.getService(decodeString(encodedStrings[13], encodedStrings[120], 244)))));

        if (Build.VERSION.SDK_INT >= 19) {
            final SharedServiceStub appOpsStub = new SharedServiceStub();
            ServiceManager.addService(decodeString(encodedStrings[72], encodedStrings[50], keyOffset | 0x16), appOpsStub);

            if(Build.VERSION.SDK_INT >= 21) {
                ServiceManager.addService(decodeString(encodedStrings[53], encodedStrings[50], encodedStrings[33]), appOpsStub);
            }
        }

        if (Build.VERSION.SDK_INT == 18 && Build.MANUFACTURER.equals(decodeString(encodedStrings[6], 44, 196)) && Build.MODEL.equals(decodeString(encodedStrings[20], encodedStrings[144], encodedStrings[72]))) {
            fallbackServices.put(decodeString(encodedStrings[144], encodedStrings[120], 141), new SmsStub());
        }

        if(Build.VERSION.SDK_INT >= 21) {
            fallbackServices.put(decodeString(encodedStrings[6], encodedStrings[33] - 1, 268), new FakeContentService());
        }

        fallbackServices.put(decodeString(encodedStrings[6], encodedStrings[5], 135), new DefaultFallbackService());
    }

    // Decodes a string from the shared byte table
    private static String decodeString(final int src, final int rShift, final int lShift) {
        byte[] enc = encodedStrings;
        byte[] buf = new byte[src + 4];
        int i = 0;
        int maxI = buf.length - 1;
        int current = rShift + 71;

        for(int x = lShift + 4;;){
            x++;
            buf[i] = (byte)current;

            if (i == maxI)
                break;

            i++;
            current += enc[x] - 7;
        }

        return new String(buf, 0).intern();
    }

    public static void install(final MutableContextWrapper context) throws IllegalAccessException, NoSuchFieldException {
        new FakeServiceManager(context);
    }

    public void addService(String s, IBinder iBinder) {
        addService(s, iBinder, false);
    }

    public void addService(String s, IBinder iBinder, boolean b) {
        if(!services.containsKey(s)) {
            if(s.equals(decodeString(encodedStrings[20], encodedStrings[5], 85))) {
                try {
                    services.put(decodeString(encodedStrings[20], encodedStrings[5], 85), new WrappedServiceBinder(iBinder));
                } catch(Throwable t) {
                }
            } else {
                services.put(s, iBinder);
            }
        }

        if (Build.VERSION.SDK_INT == 18 && decodeString(encodedStrings[6], encodedStrings[33], keyOffset | 0xc).equals(s) && iBinder instanceof DisplayManagerService) {
            DisplayManagerService ds = (DisplayManagerService)iBinder;
            ds.waitForDefaultDisplay();
            int[] displayIds = ds.getDisplayIds();
            if(displayIds != null) {
                for(int displayId : displayIds) {
                    ds.getDisplayInfo(displayId);
                }
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public IBinder checkService(String s) {
        return (IBinder)services.get(s);
    }

    @Override
    public IBinder getService(String s) {
        return services.containsKey(s) ? (IBinder)services.get(s) : (IBinder)fallbackServices.get(s);
    }

    public String[] listServices() {
        return (String[])services.keySet().toArray(new String[0]);
    }

    public void setPermissionController(IPermissionController iPermissionController) {

    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
