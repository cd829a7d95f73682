package com.yunos.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * TextView whose text scrolls while its ellipsize is MARQUEE. Its parent takes the focus, so a
 * plain TextView would never start the marquee.
 */
public class AliScrollTextView extends TextView {

	public AliScrollTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return getEllipsize() == TextUtils.TruncateAt.MARQUEE || super.isFocused();
	}
}
