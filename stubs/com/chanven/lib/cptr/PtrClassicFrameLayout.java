// Stand-in for cube-ptr's classic layout (chanven cptr is not served): PtrFrameLayout with a one-line text header.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavenia.anfang.R;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setText(R.string.cptr_pull_down);
        setHeaderView(headerText);
    }

    @Override
    protected void onHeaderStateChanged(boolean refreshing, boolean overRefreshLine) {
        if (refreshing) {
            headerText.setText(R.string.cptr_refreshing);
        } else if (overRefreshLine) {
            headerText.setText(R.string.cptr_release_to_refresh);
        } else {
            headerText.setText(R.string.cptr_pull_down);
        }
    }
}
