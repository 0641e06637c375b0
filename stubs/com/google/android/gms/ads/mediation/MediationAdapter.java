// Stand-in for Google Mobile Ads' MediationAdapter: the type of a mediation network's adapter.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}
