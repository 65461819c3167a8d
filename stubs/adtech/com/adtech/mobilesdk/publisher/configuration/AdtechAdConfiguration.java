package com.adtech.mobilesdk.publisher.configuration;

/**
 * Stand-in for the Adtech ad SDK's banner configuration (an ad service, not rebuilt here):
 * it only keeps what the app sets.
 */
public class AdtechAdConfiguration {
	private String name, alias, domain;
	private int networkId, subnetworkId;

	public AdtechAdConfiguration(String name) {
		this.name = name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public void setSubnetworkId(int subnetworkId) {
		this.subnetworkId = subnetworkId;
	}
}
