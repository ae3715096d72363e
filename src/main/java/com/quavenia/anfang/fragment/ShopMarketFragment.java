/*
 * Shows a product catalogue laid out in nine groups. onCreateView builds the adapter over the
 * brandByKind array, creates the nine group lists, then posts the saved token to fetch the product
 * list. The reply is handled on handler: each product's kind number is looked up in the bracketed
 * brandKeys strings to find its group and its position in that group, and the product is placed
 * there. Tapping an entry opens ProductDetailsActivity with the product id.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.ProductDetailsActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.ShopMarketAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.ProductBean;
import com.quavenia.anfang.callback.IndexCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopMarketFragment extends Fragment implements IndexCallback{
    private ShopMarketAdapter adapter;
    private ListView listView;

    /**
     * Set only by the second constructor and null after the no-argument one.
     */
    private Context context;
    public ShopMarketFragment() {}

    public ShopMarketFragment(Context context) {
        this.context = context;
    }


    /**
     * Nine groups, one per brandKeys entry. The adapter holds this same array, so lists put into
     * its slots later are the ones it shows.
     */
    ArrayList<ProductBean>[] brandByKind = new ArrayList[9];
    private List<ProductBean> productList = new ArrayList<>();

    /**
     * Each key lists the kind numbers of one group as bracketed, comma-separated tags, and a tag's
     * order is its position in the group. In brandKey2 "[11],[4]", kind 11 goes to position 0 and
     * kind 4 to position 1. The brackets stop "[1]" from matching inside "[11]".
     */
    String  brandKey0  = "[12]";
    String  brandKey1  = "[1],[0]";
    String  brandKey2  = "[11],[4]";
    String  brandKey3  = "[13],[14]";
    String  brandKey4  = "[2],[5]";
    String  brandKey5  = "[8],[7]";
    String  brandKey6  = "[15]";
    String  brandKey7  = "[16],[6]";
    String  brandKey8  = "[10],[9]";
    /**
     * Filled from the nine brandKey fields by initKindSlots.
     */
    String[] brandKeys = new String[9];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_shop_market, container, false);
        listView = (ListView) view.findViewById(R.id.lv_shop_market);
        adapter = new ShopMarketAdapter(getActivity(), brandByKind);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // initKindSlots runs before loadProducts, so the keys and lists exist before the
        // asynchronous reply is placed into them.
        initKindSlots();
        loadProducts();
        return view;
    }

    private void loadProducts() {
        String token = AppUtils.loadString(getActivity(), "token");
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        String url = "https://user.vendor.example/devMan/prod/list.html";
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        // The type number comes back as msg.what and selects the product branch in handler.
        HttpPostTask task = new HttpPostTask(handler, HTTP_TYPE_PRODUCTS);
        task.execute(params, param);
    }

    public static final int HTTP_TYPE_PRODUCTS = 1;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment has left its activity is ignored.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case HTTP_TYPE_PRODUCTS:
                    if (msg.obj != null) {
                        Log.i("SHOP_list", msg.obj.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<GsonResultBean<List<ProductBean>>>() {
                        }.getType();
                        GsonResultBean<List<ProductBean>> pros = gson.fromJson(msg.obj.toString(), type);
                        // An empty body parses to null: no products and no status.
                        productList = pros == null ? null : pros.getData();
                        // A null status, or any status other than the four handled below, shows no
                        // message.
                        String status = pros == null ? null : pros.getStatus();
                        if ("0".equals(status)) {
                            // Products whose kind is in no key get {-1, -1} and are skipped. The
                            // others replace the null placeholder at their position, so a later
                            // product of the same kind overwrites an earlier one.
                            for (int i=0;i<productList.size();i++){
                                int prokind = productList.get(i).getProkind();
                                int[] slot = findKindSlot(String.valueOf(prokind));
                                if (slot.length == 2 && slot[0] != -1 && slot[1] != -1){
                                    brandByKind[slot[0]].set(slot[1], productList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }else if("-1".equals(status)){
                            ToastUtil.show(getActivity(),getString(R.string.platform_error));
                        }else if("-2".equals(status)){
                            ToastUtil.show(getActivity(),getString(R.string.pro_list_is_empty));
                        }else if("-3".equals(status)){
                            ToastUtil.show(getActivity(),getString(R.string.the_token_overdue_invalid));
                        }
                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.sys_err));
                    }
                    break;
            }
            // After handling the message, the base Handler's handleMessage is still called.
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the nine keys into brandKeys and gives each group a new empty list. Calling it again
     * discards any products already placed.
     */
    private void initKindSlots(){
        brandKeys[0] = brandKey0;
        brandKeys[1] = brandKey1;
        brandKeys[2] = brandKey2;
        brandKeys[3] = brandKey3;
        brandKeys[4] = brandKey4;
        brandKeys[5] = brandKey5;
        brandKeys[6] = brandKey6;
        brandKeys[7] = brandKey7;
        brandKeys[8] = brandKey8;

        brandByKind[0] = new ArrayList<>();
        brandByKind[1] = new ArrayList<>();
        brandByKind[2] = new ArrayList<>();
        brandByKind[3] = new ArrayList<>();
        brandByKind[4] = new ArrayList<>();
        brandByKind[5] = new ArrayList<>();
        brandByKind[6] = new ArrayList<>();
        brandByKind[7] = new ArrayList<>();
        brandByKind[8] = new ArrayList<>();

    }

    // -1 -1
    // k 0
    // k l
    private int[] findKindSlot(String barnd){
        // Returns {group, position}, or {-1, -1} when no key contains the kind. For kind 4 the tag
        // "[4]" is found in key 2 "[11],[4]", and the result is {2, 1}.
        barnd = "[" + barnd + "]";
        int beforeSlot = -1;//index of the group whose key contains the brand
        int afterSlot = -1;//position of the brand inside that group
        for(int k = 0;k < brandKeys.length;k++){
            if (brandKeys[k].contains(barnd)){
                beforeSlot = k;
                break;
            }
        }

        if (beforeSlot != -1){
            /* this slot is empty initially */
            boolean initializedBrandsArrayList = brandByKind[beforeSlot].size() == 0;


            String flag = brandKeys[beforeSlot];
            String[] tags = flag.split(",");
            for (int i = 0;i < tags.length;i ++){
                // On the first lookup in an empty group, the loop adds one null per tag and does
                // not break, so the list grows to the tag count and set() can then write at any
                // position. Later lookups stop at the matching tag.
                if (initializedBrandsArrayList)
                    brandByKind[beforeSlot].add(null);
                if (tags[i].equals(barnd)){
                    if (initializedBrandsArrayList){
                        afterSlot = i;
                    } else {
                        afterSlot = i;
                        break;
                    }
                }
            }
        }
        // When the kind is found, the position is the index of the tag that equals it.
        return new int[]{beforeSlot,afterSlot};
    }

    @Override
    public void onIndexSelected(int id) {
        Log.e("ShopMarketFragment","aaaaa=:"+id);

        // Opens the detail screen with the selected id as the "pid" extra.
        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
        intent.putExtra("pid",id);
        startActivity(intent);
    }

    @Override
    public void onIndexChanged(int pId) {
        // Does the same as onIndexSelected: passes the product id as "pid" and opens the detail
        // screen.
        Intent  intent = new Intent(getActivity(), ProductDetailsActivity.class);
        intent.putExtra("pid", pId);
        Log.e("ShopMarketFragment","商品id:"+pId);
        // start ProductDetailsActivity
        startActivity(intent);
    }
}
