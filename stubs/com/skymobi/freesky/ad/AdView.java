// Stand-in for the ad SDK's banner view, which can't be had here: an empty view in the given
// background colour and alpha that never loads an ad.
package com.skymobi.freesky.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int bgcolor, int bgcolorAlpha, int adInterval) {
		super(context);
		setBackgroundColor(Color.argb(bgcolorAlpha, Color.red(bgcolor), Color.green(bgcolor), Color.blue(bgcolor)));
	}
}
