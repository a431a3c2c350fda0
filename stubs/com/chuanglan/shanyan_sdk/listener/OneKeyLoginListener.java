// Stand-in for the one-key sign-in SDK's OneKeyLoginListener (com.chuanglan.shanyan_sdk): a status code and a message.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
