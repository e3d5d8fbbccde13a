// Stand-in for the WeWork sign-in SDK (com.tencent.wework.api), which no registry here serves. Written in this
// project from the app's calls (LoginUI). There is no WeWork app here, so the API object answers an auth request
// itself, on the main thread, with errCode 0 and the code "ww-" + the request's state + "-" + a random
// 16-hex-char nonce. The stand-in server (stubs/server) accepts any code that starts with "ww-", each once, for
// its WeWork-bound user.
package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import java.security.SecureRandom;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                if (!(message instanceof WWAuthMessage.Req)) return false;
                WWAuthMessage.Req req = (WWAuthMessage.Req) message;
                byte[] nonce = new byte[8];
                new SecureRandom().nextBytes(nonce);
                StringBuilder code = new StringBuilder("ww-").append(req.state).append('-');
                for (byte b : nonce) code.append(String.format("%02x", b & 0xff));
                WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.errCode = WWAuthMessage.ERR_OK;
                resp.errMsg = "ok";
                resp.code = code.toString();
                resp.state = req.state;
                if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.handleResp(resp));
                return true;
            }
        };
    }
}
