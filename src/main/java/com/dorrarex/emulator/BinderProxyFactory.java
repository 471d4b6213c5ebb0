package com.dorrarex.emulator;

import android.os.Binder;
import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes an in-process service for a binder interface: a proxy of the interface that the
 * descriptor names, whose binder hands the proxy back to callers in this process.
 */
final class BinderProxyFactory {
    private BinderProxyFactory() {
    }

    static IInterface create(String descriptor) throws ReflectiveOperationException {
        return createWithHandler(descriptor, SpoofInvocationHandler.class);
    }

    static IInterface createWithHandler(String descriptor, Class<? extends InvocationHandler> handlerClass) throws ReflectiveOperationException {
        Class<?> type = Class.forName(descriptor);
        Binder binder = new Binder();
        IInterface proxy = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new BinderHandler(binder, handlerClass.getDeclaredConstructor().newInstance()));
        binder.attachInterface(proxy, descriptor);
        return proxy;
    }

    // asBinder gives the proxy's binder; every other call goes to the handler.
    private static final class BinderHandler implements InvocationHandler {
        private final Binder binder;
        private final InvocationHandler handler;

        BinderHandler(Binder binder, InvocationHandler handler) {
            this.binder = binder;
            this.handler = handler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("asBinder") && method.getParameterTypes().length == 0) {
                return binder;
            }
            return handler.invoke(proxy, method, args);
        }
    }
}
