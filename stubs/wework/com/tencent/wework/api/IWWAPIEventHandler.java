// Stand-in for the WeWork sign-in SDK (com.tencent.wework.api), which no registry here serves. Written in this
// project from the app's calls (LoginUI).
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage message);
}
