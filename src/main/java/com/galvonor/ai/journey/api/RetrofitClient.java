/*
 * Holds one Retrofit instance for the whole process, whose OkHttp client signs outgoing requests
 * and attaches the stored login token. init must run first: it saves the application context and
 * builds the client, and getApiService rebuilds the client when an earlier build failed. For each
 * request the interceptor builds a parameter string (query pairs for GET, key-sorted JSON fields
 * for POST). It hashes that string with the secret key and a millisecond timestamp, then sends the
 * hash, the timestamp and the device info as headers. IfRespCallback reads the stored context back
 * through getContext.
 */
package com.galvonor.ai.journey.api;

import android.content.Context;

import com.galvonor.ai.journey.utils.DeviceInfoUtil;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端，负责为请求添加签名
 */
public class RetrofitClient {
    private static final String TAG = "RetrofitClient";

    // 签名密钥
    private static final String API_SECRET_KEY = "YOUR_API_SECRET_KEY";
    
    // 服务器地址，可用系统属性journey.api.url指向其他服务器（如本机的接口替身）
    private static final String BASE_URL = System.getProperty("journey.api.url", "https://journey-api.example/");


    // 单例
    private static RetrofitClient instance;

    private Retrofit retrofit;
    /**
     * Holds the application context so the singleton keeps no Activity alive. It is null until
     * init, and while it is null the interceptor sends requests unchanged.
     */
    private Context context;
    
    private RetrofitClient() {
    }
    
    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }
    
    public void init(Context context) {
        this.context = context.getApplicationContext();
        initRetrofit();
    }

    public Context getContext() {
        return this.context;
    }

    private void initRetrofit() {
        try {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Added before the signer, so the logged request is the one before the signing headers
            // are set; BASIC logs only request and response lines.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(chain -> {
                        Request originalRequest = chain.request();
                        
                        // Without a context there is no token or device info to read, so the
                        // request passes through untouched.
                        if (context == null) {
                            return chain.proceed(originalRequest);
                        }
                        
                        // 构建签名
                        String method = originalRequest.method();
                        String signTime = String.valueOf(System.currentTimeMillis());
                        String paramStr = "";
                        
                        if ("GET".equalsIgnoreCase(method)) {
                            paramStr = getQueryParamsInUrlOrder(originalRequest.url());
                        }
                        else if ("POST".equalsIgnoreCase(method)) {
                            String requestBody = getPostRequestBody(originalRequest.body());
                            // A body that does not parse as a JSON object, or no body at all,
                            // makes the sorted string empty.
                            paramStr = getSortedParamsFromJson(requestBody);
                        }
                        
                        // For example, for GET /api/sso/getPac?phone=123 with signTime "1000",
                        // paramStr is "phone=123" and the signature is the md5 of "phone=123",
                        // then the key, then "1000".
                        String signature = md5(paramStr + API_SECRET_KEY + signTime);
                        String deviceInfo = DeviceInfoUtil.getInfo(context);


                        String path = originalRequest.url().encodedPath();
                        // This matches getPac and loginByPac but not logout, which is the only
                        // /sso/ path in ApiService that carries the token.
                        if (path.contains("/sso/") && !path.endsWith("logout")) {
                            // 对于路径包含/sso/且不是logout的请求，不添加Authorization
                            Request signedRequest = buildRequest(originalRequest, deviceInfo, signTime, signature);
                            return chain.proceed(signedRequest);
                        }

                        String authToken = SharedPreferencesUtil.getInstance(context).getToken();
                        if (authToken != null && !authToken.isEmpty()) {
                            Request signedRequest = buildRequest(originalRequest, authToken, deviceInfo, signTime, signature);
                            return chain.proceed(signedRequest);
                        }

                        // Without a stored token, a request outside the /sso/ branch goes out with
                        // no DeviceInfo, Signtime or Signature headers at all.
                        return chain.proceed(originalRequest);
                    })
                    .build();
            
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
                    
        } catch (Exception e) {
            // On failure retrofit stays null, and getApiService tries the build again on its next
            // call as long as context is set.
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a copy of the request with the three signing headers. header replaces any value
     * already set under that name, and method keeps the original verb and body.
     */
    private Request buildRequest(Request original, String deviceInfo, String signTime, String signature) {
        return original.newBuilder()
                .header("DeviceInfo", deviceInfo)
                .header("Signtime", signTime)
                .header("Signature", signature)
                .method(original.method(), original.body())
                .build();
    }
    
    /**
     * Same as the three-header overload, plus Authorization carrying the stored token exactly as
     * saved, with no scheme prefix.
     */
    private Request buildRequest(Request original, String authToken, String deviceInfo, String signTime, String signature) {
        return original.newBuilder()
                .header("Authorization", authToken)
                .header("DeviceInfo", deviceInfo)
                .header("Signtime", signTime)
                .header("Signature", signature)
                .method(original.method(), original.body())
                .build();
    }
    
    public ApiService getApiService() {
        if (retrofit == null && context != null) {
            initRetrofit();
        }
        return retrofit.create(ApiService.class);
    }
    
    /**
     * 按URL中的顺序拼接查询参数
     */
    private String getQueryParamsInUrlOrder(HttpUrl url) {
        // 收集所有参数
        Set<String> paramNames = url.queryParameterNames();
        // The order follows the URL: ?b=2&a=1&b=3 gives "b=2&a=1". Only
        // the first value of a repeated name is used, and a name without a value adds "=null".
        StringBuilder sb = new StringBuilder();
        for (String paramName : paramNames) {
            // 格式：参数名 = 参数值 + "&"
            String value = url.queryParameter(paramName);
            sb.append(paramName).append("=").append(value).append("&");
        }
        // 去掉末尾的&
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    
    /**
     * 从请求体中提取POST参数
     */
    private String getPostRequestBody(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        
        // Copies the body bytes into a buffer and decodes them as UTF-8. A null body and an
        // IOException both give an empty string.
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
    
    /**
     * 将JSON参数转换为排序后的字符串
     */
    public static String getSortedParamsFromJson(String postParams) {
        try {
            JSONObject jsonObject = new JSONObject(postParams);
            // TreeMap orders keys by String.compareTo, so {"b":"2","a":1} becomes "a=1&b=2" and
            // "B" sorts before "a". getString also turns numbers and nested values into text.
            Map<String, String> paramsMap = new TreeMap<>();
            
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                paramsMap.put(key, jsonObject.getString(key));
            }
            
            // 拼接成name1=value1&name2=value2&...&name_n=value_n格式
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // 去掉末尾的&
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * 使用MD5生成签名
     */
    private String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(string.getBytes(StandardCharsets.UTF_8));
            // 转换为32位16进制小写字符串
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // 0xFF & b maps a signed byte such as -1 to 255, which gives "ff" instead of a
                // sign-extended hex string.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    // Pads single-digit values, so byte 10 becomes "0a" and the 16 digest bytes
                    // always give 32 characters.
                    result.append('0');
                }
                result.append(hex);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
