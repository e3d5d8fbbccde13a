// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/** Receives the version request's body; a non-null UIData goes on to the update dialog. */
public interface RequestVersionListener {
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
