/*
 * Binds a list of address records to list rows, each showing receiver name and phone on one line
 * and the joined province, city, county and street on another. Rows are recycled through a holder
 * kept in the view tag. Tapping a row hands the two displayed strings and the record id to
 * onAddressSelected, which subclasses implement.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressAdapter extends BaseAdapter {

    public Context context;
    private List<AddressBean> addresses = new ArrayList<AddressBean>();

    /**
     * The caller's list is stored as is, not copied, so later edits to it appear after
     * notifyDataSetChanged.
     */
    public AddressAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AddressHolder holder = null;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in the tag skips the findViewById lookups.
        if (view == null) {
            holder = new AddressHolder();
            view = View.inflate(context, R.layout.item_detalis_address, null);
            holder.namePhoneView = (TextView) view.findViewById(R.id.tv__name_phone);//姓名电话
            holder.addressView = (TextView) view.findViewById(R.id.tv_address);//详细地址
            view.setTag(holder);
        } else {
            holder = (AddressHolder) view.getTag();
        }
        final AddressBean addressBean = addresses.get(position);
        holder.namePhoneView.setText(addressBean.getReceiptName() + "   " + addressBean.getReceiptPhone());
        // When getIsDefault() is 0, the defalut_address string is put before the address; any
        // other value shows the address alone.
        if (addressBean.getIsDefault() == 0) {
            holder.addressView.setText(context.getString(R.string.defalut_address) + addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getAddress());
        } else {
            holder.addressView.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getAddress());
        }
        final AddressHolder finalHolder = holder;
        // The listener is set again on every bind because a recycled row would otherwise report
        // the previous record. The text it passes on already includes any default prefix.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressSelected(finalHolder.namePhoneView.getText().toString(),
                        finalHolder.addressView.getText().toString(),addressBean.getId());
            }
        });
        return view;
    }

    protected abstract void onAddressSelected(String namePhoneView, String addressView,int addrId);

    class AddressHolder {
        TextView namePhoneView;//姓名和电话
        TextView addressView;//详细地址
    }
}
