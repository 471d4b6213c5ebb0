// Build-only stand-in: declares android.os.IServiceManager in the shape of the old releases that
// FakeServiceManager implements. javac reads it from the source path; no class of it is written,
// so the device's (or android-all's) own interface is the one loaded at run time.
package android.os;

public interface IServiceManager extends IInterface {
    IBinder getService(String name);

    IBinder checkService(String name);
}
