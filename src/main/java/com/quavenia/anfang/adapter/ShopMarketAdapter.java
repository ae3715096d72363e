/*
 * Builds a shop home list from an array of product groups, one row per array slot, using two
 * layouts. Banner rows at positions 0, 3 and 6 show a scrolling image banner of the group's
 * products. All other rows show up to one left and one right product with image, name and price.
 * Tapping a banner image reports the product id through onIndexSelected, and tapping a product
 * image reports it through onIndexChanged of the IndexCallback set with setListener. The group
 * array sits in a static field, so every instance shares it and each constructor call replaces it.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.bean.ProductBean;
import com.quavenia.anfang.callback.IndexCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopMarketAdapter extends BaseAdapter {
    /**
     * Starts as an empty array of nine slots until a constructor replaces it with the caller's
     * array. getCount returns that array's length, while getItemViewType and the divider logic
     * refer to positions up to 8.
     */
    public static ArrayList<ProductBean>[] groups = new ArrayList[9];
    private Context context;
    private DisplayMetrics metrics;
    private IndexCallback listener;

    public ShopMarketAdapter(Context context, ArrayList<ProductBean>[] groups) {
        this.context = context;
        ShopMarketAdapter.groups = groups;
        this.metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return groups.length;
    }

    @Override
    public Object getItem(int i) {
        return groups[i];
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Declaring two view types keeps banner rows and two-product rows from being recycled into
     * each other, so the tag cast in getView matches the inflated layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 3 and 6 use the banner layout (type 0); every other position uses the
        // two-product layout.
        if (position == 0 || position == 3 || position == 6) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // Only the holder that matches this position's type is filled in; the other stays null and
        // is never used below.
        BannerViewHolder bannerViewHolder = null;
        TwoItemViewHolder twoItemViewHolder = null;
        if (view == null) {
            if (type == 0) {
                bannerViewHolder = new BannerViewHolder();
                view = View.inflate(context, R.layout.item_shop_market_banner, null);
                bannerViewHolder.banner = (SimpleImageBanner) view.findViewById(R.id.sib_simple_usage);
                view.setTag(bannerViewHolder);
            } else {
                twoItemViewHolder = new TwoItemViewHolder();
                view = View.inflate(this.context, R.layout.item_shop_market_two, null);
                twoItemViewHolder.leftImage = (ImageButton) view.findViewById(R.id.iv_one);
                twoItemViewHolder.leftName = (TextView) view.findViewById(R.id.tv_one_name);
                twoItemViewHolder.leftPrice = (TextView) view.findViewById(R.id.tv_one_price);
                twoItemViewHolder.leftLine = (TextView) view.findViewById(R.id.tv_line1);

                twoItemViewHolder.rightImage = (ImageButton) view.findViewById(R.id.iv_two);
                twoItemViewHolder.rightName = (TextView) view.findViewById(R.id.tv_one_name2);
                twoItemViewHolder.rightPrice = (TextView) view.findViewById(R.id.tv_one_price2);
                twoItemViewHolder.rightLine = (TextView) view.findViewById(R.id.tv_line2);

                twoItemViewHolder.line1 = (TextView) view.findViewById(R.id.tv_line_1);
                twoItemViewHolder.line2 = (TextView) view.findViewById(R.id.tv_line_2);
                view.setTag(twoItemViewHolder);
            }
        } else {
            if (type == 0) {
                bannerViewHolder = (BannerViewHolder) view.getTag();
            } else {
                twoItemViewHolder = (TwoItemViewHolder) view.getTag();
            }
        }

        final List<ProductBean> group = groups[i];
        // A null or empty group leaves the row exactly as it was inflated or recycled, with
        // nothing bound.
        if (group != null && group.size() > 0) {
            if (type == 0) {
                ArrayList<String> url2s = new ArrayList<>();
                for (int k = 0; k < group.size(); k++) {
                    // An imgpath containing a comma contributes its first two comma-separated
                    // paths as two banner images; otherwise the whole path is one image. Each
                    // entry joins the path and the product id with an underscore, so a.jpg,b.jpg
                    // for id 7 becomes a.jpg_7 and b.jpg_7.
                    if (group.get(k) != null && group.get(k).getImgpath().contains(",")) {
                        String[] file = group.get(k).getImgpath().split(",");
                        url2s.add(file[0] + "_" + group.get(k).getId());
                        url2s.add(file[1] + "_" + group.get(k).getId());
                    } else if (group.get(k) != null) {
                        url2s.add(group.get(k).getImgpath() + "_" + group.get(k).getId());
                    }


                }
                final ArrayList<BannerItem> items = toBannerItems(url2s);
                bindBanner(items, bannerViewHolder);
            } else {
                // The two columns share eight ninths of the screen width, and each image is 5:4
                // tall. For example, 1080 pixels gives 1080 * 8 / 9 / 2 = 480 wide and 480 * 5 / 4
                // = 600 high.
                final int width = this.metrics.widthPixels * 8 / 9 / 2;
                final int height = width * 5 / 4;
                twoItemViewHolder.leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                twoItemViewHolder.rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The right slot is cleared first, which also cancels any pending Glide load into
                // it, so a recycled row bound to a one-product group shows no leftover right
                // product.
                Glide.clear(twoItemViewHolder.rightImage);
                twoItemViewHolder.rightImage.setImageDrawable(null);
                twoItemViewHolder.rightName.setText("");
                twoItemViewHolder.rightPrice.setText("");
                twoItemViewHolder.rightImage.setOnClickListener(null);
                // Index 0 fills the left slot and every later index fills the right slot, so in a
                // group of three or more the last non-null product ends up on the right.
                for (int y = 0; y < group.size(); y++) {
                    final ProductBean bean = group.get(y);
                    final int finalY = y;
                    if (y == 0) {
                        if (bean != null) {

                            Glide.with(context)
                                    .load("http://user.vendor.example/devMan/" + group.get(y).getImgpath())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .centerCrop()
                                    .override(width, height)
                                    .placeholder(R.mipmap.markt_dan_default)
                                    .into(twoItemViewHolder.leftImage);
                            twoItemViewHolder.leftName.setText(group.get(y).getProname());
                            twoItemViewHolder.leftPrice.setText(context.getString(R.string.price_unit) + group.get(y).getProprice());
                            twoItemViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click looks the product up again in group by the
                                    // captured index instead of using bean.
                                    listener.onIndexChanged(group.get(finalY).getId());

                                }
                            });
                        }

                    } else {
                        if (bean != null) {
                            Glide.with(context)
                                    .load("http://user.vendor.example/devMan/" + group.get(y).getImgpath())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .override(width, height)
                                    .placeholder(R.mipmap.markt_dan_default)
                                    .into(twoItemViewHolder.rightImage);
                            twoItemViewHolder.rightName.setText(group.get(y).getProname());
                            twoItemViewHolder.rightPrice.setText(context.getString(R.string.price_unit) + group.get(y).getProprice());
                            twoItemViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onIndexChanged(group.get(finalY).getId());

                                }
                            });

                        }
                    }

                    // Rows 2, 5 and 8 hide the per-item lines and show line2 instead of line1; the
                    // other rows do the reverse. This is set on every loop pass with the same
                    // result each time.
                    if (i == 2 || i == 5 || i == 8) {
                        twoItemViewHolder.leftLine.setVisibility(View.INVISIBLE);
                        twoItemViewHolder.rightLine.setVisibility(View.INVISIBLE);

                        twoItemViewHolder.line1.setVisibility(View.GONE);
                        twoItemViewHolder.line2.setVisibility(View.VISIBLE);

                    } else {
                        twoItemViewHolder.leftLine.setVisibility(View.VISIBLE);
                        twoItemViewHolder.rightLine.setVisibility(View.VISIBLE);

                        twoItemViewHolder.line1.setVisibility(View.VISIBLE);
                        twoItemViewHolder.line2.setVisibility(View.GONE);

                    }
                }

            }

        }
        return view;
    }


    /**
     * Splits each path_id string at its last underscore, so the image path may contain underscores
     * but the id may not; the path then gets the server base prefix. A string with no underscore
     * makes lastIndexOf return -1, and substring(0, -1) throws.
     */
    public ArrayList<BannerItem> toBannerItems(ArrayList<String> url2s) {
        final ArrayList<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < url2s.size(); i++) {
            String url = url2s.get(i);
            BannerItem item = new BannerItem();
            item.imgUrl = "http://user.vendor.example/devMan/" + url.substring(0, url.lastIndexOf("_"));
            item.id = url.substring(url.lastIndexOf("_") + 1);
            items.add(item);

        }

        return items;
    }

    class BannerViewHolder {
        SimpleImageBanner banner;
    }

    class TwoItemViewHolder {
        ImageButton leftImage;
        ImageButton rightImage;
        TextView leftName;
        TextView leftPrice;
        TextView rightName;
        TextView rightPrice;
        TextView line1;
        TextView line2;
        TextView leftLine;
        TextView rightLine;
    }


    /**
     * Sets the banner's items and starts auto-scrolling. A tapped banner position is mapped back
     * to its item's id, which is parsed as an integer for onIndexSelected; a non-numeric id throws
     * NumberFormatException.
     */
    public void bindBanner(final List<BannerItem> items, BannerViewHolder bannerViewHolder) {
        bannerViewHolder.banner.setSource(items).startScroll();
        bannerViewHolder.banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            /**
             * item被点击
             */
            @Override
            public void onItemClick(int position) {
                listener.onIndexSelected(Integer.parseInt(items.get(position).id));

            }
        });
    }

}
