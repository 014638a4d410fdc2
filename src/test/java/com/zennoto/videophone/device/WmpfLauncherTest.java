package com.zennoto.videophone.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Parcel;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.mm.ipcinvoker.recycle.DeathRecipientImpl;
import com.tencent.wmpf.app.WMPFBoot;
import com.tencent.wmpf.app.WMPFInfo;
import com.tencent.wmpf.app.WMPFService;
import com.tencent.wmpf.cli.api.WMPF;
import com.tencent.wmpf.cli.api.WMPFApiException;
import com.tencent.wmpf.cli.api.WMPFMiniProgramApi;
import com.tencent.wmpf.cli.model.WMPFDevice;
import com.tencent.wmpf.cli.model.WMPFStartAppParams;
import com.tencent.wmpf.cli.model.protocol.WMPFPingRequest;
import com.tencent.wmpf.cli.model.protocol.WMPFPingResponse;
import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.TaskError;
import com.tencent.wmpf.cli.task.TaskImpl;
import com.tencent.wmpf.cli.task.WMPFCloseWxaAppTask;
import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeRequest;
import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeResponse;
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker;
import com.tencent.wmpf.cli.task.pb.WMPFSyncInvokeDispatcher;
import com.tencent.wmpf.cli.window.WMPFFloatWindowSpecific;
import com.tencent.wmpf.host.WMPFHost;
import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest;
import com.tencent.wmpf.proto.WMPFCloseWxaAppResponse;
import com.zennoto.videophone.Config;
import com.zennoto.videophone.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WmpfLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dropBridgeOfAnEarlierTest() {
        // Signalling binderDied for the service process name drops a bridge left by an earlier
        // test in the same JVM. Each test then starts unbound, which the first test needs for
        // activation to fail.
        new DeathRecipientImpl(WMPFService.WMPF_SERVICE_PROCESS_NAME).binderDied();
    }

    @Test
    public void launcherGoesThroughWmpfOnceTheServiceIsBound() throws Exception {
        // Stores the WMPF device identity the launcher activates with, while no service is bound
        // yet.
        Config.applyWmpfDevice("wxhost", 1001, 2, "SN-1", "sig-abc");
        MiniProgramLauncher.Params p = new MiniProgramLauncher.Params();
        p.appId = "wxcall";
        p.path = "pages/call?x=1";
        p.query = "id=7";

        // With no service bound, launch returns a failed result whose message names device
        // activation, rather than throwing.
        MiniProgramLauncher.Result none = TestHost.offMain(() -> MiniProgramLauncher.launch(app, p));
        assertFalse(none.ok);
        assertTrue(none.message, none.message.contains("WMPF 设备激活失败"));

        TestHost.bindWmpf(app);
        MiniProgramLauncher.Result r = TestHost.offMain(() -> MiniProgramLauncher.launch(app, p));
        assertTrue(r.message, r.ok);
        assertEquals("已通过 WMPF 拉起", r.message);
        // Path and query are joined with '&' here, where the path already holds a '?':
        // "pages/call?x=1" plus "id=7" gives "pages/call?x=1&id=7".
        assertEquals("pages/call?x=1&id=7", WMPFHost.runningApps().get("wxcall"));
        assertTrue(TestHost.offMain(WmpfManager::isActivated));
        // After the launch, WmpfManager reports the device as activated and gives a push token of
        // 32 characters.
        assertEquals(32, TestHost.offMain(WmpfManager::pushToken).length());

        TestHost.offMain(() -> { WmpfManager.close("wxcall"); return null; });
        assertTrue(WMPFHost.runningApps().isEmpty());
    }

    @Test
    public void refusalsComeBackAsApiErrors() throws Exception {
        TestHost.bindWmpf(app);
        // The client is initialised directly, without the launcher, so activation happens only
        // when the test asks for it.
        WMPFBoot.init(app, new WMPFDevice("wxhost", 1001, 2, "SN-2", "sig"));
        WMPFMiniProgramApi mini = WMPF.getInstance().getMiniProgramApi();
        WMPFStartAppParams start = new WMPFStartAppParams("wxcall", "pages/call",
                WMPFStartAppParams.WMPFAppType.APP_TYPE_RELEASE);

        // before activation the client holds no invoke token
        assertErr(TaskError.ERR_INVOKE_TOKEN, () -> mini.launchMiniProgram(start, false, WMPFMiniProgramApi.LandscapeMode.NORMAL));

        // Activation gives the client its invoke token. From then on, a bad request fails on its
        // data instead: an empty app id gives INVALID_DATA.
        TestHost.offMain(() -> { WMPF.getInstance().getDeviceApi().activateDevice(); return null; });
        WMPFStartAppParams noApp = new WMPFStartAppParams("", "pages/call", WMPFStartAppParams.WMPFAppType.APP_TYPE_RELEASE);
        assertErr(TaskError.INVALID_DATA, () -> mini.launchMiniProgram(noApp, false, WMPFMiniProgramApi.LandscapeMode.NORMAL));

        // a task class with no implementation registered for it
        AtomicReference<WMPFCloseWxaAppResponse> got = new AtomicReference<>();
        WMPFCloseWxaAppRequest close = new WMPFCloseWxaAppRequest();
        close.appId = "wxcall";
        // An anonymous subclass of the close task has no implementation registered, so TaskImpl
        // answers through the callback with NOT_SUPPORT. The assertion right after reads the
        // answer without waiting, so the callback has already run.
        TaskImpl.invoke(new WMPFCloseWxaAppTask() { }, close, (IPCInvokeCallback<WMPFCloseWxaAppResponse>) got::set);
        assertEquals(TaskError.NOT_SUPPORT.errCode, got.get().baseResponse.errCode);
    }

    private interface ApiCall { Object call() throws WMPFApiException; }

    private static void assertErr(TaskError expected, ApiCall call) throws Exception {
        // Runs the call off the main thread and returns a WMPFApiException as a value instead of
        // throwing it. A call that succeeds returns null and fails the test.
        Object r = TestHost.offMain(() -> {
            try {
                call.call();
                return null;
            } catch (WMPFApiException e) {
                return e;
            }
        });
        if (!(r instanceof WMPFApiException)) fail("expected " + expected);
        assertEquals(expected.errCode, ((WMPFApiException) r).errCode);
    }

    @Test
    public void syncInvokeChecksTheTokenAndRunsTheHooks() throws Exception {
        TestHost.bindWmpf(app);
        WMPFBoot.init(app, new WMPFDevice("wxhost", 1001, 2, "SN-3", "sig"));
        TestHost.offMain(() -> { WMPF.getInstance().getDeviceApi().activateDevice(); return null; });
        List<String> hooked = new CopyOnWriteArrayList<>();
        // The pre hook records the response's error type, and the post hook records the request's
        // client application id.
        WMPFSyncInvokeDispatcher.addCallbackHook(new WMPFSyncInvokeDispatcher.WMPFInvokeCallbackHook() {
            @Override public void onPreCallback(AbstractWMPFSyncInvokeRequest<?> req, AbstractWMPFSyncInvokeResponse resp) {
                hooked.add("pre " + resp.getErrType());
            }
            @Override public void onPostCallback(AbstractWMPFSyncInvokeRequest<?> req, AbstractWMPFSyncInvokeResponse resp) {
                hooked.add("post " + req.getClientApplicationId());
            }
        });

        WMPFPingResponse pong = TestHost.offMain(() -> WMPFIPCInvoker.invokeSync(WMPFSyncInvokeImplStub.PING, new WMPFPingRequest()));
        assertEquals(0, pong.getErrType());
        // One ping gives one pre entry and one post entry, in that order: error type 0, then the
        // app's package as client id.
        assertEquals(List.of("pre 0", "post com.zennoto.videophone"), hooked);

        // With a forged token in place, the same ping fails with ERR_INVOKE_TOKEN.
        WMPF.getInstance().getDeviceApi().setInvokeToken("forged");
        assertErr(TaskError.ERR_INVOKE_TOKEN, () -> WMPFIPCInvoker.invokeSync(WMPFSyncInvokeImplStub.PING, new WMPFPingRequest()));
    }

    @Test
    public void wmpfVersionAndPackageOfAUidComeFromTheInstalledService() {
        // Before installWmpfPackage, the version reads 0 and uid 10123 maps to an empty name.
        // Installing registers the package with its CLI SDK meta-data and also the uid mapping.
        WMPFBoot.init(app);
        assertEquals(0, WMPFInfo.getWMPFVersion());   // not installed
        assertEquals("", WMPFService.uidToPkgName(10123, app));
        TestHost.installWmpfPackage(app);
        assertEquals(20, WMPFInfo.getWMPFVersion());
        assertEquals("com.tencent.wmpf", WMPFService.uidToPkgName(10123, app));
    }

    @Test
    public void floatWindowSpecificSurvivesAParcel() {
        // Fields changed by setters after construction are parceled too. Both toString and equals
        // must match after the round trip.
        WMPFFloatWindowSpecific spec = new WMPFFloatWindowSpecific(300, 500, 640, 360, 12.5f, 10, 20, true);
        spec.setInitOrientation(WMPFFloatWindowSpecific.LANDSCAPE);
        spec.setFixed(false);
        spec.setDraggedX(77);
        spec.setDraggedY(88);
        Parcel p = Parcel.obtain();
        spec.writeToParcel(p, 0);
        p.setDataPosition(0);
        WMPFFloatWindowSpecific back = WMPFFloatWindowSpecific.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(spec.toString(), back.toString());
        assertEquals(spec, back);
    }
}
