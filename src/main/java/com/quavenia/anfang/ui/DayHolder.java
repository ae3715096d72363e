/*
 * Public fields bundle a day cell's TextView with two counts and its grid position.
 */
package com.quavenia.anfang.ui;

import android.widget.TextView;

public class DayHolder {
	public TextView dayText ;
	public int miAppoNum ;
	public int miTotalNum ;
	public int position ;
}
