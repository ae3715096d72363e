/*
 * Shows the fourth bank-card step, whose next button moves the hosting BankCardActivity to the
 * bank list.
 */
package com.quavenia.anfang.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.BankCardActivity;
import com.quavenia.anfang.R;

public class BankCardFourthFragment extends Fragment {
	private Button mBtn4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_bank_card4, container, false);
		mBtn4 = (Button) v.findViewById(R.id.btn_next);
		mBtn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The host must be a BankCardActivity, or this cast throws ClassCastException on
				// click.
				BankCardActivity activity = (BankCardActivity) getActivity();
				activity.getFragmentManager().beginTransaction();
				// The list fragment is created on the first click and stored on the activity, so
				// later clicks switch to the same instance and keep its state.
				if (activity.bankListFragment == null) {
					activity.bankListFragment = new BankListFragment();
				}
				activity.switchFragment(activity.currentFragment, activity.bankListFragment);
			}
		});
		return v;
	}
}
