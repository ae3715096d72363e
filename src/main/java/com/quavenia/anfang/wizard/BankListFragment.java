/*
 * Lists bank cards in a ListView through BankCardAdapter. The cards are three fixed sample entries
 * added in onCreate. onCreateView then inflates the layout and binds the adapter to that same
 * list, which the fragment lifecycle has already filled by then.
 */
package com.quavenia.anfang.wizard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.BankCardAdapter;
import com.quavenia.anfang.bean.BankBean;

import java.util.ArrayList;
import java.util.List;

public class BankListFragment extends Fragment {
	private BankCardAdapter adapter;
	private ListView listView;
	private List<BankBean> bankCards = new ArrayList<BankBean>();
	private Context context;
	
	/**
	 * The framework recreates fragments through the public no-argument constructor.
	 */
	public BankListFragment() {
		
	}
	
	public BankListFragment(Context context) {
		this.context = getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadBankCards();
	}
	
	/**
	 * Appends without clearing first, so each call adds three more rows.
	 */
	private void loadBankCards() {
		BankBean card1 = new BankBean(0, "**** **** **** 2456", "0");
		BankBean card2 = new BankBean(1, "**** **** **** 2456", "1");
		BankBean card3 = new BankBean(2, "**** **** **** 2456", "0");
		bankCards.add(card1);
		bankCards.add(card2);
		bankCards.add(card3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_bank_card1, container, false);
		
		bindListView(v);
		
		return v;
	}
	
	private void bindListView(View parent) {
		listView = (ListView) parent.findViewById(R.id.lv_banks);
		// The adapter receives the field list itself, so the rows added in onCreate are the ones
		// shown.
		adapter = new BankCardAdapter(getActivity(), bankCards);
		listView.setAdapter(adapter);
	}
}
