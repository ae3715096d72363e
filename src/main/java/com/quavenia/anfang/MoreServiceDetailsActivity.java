/*
 * Shows the detail page of one purchasable service. The page lets the user pick a host device, a
 * notification type and a package, then add that package to the cart or go straight to order
 * submission. Four HTTP posts (service details, detail images, cart add, cart update) each carry a
 * numeric tag, and the shared handler branches on that tag to parse the JSON reply with Gson and
 * update the views. The two bottom popups, the click handler and the reply parser share a few
 * fields: selectedDetail, selectedDid, notifyType, checkedList and cartCount. selectedDetail is
 * first filled by the detail reply, so the buy and cart buttons depend on that reply having
 * arrived.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.DetailImageAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.ServiceChoiceAdapter;
import com.quavenia.anfang.adapter.SimpleImageBanner;
import com.quavenia.anfang.bean.BannerItem;
import com.quavenia.anfang.bean.CartDataInfo;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.MoreServiceBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.bean.ServiDetailImaBean;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.ScrollViewWithListView;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity behind the service detail screen; it also acts as the click listener for its own
 * buttons and for the share options handled by the base class.
 */
public class MoreServiceDetailsActivity extends BaseShareActivity implements View.OnClickListener {
    /**
     * Taken from the "id" extra and used only as the pno of the image request; the detail request
     * uses serviceBean's id instead.
     */
    private int serviceId;
    /**
     * Taken from the "poision" extra; 0 and 1 give the storage-style layout described in months,
     * while 2 and 3 give the notification-style layout with an SMS or voice choice.
     */
    private int entryPoint;
    /**
     * Starts from MainActivity.getCartCount() and goes up by one on each successful add or update
     * reply; the badge tvPoint shows it.
     */
    private int cartCount;
    private MoreServiceBean serviceBean;
    /**
     * Starts empty, so filterDetails finds nothing before the detail reply arrives; the reply then
     * replaces the whole list.
     */
    private List<MoreServiceDetailBean> detailList = new ArrayList<>();
    /**
     * Entries of detailList whose type matches notifyType; it stays null until the first filter,
     * and an empty list is refilled the next time the package chooser opens.
     */
    private List<MoreServiceDetailBean> checkedList;
    private ListView lvPop;
    private ServiceChoiceAdapter choiceAdapter;
    private PopupWindow devPopup;
    private RelativeLayout popupView;
    private ImageButton ibtnCanUseTime, ibtnSelectDev, ibtnNotifyService;
    private ImageButton ibtnShopCare;
    private PopupWindow notifyPopup;
    //服务通知设备选择
    private RelativeLayout rlSms, notifyPopupView, rlVoice, rlTwo;
    /**
     * These views belong to the notification popup layout and are bound again every time
     * showNotifyPopup inflates a fresh copy.
     */
    private ImageView ivSms, ivVoice;
    private TextView tvLine2, tvSmsMsg, tvVoiceMsg, tvSmsRedHint, tvVoiceRedHint;
    /**
     * "a" selects the SMS row and "b" the voice row; filterDetails compares this value with each
     * detail's getVilidetime().
     */
    private String notifyType = "a";
    private Toolbar toolbar;
    private SimpleImageBanner banner;
    private LinearLayout maskLayout;
    private LoadingDialog loadingDialog;
    private DetailImageAdapter imageAdapter;
    private TextView tvTitle, tvDesc, tvTwoName, tvTwoDesc, tvThreeName, tvThreeDesc;
    private TextView tvProductPrice, tvAddToCart, tvImmediatelyBuy, tvSelectedProduct;
    private ScrollViewWithListView scrollList;
    private List<ServiDetailImaBean> imageList = new ArrayList<>();
    private TextView tvPopTitle;
    private TextView tvPoint;
    /**
     * Records the list position of the last package picked in either package chooser.
     */
    private int selectedIndex;
    /**
     * Set from the add reply's data, or from the existing cart line when the package is already in
     * the cart.
     */
    private int cartItemId;
    /**
     * First image of type "5" from the image reply; it stays null until then, and immediate buy
     * sends an empty image path while it is null.
     */
    private ServiDetailImaBean bannerImage = null;
    /**
     * The package the cart and buy buttons act on; showDetails sets it to the first entry, and
     * later picks in the popups replace it.
     */
    public MoreServiceDetailBean selectedDetail;
    /**
     * did of the chosen host; it defaults to the first known host and stays null when there are
     * none.
     */
    public String selectedDid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews must bind the views before initToolbarAndBanner and
        // applyEntryType touch them, and serviceBean must be found because the title, the
        // description and the detail request all read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_service_details);
        serviceId = getIntent().getIntExtra("id", 0);
        entryPoint = getIntent().getIntExtra("poision", 0);
        // Looks up the service by the "bean_no" extra in MainActivity's data.
        serviceBean = MainActivity.findMoreServiceByNo(getIntent().getStringExtra("bean_no"));
        initViews();
        initToolbarAndBanner();
        tvTitle.setText(serviceBean.getName());
        // Adjusts the labels of the second and third rows before any data arrives; showDetails
        // fills their values later.
        applyEntryType(entryPoint);
        //联网请求数据
        requestDetail();
        //加载banner和Detail的image的信息
        loadDetailImages(serviceId);
    }

    /**
     * Cases 0 and 1 hide the second row and its separator and label the third row as use time.
     * Cases 2 and 3 show the second row as service type and label the third as service use. Any
     * other value leaves the inflated layout untouched.
     */
    private void applyEntryType(int entryPoint) {
        switch (entryPoint) {
            case 0:
                rlTwo.setVisibility(View.GONE);
                tvLine2.setVisibility(View.GONE);
                tvThreeName.setText(R.string.service_use_time);
                break;
            case 1:
                rlTwo.setVisibility(View.GONE);
                tvLine2.setVisibility(View.GONE);
                tvThreeName.setText(R.string.service_use_time);
                break;
            case 2:
                rlTwo.setVisibility(View.VISIBLE);
                tvTwoName.setText(R.string.service_type);
                tvThreeName.setText(R.string.service_use);
                break;
            case 3:
                rlTwo.setVisibility(View.VISIBLE);
                tvTwoName.setText(R.string.service_type);
                tvThreeName.setText(R.string.service_use);
                break;
        }
    }

    /**
     * Binds the activity's views and click listeners, inflates the shared chooser layout once, and
     * shows the cart count badge.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        banner = findViewById(R.id.sib_banner);
        scrollList = findViewById(R.id.ls_image);
        maskLayout = findViewById(R.id.ll_mask);
        ibtnCanUseTime = findViewById(R.id.ibtn_can_use_time);
        ibtnSelectDev = findViewById(R.id.ibtn_select_dev);
        ibtnNotifyService = findViewById(R.id.ibtn_notofy_service);
        tvDesc = findViewById(R.id.tv_desc);
        tvProductPrice = findViewById(R.id.tv_product_price);
        //获取选择弹窗的布局
        popupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_zhiji, null);
        tvTitle = findViewById(R.id.tv_title);
        tvTwoName = findViewById(R.id.tv_two_name);
        tvTwoDesc = findViewById(R.id.tv_two_desc);
        tvThreeName = findViewById(R.id.tv_three_name);
        tvThreeDesc = findViewById(R.id.tv_three_desc);
        rlTwo = findViewById(R.id.rl_two);
        tvLine2 = findViewById(R.id.tv_line2);
        // lvPop and tvPopTitle come from the detached popupView, not from the activity layout, so
        // every device or package chooser reuses this one list and title.
        lvPop = popupView.findViewById(R.id.lv_pop);
        tvPopTitle = popupView.findViewById(R.id.tv_pop_title);
        tvAddToCart = findViewById(R.id.tv_add_to_shop_car);
        tvAddToCart.setOnClickListener(this);
        tvImmediatelyBuy = findViewById(R.id.tv_immediately_buy);
        tvSelectedProduct = findViewById(R.id.tv_yixuan_product);
        tvImmediatelyBuy.setOnClickListener(this);
        tvPoint = findViewById(R.id.tv_point);
        ibtnCanUseTime.setOnClickListener(this);
        ibtnSelectDev.setOnClickListener(this);
        ibtnNotifyService.setOnClickListener(this);
        ibtnShopCare = findViewById(R.id.ibtn_shop_care);
        ibtnShopCare.setOnClickListener(this);
        //购物车的商品件数
        cartCount = MainActivity.getCartCount();
        // With a zero count the badge is hidden; otherwise it shows the number, for example 3
        // items shows "3".
        if (cartCount == 0) {
            tvPoint.setVisibility(View.GONE);
        } else {
            tvPoint.setText(String.valueOf(cartCount));
        }
    }

    /**
     * Sets up back navigation, gives the image list its adapter while the list is still empty,
     * shows the service description, and picks a default host.
     */
    public void initToolbarAndBanner() {
        // An empty title keeps the toolbar from showing a default label; the service name is shown
        // in tvTitle instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreServiceDetailsActivity.this.finish();
            }
        });

        //banner的点击事件
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // The adapter starts with the empty imageList; the image reply later hands it new data
        // through setImages.
        imageAdapter = new DetailImageAdapter(this, imageList);
        scrollList.setAdapter(imageAdapter);
        tvDesc.setText(serviceBean.getDes());
        // HostListFragment.hostDevices is a static list shared across screens; the first host
        // becomes the default choice. With no hosts the label shows a no-host message and
        // selectedDid stays null.
        if (HostListFragment.hostDevices != null && HostListFragment.hostDevices.size() > 0) {
            tvSelectedProduct.setText(HostListFragment.hostDevices.get(0).name);
            selectedDid = HostListFragment.hostDevices.get(0).did;
        } else {
            tvSelectedProduct.setText(R.string.service_no_buy_host);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            // showSharePopup comes from BaseShareActivity; the mask layout dims the page behind
            // the share sheet.
            showSharePopup(maskLayout, false);//分享弹窗
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the shared popupView in a new PopupWindow on each call, so the popup shows whatever
     * title and adapter onClick set just before. The mask is shown first and hidden again when the
     * popup closes.
     */
    public void showDevicePopup() {
        maskLayout.setVisibility(View.VISIBLE);
        devPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup an empty background drawable rather than leaving it with none.
        devPopup.setBackgroundDrawable(new BitmapDrawable());
        // The cancel button's listener is replaced on each call and points at the popup created in
        // this call.
        ImageButton ibtnCancle = popupView.findViewById(R.id.ibtn_cancle);
        ibtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                if (devPopup.isShowing()) devPopup.dismiss();
            }
        });
        // The popup is not focusable, so the activity window keeps key focus while it is open.
        devPopup.setFocusable(false);
        devPopup.setAnimationStyle(R.style.PopupAnimation);
        // Anchored bottom-right and raised by the navigation bar height so the sheet sits just
        // above the system navigation bar.
        devPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, LanguageUtil.getNavigationBarHeight(this));
        devPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Inflates a fresh notification layout each time, shows only the rows that have matching
     * packages, and highlights the current notifyType. Picking a row switches the type, closes the
     * popup, and selects the first package of that type.
     */
    public void showNotifyPopup() {
        maskLayout.setVisibility(View.VISIBLE);
        notifyPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_notify_service, null);
        rlSms = notifyPopupView.findViewById(R.id.rl_duanxin);
        ivSms = notifyPopupView.findViewById(R.id.iv_duanxin);
        tvSmsMsg = notifyPopupView.findViewById(R.id.tv_msg_notify);
        tvSmsRedHint = notifyPopupView.findViewById(R.id.tv_red_hint);
        rlVoice = notifyPopupView.findViewById(R.id.rl_yuyin);
        ivVoice = notifyPopupView.findViewById(R.id.iv_yuyin);
        tvVoiceMsg = notifyPopupView.findViewById(R.id.tv_msg_notify2);
        tvVoiceRedHint = notifyPopupView.findViewById(R.id.tv_red_hint2);
        notifyPopup = new PopupWindow(notifyPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        notifyPopup.setBackgroundDrawable(new BitmapDrawable());
        // filterDetails also resets the isCheck flags across all of detailList as a side effect,
        // so the flags match selectedDetail again.
        List<MoreServiceDetailBean> detailsMsg = filterDetails("a");
        List<MoreServiceDetailBean> detailsSound = filterDetails("b");
        // A row is shown only when at least one package has its type; for example, with no "b"
        // entries the voice row is hidden.
        if (detailsMsg != null && detailsMsg.size() > 0) {
            rlSms.setVisibility(View.VISIBLE);
        } else {
            rlSms.setVisibility(View.GONE);
        }
        if (detailsSound != null && detailsSound.size() > 0) {
            rlVoice.setVisibility(View.VISIBLE);
        } else {
            rlVoice.setVisibility(View.GONE);
        }

        //默认的已选状态
        if (notifyType.equals("a")) {
            // The initial highlight mirrors notifyType: the chosen row gets the theme red colour
            // and the other row grey.
            ivSms.setImageResource(R.mipmap.more_service_msg_select);
            tvSmsMsg.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            tvSmsRedHint.setTextColor(getResources().getColor(R.color.color_red_theme_us));

            ivVoice.setImageResource(R.mipmap.more_service_voice_no_select);
            tvVoiceMsg.setTextColor(getResources().getColor(R.color.color_text_7c));
            tvVoiceRedHint.setTextColor(getResources().getColor(R.color.color_text_7c));
        } else if (notifyType.equals("b")) {
            ivSms.setImageResource(R.mipmap.more_service_msg_no_select);
            tvSmsMsg.setTextColor(getResources().getColor(R.color.color_text_7c));
            tvSmsRedHint.setTextColor(getResources().getColor(R.color.color_text_7c));


            ivVoice.setImageResource(R.mipmap.more_service_voice_select);
            tvVoiceMsg.setTextColor(getResources().getColor(R.color.color_red_theme_us));
            tvVoiceRedHint.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }

        // Choosing SMS sets notifyType to "a", relabels the second row, and swaps the highlight to
        // the SMS row before closing the popup.
        rlSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyType = "a";
                tvTwoDesc.setText(R.string.service_message);
                ivSms.setImageResource(R.mipmap.more_service_msg_select);
                tvSmsRedHint.setTextColor(getResources().getColor(R.color.color_red_theme_us));
                tvSmsMsg.setTextColor(getResources().getColor(R.color.color_red_theme_us));

                ivVoice.setImageResource(R.mipmap.more_service_voice_no_select);
                tvVoiceMsg.setTextColor(getResources().getColor(R.color.color_text_7c));
                tvVoiceRedHint.setTextColor(getResources().getColor(R.color.color_text_7c));
                // The mask is hidden at once while the dismissal is posted 50 ms later on the
                // activity handler; the runnable checks isShowing again because cancel may have
                // closed the popup in the meantime.
                if (notifyPopup.isShowing()) {
                    maskLayout.setVisibility(View.GONE);
                    //延迟50ms关闭Popup
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (notifyPopup.isShowing()) notifyPopup.dismiss();
                        }
                    }, 50);
                }
                // Clearing empties the old list object, which an earlier package chooser may still
                // hold as its data, before checkedList points at a new filtered list.
                if (checkedList != null && checkedList.size() > 0) checkedList.clear();
                checkedList = filterDetails("a");
                // Builds the third row from the first matching package, for example mesg "100" and
                // price "10" give "100", the count suffix, " 10" and the currency suffix; that
                // package becomes selectedDetail.
                tvThreeDesc.setText(checkedList.get(0).getMesg() + getString(R.string.service_number) + " " + checkedList.get(0).getPrice() + getString(R.string.yuan));
                selectedDetail = checkedList.get(0);

            }
        });

        // Mirror of the SMS handler for voice: notifyType becomes "b", and the third row uses
        // literal suffix text instead of string resources.
        rlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyType = "b";
                tvTwoDesc.setText(R.string.service_soud);
                ivSms.setImageResource(R.mipmap.more_service_msg_no_select);
                tvSmsMsg.setTextColor(getResources().getColor(R.color.color_text_7c));
                tvSmsRedHint.setTextColor(getResources().getColor(R.color.color_text_7c));

                ivVoice.setImageResource(R.mipmap.more_service_voice_select);
                tvVoiceMsg.setTextColor(getResources().getColor(R.color.color_red_theme_us));
                tvVoiceRedHint.setTextColor(getResources().getColor(R.color.color_red_theme_us));
                if (notifyPopup.isShowing()) {
                    maskLayout.setVisibility(View.GONE);
                    //延迟50ms关闭Popup
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (notifyPopup.isShowing()) notifyPopup.dismiss();
                        }
                    }, 50);
                }
                if (checkedList != null && checkedList.size() > 0) checkedList.clear();
                checkedList = filterDetails("b");
                tvThreeDesc.setText(checkedList.get(0).getMesg() + "条 " + checkedList.get(0).getPrice() + "元");
                selectedDetail = checkedList.get(0);

            }
        });

        // Cancel only hides the mask and closes the popup; notifyType and the selection stay as
        // they were.
        ImageButton ibtnCancle = notifyPopupView.findViewById(R.id.ibtn_cancle);
        ibtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                if (notifyPopup.isShowing()) notifyPopup.dismiss();
            }
        });
        notifyPopup.setFocusable(false);
        notifyPopup.setAnimationStyle(R.style.PopupAnimation);//加载动画
        notifyPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, LanguageUtil.getNavigationBarHeight(this));
        notifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the mask however the popup closes, whether by cancel, by a pick, or by the
                // system.
                maskLayout.setVisibility(View.INVISIBLE);//当popupWindow取消的时候，让maskbag取消
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each popup trigger returns early while either popup is showing, so at most one chooser
        // is open at a time.
        switch (v.getId()) {
            case R.id.ibtn_can_use_time://跳出选择通知方式pop
                if (notifyPopup != null && notifyPopup.isShowing()) {
                    return;
                } else if (devPopup != null && devPopup.isShowing()) {
                    return;
                }
                // Entry points 0 and 1 have no notification choice, so this button does nothing
                // for them.
                if (entryPoint == 0 || entryPoint == 1) {
                    return;
                } else {
                    tvPopTitle.setText(R.string.service_notifiy);
                    showNotifyPopup();
                }

                break;
            case R.id.ibtn_select_dev://跳出选择设备pop
                if (notifyPopup != null && notifyPopup.isShowing()) {
                    return;
                } else if (devPopup != null && devPopup.isShowing()) {
                    return;
                }
                tvPopTitle.setText(R.string.service_choice_host);
                if (devPopup != null && devPopup.isShowing()) {
                    return;
                }
                // The trailing 1 puts the adapter in host mode over the static host list; only
                // onHostSelected does work here.
                choiceAdapter = new ServiceChoiceAdapter(this, HostListFragment.hostDevices, serviceBean, 1) {
                    @Override
                    public void onServiceSelected(MoreServiceDetailBean bean, int position) {

                    }

                    @Override
                    public void onHostSelected(HostDevBean bean, int position) {
                        // Updates the visible host name and the did later sent with cart and order
                        // requests.
                        tvSelectedProduct.setText(bean.name);
                        selectedDid = bean.did;
                        // Marks only the host whose did matches as checked. The refresh and the
                        // delayed dismissal sit inside the loop, so they repeat once per host;
                        // each posted runnable checks isShowing first, so posts after the first do
                        // nothing.
                        for (HostDevBean hostDev : HostListFragment.hostDevices) {
                            if (hostDev.did.equals(bean.did)) {
                                hostDev.setIsCheck(true);

                            } else {
                                hostDev.setIsCheck(false);
                            }
                            choiceAdapter.notifyDataSetChanged();
                            if (devPopup.isShowing()) {
                                maskLayout.setVisibility(View.GONE);
                                //延迟50ms关闭Popup
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (devPopup.isShowing()) devPopup.dismiss();
                                    }
                                }, 50);
                            }
                        }
                    }
                };
                lvPop.setAdapter(choiceAdapter);
                showDevicePopup();
                break;
            case R.id.ibtn_notofy_service://跳出选择时间pop
                if (notifyPopup != null && notifyPopup.isShowing()) {
                    return;
                } else if (devPopup != null && devPopup.isShowing()) {
                    return;
                }
                // For entry points 0 and 1 the package chooser lists every detail, and a pick
                // shows its price and its storage duration in months.
                if (entryPoint == 0 || entryPoint == 1) {
                    tvPopTitle.setText(R.string.service_use_time);
                    choiceAdapter = new ServiceChoiceAdapter(this, detailList, serviceBean) {

                        @Override
                        public void onServiceSelected(MoreServiceDetailBean bean, int position) {
                            selectedIndex = position;
                            selectedDetail = bean;
                            tvProductPrice.setText("￥" + bean.getPrice());
                            tvThreeDesc.setText(getString(R.string.circular_storage) + bean.getVilidetime() + getString(R.string.service_month));
                            for (MoreServiceDetailBean mserviceBean : detailList) {
                                // Matches by mesgid, so every entry sharing the picked mesgid is
                                // checked and all others are cleared.
                                if (mserviceBean.getMesgid() == bean.getMesgid()) {
                                    mserviceBean.setIsCheck(true);
                                } else {
                                    mserviceBean.setIsCheck(false);
                                }

                            }
                            choiceAdapter.notifyDataSetChanged();
                            if (devPopup.isShowing()) {
                                maskLayout.setVisibility(View.GONE);
                                //延迟50ms关闭Popup
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (devPopup.isShowing()) devPopup.dismiss();
                                    }
                                }, 50);
                            }
                        }

                        @Override
                        public void onHostSelected(HostDevBean bean, int position) {

                        }
                    };
                    lvPop.setAdapter(choiceAdapter);
                    showDevicePopup();
                } else {
                    // For entry points 2 and 3 only packages of the current notifyType are
                    // offered. checkedList is filled on first use and its first entry becomes the
                    // default selectedDetail.
                    tvPopTitle.setText(R.string.service_use_time);
                    choiceAdapter = null;
                    lvPop.setAdapter(choiceAdapter);
                    if (checkedList == null || checkedList.size() == 0) {
                        checkedList = filterDetails(notifyType);
                        selectedDetail = checkedList.get(0);
                    }
                    choiceAdapter = new ServiceChoiceAdapter(this, checkedList, serviceBean) {

                        @Override
                        public void onServiceSelected(MoreServiceDetailBean bean, int position) {
                            selectedIndex = position;
                            selectedDetail = bean;
                            tvProductPrice.setText("￥" + bean.getPrice());
                            // Each pick sets the price, rewrites the third row as count plus
                            // price, and checks only the entries with the picked mesgid.
                            for (MoreServiceDetailBean mserviceBean : checkedList) {
                                tvThreeDesc.setText(bean.getMesg() + getString(R.string.service_number) + " " + bean.getPrice() + getString(R.string.yuan));
                                if (mserviceBean.getMesgid() == bean.getMesgid()) {

                                    mserviceBean.setIsCheck(true);
                                } else {
                                    mserviceBean.setIsCheck(false);
                                }
                            }
                            choiceAdapter.notifyDataSetChanged();
                            if (devPopup.isShowing()) {
                                maskLayout.setVisibility(View.GONE);
                                //延迟50ms关闭Popup
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (devPopup.isShowing()) devPopup.dismiss();
                                    }
                                }, 50);
                            }
                        }

                        @Override
                        public void onHostSelected(HostDevBean bean, int position) {

                        }
                    };
                    lvPop.setAdapter(choiceAdapter);
                    showDevicePopup();
                }
                break;
            case R.id.tv_weixin_share://微信分享
                // The first argument tells the base class which WeChat target to share to;
                // entryPoint is passed along to each share call.
                shareToWeixin(0,entryPoint);
                break;
            case R.id.tv_weixin_friends://朋友圈分享
                shareToWeixin(1,entryPoint);
                break;
            case R.id.tv_qq_share://qq分享
                shareToQQ(entryPoint);
                break;
            case R.id.tv_facebook_share:
                shareToFacebook(entryPoint);
                break;
            case R.id.ibtn_shop_care:
                // Opens the cart screen; the badge here is not refreshed when the user returns.
                Intent intent = new Intent(this, ShopCareActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_to_shop_car:
                // With no hosts, only the label changes to a prompt; the add still goes ahead.
                if (HostListFragment.hostDevices == null || HostListFragment.hostDevices.size() == 0) {
                    tvSelectedProduct.setText(R.string.service_no_add_host);
                }
                if (entryPoint == 0 || entryPoint == 1) {

                } else {
                    // Notification-style services (2 and 3) need AppUtils.deviceName to be set
                    // before they can be added.
                    if (TextUtils.isEmpty(AppUtils.deviceName)) {
                        ToastUtil.show(this, getString(R.string.service_no_add_phone));
                        return;
                    }
                }

                // An empty third row means no package has been shown yet, because the detail reply
                // has not arrived or was empty, so the add stops with a prompt.
                if (tvThreeDesc.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, getString(R.string.service_choice_use));
                    return;
                }
                // Adds by the selected package's mesgid; addOrUpdateCart decides between a new
                // cart line and a quantity update.
                addOrUpdateCart(selectedDetail.getMesgid());
                break;
            case R.id.tv_immediately_buy:
                // Runs the same checks as add to cart, then builds a one-item order directly
                // instead of going through the cart.
                if (HostListFragment.hostDevices == null || HostListFragment.hostDevices.size() == 0) {
                    tvSelectedProduct.setText(R.string.service_no_add_host);
                }

                if (entryPoint == 0 || entryPoint == 1) {

                } else {
                    if (TextUtils.isEmpty(AppUtils.deviceName)) {
                        ToastUtil.show(this, getString(R.string.service_no_add_phone));
                        return;
                    }
                }

                if (tvThreeDesc.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, getString(R.string.service_choice_use));
                    return;
                }
                // The image path is the base address plus the banner image's relative path, or an
                // empty string when no banner image has loaded.
                String url = bannerImage == null ? "" : "http://shop.example/devman/" + bannerImage.getImgPath();
                ShopCarBean shopCarBean = new ShopCarBean();
                // Type "1" is the same service type that findCartItem matches on, and the quantity
                // is fixed at "1".
                shopCarBean.setType("1");
                shopCarBean.setServerType(selectedDetail.getServicetype());
                shopCarBean.setSerid(selectedDetail.getId());
                shopCarBean.setMesgid(selectedDetail.getMesgid());
                shopCarBean.setSername(selectedDetail.getName());
                shopCarBean.setName(selectedDetail.getName());
                shopCarBean.setMesg(selectedDetail.getMesg());
                shopCarBean.setServiceno(String.valueOf(selectedDetail.getId()));
                shopCarBean.setVilidetime(selectedDetail.getVilidetime());
                shopCarBean.setPronum("1");
                shopCarBean.setPrice(selectedDetail.getPrice());
                shopCarBean.setPath(url);
                shopCarBean.setDid(selectedDid);
                List<ShopCarBean> selectList = new ArrayList<>();
                selectList.add(shopCarBean);
                Intent intent1 = new Intent(MoreServiceDetailsActivity.this, OrderTiJiaoActivity.class);
                // The cast selects the Serializable overload of putExtra; ArrayList implements
                // Serializable.
                intent1.putExtra("select_list", (Serializable) selectList);
                // Total is price times quantity one, for example price "29.9" gives 29.9; the
                // price must parse as a double.
                intent1.putExtra("total_price", Double.valueOf(selectedDetail.getPrice()) * Integer.valueOf("1"));
                startActivity(intent1);
                break;

        }
    }

    //按通知类型筛选服务详情
    public List<MoreServiceDetailBean> filterDetails(String type) {
        // Walks the whole of detailList, not only the matching entries. It sets isCheck true only
        // on entries whose mesgid equals selectedDetail's, and returns a new list of entries whose
        // getVilidetime equals type, in their original order. An empty detailList returns an empty
        // list, and type must not be null.
        List<MoreServiceDetailBean> list = new ArrayList<>();
        for (MoreServiceDetailBean serviceBean : detailList) {
            if (selectedDetail != null && serviceBean.getMesgid() == selectedDetail.getMesgid()) {

                serviceBean.setIsCheck(true);
            } else {
                serviceBean.setIsCheck(false);
            }
            if (type.equals(serviceBean.getVilidetime())) {
                list.add(serviceBean);
            }

        }
        return list;
    }

    public void requestDetail() {//联网获取服务详情请求
        // The token defaults to an empty string when none is stored; tag 0 routes the reply to the
        // detail branch of the handler.
        String token = AppUtils.loadString(this, "token", "");
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", token);
        bodyMap.put("serid", String.valueOf(serviceBean.getId()));
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://shop.example/devman/service/info.html");
        new HttpPostTask(handler, 0).execute(urlMap, bodyMap);
    }

    public void loadDetailImages(int serviceId) {//加载详情页的图片信息
        // Asks for image types "5" and "6" of this service; the handler's tag 3 branch uses the
        // first type "5" image as the banner and shows the rest in the list.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pno", String.valueOf(serviceId));
        bodyMap.put("imgtype1", "5");
        bodyMap.put("imgtype2", "6");
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://shop.example/devman/service/detailimgs.html");
        new HttpPostTask(handler, 3).execute(urlMap, bodyMap);
    }


    /**
     * Created with no Looper argument during activity construction, so it runs on the main thread,
     * where updating views is allowed. Each case matches the tag given to HttpPostTask. Status "0"
     * means success, listed negative codes show specific toasts, other codes are ignored, and a
     * null reply shows a system error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object obj = msg.obj;
                    if (obj != null) {
                        GsonResultBean<List<MoreServiceDetailBean>> result = new Gson()
                                .fromJson(obj.toString(), new TypeToken<GsonResultBean<List<MoreServiceDetailBean>>>() {
                                }.getType());
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            // Replaces the list reference, so choosers opened after this see the
                            // new data; showDetails then relies on at least one entry being
                            // present.
                            detailList = result.getData();
                            showDetails(detailList);
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.added_service_detail_is_empty));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.the_token_overdue_invalid));
                        }
                    } else {
                        ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 1:
                    // Closes the loading dialog opened by addOrUpdateCart and clears the field, so
                    // the next add creates a fresh dialog.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    obj = msg.obj;
                    if (obj != null) {
                        GsonResultBean<String> cartResult = new Gson()
                                .fromJson(obj.toString(),
                                        new TypeToken<GsonResultBean<String>>() {
                                        }.getType());
                        String status = cartResult.getStatus();
                        if ("0".equals(status)) {
                            tvPoint.setVisibility(View.VISIBLE);
                            // Pre-increment updates the count before it is shown, for example 2
                            // becomes "3".
                            tvPoint.setText(String.valueOf(++cartCount));
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.add_success));
                            // The reply data holds the new cart line id as a decimal string.
                            cartItemId = Integer.parseInt(cartResult.getData());
                            imageAdapter.notifyDataSetChanged();

                        } else if ("-1".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.add_cart_fail));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.the_token_overdue_invalid));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.not_login));
                        }

                    } else {
                        ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                // Reply to the quantity update; on success it raises the badge and shows the same
                // success toast as a new add.
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    obj = msg.obj;
                    if (obj != null) {
                        GsonResultBean<String> cartResult = new Gson()
                                .fromJson(obj.toString(),
                                        new TypeToken<GsonResultBean<String>>() {
                                        }.getType());
                        String status = cartResult.getStatus();
                        if ("0".equals(status)) {
                            tvPoint.setVisibility(View.VISIBLE);
                            tvPoint.setText(String.valueOf(++cartCount));
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.add_success));

                        } else if ("-1".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.delete_carts_fail));
                        }


                    } else {
                        ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 3:
                    obj = msg.obj;
                    if (obj != null) {
                        GsonResultBean<List<ServiDetailImaBean>> result = new Gson()
                                .fromJson(obj.toString(), new TypeToken<GsonResultBean<List<ServiDetailImaBean>>>() {
                                }.getType());
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            imageList = result.getData();
                            // Takes the first non-null image of type "5" as the banner; every
                            // image's type must be non-null for equals to be called.
                            for (ServiDetailImaBean imageBean : imageList) {
                                if (imageBean != null && imageBean.getImgType().equals("5")) {
                                    bannerImage = imageBean;
                                    break;
                                }
                            }

                            if (bannerImage != null) {//加载服务详情中 图片信息
                                List<BannerItem> bannerList = new ArrayList<>();
                                BannerItem bannerItem = new BannerItem();
                                // The banner gets a single item, built from the base address plus
                                // the image's relative path.
                                String imgURl = "http://shop.example/devman/" + bannerImage.getImgPath();
                                bannerItem.imgUrl = imgURl;
                                bannerList.add(bannerItem);
                                banner.setSource(bannerList).startScroll();
                                // Removing the banner image leaves only the other images for the
                                // detail list below.
                                imageList.remove(bannerImage);
                            }
                            imageAdapter.setImages(imageList);
                        } else if ("-1".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.platform_error));
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.pno_error));
                        }

                    } else {
                        ToastUtil.show(MoreServiceDetailsActivity.this, getString(R.string.sys_err));
                    }
                    break;
            }
        }
    };

    /**
     * Makes the first package the default selection and shows its price and description. For
     * storage-style entries it fills the amount and the months. Otherwise it sets notifyType from
     * the first package: "a" means SMS, and anything else means voice.
     */
    private void showDetails(List<MoreServiceDetailBean> detailList) {
        selectedDetail = detailList.get(0);
        tvProductPrice.setText(getString(R.string.price_unit) + detailList.get(0).getPrice());
        tvDesc.setText(detailList.get(0).getDes());
        if (entryPoint == 0 || entryPoint == 1) {

            tvTwoDesc.setText(detailList.get(0).getMesg() + getString(R.string.m));
            tvThreeDesc.setText(getString(R.string.circular_storage) + detailList.get(0).getVilidetime() + getString(R.string.service_month));
        } else {
            if (detailList.get(0).getVilidetime().equals("a")) {
                tvTwoDesc.setText(R.string.service_message);
                notifyType = "a";
            } else {
                tvTwoDesc.setText(R.string.service_soud);
                notifyType = "b";
            }
            tvThreeDesc.setText(detailList.get(0).getMesg() + getString(R.string.service_number) + " " + detailList.get(0).getPrice() + getString(R.string.yuan));
        }
    }

    public void addCartItem(String num, int productId) {//添加商品
        // Uses the one-argument default of loadString, unlike requestDetail, which passes an
        // empty-string default.
        String token = AppUtils.loadString(this, "token");
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pid", String.valueOf(productId));
        bodyMap.put("num", num);
        bodyMap.put("token", token);
        bodyMap.put("type", "1");
        // The chosen host's did travels with the add, so the cart line is tied to that device.
        bodyMap.put("did", selectedDid);
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://shop.example/devman/cart/add.html");
        new HttpPostTask(handler, 1).execute(urlMap, bodyMap);
    }

    /**
     * Shows a blocking loading dialog, which the tag 1 or 2 reply branch dismisses. A package
     * already in the cart is updated instead of added again.
     */
    public void addOrUpdateCart(int productId) {
        loadingDialog = new LoadingDialog(this, "Adding...", false);
        loadingDialog.show();
        CartDataInfo.ServiceData targetItem = findCartItem(productId, "1");
        if (targetItem == null) {
            addCartItem("1", productId);
        } else {
            cartItemId = targetItem.getId();
            // Raises the local copy's quantity by one, for example pronum "2" becomes 3, before
            // asking the server to update that line.
            targetItem.setPronum(Integer.valueOf(targetItem.getPronum()) + 1);
            updateCartItem("1", targetItem.getId());
        }
    }

    /**
     * Scans MainActivity.serviceCartItems for the first line whose type is "1" and whose mesgid
     * equals serviceid; returns null when none matches.
     */
    public CartDataInfo.ServiceData findCartItem(int serviceid, String type) {
        for (CartDataInfo.ServiceData cartItem : MainActivity.serviceCartItems) {
            if (cartItem.getType().equals("1")) {
                if (cartItem.getMesgid() == serviceid) {
                    return cartItem;
                }
            }
        }
        return null;
    }

    public void updateCartItem(String num, int cartId) {
        // Identifies the line only by its cart id and sends num "1"; the reply comes back through
        // tag 2.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("cid", String.valueOf(cartId));
        bodyMap.put("num", num);
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://shop.example/devman/cart/update.html");
        new HttpPostTask(handler, 2).execute(urlMap, bodyMap);
    }

}
