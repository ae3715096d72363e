/*
 * Lays out a list of addresses two to a row: each even position binds the address at that index
 * into the first half of the item layout and the next address, if any, into the second half, while
 * odd positions collapse to an empty row. Views are inflated once and cached in a holder through
 * the view tag. Edit and delete taps go to the subclass through the two abstract callbacks, edit
 * with the address id and delete with the whole bean.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AddressAdapter2 extends BaseAdapter {
    public Context context;
    /**
     * Backing list indexed by list position; both setters replace the reference with the caller's
     * list, so the adapter reads that list directly.
     */
    private List<AddressBean> addresses = new ArrayList<AddressBean>();
    List<Map<String, AddressBean>> unusedMaps = new ArrayList<Map<String, AddressBean>>();

    public AddressAdapter2(Context context, List<AddressBean> addresses) {
        super();
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * Swaps in a new list and redraws; replaceAddresses below does the same thing.
     */
    public void setAddresses(List<AddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = View.inflate(this.context, R.layout.item_receipt1, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv__name);
            holder.phoneText = (TextView) convertView
                    .findViewById(R.id.tv__phone_number);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.deleteButton = (ImageButton) convertView
                    .findViewById(R.id.ibtn_delete);
            holder.editButton = (ImageButton) convertView
                    .findViewById(R.id.ibtn_edit);

            holder.nameText1 = (TextView) convertView
                    .findViewById(R.id.tv__name1);
            holder.phoneText1 = (TextView) convertView
                    .findViewById(R.id.tv__phone_number1);
            holder.addressText1 = (TextView) convertView
                    .findViewById(R.id.tv_address1);
            holder.deleteButton1 = (ImageButton) convertView
                    .findViewById(R.id.ibtn_delete1);
            holder.editButton1 = (ImageButton) convertView
                    .findViewById(R.id.ibtn_edit1);


            holder.rowSecond = (RelativeLayout) convertView
                    .findViewById(R.id.rl_address2);
            holder.rowFirst = (RelativeLayout) convertView
                    .findViewById(R.id.rl_address1);

            // The holder is stored in the tag so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        // Pairs are keyed on even positions. With five addresses, position 0 shows addresses 0 and
        // 1, position 2 shows 2 and 3, position 4 shows 4 with the second half invisible, and
        // positions 1 and 3 collapse to nothing.
        if (position % 2 == 0) {
            // 复用的视图可能来自奇数位置，此时第一行被隐藏
            holder.rowFirst.setVisibility(View.VISIBLE);

            final AddressBean address = addresses.get(position);
            // An isDefault value of 0 marks the default address, which gets the default label
            // prepended; the parts are joined with no separator, so province, city, county and
            // street run together.
            if (address.getIsDefault() == 0) {
                holder.addressText.setText(context.getString(R.string.defalut_address) + address.getProvince()
                        + address.getCity() + address.getCounty() + address.getAddress());
            } else {
                holder.addressText.setText(address.getProvince()
                        + address.getCity() + address.getCounty() + address.getAddress());
            }

            holder.nameText.setText(address.getReceiptName());
            holder.phoneText.setText(address.getReceiptPhone());

            // Listeners are set again on every bind so a recycled row acts on the address it now
            // shows, captured through the final local.
            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onEditClick(address.getId());
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDeleteClick(address);
                }
            });

            // A second address exists only when the list reaches past position + 1; for size 5 and
            // position 4, 5 > 5 fails and the else branch hides that half.
            if ((addresses.size()) > (position + 1)) {
                holder.rowSecond.setVisibility(View.VISIBLE);
                final AddressBean address1 = addresses.get(position + 1);
                if (address1 == null) {
                    // INVISIBLE hides the second half's content but keeps its space in the layout,
                    // unlike the GONE used for odd positions.
                    holder.rowSecond.setVisibility(View.INVISIBLE);
                } else {
                    if (address1.getIsDefault() == 0) {
                        holder.addressText1.setText(context.getString(R.string.defalut_address) + address1.getProvince()
                                + address1.getCity() + address1.getCounty() + address1.getAddress());
                    } else {
                        holder.addressText1.setText(address1.getProvince()
                                + address1.getCity() + address1.getCounty() + address1.getAddress());
                    }

                    holder.nameText1.setText(address1.getReceiptName());
                    holder.phoneText1.setText(address1.getReceiptPhone());

                    holder.editButton1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onEditClick(address1.getId());
                        }
                    });

                    holder.deleteButton1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onDeleteClick(address1);
                        }
                    });
                }
            } else {
                holder.rowSecond.setVisibility(View.INVISIBLE);
            }
        } else {
            // Odd positions belong to the pair drawn at the previous even position, so both halves
            // are removed from layout.
            holder.rowFirst.setVisibility(View.GONE);
            holder.rowSecond.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        // Counts single addresses, not pairs, so there is one position per address and the odd
        // ones render empty.
        return addresses.size();
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan returning the first address whose id matches, or null when none matches or the
     * list is empty.
     */
    public AddressBean findAddressById(int addressId) {
        for (AddressBean addressBean : addresses) {
            if (addressBean.getId() == addressId) {
                return addressBean;
            }
        }
        return null;
    }

    public void replaceAddresses(List<AddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Receives the id of the tapped address, from either half of a row.
     */
    protected abstract void onEditClick(int address);

    /**
     * Receives the tapped address bean itself, from either half of a row.
     */
    protected abstract void onDeleteClick(AddressBean addressBean);

    /**
     * Fields ending in 1 belong to the second half of the row.
     */
    class AddressViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        ImageButton deleteButton;
        ImageButton editButton;

        TextView nameText1;
        TextView phoneText1;
        TextView addressText1;
        ImageButton deleteButton1;
        ImageButton editButton1;

        RelativeLayout rowSecond;
        RelativeLayout rowFirst;
    }
}
