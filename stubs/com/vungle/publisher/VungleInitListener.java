// Stand-in for the Vungle SDK's VungleInitListener: the outcome of VunglePub.init.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
