/*
 * Checks the app's gateway client against the local gateway: a signed login passes only with the
 * right password, a query altered after signing is refused, and the STS credential provider
 * obtains a temporary token. send turns the client's asynchronous callback into a blocking call.
 */
package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.utils.GatewayClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class BackEndTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    static JSONObject send(String serviceName, Map<String, Object> para) throws Exception {
        // The callback runs on an OkHttp thread, so the reply is handed over through a future; a
        // network failure completes it exceptionally and surfaces from get as an
        // ExecutionException.
        final CompletableFuture<String> reply = new CompletableFuture<String>();
        GatewayClient.sendRequest(ServerConfig.ResultUrls.apiQueryUrl, para, serviceName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        });
        // Waits at most 10 s, throwing TimeoutException otherwise, then parses the body as one
        // JSON object.
        return JSON.parseObject(reply.get(10, TimeUnit.SECONDS));
    }

    static Map<String, Object> login(String user, String password) {
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("userCode", user);
        para.put("password", password);
        return para;
    }

    @Test
    public void signedLoginIsCheckedByTheGateway() throws Exception {
        // Login answers resCode 0000 for the right password; a wrong one must get any other code.
        assertEquals("0000", send("login", login("agent04", "Agent04pass")).getString("resCode"));
        assertFalse("0000".equals(send("login", login("agent04", "wrong")).getString("resCode")));
    }

    @Test
    public void requestWithABadSignatureIsRefused() throws Exception {
        String para = GatewayClient.buildSignedParams(JSON.toJSONString(login("agent04", "Agent04pass")), "login");
        // Swapping the user code in the already signed query changes its content without a new
        // signature, which the gateway answers with 1002.
        String tampered = para.replace("agent04", "agent01");
        // Sent directly with OkHttp so the altered query reaches the gateway as it stands.
        Response response = new OkHttpClient().newCall(
                new Request.Builder().url(ServerConfig.ResultUrls.apiQueryUrl + tampered).build()).execute();
        assertEquals("1002", JSON.parseObject(response.body().string()).getString("resCode"));
    }

    @Test
    public void stsProviderGetsATokenFromTheGateway() {
        // The provider fetches the token from the gateway at apiUrl; both the temporary key and
        // the security token must be non-empty.
        OSSFederationToken token = new StsCredentialProvider(ServerConfig.apiUrl, RuntimeEnvironment.getApplication())
                .getFederationToken();
        assertFalse(token.getTempAK().isEmpty());
        assertFalse(token.getSecurityToken().isEmpty());
    }
}
