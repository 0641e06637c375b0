package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;

/**
 * One entry of InterstitialViewManager's list: a unit's controller and its priority (higher
 * comes first).
 */
public class InterstitialViewItem {
	
	private final InterstitialViewController m_controller;
	
	private final int m_priority;
	
	public InterstitialViewItem(InterstitialViewController controller, int priority) {
		m_controller = controller;
		m_priority = priority;
	}
	
	public InterstitialViewController getController() {
		return m_controller;
	}
	
	public int getPriority() {
		return m_priority;
	}
}
