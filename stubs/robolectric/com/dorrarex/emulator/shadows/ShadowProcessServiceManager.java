// Stand-in for the host: android.os.ServiceManager as the releases this code is written for have it
// (the old shapes of stubs/hidden). Once ServiceManager's IServiceManager field holds a manager,
// getService(name) asks it and addService(name, binder) hands on to its addService(name, binder,
// false); Robolectric's own shadow ignores that field. Everything else is Robolectric's. Used only
// where a test or example asks for it with @Config(shadows = ...).
package com.dorrarex.emulator.shadows;

import android.os.IBinder;
import android.os.IServiceManager;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowProcessServiceManager extends ShadowServiceManager {
    @Implementation
    protected static IBinder getService(String name) {
        Object manager = processManager();
        return manager == null ? ShadowServiceManager.getService(name)
                : ReflectionHelpers.callInstanceMethod(manager, "getService", ClassParameter.from(String.class, name));
    }

    @Implementation
    protected static void addService(String name, IBinder service) {
        Object manager = processManager();
        if (manager != null) {
            ReflectionHelpers.callInstanceMethod(manager, "addService", ClassParameter.from(String.class, name),
                    ClassParameter.from(IBinder.class, service), ClassParameter.from(boolean.class, false));
        }
    }

    /**
     * Leaves the process as Robolectric had it (Robolectric calls no resetter of a test's own
     * shadow): no manager in the field, and none of the binders a test added under these names.
     */
    public static void restore(String... addedServices) throws IllegalAccessException {
        managerField().set(null, null);
        for (String name : addedServices) {
            binderServices.remove(name);
        }
    }

    private static Object processManager() {
        try {
            return managerField().get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field managerField() {
        for (Field field : ServiceManager.class.getDeclaredFields()) {
            if (field.getType() == IServiceManager.class) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalStateException("ServiceManager holds no IServiceManager field");
    }
}
