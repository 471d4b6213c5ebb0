package com.dorrarex.emulator;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers every call of a service proxy with the default of its return type: false, zero or null.
 */
final class SpoofInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Class<?> type = method.getReturnType();
        if (type == void.class || !type.isPrimitive()) {
            return null;
        }
        // The element of a new primitive array is that type's default.
        return Array.get(Array.newInstance(type, 1), 0);
    }
}
