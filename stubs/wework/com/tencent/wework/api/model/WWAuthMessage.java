// Stand-in for the WeWork sign-in SDK (com.tencent.wework.api), which no registry here serves. Written in this
// project from the app's calls (LoginUI).
package com.tencent.wework.api.model;

/** The sign-in (authorization) request and its answer. */
public final class WWAuthMessage {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private WWAuthMessage() {
    }

    public static class Req extends BaseMessage {
        /** The scheme to come back to after the authorization. */
        public String sch;
        public String appId;
        public String agentId;
        /** Handed back unchanged with the answer. */
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String errMsg;
        public String code;
        public String state;
    }
}
