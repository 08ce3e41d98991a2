// Stand-in for the ad SDK's entry point, which can't be had here: it serves no ads, sends no
// report and checks for no update.
package com.skymobi.freesky;

import android.content.Context;

public class FreeSkySdk {
	private static FreeSkySdk instance = null;

	public static FreeSkySdk getInstance() {
		if (instance == null)
			instance = new FreeSkySdk();
		return instance;
	}

	public void init(Context c) {
	}

	public void initFreeSkyAd() {
	}

	public void doActiveReoprt() {
	}

	public void doCheckUpdate() {
	}
}
