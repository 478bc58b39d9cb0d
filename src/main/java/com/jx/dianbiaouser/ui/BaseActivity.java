/*
 * Gives each screen a title bar around its own layout, a reusable progress dialog, and three POST
 * helpers. The helpers differ only in headers and body type, and all end in request. request sends
 * the path, relative to SERVER_URL, asynchronously on the shared OkHttp client and hands the
 * result back through handler. A network failure, a non-2xx status or a body that is not valid
 * JSON all become onNetError; any other body goes to the array or object callback by its first
 * character. The default callbacks do nothing, so subclasses override only the ones they need.
 */
package com.jx.dianbiaouser.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.http.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：标题栏、加载框，以及访问服务器。
 * 服务器的应答回到主线程，交给 onNetJSONObject / onNetJSONArray / onNetError，url 与调用时传入的相同。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * 服务器地址，系统属性 dianbiao.server 可改指别处
     */
    public static final String SERVER_URL = System.getProperty("dianbiao.server", "http://203.0.113.10:8080/Ammeter/");

    private View titleLayout;
    private TextView tvTitle;
    private ProgressDialog loadingDialog;
    /**
     * Bound to the main looper, so results reach the page on the UI thread whatever thread OkHttp
     * calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 页面内容放在标题栏下面
     */
    public void setLayout(int layoutResId) {
        // Must run before setTitle or setTitleLayoutVisiable, which use the views found here; the
        // page's own layout is inflated into fl_content and attached there.
        setContentView(R.layout.activity_base);
        titleLayout = findViewById(R.id.rl_title);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        getLayoutInflater().inflate(layoutResId, findViewById(R.id.fl_content));
    }

    public abstract void bindView();

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleLayoutVisiable(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void doPost(String url, Map<String, ?> params) {
        request(url, new Request.Builder().post(form(params)));
    }

    public void doHeadPost(String url, Map<String, String> params, String token) {
        request(url, new Request.Builder().header("token", token).post(form(params)));
    }

    public void doHeadStringPost(String url, String body, String token) {
        // The body string is sent as is, with a JSON content type and no form encoding.
        request(url, new Request.Builder().header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)));
    }

    public void onNetJSONObject(JSONObject jsonObject, String url) {
    }

    public void onNetJSONArray(JSONArray jsonArray, String url) {
    }

    public void onNetError(String url) {
    }

    private FormBody form(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each value goes through String.valueOf, so numbers become their text and a null
            // value becomes "null".
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    private void request(final String url, Request.Builder builder) {
        // enqueue returns at once; the callbacks run later on an OkHttp background thread, not on
        // the caller's.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.url(SERVER_URL + url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNetError(url);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here, off the main thread, because string() may do network I/O
                // and a response body can be read only once.
                final String body = response.body().string().trim();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!ok) {
                                onNetError(url);
                            } else if (body.startsWith("[")) {
                                onNetJSONArray(new JSONArray(body), url);
                            } else {
                                onNetJSONObject(new JSONObject(body), url);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON reaches the page as an error for the same url instead
                            // of as an exception on the main thread.
                            onNetError(url);
                        }
                    }
                });
            }
        });
    }
}
