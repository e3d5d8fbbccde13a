// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.v2.callback;

/** Called when the user turns down a forced update. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
