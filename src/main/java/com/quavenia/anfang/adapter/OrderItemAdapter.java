/*
 * Lists the products of one order inside a ListView, in one of two modes fixed at construction:
 * mode 0 reads the OrderBean list and any other mode reads the MoreServiceOrderBean list. Only the
 * list for the chosen mode is ever read, so the other may be null. getView reuses a holder kept as
 * the row's tag, then fills in name, colour or count text, quantity, unit price and total, and
 * loads the item image with Glide into a square sized from the screen width. The two modes take
 * prices from different places: products multiply quantity by unit price, while services divide a
 * stored total by the count.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.MoreServiceOrderBean;
import com.quavenia.anfang.bean.OrderBean;
import com.quavenia.anfang.ui.ScalingImageTarget;
import com.quavenia.anfang.util.PrefUtil;

import java.util.List;

/**
 * 功能描述:同一个订单的多个产品显示
 */
public class OrderItemAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean> orderItems;
    private List<MoreServiceOrderBean> serviceItems;
    /**
     * Read once in the constructor and used only to size the square thumbnails.
     */
    private DisplayMetrics displayMetrics;
    /**
     * 0 selects product rows; every other value selects service rows in getCount, getItem and
     * getView alike.
     */
    private int mode=0;

    public OrderItemAdapter(Context context,List<OrderBean>orderItems,List<MoreServiceOrderBean> services,int mode){
        this.mode=mode;
        this.orderItems=orderItems;
        this.serviceItems=services;
        this.context=context;
        displayMetrics=this.context.getResources().getDisplayMetrics();
    }
    @Override
    public int getCount() {
        if(mode==0) {
            return orderItems.size();
        }else{
            return serviceItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(mode==0) {
            return orderItems.get(position);
        }
        return serviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemViewHolder holder;
        if (convertView==null){
            holder=new OrderItemViewHolder();
            convertView=View.inflate(context,R.layout.item_child_my_order,null);
            holder.nameView=(TextView)convertView.findViewById(R.id.tv_product_msg);
            holder.colorView=(TextView)convertView.findViewById(R.id.tv_product_color);
            holder.totalPriceView=(TextView)convertView.findViewById(R.id.tv_product_all_money);
            holder.unitPriceView=(TextView)convertView.findViewById(R.id.tv_product_moneny);
            holder.quantityView=(TextView)convertView.findViewById(R.id.tv_product_number);
            holder.imageView=(ImageView)convertView.findViewById(R.id.iv_order_item_product);
            convertView.setTag(holder);
        }else{
            holder=(OrderItemViewHolder)convertView.getTag();
        }
        if(mode==0) {
            OrderBean item = orderItems.get(position);
            holder.colorView.setText(item.getProcolor());
            holder.nameView.setText(item.getProname());
            holder.quantityView.setText("x" + item.getPronum());
            holder.unitPriceView.setText(context.getString(R.string.price_unit) + item.getProprice());
            // The total text is a prefix, the quantity, a label, and the quantity times the unit
            // price, both taken as double; for example, quantity 2 and unit price 9.5 show 19.0.
            holder.totalPriceView.setText(context.getString(R.string.yun_notify_gong) + (item.getPronum()) + context.getString(R.string.order_desc) +
                    (Double.valueOf(item.getPronum()) * Double.valueOf(item.getProprice())));
            // Scales 300 px on a 1080 px wide screen to the current width using integer math; for
            // example, a 720 px wide screen gives 720*300/1080 = 200 px per side.
            int picWidth = displayMetrics.widthPixels * 300 / 1080;
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the item path under a fixed base URL as a bitmap, centre-cropped, fully
            // disk-cached and forced square, and shows the placeholder until the image arrives;
            // ScalingImageTarget then puts the bitmap into the image view.
            Glide.with(context)
                    .load("http://user.shop.example/dev_files/" + item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(picWidth, picWidth)
                    .placeholder(R.mipmap.shop_car_default)
                    .into(new ScalingImageTarget(holder.imageView));
        }else {
                MoreServiceOrderBean service=serviceItems.get(position);
                holder.colorView.setText(PrefUtil.decode(service.getMesgname())+"条");
                holder.nameView.setText(PrefUtil.decode(service.getServicename()));
                holder.quantityView.setText("x"+service.getCnt());
                // The unit price is the stored total divided by the count in floating point; for
                // example, a total of 30 and a count of 3 show 10.0. A count of 0 gives Infinity,
                // or NaN for a total of 0, rather than an exception.
                holder.unitPriceView.setText(context.getString(R.string.price_unit) + (Double.valueOf(service.getTotalprice()))/Integer.valueOf(service.getCnt()));
                // Unlike the product branch, the total is shown as stored rather than recomputed
                // from count and unit price.
                holder.totalPriceView.setText(context.getString(R.string.yun_notify_gong)+service.getCnt()+context.getString(R.string.order_desc)+service.getTotalprice());
                int picWidth=displayMetrics.widthPixels*300/1080;
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context)
                        .load("http://user.shop.example/dev_files/"+service.getImgpath())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(picWidth,picWidth)
                        .placeholder(R.mipmap.shop_car_default)
                        .into(new ScalingImageTarget(holder.imageView));
        }
        return convertView;

    }

    class OrderItemViewHolder{
        TextView nameView;
        TextView colorView;
        TextView totalPriceView;
        TextView unitPriceView;
        TextView quantityView;
        ImageView imageView;

    }

}
