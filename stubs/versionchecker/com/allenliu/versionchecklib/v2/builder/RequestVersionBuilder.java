// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.v2.builder;

import android.os.Handler;
import android.os.Looper;
import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import java.io.IOException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Asks the server for the latest version (HTTP GET) and hands the body to the listener on the main thread. */
public class RequestVersionBuilder {
    private String url;
    private HttpHeaders headers;

    public RequestVersionBuilder setRequestUrl(String url) { this.url = url; return this; }
    public RequestVersionBuilder setHttpHeaders(HttpHeaders headers) { this.headers = headers; return this; }

    /**
     * Starts the request; the returned builder shows the update dialog once the listener has given UIData and
     * executeMission has been called.
     */
    public DownloadBuilder request(RequestVersionListener listener) {
        DownloadBuilder builder = new DownloadBuilder(null);
        Request.Builder rb = new Request.Builder().url(url);
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) rb.header(h.getKey(), h.getValue());
        Handler main = new Handler(Looper.getMainLooper());
        AllenVersionChecker.getInstance().client().newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + r.code()));
                        return;
                    }
                    body = r.body().string();
                }
                main.post(() -> {
                    UIData ui = listener.onRequestVersionSuccess(builder, body);
                    if (ui != null) builder.versionReady(ui);
                });
            }
        });
        return builder;
    }
}
