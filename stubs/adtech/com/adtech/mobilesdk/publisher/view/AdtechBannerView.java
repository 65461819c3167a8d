package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

/**
 * Stand-in for the Adtech ad SDK's banner view (an ad service, not rebuilt here): it keeps its
 * configuration and shows no ad.
 */
public class AdtechBannerView extends View {
	private AdtechAdConfiguration configuration;

	public AdtechBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdConfiguration(AdtechAdConfiguration configuration) {
		this.configuration = configuration;
	}

	public void load() {
	}

	public void stop() {
	}
}
