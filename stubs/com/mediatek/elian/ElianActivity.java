// Stand-in for MediaTek's Elian smart-connection screen: a plain screen saying it is not available here.
package com.mediatek.elian;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quavenia.anfang.R;

public class ElianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.elian_unavailable);
		setContentView(text);
		setResult(RESULT_CANCELED);
	}
}
