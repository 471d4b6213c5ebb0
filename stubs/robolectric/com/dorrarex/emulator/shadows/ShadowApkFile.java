// Stand-in for the engine's native APK library behind com.dorrarex.emulator.apk.ApkFile, which
// can't be had here: a Robolectric shadow of its natives that reads the APK with the served
// net.dongliu:apk-parser.
package com.dorrarex.emulator.shadows;

import com.dorrarex.emulator.apk.AndroidManifest;
import com.dorrarex.emulator.apk.ApkFile;
import com.dorrarex.emulator.apk.IntentFilter;
import com.dorrarex.emulator.apk.ManifestActivity;
import com.dorrarex.emulator.apk.ManifestService;
import com.dorrarex.emulator.apk.Receiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(ApkFile.class)
public class ShadowApkFile {
    private static final String NAME = "android:name";

    private Document manifest;

    @Implementation
    protected void init(String path, int flags) {
        try (net.dongliu.apk.parser.ApkFile apk = new net.dongliu.apk.parser.ApkFile(new File(path))) {
            manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(apk.getManifestXml())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected AndroidManifest getManifest() {
        AndroidManifest result = new AndroidManifest();
        List<ManifestActivity> activities = new ArrayList<>();
        List<Receiver> receivers = new ArrayList<>();
        List<ManifestService> services = new ArrayList<>();
        for (Element application : children(manifest.getDocumentElement(), "application")) {
            for (Element activity : children(application, "activity")) {
                ManifestActivity item = new ManifestActivity();
                item.name = activity.getAttribute(NAME);
                item.intentFilters = filters(activity);
                activities.add(item);
            }
            for (Element receiver : children(application, "receiver")) {
                Receiver item = new Receiver();
                item.name = receiver.getAttribute(NAME);
                item.permission = receiver.hasAttribute("android:permission") ? receiver.getAttribute("android:permission") : null;
                item.intentFilters = filters(receiver);
                receivers.add(item);
            }
            for (Element service : children(application, "service")) {
                ManifestService item = new ManifestService();
                item.name = service.getAttribute(NAME);
                item.intentFilters = filters(service);
                services.add(item);
            }
        }
        result.mActivities = activities.toArray(new ManifestActivity[0]);
        result.mReceivers = receivers.toArray(new Receiver[0]);
        result.mServices = services.toArray(new ManifestService[0]);
        return result;
    }

    // The signature field of the dex header: 20 bytes at offset 12.
    @Implementation
    protected static byte[] getDexSignature(String path) {
        try (net.dongliu.apk.parser.ApkFile apk = new net.dongliu.apk.parser.ApkFile(new File(path))) {
            byte[] dex = apk.getFileData("classes.dex");
            return dex == null ? null : Arrays.copyOfRange(dex, 12, 32);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Puts the APK at the destination; the ABI only picks native code, which a plain APK has none of.
    @Implementation
    protected void install(String source, String destination, int abi) {
        try {
            Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static IntentFilter[] filters(Element component) {
        List<IntentFilter> result = new ArrayList<>();
        for (Element filter : children(component, "intent-filter")) {
            IntentFilter item = new IntentFilter();
            item.mActions = names(filter, "action");
            ReflectionHelpers.setField(item, "mCategories", names(filter, "category"));
            result.add(item);
        }
        return result.toArray(new IntentFilter[0]);
    }

    private static String[] names(Element parent, String tag) {
        List<String> result = new ArrayList<>();
        for (Element element : children(parent, tag)) {
            result.add(element.getAttribute(NAME));
        }
        return result.toArray(new String[0]);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && tag.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
