package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliSmartDialogTest {

	@Test
	public void showBuildsRowsAndAClickRunsTheRowListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AliSmartDialog dialog = new AliSmartDialog(activity);
		dialog.setTitle("标题");
		dialog.setSubTitle("副标题");
		final List<View> clicked = new ArrayList<View>();
		dialog.addItem(0, "确定", new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v);
			}
		});
		dialog.addItem(1, "取消", null);
		dialog.show();

		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
		assertEquals(4, content.getChildCount());
		View row = content.getChildAt(2);
		assertEquals("确定", ((TextView) row.findViewById(R.id.text_dialog11)).getText().toString());
		row.performClick();
		assertEquals(1, clicked.size());
		assertSame(row, clicked.get(0));
		assertTrue(dialog.isShowing());
	}
}
