/*
 * Wraps a single AppVersionInfo in a serializable holder; the constructor sets it,
 * setVersionConfig replaces it, and the reference is stored without copying or checks.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class VersionConfig implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private AppVersionInfo versionConfig;

	public VersionConfig(AppVersionInfo versionConfig)
	{
	
		this.versionConfig = versionConfig;
	}

	public AppVersionInfo getVersionConfig()
	{
		return versionConfig;
	}

	public void setVersionConfig(AppVersionInfo versionConfig)
	{
		this.versionConfig = versionConfig;
	}

	
}
