// Stand-in for the Weibo SDK's BaseResponse: a share's result (0 done).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
