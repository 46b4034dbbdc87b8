/*
 * Builds RequestContent for a fixed host and checks the two values it produces: the Client header,
 * Base64 of a JSON object of device fields, and the Authorization header, an MD5 hex digest over
 * the params, the Client string and a key. request() is the shared builder for the tests, and
 * decode() reverses the Client encoding. A cloneId.log file written before building feeds the adid
 * field; the /app/init path gets a reduced field set; and the device id is checked in its file
 * under the app's files.
 */
package com.velvonex.base.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.velvonex.base.utils.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Client header (device data) and the Authorization signature of each request. */
@RunWith(RobolectricTestRunner.class)
public class RequestContentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test builds through the same builder chain; only the path and the params change.
     */
    private RequestContent request(String path, TreeMap<String, Object> params) {
        return new RequestContent.RequestContentBuilder().addContext(app)
                .requestUrl("https://api.platform.example" + path).addParams(params).build();
    }

    /**
     * Decodes with NO_WRAP, matching a header that the first test asserts has no newline.
     */
    private static JSONObject decode(String client) throws Exception {
        return new JSONObject(new String(Base64.decode(client, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void clientHeaderCarriesDeviceDataAndSignsRequest() throws Exception {
        // Written before the content is built, so that the adid field can pick up clone-9.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "cloneId.log"))) {
            w.write("clone-9");
        }
        // TreeMap sorts its keys, so access_token comes before type, the order spelled out in the
        // expected digest input below.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", 1);
        params.put("access_token", "tok");
        RequestContent content = request("/app/active", params);
        String client = content.getClientParams();
        assertFalse(client.contains("\n"));
        JSONObject json = decode(client);
        assertEquals(10001, json.getInt("appid"));
        assertEquals("2", json.getString("os"));
        assertEquals("clone-9", json.getString("adid"));
        assertEquals(app.getPackageName(), json.getString("packagename"));
        assertEquals(DeviceInfo.getClientId(app), json.getString("clientid"));
        assertFalse(json.getString("clientid").isEmpty());
        assertTrue(json.getString("screensize").matches("\\d+\\|\\d+"));
        assertEquals("", json.getString("extra"));

        // Signature input is the sorted params JSON, then the encoded Client string, then
        // jh_app_key; %032x pads the BigInteger to 32 hex digits so a digest with leading zero
        // bytes still compares equal.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("{\"access_token\":\"tok\",\"type\":1}" + client + "jh_app_key").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), content.getAuthorizationParams());
    }

    @Test
    public void initCallSendsBaseFieldsWithTimeAsClientId() throws Exception {
        // An empty TreeMap is still passed; for /app/init the header leaves out packagename and
        // sends the current Unix seconds as clientid.
        JSONObject json = decode(request("/app/init", new TreeMap<>()).getClientParams());
        assertFalse(json.has("packagename"));
        // The delta of 5 seconds allows for the time between building and this check.
        assertEquals(System.currentTimeMillis() / 1000, json.getLong("clientid"), 5);
    }

    /** The device id stays for later starts: it is written under the app's files. */
    @Test
    public void udidIsKeptInAppFiles() throws Exception {
        // The static ud cache is cleared by reflection so getUd has to produce and store the id
        // instead of returning one left by an earlier test.
        java.lang.reflect.Field cached = DeviceInfo.class.getDeclaredField("ud");
        cached.setAccessible(true);
        cached.set(null, null);
        String ud = DeviceInfo.getUd(app);
        // The file name is the package name with its dots removed.
        File stored = new File(app.getFilesDir(), "android/.junhaiud/" + app.getPackageName().replace(".", ""));
        assertEquals(ud, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        assertEquals(33, ud.length());
    }
}
