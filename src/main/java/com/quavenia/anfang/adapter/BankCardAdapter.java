/*
 * Shows a list of bank cards, choosing the row background, bank name and icon from each BankBean's
 * numeric bank type. Types 0, 1 and 2 map to the three Chinese bank names, backgrounds and icons
 * in that same order. The card kind label comes from the card type string: "0" shows the debit
 * label and any other value shows the credit label.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.BankBean;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

	private Context context;

	private List<BankBean> banks;
	private DisplayMetrics metrics;

	/**
	 * Indexed directly by bank type in getView, so the entry order must match the type numbers
	 * checked there: 0, 1, 2.
	 */
	private int[] bankIcons=new int[]{R.mipmap.ccb_icon,R.mipmap.cbc_icon,R.mipmap.abc_icon};
	private final int itemWidth,itemHeight;

	public BankCardAdapter(Context context, List<BankBean> banks) {
		this.context = context;
		this.banks = banks;
		metrics = this.context.getResources().getDisplayMetrics();
		// A quarter of the screen width, and square, so a 1080-pixel-wide screen gives 270 by 270.
		this.itemWidth = metrics.widthPixels / 4;
		this.itemHeight = itemWidth;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_bank, null);
			holder.rootLayout=(LinearLayout)convertView.findViewById(R.id.ll_parent);
			holder.bankIcon=(ImageView)convertView.findViewById(R.id.iv_bank_icon);
			holder.bankName=(TextView)convertView.findViewById(R.id.tv_bank_name);
			holder.cardType=(TextView)convertView.findViewById(R.id.tv_card_type);
			holder.cardNumber=(TextView)convertView.findViewById(R.id.tv_card_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BankBean bank = banks.get(position);
		// Read once into bankType for the first test and the icon lookup, while the later branches
		// call getBankType again.
		int bankType = bank.getBankType();
		if (bankType ==0) {
			holder.rootLayout.setBackgroundResource(R.drawable.juxing_ccb);
			holder.bankName.setText("中国建设银行");
		} else if (bank.getBankType()==1) {
			holder.rootLayout.setBackgroundResource(R.drawable.juxing_cbc);
			holder.bankName.setText("中国工商银行");
		} else if (bank.getBankType()==2) {
			holder.rootLayout.setBackgroundResource(R.drawable.juxing_abc);
			holder.bankName.setText("中国农业银行");
		}
		// Calling equals on the "0" literal keeps a null card type on the credit label instead of
		// throwing.
		if("0".equals(bank.getCardType())){
			holder.cardType.setText("存储卡");
		}else{
			holder.cardType.setText("信用卡");
		}

		holder.bankIcon.setImageResource(bankIcons[bankType]);
		holder.cardNumber.setText(bank.getCardNumber());
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout rootLayout;
		ImageView bankIcon;
		TextView bankName;
		TextView cardType;
		TextView cardNumber;
	}
}
