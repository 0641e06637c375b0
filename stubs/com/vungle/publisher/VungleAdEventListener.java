// Stand-in for the Vungle SDK's VungleAdEventListener: availability and playback events, by placement.
package com.vungle.publisher;

import android.support.annotation.NonNull;

public interface VungleAdEventListener {

    void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable);

    void onAdStart(@NonNull String placementReferenceId);

    void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onUnableToPlayAd(@NonNull String placementReferenceId, String reason);
}
