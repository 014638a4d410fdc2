/*
 * Robolectric tests of the proto message classes. Each message is round-tripped through
 * toByteArray and parseFrom, and through writeToParcel and CREATOR, checking every field that was
 * set. The tests also check that UninitializedMessageException names a missing required field,
 * both when writing and when parsing. The assertRefused helper wraps each refusing call so that
 * any other outcome fails the test.
 */
package com.tencent.wmpf.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import net.jarlehansen.protobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtoMessagesTest {

    @Test
    public void requestAndResponseRoundTripThroughBytesAndParcel() throws Exception {
        WMPFActivateDeviceRequest req = new WMPFActivateDeviceRequest();
        // baseRequest is filled in place, so the request's constructor supplies it; the response
        // below must be given its baseResponse.
        req.baseRequest.clientApplicationId = "com.zennoto.videophone";
        // A value beyond the int range, so losing the high bits of the long field would show.
        req.baseRequest.invokeTimestamp = 1234567890123L;
        req.productId = 42;
        req.keyVersion = 3;
        req.deviceId = "dev-1";
        req.signature = "sig";
        req.hostAppId = "wxhost";
        req.features.add("voip");
        req.features.add("push");
        req.signatureTimestamp = 99;

        WMPFActivateDeviceRequest back = new WMPFActivateDeviceRequest();
        back.parseFrom(req.toByteArray());
        assertRequest(back);

        Parcel p = Parcel.obtain();
        req.writeToParcel(p, 0);
        // Writing leaves the parcel position at the end, so it is rewound before CREATOR reads.
        p.setDataPosition(0);
        assertRequest(WMPFActivateDeviceRequest.CREATOR.createFromParcel(p));
        p.recycle();

        WMPFPushTokenResponse resp = new WMPFPushTokenResponse();
        resp.baseResponse = new WMPFBaseResponse();
        resp.baseResponse.errType = 2;
        resp.baseResponse.errCode = -7;
        resp.baseResponse.errMsg = "bad";
        resp.pushToken = "tok";
        resp.expireTimestamp = 3600;
        Parcel q = Parcel.obtain();
        resp.writeToParcel(q, 0);
        q.setDataPosition(0);
        WMPFPushTokenResponse r = WMPFPushTokenResponse.CREATOR.createFromParcel(q);
        q.recycle();
        assertEquals("tok", r.pushToken);
        assertEquals(3600, r.expireTimestamp);
        assertEquals(2, r.baseResponse.errType);
        assertEquals(-7, r.baseResponse.errCode);
        assertEquals("bad", r.baseResponse.errMsg);
        // The copy read back from the parcel also serializes to the same bytes as the original.
        assertArrayEquals(resp.toByteArray(), r.toByteArray());
    }

    private static void assertRequest(WMPFActivateDeviceRequest r) {
        assertEquals("com.zennoto.videophone", r.baseRequest.clientApplicationId);
        assertEquals(1234567890123L, r.baseRequest.invokeTimestamp);
        assertEquals(42, r.productId);
        assertEquals(3, r.keyVersion);
        assertEquals("dev-1", r.deviceId);
        assertEquals("sig", r.signature);
        assertEquals("wxhost", r.hostAppId);
        assertEquals(Arrays.asList("voip", "push"), r.features);
        assertEquals(99, r.signatureTimestamp);
    }

    @Test
    public void missingRequiredFieldIsRefusedOnWriteAndOnParse() throws Exception {
        // deviceId and hostAppId are set but signature is not, and the refusal names signature.
        WMPFActivateDeviceRequest req = new WMPFActivateDeviceRequest();
        req.deviceId = "d";
        req.hostAppId = "h";
        assertRefused(() -> req.toByteArray(), "signature");

        WMPFPushTokenResponse noBase = new WMPFPushTokenResponse();
        assertRefused(() -> noBase.toByteArray(), "baseResponse");

        // bytes that hold only field 2 (pushToken): parsing finds no baseResponse
        byte[] onlyToken = {0x12, 0x01, 'x'};
        assertRefused(() -> new WMPFPushTokenResponse().parseFrom(onlyToken), "baseResponse");

        // Setting keepRunning on the target first does not stand in for appId when the parsed
        // bytes lack it.
        WMPFCloseWxaAppRequest close = new WMPFCloseWxaAppRequest();
        close.keepRunning = true;
        byte[] noAppId = {0x18, 0x01};  // only field 3, keepRunning
        assertRefused(() -> close.parseFrom(noAppId), "appId");
    }

    /**
     * A Runnable cannot throw checked exceptions, and parseFrom and toByteArray are called here
     * from code that may throw them.
     */
    private interface Call { void run() throws Exception; }

    /**
     * The test passes only if the call throws UninitializedMessageException whose message ends
     * with the field name. No exception hits fail, and the AssertionError that fail throws is not
     * caught. Any other exception propagates and fails the test.
     */
    private static void assertRefused(Call call, String field) throws Exception {
        try {
            call.run();
            fail("expected refusal of " + field);
        } catch (UninitializedMessageException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(field));
        }
    }
}
