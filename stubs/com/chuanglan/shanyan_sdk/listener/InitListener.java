// Stand-in for the one-key sign-in SDK's InitListener (com.chuanglan.shanyan_sdk): a status code and a message.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
