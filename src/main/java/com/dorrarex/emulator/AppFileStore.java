package com.dorrarex.emulator;

import java.io.File;

/**
 * Data folders of the apps under test, inside the sandbox tree that EmulatorRunner prepares.
 */
final class AppFileStore {
    private AppFileStore() {
    }

    // The tree's path comes from the variable buildEnvironment sets, read under the same name.
    static File getAppFile(String packageName) {
        String tree = System.getenv(EmulatorRunner.decode(198, EmulatorRunner.ENCODED[321], EmulatorRunner.ENCODED[60]));
        return new File(tree, packageName);
    }
}
