/*
 * Shows the signed-in user's orders in two tabs, product orders and value-added service orders,
 * fetched page by page from the server with the stored token. Each request goes through
 * HttpPostTask, and its response comes back to one Handler keyed by a request code: 1 for product
 * pages, 2 for product receipt, 3 for service pages and 4 for service receipt. Each page result is
 * merged into a flat list and regrouped into one list per run of items sharing an order number,
 * and those groups feed the adapter. Tapping a group either confirms receipt of a delivered order
 * or opens checkout for an unpaid one. The shared fields pageNo, tabIndex, refreshing, noMoreData
 * and pendingOrderNo tie the tabs, the refresh widget and the handler together.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.OrderListAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.GsonResultExtBean;
import com.quavenia.anfang.bean.MoreServiceOrderBean;
import com.quavenia.anfang.bean.OrderBean;
import com.quavenia.anfang.bean.ShopCarBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for both tab labels; the toolbar back icon only
 * finishes it.
 */
public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {
	private ListView listView;
	private TextView pInfoTab, mInfoTab;
	private OrderListAdapter adapter;
	private List<OrderBean> orderList = new ArrayList<>();
	private List<MoreServiceOrderBean> moreServiceOrderList = new ArrayList<>();
	/**
	 * One-based page to request next. Pull refresh and tab switches reset it to 1, and load-more
	 * increments it. The handler also reads it: page 1 replaces the list, later pages append.
	 */
	private int pageNo = 1;
	private String pageSize = "5";
	/**
	 * Sent as "attr". After each successful product page it is replaced by the attr the server
	 * returns, so the next page sends that value back. Pull refresh resets it to "0".
	 */
	private String orderAttr = "0";
	private String serviceAttr = "0";
	private int tabIndex = 0;//0-商品,1-服务
	private Context context;

	/**
	 * One inner list per order, built from orderList by the handler and handed to the adapter. The
	 * group's first item stands for the whole order in clicks and receipt updates.
	 */
	List<List<OrderBean>> orderGroups = new ArrayList<List<OrderBean>>();
	List<List<MoreServiceOrderBean>> serviceGroups = new ArrayList<List<MoreServiceOrderBean>>();
	private PtrClassicFrameLayout refreshLayout = null;
	/**
	 * Set only when pull refresh or load-more starts a request. Because finishRefresh does nothing
	 * while this is false, the first load and tab-switch loads never touch the refresh widget.
	 */
	private boolean refreshing = false;
	/**
	 * Set by finishRefresh when a response reports no data; while true, load-more finishes at once
	 * without a request.
	 */
	private boolean noMoreData = false;

	/**
	 * Order number whose receipt confirmation is in flight. A dialog's OK button sets it, and
	 * handler cases 2 and 4 use it to find the group to mark received, then clear it.
	 */
	private String pendingOrderNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		context = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_order);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.ls_order);
		pInfoTab = (TextView) findViewById(R.id.tv_p_info);
		mInfoTab = (TextView) findViewById(R.id.tv_m_info);
		pInfoTab.setOnClickListener(this);
		mInfoTab.setOnClickListener(this);
		pInfoTab.setTextColor(getResources().getColor(R.color.color_red_theme_us));
		//数据填充
		adapter = new OrderListAdapter(
				this,
				orderGroups) {
			@Override
			protected void onOrderGroupAction(List<OrderBean> orderGroup) {
				handleOrderClick(orderGroup);
			}

			@Override
			protected void onServiceGroupAction(List<MoreServiceOrderBean> serorderGroup) {
				handleServiceClick(serorderGroup);
			}

			@Override
			protected void onOrderItemAction(OrderBean orderBean) {

			}
		};
		listView.setAdapter(adapter);
		initRefresh();
		// The product tab is the default (tabIndex 0, highlighted above). This first load runs
		// with refreshing false, so its finishRefresh call has no effect.
		loadOrders();
	}

	/**
	 * Requests one page of product orders with empty state and time filters. The response arrives
	 * in the handler as code 1.
	 */
	public void loadOrders(){
		String token = AppUtils.loadString(this, "token");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderstate", "");
		params.put("starttime", "");
		params.put("endtime", "");
		params.put("currentpage", pageNo + "");
		params.put("pagesize", pageSize);
		params.put("attr", orderAttr);
		Map<String, String> params_url = new HashMap<String, String>();
		params_url.put("url", "https://user.orders.example/app_devMan/order/list.html");
		new HttpPostTask(handler, 1).execute(params_url, params);
	}

	/**
	 * Same paging request for service orders with an empty device filter; the response arrives as
	 * code 3.
	 */
	public void loadServiceOrders(){
		String token = AppUtils.loadString(this, "token");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("did", "");
		params.put("state", "");
		params.put("starttime", "");
		params.put("endtime", "");
		params.put("currentpage", pageNo + "");
		params.put("pagesize", pageSize);
		params.put("attr", serviceAttr);
		Map<String, String> params_url = new HashMap<String, String>();
		params_url.put("url", "https://user.orders.example/app_devMan/service/serorders.html");
		new HttpPostTask(handler, 3).execute(params_url, params);
	}

	/**
	 * Created during activity construction, so messages are handled on that thread's looper.
	 * msg.what matches the code each HttpPostTask was given. A null payload counts as a system
	 * error for codes 1 to 3 and is ignored for code 4.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Object object=null;
			switch(msg.what){
				case 1://普通商品
					object=msg.obj;
					if(object!=null){
						GsonResultExtBean<List<OrderBean>> result=new Gson().fromJson(object.toString(),new TypeToken<GsonResultExtBean<List<OrderBean>>>(){}.getType());
						String status=result.getStatus();
						if("0".equals(status)) {
							orderAttr = String.valueOf(result.getAttr());
							// Page 1 swaps in the server's list; later pages are appended to
							// whatever list is current.
							if(pageNo==1){
								orderList.clear();
								orderList = result.getData();//新数据
							}else{
								orderList.addAll(result.getData());//增量数据
							}
							// Rebuilds the groups from the whole list on every page, merging only
							// adjacent items. Example: order numbers A, A, B, A give [A,A], [B],
							// [A]. The first item always starts a group because lastOrderNo is
							// still null, and the i == count-1 check flushes the final group. An
							// empty list yields no groups.
							orderGroups.clear();
							String lastOrderNo=null;
							List<OrderBean> itemsInOrder=null;
							int count=orderList.size();
							for(int i=0;i<count;i++){
								OrderBean tmpOrder=orderList.get(i);
								if(!tmpOrder.getOrderno().equals(lastOrderNo)){
									if(itemsInOrder!=null&&itemsInOrder.size()>0){
										orderGroups.add(itemsInOrder);
									}
									lastOrderNo=tmpOrder.getOrderno();
									itemsInOrder=new ArrayList<OrderBean>();
									itemsInOrder.add(tmpOrder);
								}else{
									itemsInOrder.add(tmpOrder);
								}
								//最后一个了
								if(i==count-1){
									orderGroups.add(itemsInOrder);
								}
							}
							adapter.setOrderGroups(orderGroups);
							// Only a fresh first page scrolls back to the top; appended pages keep
							// the scroll position.
							if(pageNo==1){
								listView.setSelection(0);
							}
							// Success, platform error, expired token and not-logged-in pass true
							// and leave load-more open. Empty list (-2) and no data (-5) pass
							// false, which ends paging.
							finishRefresh(true);
						}else if ("-1".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.platform_error));
							finishRefresh(true);
						}else if ("-2".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.order_list_is_empty));
							finishRefresh(false);
						}else if ("-3".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.the_token_overdue_invalid));
							finishRefresh(true);
						}else if ("-4".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.not_login));
							finishRefresh(true);
						}else if("-5".equals(status)){
							ToastUtil.show(MyOrderActivity.this, getString(R.string.no_data));
							finishRefresh(false);
						}
					}else{
						ToastUtil.show(MyOrderActivity.this, getString(R.string.sys_err));
						finishRefresh(true);
					}
					break;
				case 2://商品确认收货
					object=msg.obj;
					if(object!=null){
						// Result of confirming receipt of a product order.
						Log.i("suregetpro", "确认收货--" + object.toString()+"----"+pendingOrderNo);
						GsonResultBean<String> result = new Gson().fromJson(object.toString(), new TypeToken<GsonResultBean<String>>() {}.getType());
						String status = result.getStatus();
						if ("0".equals(status)) {
							// The local copy is updated instead of reloading. Every item of the
							// first group whose leading order number matches is set to state "4",
							// and the adapter is redrawn.
							for(List<OrderBean> tmpList:orderGroups){//一个订单中订单项列表
								//依据订单编号
								if(pendingOrderNo.equals(tmpList.get(0).getOrderno())){
									Log.i("suregetpro", "确认收货--"+pendingOrderNo+"----"+tmpList.size());
									for(OrderBean tmpOrder:tmpList){
										tmpOrder.setOrderstate("4");//已收货
									}
									break;
								}
							}
							pendingOrderNo=null;
							adapter.notifyDataSetChanged();
						}else if ("-1".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.platform_error));
						}else if ("-2".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.update_order_state_fail));
						}else if ("-3".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.the_token_overdue_invalid));
						}else if ("-4".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.not_login));
						}else if("-5".equals(status)){
							ToastUtil.show(MyOrderActivity.this, getString(R.string.order_id_error));
						}
					}else{
						ToastUtil.show(MyOrderActivity.this, getString(R.string.sys_err));
					}
					break;
				case 3://增值服务
					object=msg.obj;
					if(object!=null){
						Log.i("order_test", "object3 is \n" + object.toString());
						// Same flow as code 1 for service orders. Here only -2 ends paging. A
						// status not listed below calls no finishRefresh, so the widget and the
						// refreshing flag stay as they were.
						GsonResultExtBean<List<MoreServiceOrderBean>> result=new Gson().fromJson(object.toString(),new TypeToken<GsonResultExtBean<List<MoreServiceOrderBean>>>(){}.getType());
						String status=result.getStatus();
						if("0".equals(status)) {
							serviceAttr = result.getAttr();
							if(pageNo==1){
								moreServiceOrderList.clear();
                                moreServiceOrderList = result.getData();//新数据
							}else{
                                moreServiceOrderList.addAll(result.getData());//增量数据
							}
							serviceGroups.clear();
							String lastOrderNo=null;
							List<MoreServiceOrderBean> itemsInOrder=null;
                            int count= moreServiceOrderList.size();
							for(int i=0;i<count;i++){
								MoreServiceOrderBean tmpOrder= moreServiceOrderList.get(i);
                                Log.i("order_test", "order id = " + tmpOrder.getId());
								// Same adjacent-run grouping by order number as for products.
								if(!tmpOrder.getOrderno().equals(lastOrderNo)){
									if(itemsInOrder!=null&&itemsInOrder.size()>0){
										serviceGroups.add(itemsInOrder);
									}
									lastOrderNo=tmpOrder.getOrderno();
                                    itemsInOrder=new ArrayList<MoreServiceOrderBean>();
                                    itemsInOrder.add(tmpOrder);
								}else{
                                    itemsInOrder.add(tmpOrder);
								}
								//最后一个了
								if(i==count-1){
                                    serviceGroups.add(itemsInOrder);
								}
							}
							adapter.setServiceGroups(serviceGroups);
							if(pageNo==1){
								listView.setSelection(0);
							}
							finishRefresh(true);
						}else if ("-1".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.platform_error));
							finishRefresh(true);
						}else if("-2".equals(status)){
							ToastUtil.show(MyOrderActivity.this, getString(R.string.added_service_order_list_is_empty));
							finishRefresh(false);
						}else if ("-3".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.the_token_overdue_invalid));
							finishRefresh(true);
						}else if ("-4".equals(status)) {
							ToastUtil.show(MyOrderActivity.this, getString(R.string.not_login));
							finishRefresh(true);
						}
					}else{
						ToastUtil.show(MyOrderActivity.this, getString(R.string.sys_err));
						finishRefresh(true);
					}
					break;
				case 4://服务订单确认收货
					object=msg.obj;
					if(object!=null){
						JSONObject tmpObj = null;
						try {
							// Only the "status" key is read from this response. If it is missing,
							// getString throws JSONException, which also ends in the system-error
							// toast. Any status other than "0" gives that same toast.
							tmpObj = new JSONObject(object.toString());
							String status = tmpObj.getString("status");
							if (status.equals("0")) {
								//收货成功
								for(List<MoreServiceOrderBean> tmpList:serviceGroups){//一个订单中订单项列表
									//依据订单编号
									if(pendingOrderNo.equals(tmpList.get(0).getOrderno())){
										for(MoreServiceOrderBean tmpOrder:tmpList){
											// Service orders keep state as an int, so the received
											// mark is 4 rather than "4".
											tmpOrder.setStatus(4);//已收货
										}
										break;
									}
								}
								pendingOrderNo=null;
								adapter.notifyDataSetChanged();
							} else {
								//收货失败
								ToastUtil.show(MyOrderActivity.this, getString(R.string.sys_err));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(MyOrderActivity.this, getString(R.string.sys_err));
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Acts on the state of the group's first item. "3" (delivered) asks for confirmation. "1"/"2"
	 * and "4"/"5" only show a toast. "0" (unpaid) opens checkout. Any other state does nothing,
	 * and an empty or null group returns at once.
	 */
	public void handleOrderClick(List<OrderBean> orderGroup){
		if(orderGroup==null||orderGroup.size()<=0){
			return;
		}
		final String orderNo=orderGroup.get(0).getOrderno();
		String orderState=orderGroup.get(0).getOrderstate();
		if(orderState.equals("3")){//已送达
			final MessageDialog dialog = new MessageDialog();
			dialog.show(this,getText(R.string.dialog_hint).toString(),
					getString(R.string.sure_shouhuo), getText(R.string.cancel).toString(),
					getText(R.string.ok).toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					},new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Stored before the request goes out, so handler case 2 knows which
							// group to update when the reply arrives.
							pendingOrderNo=orderNo;
							updateOrderStatus("4",orderNo);
						}
					});
		}else if(orderState.equals("1")||orderState.equals("2")) {//待发货
			ToastUtil.show(context, context.getString(R.string.order_have_no_send));
		}else if(orderState.equals("4")|| orderState.equals("5")){//已收货
			ToastUtil.show(context, context.getString(R.string.order_have_recevice));
		}else if(orderState.equals("0")){//未支付
			// 去结算
			Intent intent = new Intent(MyOrderActivity.this, OrderTiJiaoActivity.class);
			// Converts each item into a ShopCarBean of type "0" for OrderTiJiaoActivity. IDs are
			// joined with a trailing comma, so ids 12 and 15 give "12,15,". The total adds each
			// item's orderprice, for example 10.5 + 4.5 = 15.0. Integer.parseInt throws if a
			// product id is not numeric.
			List<ShopCarBean> selectList = new ArrayList<ShopCarBean>();
			StringBuilder orderIds = new StringBuilder();
			double mTotalPrice = 0;
			for(OrderBean singleItem:orderGroup){
				orderIds.append(singleItem.getId()+",");
				ShopCarBean shopCarBean = new ShopCarBean();
				shopCarBean.setType("0");
				shopCarBean.setName(singleItem.getProname());
				shopCarBean.setPid(Integer.parseInt(singleItem.getProid()));
				shopCarBean.setColorName(singleItem.getProcolor());
				shopCarBean.setColor(Color.WHITE);
				shopCarBean.setCnt(String.valueOf(singleItem.getPronum()));
				shopCarBean.setPrice(singleItem.getProprice());
				shopCarBean.setPath("http://user.orders.example/app_devMan/" + singleItem.getPath());
				selectList.add(shopCarBean);
				mTotalPrice += singleItem.getOrderprice();
			}
			Bundle bundle = new Bundle();
			// ArrayList is Serializable, so the cast holds for the list built here.
			bundle.putSerializable("select_list", (Serializable) selectList);
			bundle.putDouble("total_price", mTotalPrice);
			bundle.putString("order_no", orderNo);
			bundle.putString("order_id", orderIds.toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

    /**
     * Same state dispatch as handleOrderClick, using the int status of the group's first service
     * item.
     */
    public void handleServiceClick(List<MoreServiceOrderBean> serorderGroup){
        if(serorderGroup==null||serorderGroup.size()<=0){
            return;
        }
        final String orderNo=serorderGroup.get(0).getOrderno();
        int orderstate=serorderGroup.get(0).getStatus();
		Log.i("order_test", "doDealForService--->orderstate = "+orderstate);
        if(orderstate==3){//已送达
            final MessageDialog dialog = new MessageDialog();
            dialog.show(this, getText(R.string.dialog_hint).toString(),
                    getString(R.string.sure_shouhuo), getText(R.string.cancel).toString(),
                    getText(R.string.ok).toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            pendingOrderNo=orderNo;
                            updateServiceStatus("4", orderNo);
                        }
                    });
        }else if(orderstate==1||orderstate==2) {//待发货
            ToastUtil.show(context, context.getString(R.string.order_have_no_send));
        }else if(orderstate==4|| orderstate==5){//已收货
            ToastUtil.show(context, context.getString(R.string.order_have_recevice));
        }else if(orderstate==0){//未支付
            // 去结算
            Intent intent = new Intent(MyOrderActivity.this, OrderTiJiaoActivity.class);
            // Checkout items here are type "1" and carry service, message and device fields. The
            // total adds each item's totalprice, and the ids are joined with a trailing comma as
            // for products.
            List<ShopCarBean> selectList = new ArrayList<ShopCarBean>();
            StringBuilder orderIds = new StringBuilder();
            double mTotalPrice = 0;
            for(MoreServiceOrderBean singleItem: serorderGroup){
                orderIds.append(singleItem.getId()+",");
                ShopCarBean shopCarBean = new ShopCarBean();
                shopCarBean.setType("1");
                shopCarBean.setSerid(singleItem.getServiceid());
                shopCarBean.setMesgid(singleItem.getMesgid());

                shopCarBean.setSername(singleItem.getServicename());
                shopCarBean.setServerType(String.valueOf(singleItem.getServicetype()));
                shopCarBean.setMesg(singleItem.getMesgname());
                shopCarBean.setServiceno(String.valueOf(singleItem.getServiceno()));
                shopCarBean.setVilidetime(singleItem.getVilidetime());

                shopCarBean.setPronum(String.valueOf(singleItem.getCnt()));
                shopCarBean.setPrice(singleItem.getPrice());

                shopCarBean.setPath("http://user.orders.example/app_devMan/" + singleItem.getImgpath());

                shopCarBean.setDid(singleItem.getDid());
                selectList.add(shopCarBean);
                mTotalPrice += singleItem.getTotalprice();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("select_list", (Serializable) selectList);
            bundle.putDouble("total_price", mTotalPrice);
            bundle.putString("order_no", orderNo);
            bundle.putString("order_id", orderIds.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
	
	/**
	 * Sends the new state under "status" for every item with this order number; the reply is
	 * handled as code 2.
	 */
	public void updateOrderStatus(String orderstate,String orderNo){    
		String token  = AppUtils.loadString(this, "token");
		String orderid = orderNo;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderno", orderid);
		params.put("status", orderstate);
		Map<String, String> params_url = new HashMap<String, String>();
		params_url.put("url", "https://user.orders.example/app_devMan/order/updatestatebyorderno.html");
		new HttpPostTask(handler, 2).execute(params_url,params);	
	}

    /**
     * The service endpoint takes the new state under "state" rather than "status"; the reply is
     * handled as code 4.
     */
    public void updateServiceStatus(String orderstate,String orderNo){
        String token  = AppUtils.loadString(this, "token");
        String orderid = orderNo;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderno", orderid);
        params.put("state", orderstate);

        Map<String, String> params_url = new HashMap<String, String>();
        params_url.put("url", "https://user.orders.example/app_devMan/service/upserorderstatebyorderno.html");
        new HttpPostTask(handler, 4).execute(params_url,params);
    }

	/**
	 * Binds the refresh widget with load-more enabled. Both listeners set refreshing so that the
	 * next finishRefresh settles the widget.
	 */
	private void initRefresh(){
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.custom_view);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setLoadMoreEnable(true);
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout refreshView) {
				refreshing = true;
				// A refresh restarts the current tab from page 1 with attr "0".
				pageNo = 1;
				if(tabIndex==0){//产品信息
					orderAttr = "0";
					loadOrders();
				}else{//服务信息
					serviceAttr = "0";
					loadServiceOrders();
				}
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				//检查一下还有没有更多数据
				if(noMoreData){
					refreshLayout.loadMoreComplete(false);
				}else {
					refreshing = true;
					// Incremented before the request, so a page-2 request sends currentpage=2 and
					// the handler appends its result.
					pageNo++;
					if(tabIndex==0){
						loadOrders();
					}else{
						//增值服务
						loadServiceOrders();
					}
				}
			}
		});
	}

	/**
	 * Only acts for requests started by the widget. hasData false marks the end of data and
	 * disables further load-more; in every case the refresh is completed and the flag cleared.
	 */
	private void finishRefresh(boolean hasData){
		if(refreshLayout==null){
			return;
		}
		if(refreshing){
			noMoreData=!hasData;//没有更多数据了
			refreshLayout.loadMoreComplete(hasData);
			refreshing=false;
			refreshLayout.refreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		resetTabs();
		switch (v.getId()){
			case R.id.tv_m_info:
				//as service info
				tabIndex=1;
				pageNo=1;
				noMoreData=false;//初始化更新状态
				refreshLayout.loadMoreComplete(true);//初始化一下加载状态
				mInfoTab.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				loadServiceOrders();
				break;
			case R.id.tv_p_info:
				//as product info
				tabIndex=0;
				pageNo=1;
				noMoreData=false;//初始化更新状态
				refreshLayout.loadMoreComplete(true);//初始化一下加载状态
				pInfoTab.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				loadOrders();
				break;
		}
	}

	/**
	 * Puts both tab labels back in the unselected grey and removes their compound drawables.
	 */
	public void resetTabs(){
		pInfoTab.setTextColor(getResources().getColor(R.color.color_text_7c));
		mInfoTab.setTextColor(getResources().getColor(R.color.color_text_7c));
		pInfoTab.setCompoundDrawables(null, null, null, null);
		mInfoTab.setCompoundDrawables(null, null, null, null);
	}
}
