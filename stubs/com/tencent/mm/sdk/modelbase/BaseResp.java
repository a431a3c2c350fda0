// Stand-in for the legacy WeChat SDK's response (com.tencent.mm.sdk.modelbase.BaseResp): what WeChat
// answers a request with, read back by IWXAPI.handleIntent.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    /**
     * handleIntent in this stub never fills openId, unlike WeChat's SDK.
     */
    public String openId;
}
