// Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {
	final int m_width;
	final int m_height;

	public AdSize(int width, int height) {
		m_width = width;
		m_height = height;
	}
}
