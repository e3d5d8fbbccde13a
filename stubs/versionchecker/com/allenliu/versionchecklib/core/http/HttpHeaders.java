// Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which no registry here serves.
// Written in this project from the app's calls (UpdatasUtils, MainActivity).
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

/** Request headers for the version request: name to value. */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
