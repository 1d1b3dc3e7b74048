/*
 * Supplies temporary STS credentials to the OSS client when it asks for them. getFederationToken
 * builds a JSON envelope naming the getAliyunSts service and nests the user parameters inside it
 * as a JSON string. It posts this envelope as the form field "para" to the configured API URL and
 * hands the reply text to parseToken. parseToken expects the credentials under a "bean" field
 * whose value is parsed again as JSON, and returns a token with empty strings for anything it
 * could not read.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.oss.http.HttpTextClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

//获取STS临时凭证的实现类，以OSSFederationCredentialProvider做具体的业务实现
public class StsCredentialProvider extends OSSFederationCredentialProvider {

    private String stsUrl = ServerConfig.apiUrl;
	
	private Context context;

    public StsCredentialProvider(String stsServer,Context context) {
        this.context=context;
    }

    // Reads the credentials from the "bean" object of the response; fields not reached stay empty
    public OSSFederationToken parseToken(String response) {
        String accessKeyId = "";
        String accessKeySecret = "";
        String securityToken = "";
        String expiration = "";
        try {
        	JSONObject jsonObj = new JSONObject(response);
        	// getString yields the bean value as text, so it is parsed again as its own object;
        	// this works whether the server sends bean as a nested object or as a JSON string.
        	String bean=jsonObj.getString("bean");
        	JSONObject beanJson = new JSONObject(bean);
            accessKeyId = beanJson.getString("accessKeyId");
            accessKeySecret = beanJson.getString("accessKeySecret");
            securityToken =  beanJson.getString("securityToken");
            expiration =  beanJson.getString("expiration");
          
        } catch (JSONException e) {
        	LogUtils.error("GetSTSTokenFail", e.toString());
            e.printStackTrace();
        }
        return new OSSFederationToken (accessKeyId, accessKeySecret, securityToken, expiration);
    }
    @Override
    public OSSFederationToken getFederationToken() {
    	
        //远程取得jsonObject
    	String response = null;
    	final JSONObject jsonObj = new JSONObject();
    	JSONObject json = null;
    	try {
			json = new JSONObject();
			// These parameters end up inside the envelope as servicePara.
			json.put("userCode", "p0088");
			json.put("loginId", "0");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	try {
			jsonObj.put("appId", "appId");
			jsonObj.put("appKey", "appKey");
			jsonObj.put("clientOS", "2");
			jsonObj.put("clientVer", "7.1");
			jsonObj.put("deviceId", "1111");
			jsonObj.put("serviceName", "getAliyunSts");
			// servicePara travels as a string holding JSON, not as a nested object, so the server
			// has to parse it a second time.
			jsonObj.put("servicePara", json.toString());
			// This second put replaces the deviceId set above, so the value sent is the
			// application's device id.
			jsonObj.put("deviceId", MyApplication.deviceId);
			jsonObj.put("UUID", MyApplication.uuid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	RequestParams requestParams=new RequestParams();
    	requestParams.addBodyParameter("para",jsonObj.toString());
    	LogUtils.info("STSGetter", "STSGetter==jsonObj.toString()=="+jsonObj.toString());
		// The call waits for the reply text, which is parsed as it stands; an empty or malformed
		// body gives a token whose unread fields are empty.
		response = HttpTextClient.postForText(stsUrl, requestParams);
		
		// The response carries the STS credentials, so only its length is logged
		LogUtils.info("STSGetter", "STSGetter==result length=="+(response == null ? -1 : response.length()));
        return parseToken(response);
    }
}
