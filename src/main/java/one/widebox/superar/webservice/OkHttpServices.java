/*
 * Wraps one OkHttpClient with a 15-second connect timeout and 60-second read and write timeouts.
 * It offers blocking GET and POST calls, and queued asynchronous GET and POST calls that hand
 * their outcome to an OkHttp Callback. The asynchronous POST with a JSON body fills the TOKEN and
 * DEVICE_ID placeholders in the URL from the user whose id is stored under preferences_loginId, so
 * that user must already be saved locally.
 */
package one.widebox.superar.webservice;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.widebox.superar.db.DaoManager;
import one.widebox.superar.entities.User;
import one.widebox.superar.internal.MyApplication;
import one.widebox.superar.utils.PreferencesUtil;
import one.widebox.superar.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpServices {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Each instance builds its own client, so callers that create a new OkHttpServices for every
     * request don't share a connection pool.
     */
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();

    /**
     * get请求
     */
    public String run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // Blocks the calling thread and returns the body whatever the HTTP status; on Android it
        // must not run on the main thread.
        return client.newCall(request).execute().body().string();
    }

    /**
     * post请求，异步；URL中的TOKEN与DEVICE_ID替换为当前用户的值
     */
    public void asynPost(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON, json);
        long loginId=PreferencesUtil.getLong(MyApplication.getContext(),"preferences_loginId",0L);
        User user=DaoManager.getUserHelper().findUser(loginId);
        // With a blank token, both placeholders stay in the URL as they are.
        if (StringHelper.isNotBlank(user.getToken())){
            url=url.replace("TOKEN",user.getToken()).replace("DEVICE_ID",user.getDeviceId());
        }
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * post请求，异步，空请求体
     */
    public void asynPost(String url, Callback callback) {
        RequestBody body = RequestBody.create(JSON, "");
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * get请求，异步
     */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * post请求，失败时返回空的JSONObject
     */
    public JSONObject post(String url, String json) {
        try {
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            return new JSONObject(body);
        } catch (IOException | JSONException e) {
            // An unreachable server and a body that isn't JSON both come back as an empty object,
            // so the caller can't tell them apart from an empty reply.
            return new JSONObject();
        }
    }
}
