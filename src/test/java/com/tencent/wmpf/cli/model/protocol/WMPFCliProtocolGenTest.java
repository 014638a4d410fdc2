/*
 * Runs the WMPFCliProtocolGen.main generator in a temporary tree that copies the real templates
 * and stub, then checks its output. The tree holds a cli protocol folder and, beside it, a wmpf
 * module with a WMPFSyncTaskInitDelegate. The generator, given only the protocol folder and a
 * name, adds a constant to the stub, writes Request and Response classes there, and writes a Sync
 * class and a registration line into the wmpf tree. The test compiles the result, expects a repeat
 * run to be refused while the generated files exist, and checks names that are prefixes or
 * suffixes of existing ones.
 */
package com.tencent.wmpf.cli.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

public class WMPFCliProtocolGenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Relative, so it resolves against the JVM working directory; the test must run from the
     * module that holds these sources.
     */
    private static final String PROTOCOL = "src/main/java/com/tencent/wmpf/cli/model/protocol";

    @Test
    public void generatesCompilingSourcesAndAddsTheStubOnce() throws Exception {
        Path root = tmp.getRoot().toPath();
        // The work folder sits under root/cli and the sync folder under root/wmpf, the layout the
        // generator follows from the protocol folder alone.
        Path work = Files.createDirectories(root.resolve("cli/" + PROTOCOL));
        for (String f : new String[] {"WMPFRequestTemplate", "WMPFResponseTemplate",
                "WMPFSyncInvokeTaskImplTemplate", "WMPFSyncInvokeImplStub.java"}) {
            Files.copy(Paths.get(PROTOCOL, f), work.resolve(f));
        }
        Path sync = Files.createDirectories(root.resolve("wmpf/src/main/java/com/tencent/wmpf/service/task/sync"));
        Path init = sync.resolve("WMPFSyncTaskInitDelegate.java");
        // The marker comment is where the registration line ends up, as the assertion on init
        // below checks.
        Files.write(init, ("class WMPFSyncTaskInitDelegate {\n    void init() {\n        // auto gen target\n    }\n}\n")
                .getBytes(StandardCharsets.UTF_8));

        // The camel-case name "getDeviceInfo" becomes the constant GET_DEVICE_INFO and the classes
        // WMPFGetDeviceInfoRequest, Response and Sync.
        String[] args = {work.toString(), "getDeviceInfo"};
        WMPFCliProtocolGen.main(args);

        String stub = read(work.resolve("WMPFSyncInvokeImplStub.java"));
        assertTrue(stub, stub.contains("    GET_DEVICE_INFO,\n"));
        assertTrue(read(work.resolve("WMPFGetDeviceInfoRequest.java")).contains("WMPFSyncInvokeImplStub.GET_DEVICE_INFO;"));
        assertTrue(read(init).contains(
                "WMPFSyncInvokeDispatcher.addTaskImpl(WMPFSyncInvokeImplStub.GET_DEVICE_INFO, WMPFGetDeviceInfoSync.class);"));
        // Compiles the four touched or generated files against the test classpath into a scratch
        // folder; a return code of 0 means they compile.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.newFolder("out").getPath(),
                "-cp", System.getProperty("java.class.path"),
                work.resolve("WMPFSyncInvokeImplStub.java").toString(),
                work.resolve("WMPFGetDeviceInfoRequest.java").toString(),
                work.resolve("WMPFGetDeviceInfoResponse.java").toString(),
                sync.resolve("WMPFGetDeviceInfoSync.java").toString());
        assertEquals(0, rc);

        try {
            WMPFCliProtocolGen.main(args);
            fail("a second run must refuse");
        } catch (IllegalStateException expected) {
        }
        // With the Request and Response gone, a rerun is accepted even though the Sync class
        // remains, and the stub comes out byte-identical, so the constant is not added twice.
        Files.delete(work.resolve("WMPFGetDeviceInfoRequest.java"));
        Files.delete(work.resolve("WMPFGetDeviceInfoResponse.java"));
        WMPFCliProtocolGen.main(args);
        assertEquals(stub, read(work.resolve("WMPFSyncInvokeImplStub.java")));

        // names that lie inside one already there, at its start and at its end
        WMPFCliProtocolGen.main(new String[] {work.toString(), "getDevice"});
        WMPFCliProtocolGen.main(new String[] {work.toString(), "deviceInfo"});
        // Neither new name counts as present just because it sits inside GET_DEVICE_INFO.
        // DEVICE_INFO ends up on the line before GET_DEVICE.
        assertTrue(read(work.resolve("WMPFSyncInvokeImplStub.java")).contains("    DEVICE_INFO,\n    GET_DEVICE,\n"));
        assertTrue(read(init).contains("addTaskImpl(WMPFSyncInvokeImplStub.GET_DEVICE, WMPFGetDeviceSync.class);"));
    }

    private static String read(Path p) throws Exception {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
