package com.dorrarex.emulator;

import java.lang.reflect.Array;

public final class ArrayUtils
{
    private static final byte[] decode = { 102, -44, -120, -75, -76, -8, 75, -68, -16, 75, -68, -20, -3, 14, -27,
            86, -82, 6, 67, -33, -16, -3, -4, -8, 81, -86, -4, 2, -6, 10, 66 };
    private static int length;
    
    static {
        // 105 & 0x7 is 1, so the second part of the concatenate error message is built with all
        // three arguments equal to 1.
        ArrayUtils.length = 105;
    }
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = decode;
        // The output length depends only on n2. For example, n2 = 1 gives 16 bytes.
        final byte[] array = new byte[n2 * 3 + 13];
        int n4 = 0;
        int n5 = 67 - n3 * 35;
        int n6 = 18 - n * 15 + 1;
        while (true) {
            array[n4] = (byte)n5;
            if (n4 == array.length - 1) {
                break;
            }
            final int n7 = n6 + 1;
            final int n8 = n5 - bytes[n6] - 3;
            ++n4;
            n5 = n8;
            n6 = n7;
        }
        return new String(array, 0);
    }
    
    /**
     * Returns a new array with the elements of array followed by those of a. It uses array's
     * runtime component type. If one side is null, a clone of the other is returned; if both are
     * null, the result is null. Neither input is changed.
     */
    public static Object[] concatenate(final String[] array, final String... a) {
        if (array == null) {
            if (a == null) {
                return null;
            }
            return (Object[])a.clone();
        }
        else {
            if (a == null) {
                return (Object[])array.clone();
            }
            final Class<?> componentType = array.getClass().getComponentType();
            // Sized array.length + a.length; for example, 2 and 3 elements give 5.
            final Object[] result = (Object[])Array.newInstance(componentType, array.length + a.length);
            System.arraycopy(array, 0, result, 0, array.length);
            try {
                System.arraycopy(a, 0, result, array.length, a.length);
                return result;
            }
            catch (ArrayStoreException ex) {
                final Class<?> componentType2 = a.getClass().getComponentType();
                if (!componentType.isAssignableFrom(componentType2)) {
                    throw new IllegalArgumentException(decode(0, 0, 0).intern() + componentType2.getName() + decode(ArrayUtils.length & 0x7, ArrayUtils.length & 0x7, ArrayUtils.length & 0x7).intern() + componentType.getName(), ex);
                }
                throw ex;
            }
        }
    }
}
