/*
 * Lists shopping cart entries in a ListView, where each ShopCarBean is either a physical product
 * (type "0") or a service (any other type). getView reuses a holder kept as the row's tag, fills
 * in description, detail, count and price text, and loads the image through Glide into a square
 * thumbnail sized from the screen width. Products show the seven-day badge and a colour name, and
 * their price is unit price times getCnt. Services hide the badge, build the detail line from the
 * server type, and their price is unit price times getPronum.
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
import com.quavenia.anfang.MainActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:购物车订单展示
 */
public class ShopCarAdapter extends BaseAdapter {
    //上下文
    public Context context;
    //购物车条目
    private List<ShopCarBean> items = new ArrayList<ShopCarBean>();
    //屏幕尺寸
    private DisplayMetrics displayMetrics;


    /**
     * The caller's list replaces the empty initial list and is read directly, not copied, so later
     * edits to it show on the next redraw.
     */
    public ShopCarAdapter(Context context, List<ShopCarBean>items) {
        this.context=context;
        this.items = items;
        displayMetrics=this.context.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopCarViewHolder viewHolder  = null;

        if (convertView == null) {
            viewHolder = new ShopCarViewHolder();
            convertView = View.inflate(context, R.layout.item_order_ti_jiao, null);

             viewHolder. colorView = (TextView) convertView
                    .findViewById(R.id.tv_product_color);

             viewHolder. priceView = (TextView) convertView
                    .findViewById(R.id.tv_product_price);

             viewHolder. descView = (TextView) convertView
                    .findViewById(R.id.tv_product_desc);

             viewHolder.countView = (TextView) convertView
                    .findViewById(R.id.tv_product_cnt);

             viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_product_icon);

            viewHolder.sevenDayView=(TextView)convertView.findViewById(R.id.tv_seven_day);
            //设置convertView
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ShopCarViewHolder)convertView.getTag();
        }

        ShopCarBean item=items.get(position);
        // Only type "0" counts as a product; every other type, including unknown ones, is drawn as
        // a service.
        if(item.getType().equals("0")){
            // Badge visibility is set in both branches because a recycled row keeps the visibility
            // of the row it last showed.
            viewHolder.sevenDayView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(item.getName());
            viewHolder.countView.setText(context.getString(R.string.yun_notify_gong)+item.getCnt()+context.getString(R.string.product_jian));
            // The price is the unit price times the count read through Integer.valueOf; for
            // example, a unit price of 20 and a count of 3 show a total of 60.
            viewHolder.priceView.setText(context.getString(R.string.price_unit)+item.getPrice()*Integer.valueOf(item.getCnt()));
            int colorId=item.getColor();
            // A colour id of -1 means the bean carries its own colour name; any other id is looked
            // up through MainActivity.getColorById using the id as a string.
            if(colorId==-1){
                viewHolder.colorView.setText(item.getColorName());
            }else {
                viewHolder.colorView.setText(MainActivity.getColorById(String.valueOf(colorId)));
            }

            // The same square thumbnail rule as the order rows: a 1440 px wide screen gives
            // 1440*300/1080 = 400 px per side.
            int picWidth=displayMetrics.widthPixels*300/1080;
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The path is loaded exactly as stored, with no base URL put in front of it.
            Glide.with(context)
                    .load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(picWidth,picWidth)
                    .placeholder(R.mipmap.shop_car_default)
                    .into(new ScalingImageTarget(viewHolder.imageView));

        }else {
            viewHolder.sevenDayView.setVisibility(View.INVISIBLE);
            viewHolder.descView.setText(item.getSername());
            // Server types "2" and "3" both show the cycle text with the validity in months, and
            // "0" and "1" show the message or sound label with a count. Any other type leaves
            // colorView with the text of the recycled row.
            if("2".equals(item.getServerType())){
                viewHolder.colorView.setText(context.getString(R.string.order_commit_xunhuan)+item.getVilidetime()+context.getString(R.string.service_month));
            }else  if("3".equals(item.getServerType())){
                viewHolder.colorView.setText(context.getString(R.string.order_commit_xunhuan)+item.getVilidetime()+context.getString(R.string.service_month));
            }else if("0".equals(item.getServerType())){
                viewHolder.colorView.setText(context.getString(R.string.service_message)+" "+item.getMesg()+context.getString(R.string.service_number));
            }else if("1".equals(item.getServerType())){
                viewHolder.colorView.setText(context.getString(R.string.service_soud)+" "+item.getMesg()+context.getString(R.string.service_number));
            }
            // Service rows take their count from getPronum rather than getCnt, for both the count
            // text and the price; for example, a unit price of 20 and a pronum of 2 show 40.
            viewHolder.countView.setText(context.getString(R.string.yun_notify_gong)+item.getPronum()+context.getString(R.string.product_jian));
            viewHolder.priceView.setText(context.getString(R.string.price_unit)+ item.getPrice()*Integer.valueOf(item.getPronum()));
            int picWidth=displayMetrics.widthPixels*300/1080;
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load(item.getPath())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(picWidth,picWidth)
                    .placeholder(R.mipmap.shop_car_default)
                    .into(new ScalingImageTarget(viewHolder.imageView));
        }

        return convertView;
    }
    class ShopCarViewHolder {
        TextView descView ;
        TextView colorView;
        TextView priceView;
        TextView countView;
        ImageView imageView;
        TextView sevenDayView;
    }
}
