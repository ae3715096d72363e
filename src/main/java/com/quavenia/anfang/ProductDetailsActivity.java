/*
 * Shows one product's detail page: fetching product info, banner images and detail images through
 * HttpPostTask, with each reply handled by messageHandler under its message code. Clicks are
 * ignored until the product info has arrived. After that they change a purchase quantity kept in a
 * static counter, add the product to the cart (updating an existing line or creating a new one),
 * or build a one-item order and open the order screen. Two bottom popups let the user pick a color
 * variant, which reloads product info for that variant, or a delivery address; a mask layout is
 * shown behind each popup and the back key closes it. Cart lines, addresses and the badge count
 * come from static state in MainActivity.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.AddressAdapter;
import com.quavenia.anfang.adapter.BannerAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.SimpleImageBanner;
import com.quavenia.anfang.bean.AddressBean;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.bean.CartDataInfo;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.ProductInfo;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.ScrollViewWithListView;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so every registered button, including the share ids handled
 * in onClick, is routed through the single onClick switch.
 */
public class ProductDetailsActivity extends BaseShareActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private TextView titleText;

    private SimpleImageBanner bannerView;

    private ScrollViewWithListView imageListView;

    private TextView hostNameText;                  //文字标题

    private TextView priceText;

    private TextView popProductNameText;

    private TextView buyNumberText;

    private TextView productNameText;

    private TextView sellDateText;

    private TextView useForText;

    private TextView placeText;

    private TextView brandText;

    private TextView productNoText;

    private TextView useTimeText;

    private TextView typeText;

    private TextView receiverPhoneText;

    private TextView receiverAddressText;

    private TextView weightText;

    private TextView addToCartText;

    private TextView buyNowText;

    private ImageButton minusButton;

    private ImageButton plusButton;

    private ImageButton selectColorButton;

    private ImageButton changeAddressButton;

    private ImageButton shopCartButton;

    /**
     * Badge on the cart button, filled from MainActivity.tabIndex after product info loads and
     * after a successful cart add or update.
     */
    private TextView pointText;  //角标

    /**
     * Filled by handler case 1; its first item's URL also serves as the product picture in the
     * color popup and in a buy-now order line.
     */
    private List<BannerItem> bannerItems = new ArrayList<>();
    private List<BannerItem> imageItems = new ArrayList<>();

    private BannerAdapter imageAdapter;
    private LoadingDialog loadingDialog;
    private AddressAdapter addressAdapter;

    /**
     * Read from the "pid" intent extra; it stays 0 when the extra is absent.
     */
    private int productId;

    private ProductInfo productInfo;

    /**
     * Static, so the chosen quantity is shared by every instance of this screen; onDestroy puts it
     * back to 1 so the next page opened starts from one.
     */
    private static int buyCount = 1;
    /**
     * Static cart line id, set from the add reply in case 4 or from a matching local cart line in
     * addToCart.
     */
    private static int cartId;

    private LinearLayout maskLayout;
    private RelativeLayout colorPopupView;
    private RelativeLayout addressPopupView;
    private PopupWindow colorPopup;
    private PopupWindow addressPopup;

    private ImageView popProductImage;
    private TextView popPriceText;
    private TextView popNoText;
    private TextView popLeftText;

    private ImageButton popCancelButton;

    /**
     * Stock count from the loaded product, used as the upper limit when the plus button raises
     * buyCount.
     */
    private int leftCount;

    /**
     * Created while the activity is being built on the main thread, so it is bound to the main
     * looper and its cases may touch views directly. Each case number matches the code passed to
     * an HttpPostTask: 1 banner images, 2 detail images, 4 cart add, 5 cart update, 6 product
     * info.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case reads the reply from msg.obj as a JSON string in the GsonResultBean shape
            // and checks its status, where "0" means success. Negative codes pick an error toast,
            // and a status that no branch names shows nothing.
            switch (msg.what) {
                case 1:       //轮播图
                    if (msg.obj != null) {
                        String responseString = msg.obj.toString();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic List<Map> type at runtime so Gson builds
                        // maps instead of losing the element type.
                        GsonResultBean<List<Map<String, String>>> resultBean = gson.<GsonResultBean<List<Map<String, String>>>>fromJson(responseString,
                                new TypeToken<GsonResultBean<List<Map<String, String>>>>() {
                                }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            List<Map<String, String>> data = resultBean.getData();
                            if (data != null && data.size() > 0) {
                                for (Map<String, String> imageInfo : data) {
                                    BannerItem bannerItem = new BannerItem();
                                    // Each returned entry holds a relative "imgpath" that is
                                    // appended to a fixed server prefix to form the image URL.
                                    bannerItem.imgUrl = "http://user.store.example/dev_manager/" + imageInfo.get("imgpath");
                                    bannerItems.add(bannerItem);
                                }

                                if (bannerItems != null) {
                                    bannerView.setSource(bannerItems)
                                            .startScroll();

                                    bannerView.setOnItemClickL(new BaseBanner.OnItemClickL() {
                                        @Override
                                        public void onItemClick(int position) {

                                        }
                                    });
                                }
                            }
                        } else {
                            // Failure statuses here raise a toast only. A null msg.obj is passed
                            // over without a message, unlike cases 4, 5 and 6.
                            if ("-1".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.platform_error));
                            } else if ("-2".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.pro_images_is_empty_or_not_upload_yet));
                            }
                        }
                    }
                    break;
                // Reply to addCartItem. The loading dialog opened by addToCart is closed first, so
                // it goes away on both success and failure.
                case 4:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        // Nulling the field keeps the next check from dismissing a dialog that is
                        // already gone.
                        loadingDialog = null;
                    }
                    if (msg.obj != null) {
                        String responseString = msg.obj.toString();
                        Gson gson = new Gson();
                        GsonResultBean<String> resultBean = gson.<GsonResultBean<String>>fromJson(responseString,
                                new TypeToken<GsonResultBean<String>>() {
                                }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            ToastUtil.show(ProductDetailsActivity.this, getString(R.string.add_success));
                            pointText.setVisibility(View.VISIBLE);
                            pointText.setText(MainActivity.tabIndex + "");
                            // The success payload must be a decimal integer string; parseInt
                            // throws NumberFormatException on anything else, including a null data
                            // field.
                            cartId = Integer.parseInt(resultBean.getData());
                        } else {
                            if ("-1".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.platform_error));
                            } else if ("-2".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.add_cart_fail));
                            } else if ("-3".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.the_token_overdue_invalid));
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.not_login));
                            }
                        }
                    } else {
                        ToastUtil.show(ProductDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                // Reply to updateCartItem; on success it refreshes the badge but leaves cartId
                // untouched, because addToCart has already set it from the local cart line.
                case 5:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (msg.obj != null) {
                        String responseString = msg.obj.toString();
                        Gson gson = new Gson();
                        GsonResultBean<String> resultBean = gson.<GsonResultBean<String>>fromJson(responseString,
                                new TypeToken<GsonResultBean<String>>() {
                                }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            pointText.setVisibility(View.VISIBLE);
                            pointText.setText(MainActivity.tabIndex + "");
                            ToastUtil.show(ProductDetailsActivity.this, getString(R.string.add_success));
                        } else {
                            if ("-1".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.platform_error));
                            } else if ("-2".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.update_cart_faild));
                            }
                        }
                    } else {
                        ToastUtil.show(ProductDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                // Reply to loadProductInfo, which may run more than once because choosing a color
                // variant reloads the info for that variant's id.
                case 6:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (msg.obj != null) {
                        String responseString = msg.obj.toString();
                        Gson gson = new Gson();
                        GsonResultBean<ProductInfo> resultBean = gson.<GsonResultBean<ProductInfo>>fromJson(responseString,
                                new TypeToken<GsonResultBean<ProductInfo>>() {
                                }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            // Replacing productInfo also enables onClick, which ignores every
                            // click while this field is still null.
                            productInfo = resultBean.getData();
                            showProductInfo();
                        } else {
                            if ("-1".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.platform_error));
                            } else if ("-2".equals(status)) {
                                ToastUtil.show(ProductDetailsActivity.this, getString(R.string.product_is_empty_or_pro_id_error));
                            }
                        }
                    } else {
                        ToastUtil.show(ProductDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                // Detail images for the scrolling list. The items are appended to imageItems, the
                // same list the adapter was built over in initData, so notifyDataSetChanged is
                // enough to show them.
                case 2:
                    if (msg.obj != null) {
                        String responseString = msg.obj.toString();
                        Gson gson = new Gson();
                        GsonResultBean<List<Map<String, String>>> resultBean = gson.<GsonResultBean<List<Map<String, String>>>>fromJson(responseString,
                                new TypeToken<GsonResultBean<List<Map<String, String>>>>() {
                                }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            List<Map<String, String>> data = resultBean.getData();
                            if (data != null && data.size() > 0) {
                                for (Map<String, String> imageInfo : data) {
                                    BannerItem imageItem = new BannerItem();
                                    imageItem.imgUrl = "http://user.store.example/dev_manager/" + imageInfo.get("imgpath");
                                    imageItems.add(imageItem);
                                }
                                imageAdapter.notifyDataSetChanged();
                            } else {
                                // An empty success list shows the server's error text. A non-"0"
                                // status falls through with no message at all.
                                ToastUtil.show(ProductDetailsActivity.this, resultBean.getError());
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private DisplayMetrics displayMetrics;
    /**
     * Index into the product's kind color list; -1 means the user has not tapped a color chip in
     * the popup.
     */
    public int selectedColorIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup views are inflated separately in findViews, so this layout holds only the page
        // itself.
        setContentView(R.layout.item_product_details_desc);
        productId = getIntent().getIntExtra("pid", 0);
        // findViews must run first, because initData and showDefaultAddress write to the toolbar,
        // list and receiver views it looks up.
        findViews();
        initData();
        loadProductInfo(productId);

        // Read later by showProductInfo to size the popup picture.
        displayMetrics = getResources().getDisplayMetrics();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        bannerView = findViewById(R.id.sib_banner);
        imageListView = findViewById(R.id.ls_image);

        hostNameText = findViewById(R.id.tv_host_name);
        priceText = findViewById(R.id.tv_product_price);
        popProductNameText = findViewById(R.id.tv_yixuan_product);
        buyNumberText = findViewById(R.id.tv_buy_number);
        productNameText = findViewById(R.id.tv_product_name);
        sellDateText = findViewById(R.id.tv_sellDate);
        useForText = findViewById(R.id.tv_use_place);
        placeText = findViewById(R.id.tv_place);
        brandText = findViewById(R.id.tv_brand);
        productNoText = findViewById(R.id.tv_no);
        useTimeText = findViewById(R.id.tv_use_time);
        typeText = findViewById(R.id.tv_zuhe);
        receiverPhoneText = findViewById(R.id.tv__name_phone);
        receiverAddressText = findViewById(R.id.tv_shouhuo_address);
        weightText = findViewById(R.id.tv_weight);
        addToCartText = findViewById(R.id.tv_add_to_shop_car);
        buyNowText = findViewById(R.id.tv_immediately_buy);

        pointText = findViewById(R.id.tv_point);

        addToCartText.setOnClickListener(this);
        buyNowText.setOnClickListener(this);

        minusButton = findViewById(R.id.ibtn_jian);
        plusButton = findViewById(R.id.ibtn_add);
        selectColorButton = findViewById(R.id.ibtn_select_color);
        changeAddressButton = findViewById(R.id.ibtn_change_address);
        shopCartButton = findViewById(R.id.ibtn_shop_care);

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        selectColorButton.setOnClickListener(this);
        changeAddressButton.setOnClickListener(this);
        shopCartButton.setOnClickListener(this);

        maskLayout = findViewById(R.id.ll_mask);
        colorPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_color, null);
        colorPopup = new PopupWindow(colorPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addressPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_address, null);
        addressPopup = new PopupWindow(addressPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popProductImage = colorPopupView.findViewById(R.id.iv_product);
        popCancelButton = colorPopupView.findViewById(R.id.ibtn_cancle);

        popPriceText = colorPopupView.findViewById(R.id.tv_pop_price);
        popLeftText = colorPopupView.findViewById(R.id.tv_pop_left);
        popNoText = colorPopupView.findViewById(R.id.tv_pop_no);
    }

    /**
     * Starts the two image requests from a worker thread, then fills the default address and sets
     * up the toolbar and the detail image list.
     */
    public void initData() {
        new Thread() {  //详情广告图
            @Override
            public void run() {
                loadBannerImages();
                loadDetailImages();
                super.run();
            }
        }.start();

        // The receiver text views were assigned in findViews, which onCreate runs before this
        // method.
        showDefaultAddress();
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.product_title);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon only closes this screen; any open popup is dropped along
                // with the window.
                finish();
            }
        });

        //禁止ListView获取焦点
        imageListView.setFocusable(false);

        // The adapter holds imageItems itself, so case 2 can fill that list later and just notify
        // the adapter.
        imageAdapter = new BannerAdapter(ProductDetailsActivity.this, imageItems);
        imageListView.setAdapter(imageAdapter);
    }

    /**
     * Fills every product field and the popup's price, stock and number from productInfo. It must
     * run only after case 6 has set productInfo, since each line reads it without a null check.
     */
    public void showProductInfo() {

        // Saved for the plus button's stock check in onClick.
        leftCount = productInfo.getProleftcnt();
        String host = "[" + productInfo.getProname() + "]" + productInfo.getProname();
        SpannableStringBuilder builder = new SpannableStringBuilder(host);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_red_theme_us));
        // The red span covers the bracketed prefix only: for a name "Tea" the text is "[Tea]Tea",
        // and the span runs from 0 to 3 + 2 = 5, which is exactly "[Tea]".
        builder.setSpan(redSpan, 0, productInfo.getProname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hostNameText.setText(builder);

        String proparams = productInfo.getProparams();
        Gson gson = new Gson();
        // proparams is a JSON object string with keys such as sellDate, brand, place, usefor,
        // usetime and weight. A key that is missing yields null, and setText then leaves that
        // field empty.
        Map<String, String> maps = gson.fromJson(proparams, Map.class);

        sellDateText.setText(maps.get("sellDate"));
        brandText.setText(maps.get("brand"));
        placeText.setText(maps.get("place"));
        useForText.setText(maps.get("usefor"));
        productNoText.setText(productInfo.getProno());
        useTimeText.setText(maps.get("usetime"));
        weightText.setText(maps.get("weight"));
        productNameText.setText(productInfo.getProname());
        priceText.setText(getString(R.string.price_unit) + productInfo.getProprice());
        popProductNameText.setText(productInfo.getProname());
        buyNumberText.setText(String.valueOf(buyCount));

        // Product types 0, 1 and 2 pick a label; any other value leaves typeText as the layout set
        // it.
        if (productInfo.getProtype() == 0) {
            typeText.setText(R.string.product_normal);
        } else if (productInfo.getProtype() == 1) {
            typeText.setText(R.string.product_combin);
        } else if (productInfo.getProtype() == 2) {
            typeText.setText(R.string.product_hot);
        }

        // tabIndex is used as the cart count for the badge, so a count of 0 hides it.
        if (MainActivity.tabIndex == 0) {
            pointText.setVisibility(View.GONE);
        } else {
            pointText.setText(String.valueOf(MainActivity.tabIndex));
        }

        popPriceText.setText(getString(R.string.price_unit) + productInfo.getProprice());
        popLeftText.setText(getString(R.string.product_left)
                + productInfo.getProleftcnt() + getString(R.string.product_jian));
        popNoText.setText(getString(R.string.product_no) + productInfo.getProno());

        // Scales a 300-pixel square from a 1080-pixel-wide reference: a 720-pixel-wide screen
        // gives 720 * 300 / 1080 = 200, and the integer division drops any fraction.
        int size = displayMetrics.widthPixels * 300 / 1080;
        // the banner images may not have arrived yet, or the product may have none
        if (!bannerItems.isEmpty() && bannerItems.get(0).imgUrl != null) {
            Glide.with(ProductDetailsActivity.this).load(bannerItems.get(0).imgUrl).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).override(size, size).placeholder(R.mipmap.shop_car_default).into(popProductImage);
        }
    }

    /**
     * Asks for image type "5" of this product; the reply is handled in case 1 as banner images.
     */
    private void loadBannerImages() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(productId));
        params.put("type", "5");
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.store.example/dev_manager/prod/image.html");
        // The first map carries the endpoint under the key "url" and the second holds the request
        // fields, both passed in one varargs array.
        new HttpPostTask(messageHandler, 1).execute(new Map[]{urlMap, params});
    }

    /**
     * Same request as loadBannerImages but with image type "6"; the reply goes to case 2 and feeds
     * the detail list.
     */
    private void loadDetailImages() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(productId));
        params.put("type", "6");
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.store.example/dev_manager/prod/image.html");
        new HttpPostTask(messageHandler, 2).execute(new Map[]{urlMap, params});
    }

    /**
     * Opens a loading dialog that case 6 dismisses when the reply comes back. Each call replaces
     * the loadingDialog field, so only the latest dialog is referenced.
     */
    private void loadProductInfo(int pid) {
        loadingDialog = new LoadingDialog(this, "Loading...", false);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(pid));
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.store.example/dev_manager/prod/info.html");
        new HttpPostTask(messageHandler, 6).execute(new Map[]{urlMap, params});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share action; choosing it shows the share popup over the mask layout.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            showSharePopup(maskLayout, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until case 6 has stored productInfo, because each branch below
        // reads it.
        if (productInfo != null) {
            switch (v.getId()) {
                case R.id.tv_facebook_share:
                    shareToFacebook(this.productId);
                    break;
                case R.id.tv_weixin_friends:
                    shareToWeixin(1, this.productId);
                    break;
                case R.id.tv_qq_share:
                    shareToQQ(this.productId);
                    break;
                case R.id.tv_weixin_share:
                    shareToWeixin(0, this.productId);
                    break;
                case R.id.tv_add_to_shop_car:
                    addToCart(productId);
                    break;
                case R.id.tv_immediately_buy:
                    //产品对象
                    WXPayEntryActivity.orderSource = 1;

                    ShopCarBean bean = new ShopCarBean();
                    bean.setType("0");
                    bean.setName(productInfo.getProname());
                    bean.setPid(productInfo.getId());
                    bean.setColor(productInfo.getProcolor());
                    // The count comes from the on-screen quantity text, which the plus and minus
                    // handlers keep equal to buyCount.
                    bean.setCnt((buyNumberText.getText().toString()));
                    bean.setPrice(productInfo.getProprice());
                    // With no banner images loaded, the order line carries a null image path.
                    bean.setPath(bannerItems.isEmpty() ? null : bannerItems.get(0).imgUrl);

                    List<ShopCarBean> proCartItems = new ArrayList<>();
                    proCartItems.add(bean);

                    Intent intent = new Intent(this, OrderTiJiaoActivity.class);
                    intent.putExtra("select_list", (ArrayList) proCartItems);
                    double totalPrice = 0;
                    // Total is unit price times the shown count: a price of 12.5 with "2" on
                    // screen gives 25.0. Integer.valueOf throws if the text is not a number.
                    totalPrice = productInfo.getProprice() * Integer.valueOf(buyNumberText.getText().toString());
                    intent.putExtra("total_price", totalPrice);
                    startActivity(intent);
                    break;
                case R.id.ibtn_jian:

                    // Quantity never falls below 1: from 1 the decrement reaches 0, which is set
                    // straight back to 1, and the minus icon turns grey.
                    buyCount--;
                    if (buyCount == 0) {
                        buyCount = 1;
                        minusButton.setImageResource(R.mipmap.detail_jian_no_select);
                    } else {
                        plusButton.setImageResource(R.drawable.detail_jia_select);
                        minusButton.setImageResource(R.drawable.detail_jian_select);
                    }

                    buyNumberText.setText(String.valueOf(buyCount));
                    // The main price line shows the unit price times the quantity, not the unit
                    // price alone.
                    priceText.setText(getString(R.string.price_unit) + (productInfo.getProprice() * buyCount));

                    break;
                case R.id.ibtn_add:
                    minusButton.setImageResource(R.drawable.detail_jian_select);

                    // Raises the quantity only while it is below stock. With leftCount 3 and
                    // buyCount 3 the plus icon greys out, a toast shows, and the early return
                    // leaves the text and price unchanged.
                    if (leftCount > buyCount) {
                        buyCount++;
                        plusButton.setImageResource(R.drawable.detail_jia_select);
                    } else {
                        plusButton.setImageResource(R.mipmap.detail_jia__no_select);
                        ToastUtil.show(this, getString(R.string.product_left_no));
                        return;
                    }
                    buyNumberText.setText(String.valueOf(buyCount));
                    priceText.setText("￥" + (productInfo.getProprice() * buyCount));

                    break;
                case R.id.ibtn_select_color:
                    // Only one popup opens at a time: while either is already showing, the tap
                    // does nothing.
                    if (addressPopup != null && addressPopup.isShowing()) {
                        return;
                    }
                    if (colorPopup != null && colorPopup.isShowing()) {
                        return;
                    }
                    showColorPopup();
                    break;
                case R.id.ibtn_change_address:
                    if (addressPopup != null && addressPopup.isShowing()) {
                        return;
                    }
                    if (colorPopup != null && colorPopup.isShowing()) {
                        return;
                    }
                    showAddressPopup();
                    break;
                case R.id.ibtn_shop_care:
                    startActivity(new Intent(this, ShopCareActivity.class));
                    break;

                default:
                    break;
            }
        }
    }

    //添加到购物车
    public void addToCart(int pid) {
        // Shows a loading dialog that the reply in case 4 or case 5 dismisses. If the product
        // already has a plain cart line, the quantity is sent as an update to that line; otherwise
        // a new line is added.
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();

        CartDataInfo.ProData cartItem = findCartItem(pid, "0");
        if (cartItem == null) {
            addCartItem(String.valueOf(buyCount), pid);
        } else {
            //修改新添加产品的id号
            cartId = cartItem.getId();
            // Raises the local line's count at once, so a second add in this session finds the
            // line with the larger count before any server reply arrives.
            cartItem.setCnt(cartItem.getCnt() + buyCount);
            // Sends buyCount, the amount added, as "num" rather than the new total held on the
            // local line.
            updateCartItem(String.valueOf(buyCount), cartItem.getId());
        }
    }

    /**
     * Sends the cart line id and amount to the cart update endpoint; the reply is handled in case
     * 5.
     */
    public void updateCartItem(String num, int cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(cid));
        params.put("num", num);
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.store.example/dev_manager/cart/update.html");
        new HttpPostTask(messageHandler, 5).execute(new Map[]{urlMap, params});
    }

    /**
     * Adds a new cart line as type "0" with an empty "did", sending the saved login token; the
     * reply in case 4 returns the new line id. A missing or expired token comes back as status -3
     * or -4.
     */
    public void addCartItem(String num, int pid) {
        String token = AppUtils.loadString(this, "token");
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(pid));
        params.put("num", num);
        params.put("token", token);
        params.put("type", "0");
        params.put("did", "");
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.store.example/dev_manager/cart/add.html");
        new HttpPostTask(messageHandler, 4).execute(new Map[]{urlMap, params});
    }

    /**
     * Shows the address list in a bottom popup over a visible mask. Picking an address copies it
     * into the receiver views and closes the popup.
     */
    public void showAddressPopup() {
        maskLayout.setVisibility(View.VISIBLE);

        addressPopup.setBackgroundDrawable(new BitmapDrawable());
        popCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                if (colorPopup.isShowing()) {
                    maskLayout.setVisibility(View.INVISIBLE);
                    colorPopup.dismiss();
                }
            }
        });

        ListView addressListView = addressPopupView.findViewById(R.id.ls_address);
        // The adapter is built once over MainActivity.addresses and reused each time the popup
        // opens.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(this, MainActivity.addresses) {
                @Override
                protected void onAddressSelected(String namePhone, String address, int position) {
                    maskLayout.setVisibility(View.GONE);
                    addressPopup.dismiss();
                    receiverPhoneText.setText(namePhone);
                    receiverAddressText.setText(address);
                }
            };
        }
        addressListView.setAdapter(addressAdapter);

        // A non-focusable popup leaves key events with the activity, which is what lets onKeyDown
        // close the popup on back.
        addressPopup.setFocusable(false);
        addressPopup.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the bottom of the window and lifted by the navigation bar height, so the
        // popup sits above that bar.
        addressPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, LanguageUtil.getNavigationBarHeight(this));
    }

    /**
     * Builds the color popup fresh on each opening: it refreshes price, stock and number, wires
     * its add-to-cart button, and rebuilds one chip per kind color.
     */
    public void showColorPopup() {
        maskLayout.setVisibility(View.VISIBLE);

        colorPopup.setBackgroundDrawable(new BitmapDrawable());
        popCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                if (colorPopup.isShowing()) {
                    maskLayout.setVisibility(View.INVISIBLE);
                    colorPopup.dismiss();
                }
            }
        });
        popPriceText.setText(getString(R.string.price_unit) + productInfo.getProprice());
        popLeftText.setText(getString(R.string.product_left) + productInfo.getProleftcnt() + getString(R.string.product_jian));
        popNoText.setText(getString(R.string.product_no) + productInfo.getProno());

        TextView addToCartText = colorPopupView.findViewById(R.id.tv_pop_add_to_car);
        addToCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chip tapped the current product is added; otherwise the chosen variant's
                // product id, parsed from its string proid, is added.
                if (selectedColorIndex == -1) {
                    addToCart(productId);
                } else {
                    addToCart(Integer.parseInt(productInfo.getKindColorList().get(selectedColorIndex).getProid()));
                }
                maskLayout.setVisibility(View.GONE);
                colorPopup.dismiss();
            }
        });

        final LinearLayout colorLayout = (LinearLayout) colorPopupView.findViewById(R.id.ll_color);
        // Clearing the old chips keeps repeat openings from piling up duplicates, and keeps child
        // index i matched to kind color i, which the chip click handler relies on.
        colorLayout.removeAllViews();

        for (int i = 0; i < productInfo.getKindColorList().size(); i++) {
            final int colorIndex = i;
            TextView colorTextView = new TextView(this);
            colorTextView.setBackgroundResource(R.mipmap.color_no_select);

            LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int media = LanguageUtil.pxToDp(this, LanguageUtil.dpToPx(this, 15f));
            colorParams.setMargins(media, media, media, media);
            colorTextView.setLayoutParams(colorParams);
            colorTextView.setGravity(Gravity.CENTER);
            colorTextView.setPadding(10, 10, 10, 10);

            colorTextView.setText(MainActivity.getColorById(String.valueOf(productInfo.getKindColorList().get(i).getProcolorid())));

            // When a kind's color id equals the current product's color, that chip is marked
            // selected and product info is reloaded for its proid, which later runs case 6 and
            // refreshes the page.
            if (productInfo.getProcolor() == productInfo.getKindColorList().get(i).getProcolorid()) {
                loadProductInfo(Integer.parseInt(productInfo.getKindColorList().get(i).getProid()));
                colorTextView.setBackgroundResource(R.mipmap.color_select);
                colorTextView.setTextColor(getResources().getColor(R.color.white));
            }

            colorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped chip for the popup's add-to-cart button and reloads
                    // product info for that variant.
                    selectedColorIndex = colorIndex;
                    loadProductInfo(Integer.parseInt((productInfo.getKindColorList().get(selectedColorIndex).getProid())));
                    // Restyles each chip by position: only the tapped index gets the selected
                    // background and white text.
                    for (int i = 0; i < productInfo.getKindColorList().size(); i++) {
                        TextView child = (TextView) colorLayout.getChildAt(i);
                        if (i == selectedColorIndex) {
                            child.setBackgroundResource(R.mipmap.color_select);
                            child.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            child.setBackgroundResource(R.mipmap.color_no_select);
                            child.setTextColor(getResources().getColor(R.color.color_theme_black));
                        }
                    }
                }
            });
            colorLayout.addView(colorTextView);
        }
        colorPopup.setFocusable(false);
        colorPopup.setAnimationStyle(R.style.PopupAnimation);
        colorPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, LanguageUtil.getNavigationBarHeight(this));
    }

    /**
     * Goes through every address and writes each one whose isDefault is 0 into the receiver views,
     * so the last such match is what stays shown. With no match the layout's own text remains.
     */
    public void showDefaultAddress() {
        for (AddressBean addressBean : MainActivity.addresses) {
            if (addressBean.getIsDefault() == 0) {
                receiverPhoneText.setText(addressBean.getReceiptName() + "   " + addressBean.getReceiptPhone());
                receiverAddressText.setText(addressBean.getAddress());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super so the static quantity is back to 1 for the next details screen.
        buyCount = 1;
    }

    /**
     * While either popup is showing, any key press closes it and hides the mask, and the event is
     * consumed; otherwise the key is handled normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (colorPopup != null && colorPopup.isShowing()) {
            colorPopup.dismiss();
            maskLayout.setVisibility(View.GONE);
            return true;
        } else if (addressPopup != null && addressPopup.isShowing()) {
            addressPopup.dismiss();
            maskLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the first entry in MainActivity.proCartItems with type "0" and a matching product
     * id, or null when none matches.
     */
    public CartDataInfo.ProData findCartItem(int pid, String category) {
        for (CartDataInfo.ProData data : MainActivity.proCartItems) {
            // Writing the literal first means an entry whose type is null throws
            // NullPointerException here.
            if (data.getType().equals("0")) {
                if (data.getPid() == pid)
                    return data;
            }
        }
        return null;
    }
}
