/*
 * Shows a shopping cart whose list mixes product entries (CartDataInfo.ProData) and service
 * entries (CartDataInfo.ServiceData) in one row layout. getView reuses rows through a ViewHolder
 * tag and fills the texts for whichever kind sits at the position. It loads the item image with
 * Glide at a size scaled from the screen width. It wires the delete, plus, minus and check
 * controls to the ViewCallback set with setListener. Tapping the image opens product details for a
 * product or service details for a service. Any item that is not a ProData is cast to ServiceData,
 * so the list must hold only these two kinds.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.MainActivity;
import com.quavenia.anfang.MoreServiceDetailsActivity;
import com.quavenia.anfang.ProductDetailsActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.CartDataInfo;
import com.quavenia.anfang.callback.ViewCallback;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
    /**
     * Holds both ProData and ServiceData entries. The constructor keeps the caller's list object
     * itself, so later changes to that list show after notifyDataSetChanged.
     */
    private List<Object> items;
    ViewCallback listener;
    /**
     * Screen metrics are read once in the constructor and used to size the item images.
     */
    DisplayMetrics metrics;
    public Context context;
    /**
     * Set from the service type code while binding a service row: 0, 1, 2 or 3 for the codes "2",
     * "3", "0" and "1".
     */
    private int itemType;


    public ShopCartAdapter(Context context, List<Object> items) {
        this.items = new ArrayList<>();
        this.context = context;
        this.items = items;
        this.metrics = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(this.context, R.layout.item_shop_car, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_isCheck);
            holder.orderNo = (TextView) view.findViewById(R.id.tv_no);
            holder.productName = (TextView) view.findViewById(R.id.tv_product_name);
            holder.colorView = (TextView) view.findViewById(R.id.tv_product_color);
            holder.priceView = (TextView) view.findViewById(R.id.tv_product_price);
            holder.countView = (TextView) view.findViewById(R.id.tv_buy_number);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ibtn_delete);
            holder.minusButton = (ImageButton) view.findViewById(R.id.ibtn_jian);
            holder.addButton = (ImageButton) view.findViewById(R.id.ibtn_add);
            holder.image = (ImageView) view.findViewById(R.id.iv_shop_care_item_product);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The old check listener is removed before setChecked runs below. A recycled row's
        // listener still points at the previous item and would otherwise receive the programmatic
        // change.
        holder.checkBox.setOnCheckedChangeListener(null);
        Object item = this.items.get(i);
        if (item instanceof CartDataInfo.ProData) {
            final CartDataInfo.ProData data = (CartDataInfo.ProData) item;
            holder.orderNo.setText(data.getNo());
            holder.productName.setText(data.getName());
            holder.colorView.setText(MainActivity.getColorById(String.valueOf(data.getColor())));
            // Double's string form always has a decimal part, so a price of 12 shows as ￥:12.0.
            holder.priceView.setText("￥:" + Double.valueOf(data.getPrice()));
            holder.countView.setText(String.valueOf(data.getCnt()));
            holder.checkBox.setChecked(data.isCheck());
            // Scales a 300 pixel size meant for a 1080 pixel wide screen to the current width. For
            // example, a 720 pixel wide screen gives 720 * 300 / 1080 = 200, and the image is
            // requested as a square of that side.
            int width = metrics.widthPixels * 300 / 1080;
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the item's path under the fixed server prefix as a bitmap,
            // center-cropped to width by width. It caches both the source and the resized result
            // on disk and shows the placeholder while loading.
            Glide.with(context)
                    .load("http://user.vendor.example/devMan/" + data.getPath())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width, width)
                    .placeholder(R.mipmap.shop_car_default)
                    .into(new ScalingImageTarget(holder.image));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBind(data);
                }
            });
            // holder is assigned in two branches above, so it is not effectively final. The
            // anonymous listeners need this final copy to reach the row's count view.
            final ViewHolder finalHolder = holder;

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback receives both the product and this row's count view, so any
                    // count change and display update happen there.
                    listener.onBindText(data, finalHolder.countView);
                }
            });

            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnbindText(data, finalHolder.countView);

                }
            });
            // This listener is attached after setChecked, so only later changes, such as user
            // taps, report the product and its new state.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener.onBindFlag(data, b);

                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // The product's pid is passed as the pid extra to the details screen.
                    intent.putExtra("pid", data.getPid());
                    context.startActivity(intent);

                }
            });
        } else {
            // Anything that is not a ProData is treated as a service; any other type here would
            // throw ClassCastException.
            final CartDataInfo.ServiceData data = (CartDataInfo.ServiceData) item;
            // The service type code chooses the detail line. Codes "2" and "3" show a duration
            // built from vilidetime plus a month suffix, and "0" and "1" show a count from mesg
            // with different prefixes. Any other code leaves colorView as it was, and a null code
            // throws on equals.
            if (data.getAddedservcietype().equals("2")) {
                itemType = 0;
                holder.colorView.setText(context.getString(R.string.order_commit_xunhuan) + data.getVilidetime() + context.getString(R.string.service_month));

            } else if (data.getAddedservcietype().equals("3")) {
                itemType = 1;
                holder.colorView.setText(context.getString(R.string.order_commit_xunhuan) + data.getVilidetime() + context.getString(R.string.service_month));
            } else if (data.getAddedservcietype().equals("0")) {
                itemType = 2;
                holder.colorView.setText(context.getString(R.string.service_message) + " " + data.getMesg() + context.getString(R.string.service_number));

            } else if (data.getAddedservcietype().equals("1")) {
                itemType = 3;
                holder.colorView.setText(context.getString(R.string.service_soud) + " " + data.getMesg() + context.getString(R.string.service_number));
            }

            holder.orderNo.setText(data.getServiceno());
            holder.productName.setText(data.getSername());
            holder.priceView.setText(context.getString(R.string.price_unit) + Double.valueOf(data.getPrice()));
            // Appending an empty string turns pronum into text.
            holder.countView.setText(data.getPronum() + "");
            holder.checkBox.setChecked(data.isCheck());

            int width = metrics.widthPixels * 300 / 1080;
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load("http://user.vendor.example/devMan/" + data.getImgname())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width, width)
                    .placeholder(R.mipmap.shop_car_default)
                    .into(new ScalingImageTarget(holder.image));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBind(data);
                }
            });
            final ViewHolder finalHolder1 = holder;
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBindText(data, finalHolder1.countView);
                    // After onBindText, a plus tap also sends a fresh ServiceData carrying pronum
                    // 1 and this service's price to onBindFlag with true, separate from data
                    // itself.
                    CartDataInfo.ServiceData data1 = new CartDataInfo.ServiceData();
                    data1.setPronum(1);
                    data1.setPrice(data.getPrice());
                    listener.onBindFlag(data1, true);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnbindText(data, finalHolder1.countView);
                    // pronum is read after onUnbindText has run, so this sees whatever count that
                    // callback left. For any value other than 1, a fresh ServiceData with pronum
                    // -1 and the price is sent. At exactly 1, the item's own pronum is set back to
                    // 1 and the item itself is passed to onBindFlag.
                    if (data.getPronum() != 1) {
                        CartDataInfo.ServiceData data1 = new CartDataInfo.ServiceData();
                        data1.setPronum(-1);
                        data1.setPrice(data.getPrice());
                        listener.onBindFlag(data1, true);
                    } else {
                        data.setPronum(1);
                        listener.onBindFlag(data, true);
                    }
                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener.onBindFlag(data, b);

                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MoreServiceDetailsActivity.class);
                    intent.putExtra("bean_no", data.getServiceno());
                    // The poision extra is serid parsed as an integer minus one, so serid "3"
                    // gives 2. A non-numeric serid throws NumberFormatException when the image is
                    // tapped.
                    intent.putExtra("poision", Integer.valueOf(data.getSerid()) - 1);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    class ViewHolder {
        TextView colorView;
        public CheckBox checkBox;
        public TextView orderNo;
        public TextView productName;
        public TextView priceView;
        public TextView countView;
        ImageButton deleteButton;
        ImageButton minusButton;
        ImageButton addButton;
        ImageView image;
    }
}
