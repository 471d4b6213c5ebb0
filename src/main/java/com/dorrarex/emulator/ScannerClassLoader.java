package com.dorrarex.emulator;

import com.dorrarex.emulator.client.Scanner;

/**
 * Always hands out the already-loaded Scanner class instead of delegating, so this loader and its
 * caller share one Scanner type.
 */
public final class ScannerClassLoader extends ClassLoader {
    public ScannerClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected final Class findClass(String name) throws ClassNotFoundException {
        if (Scanner.class.getName().equals(name)) {
            return Scanner.class;
        }
        return super.findClass(name);
    }

    @Override
    protected final Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (Scanner.class.getName().equals(name)) {
            return Scanner.class;
        }
        return super.loadClass(name, resolve);
    }
}
