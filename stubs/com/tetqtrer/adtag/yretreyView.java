// Stand-in for the third-party ad SDK's banner view: plain, it fetches no ads and keeps its
// settings and listener.
package com.tetqtrer.adtag;

import android.content.Context;
import android.view.View;

import com.tetqtrer.adtag.utils.JtException;

public class yretreyView extends View {
	private final yretreyWidgetSettings settings;
	private yretreyViewListener werqeListener;

	public yretreyView(Context context, yretreyWidgetSettings settings) throws JtException {
		super(context);
		this.settings = settings;
	}

	public void setwerqeListener(yretreyViewListener werqeListener) {
		this.werqeListener = werqeListener;
	}
}
