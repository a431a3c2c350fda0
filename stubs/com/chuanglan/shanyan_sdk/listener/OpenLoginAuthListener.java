// Stand-in for the one-key sign-in SDK's OpenLoginAuthListener (com.chuanglan.shanyan_sdk): a status code and a message.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
