/*
 * Shows a registration step where the user picks a category and then moves on to the album
 * preview. The fragment is the click listener for both buttons and also the listener for the
 * category dialog, whose choice is written into the category text view. The preview fragment is
 * created on the first next click and kept on the hosting ZhiboRegisterActivity for reuse.
 */
package com.quavenia.anfang.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.R;
import com.quavenia.anfang.ZhiboRegisterActivity;
import com.quavenia.anfang.adapter.CategoryDialog;

public class ZhiboRegisterFragment extends Fragment implements View.OnClickListener, CategoryDialog.OnCategorySelectedListener{
	private CategoryDialog categoryPicker;
	private Button nextButton;
	private Button categoryButton;
	private TextView categoryText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_zhubo_register2, container, false);
		
		setupViews(v);
		
		return v;
	}
	
	/**
	 * Runs on each view creation, so the dialog and the view fields always belong to the current
	 * layout.
	 */
	private void setupViews(View parent) {
		nextButton = (Button) parent.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		
		categoryButton = (Button) parent.findViewById(R.id.btn_fenlei);
		categoryButton.setOnClickListener(this);
		categoryPicker = new CategoryDialog();
		categoryPicker.setListener(this);
		categoryText = (TextView) parent.findViewById(R.id.tv_fenlei);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_next:
			// The host must be a ZhiboRegisterActivity; this cast throws otherwise.
			ZhiboRegisterActivity activity = (ZhiboRegisterActivity) getActivity();
			activity.getFragmentManager().beginTransaction();
			if (activity.previewFragment == null) {
				activity.previewFragment = new AlbumPreviewFragment();
			}
			activity.switchFragment(activity.currentFragment, activity.previewFragment);
			break;
		case R.id.btn_fenlei:
			// The choice comes back through onCategorySelected, because this fragment was set as
			// the dialog's listener.
			categoryPicker.show(getActivity());
			break;
		}
	}
	
	@Override
	public void onCategorySelected(String category) {
		categoryText.setText(category);
	}
}
