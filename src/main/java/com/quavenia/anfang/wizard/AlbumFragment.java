package com.quavenia.anfang.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.R;
import com.quavenia.anfang.SelectPhotoActivity;
import com.quavenia.anfang.ZhiboRegisterActivity;

/**
 * First page of the host sign-up: the photos for the room are picked in SelectPhotoActivity
 * (its selectedAlbums); next goes on to the category page.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener {
	private ZhiboRegisterActivity activity;
	private TextView countText;

	public AlbumFragment() {
	}

	public AlbumFragment(ZhiboRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wizard_album, container, false);
		countText = (TextView) v.findViewById(R.id.tv_photo_count);
		v.findViewById(R.id.btn_select_photo).setOnClickListener(this);
		v.findViewById(R.id.btn_next).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		int count = SelectPhotoActivity.selectedAlbums == null ? 0 : SelectPhotoActivity.selectedAlbums.size();
		countText.setText(getString(R.string.album_selected_count, count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_photo:
			startActivity(new Intent(getActivity(), SelectPhotoActivity.class));
			break;
		case R.id.btn_next:
			if (activity.pickerFragment == null) {
				activity.pickerFragment = new ZhiboRegisterFragment();
			}
			activity.switchFragment(activity.currentFragment, activity.pickerFragment);
			break;
		}
	}
}
