/*
 * Contract for showing an ad by instance id and naming its owning channel.
 */
package com.dalbenix.ad;

public interface DragonShowAdProtocal {
	public void doShowAd(int instanceId);
	public String getOwnedChannelName();
}
