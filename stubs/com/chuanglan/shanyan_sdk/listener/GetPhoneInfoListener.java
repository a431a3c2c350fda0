// Stand-in for the one-key sign-in SDK's GetPhoneInfoListener (com.chuanglan.shanyan_sdk): a status code and a message.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
