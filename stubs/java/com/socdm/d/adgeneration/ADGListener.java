// Stand-in for the ADG ad SDK (an ad service, not served by any registry): the ad callbacks.
package com.socdm.d.adgeneration;

public interface ADGListener {
    void onReceiveAd();
    void onFailedToReceiveAd();
    void onInternalBrowserOpen();
    void onInternalBrowserClose();
    void onVideoPlayerStart();
    void onVideoPlayerEnd();
}
