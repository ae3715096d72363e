package com.quavenia.anfang.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quavenia.anfang.R;
import com.quavenia.anfang.SelectPhotoActivity;
import com.quavenia.anfang.adapter.AlbumPagerAdapter;
import com.quavenia.anfang.bean.AlbumBean;

import java.util.ArrayList;

/**
 * Last page of the host sign-up: the picked photos one a page; done closes the sign-up.
 */
public class AlbumPreviewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wizard_preview, container, false);
		((ViewPager) v.findViewById(R.id.pager)).setAdapter(new AlbumPagerAdapter(Glide.with(getActivity()),
				SelectPhotoActivity.selectedAlbums == null ? new ArrayList<AlbumBean>() : SelectPhotoActivity.selectedAlbums));
		v.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		return v;
	}
}
