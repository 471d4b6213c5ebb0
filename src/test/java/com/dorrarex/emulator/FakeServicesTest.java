package com.dorrarex.emulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.IPackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IPowerManager;
import android.os.Parcel;
import android.os.ServiceManager;

import com.dorrarex.emulator.shadows.ShadowProcessServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The fake system services and the fake content providers.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeServicesTest {
    private static final String PACKAGE_SERVICE = "package";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServiceManager() throws IllegalAccessException {
        ShadowProcessServiceManager.restore(PACKAGE_SERVICE);
    }

    // The host's package manager is there on a device; Robolectric serves none, so the test adds it.
    @Test
    @Config(shadows = ShadowProcessServiceManager.class)
    public void installAnswersWithTheFakeServices() throws Exception {
        ShadowServiceManager.addBinderService(PACKAGE_SERVICE, IPackageManager.class, BinderProxyFactory.create(IPackageManager.class.getName()));
        FakeServiceManager.install(new MutableContextWrapper(context));
        IBinder telephony = ServiceManager.getService(Context.TELEPHONY_SERVICE);
        assertTrue(((TelephonyStub) telephony).endCall());
        assertTrue(ServiceManager.getService(Context.POWER_SERVICE) instanceof PowerManagerStub);
    }

    @Test
    public void proxyAnswersDefaultsAndComesBackThroughItsBinder() throws Exception {
        IInterface proxy = BinderProxyFactory.create(IPowerManager.class.getName());
        IPowerManager power = (IPowerManager) proxy.asBinder().queryLocalInterface(IPowerManager.class.getName());
        assertSame(proxy, power);
        assertFalse(power.isInteractive());
        assertEquals(0, power.getBrightnessConstraint(0), 0f);
        assertNull(power.getFullPowerSavePolicy());
    }

    @Test
    public void wrappedBinderForwardsTransactions() throws Exception {
        final int[] seen = new int[1];
        Binder target = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                seen[0] = code;
                reply.writeInt(data.readInt() + 1);
                return true;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(41);
        data.setDataPosition(0);
        assertTrue(FakeConnectivityService.create(null) == null);
        new WrappedServiceBinder(target).transact(7, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(7, seen[0]);
        assertEquals(42, reply.readInt());
    }

    @Test
    public void phoneSubInfoGivesOneMadeUpIdPerProcess() {
        String id = new FakePhoneSubInfo(null).getDeviceId();
        assertTrue(id.matches("[1-9][0-9]{14}"));
        assertEquals(id, new FakePhoneSubInfo(null).getDeviceId());
    }

    @Test
    public void stubProviderAnswersOneNumberedRow() {
        BaseStubProvider provider = Robolectric.buildContentProvider(BaseStubProvider.class).create("com.example.stub").get();
        Cursor cursor = provider.query(Uri.parse("content://com.example.stub/x"), new String[]{"a", "b", "c"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getCount());
        assertEquals("1", cursor.getString(0));
        assertEquals("3", cursor.getString(2));
        Uri uri = Uri.parse("content://com.example.stub/x");
        assertTrue(provider.insert(uri, null).toString().startsWith(uri + "/"));
        assertEquals(0, provider.update(uri, null, null, null));
        assertEquals(0, provider.delete(uri, null, null));
    }

    private static String columnOf(java.util.HashMap map, Object kind) {
        for (Object key : map.keySet()) {
            if (map.get(key) == kind) {
                return (String) key;
            }
        }
        return null;
    }

    @Test
    public void randomItemsStayTheSameAcrossQueries() {
        RandomItemProvider provider = Robolectric.buildContentProvider(RandomItemProvider.class).create("com.example.items").get();
        String text = columnOf(org.robolectric.util.ReflectionHelpers.getStaticField(RandomItemProvider.class, "typeMap"), ItemColumn.TEXT);
        Uri uri = Uri.parse("content://com.example.items/all");
        Cursor first = provider.query(uri, new String[]{text, "other"}, null, null, null);
        Cursor second = provider.query(uri, new String[]{text}, null, null, null);
        assertTrue(first.getCount() >= 10 && first.getCount() < 90);
        assertEquals(first.getCount(), second.getCount());
        while (first.moveToNext() && second.moveToNext()) {
            assertTrue(first.getString(0).startsWith("Item "));
            assertEquals(first.getString(0), second.getString(0));
            assertEquals("", first.getString(1));
        }
    }

    @Test
    public void deviceInfoRowsAreOldestFirstAndMissedCallsLastNoTime() {
        FakeDeviceInfoProvider provider = Robolectric.buildContentProvider(FakeDeviceInfoProvider.class).create("com.example.calls").get();
        java.util.HashMap columns = org.robolectric.util.ReflectionHelpers.getStaticField(FakeDeviceInfoProvider.class, "columnMap");
        String[] projection = {columnOf(columns, ColumnType.ID), columnOf(columns, ColumnType.SERIAL),
                columnOf(columns, ColumnType.DATE), columnOf(columns, ColumnType.DURATION), "other"};
        Uri uri = Uri.parse("content://com.example.calls/calls");
        long previous = Long.MIN_VALUE;
        for (int attempt = 0; attempt < 5; attempt++) {
            Cursor cursor = provider.query(uri, projection, null, null, null);
            assertTrue(cursor.getCount() < 100);
            for (int row = 0; cursor.moveToNext(); row++) {
                assertEquals(String.valueOf(row), cursor.getString(0));
                long date = new java.util.Date(cursor.getString(2)).getTime();
                assertTrue(row == 0 || date >= previous);
                previous = date;
                if ("3".equals(cursor.getString(1))) {
                    assertEquals("0", cursor.getString(3));
                } else {
                    int seconds = Integer.parseInt(cursor.getString(3));
                    assertTrue(seconds >= 1 && seconds <= 600);
                }
                assertEquals("", cursor.getString(4));
            }
        }
    }

    public static final class DeviceProvider extends BaseStubProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(new String[]{"_id", "device_column"});
        }
    }

    @Test
    public void nullProjectionTakesTheDevicesColumnsOrGivesNoCursor() {
        Robolectric.buildContentProvider(DeviceProvider.class).create("com.example.device");
        ContentProvider provider = Robolectric.buildContentProvider(FakeDeviceInfoProvider.class).create("com.example.fake").get();
        Cursor cursor = provider.query(Uri.parse("content://com.example.device/calls"), null, null, null, null);
        assertArrayEquals(new String[]{"_id", "device_column"}, cursor.getColumnNames());
        assertNull(provider.query(Uri.parse("content://com.example.absent/calls"), null, null, null, null));
        ContentProvider items = Robolectric.buildContentProvider(RandomItemProvider.class).create("com.example.items").get();
        assertNull(items.query(Uri.parse("content://com.example.absent/items"), null, null, null, null));
    }
}
