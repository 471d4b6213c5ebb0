package com.dorrarex.emulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The emulator's settings, read from the properties file in its folder: the SDK range and the ABIs
 * it runs on, and the engine's own keys that EmulatorRunner passes on.
 */
public class EmulatorConfig {
    static final String FILE_NAME = "emulator.properties";

    final Properties props = new Properties();

    public EmulatorConfig(File dir) {
        try (InputStream in = new FileInputStream(new File(dir, FILE_NAME))) {
            props.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Lowest SDK level the emulator runs on.
    public int getMinSdk() {
        return Integer.parseInt(props.getProperty("sdk.min").trim());
    }

    // Highest SDK level the emulator runs on.
    public int getMaxSdk() {
        return Integer.parseInt(props.getProperty("sdk.max").trim());
    }

    // Supported ABIs, a comma-separated list in the file.
    public List<String> getAbis() {
        List<String> abis = new ArrayList<>();
        for (String abi : props.getProperty("abis", "").split(",")) {
            if (!abi.trim().isEmpty()) {
                abis.add(abi.trim());
            }
        }
        return abis;
    }
}
