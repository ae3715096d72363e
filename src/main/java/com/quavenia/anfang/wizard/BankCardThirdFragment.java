/*
 * Shows the third bank-card step, whose next button moves the hosting BankCardActivity on to the
 * fourth step.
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

public class BankCardThirdFragment extends Fragment {
	private Button mBtn3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_bank_card3, container, false);
		
		mBtn3 = (Button) v.findViewById(R.id.btn_next);
		mBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Casting getActivity() ties this fragment to BankCardActivity; any other host
				// throws ClassCastException when the button is clicked.
				BankCardActivity activity = (BankCardActivity) getActivity();
				activity.getFragmentManager().beginTransaction();
				// The fourth step is created once and kept on the activity, so returning to it
				// reuses that instance.
				if (activity.bankCardFourthFragment == null) {
					activity.bankCardFourthFragment = new BankCardFourthFragment();
				}
				activity.switchFragment(activity.currentFragment, activity.bankCardFourthFragment);
			}
		});
		return v;
	}
}
