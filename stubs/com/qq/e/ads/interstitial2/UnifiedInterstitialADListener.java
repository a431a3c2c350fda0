// Stand-in for the Tencent ad SDK's interstitial ad callback (com.qq.e.ads.interstitial2.UnifiedInterstitialADListener).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive(UnifiedInterstitialAD ad);

    void onNoAD(AdError error);
}
