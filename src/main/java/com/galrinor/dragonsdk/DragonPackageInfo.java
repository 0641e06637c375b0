package com.galrinor.dragonsdk;

/**
 * Filled by DragonSDK.FetchPackageInfo: the version code as a string and the version name.
 */
public class DragonPackageInfo {
	public String VersionCode;
	public String VersionName;
}
