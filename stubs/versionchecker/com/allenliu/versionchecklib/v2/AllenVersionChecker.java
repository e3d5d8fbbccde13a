// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import okhttp3.OkHttpClient;

/** Entry point: a version request, or a download of a version already known. */
public final class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();
    private final OkHttpClient client = new OkHttpClient();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Cancels every request and download in flight. */
    public void cancelAllMission() {
        client.dispatcher().cancelAll();
    }

    public OkHttpClient client() {
        return client;
    }
}
