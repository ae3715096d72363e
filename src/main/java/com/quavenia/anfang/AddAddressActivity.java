/*
 * Manages a user's delivery addresses: it lists them from a server and lets the user add, edit or
 * delete one, with a three-wheel province, city and district picker for the region. At creation
 * the region tree is parsed from an XML asset into name-keyed maps that feed the wheels, and each
 * time the screen resumes the address list is fetched again. Each server call is posted through
 * HttpPostTask with a code, and messageHandler switches on that code to parse the JSON reply,
 * update the static addressList and refresh the adapter. inEditMode, editMode, currentAddressId,
 * pendingAddress and pendingDeleteId carry state from a user action to its server reply, while two
 * panels slide in and out to switch between the list and the input form.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.AddressAdapter2;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.AddressBean;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.region.data.model.CityModel;
import com.quavenia.anfang.region.data.model.DistrictModel;
import com.quavenia.anfang.region.data.model.ProvinceModel;
import com.quavenia.anfang.region.data.parser.XmlParserHandler;
import com.wx.wheelview.widget.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Acts as the click listener for the region row and for the wheel panel's cancel and OK buttons;
 * the toolbar back button and the adapter's edit and delete callbacks are handled by anonymous
 * classes set up in initViews.
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout inputPanel;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView regionText;
    private TextView cancelButton;
    private EditText detailEdit;
    private TextView okButton;
    private CheckBox defaultCheckBox;
    private TextView titleView;

    /**
     * Static, so the list outlives this activity instance; the list reply handler replaces the
     * reference with the parsed server list instead of filling it, and the add, modify and delete
     * replies change it in place.
     */
    public static List<AddressBean> addressList = new ArrayList<>();
    private ListView listView;
    private AddressAdapter2 listAdapter;

    private LinearLayout listPanel;

    /**
     * True while the input form is shown; it picks which options menu is inflated and whether the
     * toolbar back button returns to the list or finishes the activity.
     */
    private boolean inEditMode = false;
    private int editMode = 0; //0 : 编辑地址 1: 添加地址
    /**
     * Id of the address being edited, set by the adapter's edit callback and read both when
     * sending the modify request and when handling its reply.
     */
    public static int currentAddressId;

    private LinearLayout wheelPanel;
    private LinearLayout openRegionButton;

    /**
     * Filled by loadProvinceData in file order: cityMap maps a province name to its city names,
     * districtMap a city name to its district names, and nameToCode a district name to its
     * zipcode. Because the keys are names, a city or district name read twice keeps only the last
     * entry.
     */
    protected String[] provinceNames;
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
    protected Map<String,String> nameToCode = new HashMap<String,String>();
    /**
     * Current region choice: loadProvinceData seeds it with the first province, city and district,
     * the wheel listeners overwrite it, and the edit callback resets it to the edited address's
     * own values.
     */
    protected String selectedProvince;
    protected String selectedCity;
    protected String selectedDistrict = "";
    protected String selectedDistrictCode = "";

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * -1 until the region panel is first opened, 0 while it is open, 1 after cancel or OK closes
     * it; the toolbar back button uses 0 to know it must also hide the panel.
     */
    int wheelTarget = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_address);

        // loadProvinceData has to run before initWheelViews, because the wheel setup reads
        // provinceNames and the maps, which are only filled there.
        loadProvinceData();
        initViews();
        initWheelViews();
    }

    private void initWheelViews() {
        provinceWheel = (WheelView)findViewById(R.id.id_province);
        cityWheel = (WheelView)findViewById(R.id.id_city);
        districtWheel = (WheelView)findViewById(R.id.id_district);

        com.wx.wheelview.adapter.ArrayWheelAdapter<String> provinceAdapter = new com.wx.wheelview.adapter.ArrayWheelAdapter<>(this);
        provinceWheel.setWheelAdapter(provinceAdapter);
        provinceWheel.setSkin(WheelView.Skin.Holo);
        // The province wheel lists every province name in the order the XML gave them.
        provinceWheel.setWheelData(provinceList());

        // This one style object is shared by all three wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 14;
        style.textSize = 12;
        style.selectedTextColor = Color.parseColor("#4d4d4d");
        style.textColor = Color.GRAY;
        style.holoBorderColor = Color.parseColor("#d9d9d9");
        provinceWheel.setStyle(style);

        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The listeners only record the chosen text; the region text on the form is
                // updated from these fields when OK is pressed.
                selectedProvince = o.toString();
            }
        });

        com.wx.wheelview.adapter.ArrayWheelAdapter<String> cityAdapter = new com.wx.wheelview.adapter.ArrayWheelAdapter<>(this);
        cityWheel.setWheelAdapter(cityAdapter);
        cityWheel.setSkin(WheelView.Skin.Holo);
        // The city wheel starts with the cities of whichever province the province wheel currently
        // selects; join and joinDatas then link the two wheels through a map keyed by province
        // name, so the city list follows the province selection.
        cityWheel.setWheelData(buildCityMap().get(provinceList().get(provinceWheel.getSelection())));
        cityWheel.setStyle(style);
        provinceWheel.join(cityWheel);
        provinceWheel.joinDatas(buildCityMap());

        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedCity = o.toString();
            }
        });

        com.wx.wheelview.adapter.ArrayWheelAdapter<String> districtAdapter = new com.wx.wheelview.adapter.ArrayWheelAdapter<>(this);
        districtWheel.setWheelAdapter(districtAdapter);
        districtWheel.setSkin(WheelView.Skin.Holo);
        // The district wheel starts with the districts of the selected city of the selected
        // province, found by chaining the province list, the city map and the district map; for
        // example, with province P at selection 0 and its city C at selection 0, it shows the
        // district list stored for C. cityWheel.join then ties districts to the city selection.
        districtWheel.setWheelData(buildDistrictMap().get(buildCityMap().get(provinceList().get(provinceWheel.getSelection())).get(cityWheel.getSelection())));
        districtWheel.setStyle(style);
        cityWheel.join(districtWheel);
        cityWheel.joinDatas(buildDistrictMap());

        districtWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedDistrict = o.toString();
            }
        });
    }

    /**
     * Wraps provinceNames as a fixed-size list backed by the same array.
     */
    private List<String> provinceList() {
        return Arrays.asList(provinceNames);
    }

    /**
     * Builds a new map on every call, turning each province's city array into a list; for a
     * province P with cities [C1, C2] it holds P -> [C1, C2]. It is called several times during
     * wheel setup and rebuilds the whole map each time.
     */
    private HashMap<String, List<String>> buildCityMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < provinceNames.length; i++) {
            map.put(provinceNames[i], Arrays.asList(cityMap.get(provinceNames[i])));
        }
        return map;
    }

    /**
     * Flattens cityMap and districtMap into one map from city name to district list by walking
     * every province's cities; since districtMap is already keyed by city name, two cities sharing
     * a name get the same district list here.
     */
    private HashMap<String, List<String>> buildDistrictMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < provinceNames.length; i++) {
            String[] cities = cityMap.get(provinceNames[i]);
            for (int j = 0; j < cities.length; j++) {
                map.put(cities[j], Arrays.asList(districtMap.get(cities[j])));
            }
        }
        return map;
    }

    /**
     * 解析省市区的XML数据
     */
    protected void loadProvinceData() {
        AssetManager am = getAssets();
        try {
            // Parses the province_data.xml asset with a SAX handler, which returns the province
            // models with their nested cities and districts.
            InputStream is = am.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(is, handler);
            is.close();

            List<ProvinceModel> provinceList = handler.getDataList();


            // Seeds the selection with the first district of the first city of the first province,
            // so an add works even if the wheels are never moved.
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();

                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();

                    selectedDistrict = districtList.get(0).getName();
                    selectedDistrictCode = districtList.get(0).getZipcode();
                }
            }

            // Converts the model tree into name arrays. For example, province P with city C
            // holding districts D1 (code z1) and D2 (code z2) gives provinceNames [P], cityMap {P:
            // [C]}, districtMap {C: [D1, D2]} and nameToCode {D1: z1, D2: z2}.
            provinceNames = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames[i] = provinceList.get(i).getName();

                List<CityModel> cityList = provinceList.get(i).getCityList();

                String[] cityStringNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityStringNames[j] = cityList.get(j).getName();

                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();

                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        DistrictModel districtModel = new DistrictModel(
                                districtList.get(k).getName(), districtList.get(k).getZipcode());
                        nameToCode.put(districtList.get(k).getName(),districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }

                    districtMap.put(cityStringNames[j], distrinctNameArray);
                }

                cityMap.put(provinceList.get(i).getName(), cityStringNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views, installs the toolbar and its back behaviour, wires the region row and wheel
     * buttons to onClick, and creates the list adapter with the edit and delete callbacks.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.address_shouhuo);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the form is shown, back returns to the list instead of leaving; the menu
                // is rebuilt for list mode, and the region panel is hidden if it is still open.
                if (inEditMode) {
                    titleView.setText(R.string.address_shouhuo);
                    showAddressList();
                    inEditMode = false;
                    invalidateOptionsMenu();
                    if (wheelTarget == 0) hideWheelPanel();
                }
                else finish();
            }
        });

        inputPanel = (LinearLayout) findViewById(R.id.ll_input_add_msg);
        listPanel = (LinearLayout) findViewById(R.id.ll_add_address);
        wheelPanel = (LinearLayout) findViewById(R.id.ll_wheel);
        openRegionButton = (LinearLayout) findViewById(R.id.ll_shouhuo);

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        regionText = (TextView) findViewById(R.id.et_sheng);
        detailEdit = (EditText) findViewById(R.id.et_address_xiangxi);

        openRegionButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_wheel_cancle);
        okButton = (TextView) findViewById(R.id.tv_wheel_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lis_address);
        defaultCheckBox = (CheckBox) findViewById(R.id.cb_is_default_address);

        // The adapter is built over the static list. When the list reference is replaced after a
        // load, it is passed in again with setAddresses.
        listAdapter = new AddressAdapter2(this, addressList) {
            @Override
            protected void onEditClick(int id) {
                editMode = 0; //编辑地址
                currentAddressId = id;
                showInputPanel();
                titleView.setText(R.string.edit_address);
                // The bean is found in the adapter by id, and its fields fill the form; when OK is
                // pressed, this same bean is changed in place.
                AddressBean bean = listAdapter.findAddressById(id);
                nameEdit.setText(bean.getReceiptName());
                phoneEdit.setText(bean.getReceiptPhone());
                regionText.setText(bean.getShengAddress());
                // The region stays the address's own until the wheels pick another.
                selectedProvince = bean.getProvince();
                selectedCity = bean.getCity();
                selectedDistrict = bean.getCounty();
                detailEdit.setText(bean.getAddress());
                // An isDefault of 0 marks the default address, so the box is checked only for 0.
                defaultCheckBox.setChecked(bean.getIsDefault() == 0 ? true : false);
            }

            @Override
            protected void onDeleteClick(final AddressBean address) {
                // Deletion waits for confirmation; the chosen id is stored in pendingDeleteId
                // before the request so that the reply handler knows which entry to remove.
                final MessageDialog dialog = new MessageDialog();
                dialog.show(AddAddressActivity.this,
                        AddAddressActivity.this.getText(R.string.dialog_hint).toString(),
                        AddAddressActivity.this.getString(R.string.host_delete_dev),
                        AddAddressActivity.this.getText(R.string.cancel).toString(),
                        AddAddressActivity.this.getText(R.string.ok).toString(),
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        },
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                pendingDeleteId = address.getId();
                                deleteAddress(address.getId());
                            }
                        });
            }
        };
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched from the server each time the activity comes to the foreground,
        // including right after creation.
        loadAddressList();
    }

    public void loadAddressList() {
        // Posts the stored token to the list endpoint; the code 1 given to HttpPostTask is the
        // case in messageHandler that handles the reply.
        String tokenString = AppUtils.loadString(this,"token");
        Map<String,String> parmas = new HashMap<String,String>();
        parmas.put("token",tokenString);
        Map<String,String> urlmap = new HashMap<>();
        urlmap.put("url","https://user.service.example/app_devMan/receipt/list.html");
        new HttpPostTask(messageHandler, 1).execute(urlmap, parmas);
    }

    /**
     * Sends the delete request for the given id with code 4; the local list changes only when the
     * reply reports success.
     */
    public void deleteAddress(int id) {
        String tokenString = AppUtils.loadString(this,"token");
        Map<String,String> parmas = new HashMap<String,String>();
        parmas.put("token",tokenString);
        parmas.put("id", String.valueOf(id));
        Map<String,String> urlmap = new HashMap<>();
        urlmap.put("url","https://user.service.example/app_devMan/receipt/del.html");
        new HttpPostTask(messageHandler, 4).execute(urlmap, parmas);

    }

    /**
     * Sends every field of the given bean as a modify request with code 2; the id comes from
     * currentAddressId, which matches the bean because the caller looks it up by that id, and the
     * zipcode sent is a fixed value.
     */
    public void editAddress(AddressBean b) {
        String tokenString = AppUtils.loadString(this,"token");
        Map<String,String> parmas = new HashMap<String,String>();
        parmas.put("token",tokenString);
        parmas.put("id", String.valueOf(currentAddressId));
        parmas.put("city",b.getCity());
        parmas.put("prov",b.getProvince());
        parmas.put("county",b.getCounty());
        parmas.put("address",b.getAddress());
        parmas.put("zipcode","514796");
        parmas.put("default", String.valueOf(b.getIsDefault()));
        parmas.put("name",b.getReceiptName());
        parmas.put("phone",b.getReceiptPhone());
        Map<String,String> urlmap = new HashMap<>();
        urlmap.put("url","https://user.service.example/app_devMan/receipt/modify.html");
        new HttpPostTask(messageHandler, 2).execute(urlmap, parmas);
    }

    /**
     * pendingAddress holds the bean of an add request until its reply brings the new id;
     * pendingDeleteId holds the id being deleted until the delete reply.
     */
    private AddressBean pendingAddress;
    private int pendingDeleteId;

    public void addAddress(final String province, final String city, final String county, final String address,
                           final String zipcode, final int isDefault, final String name, final String mobile) {

        // The checks run in this order and stop at the first failure with a toast: empty name,
        // blank phone, phone failing PrefUtil.isPhoneNumber, then any blank region part or a blank
        // detail line. Nothing is sent unless every check passes.
        if (TextUtils.isEmpty(name)){
            ToastUtil.show(this, getString(R.string.address_name_empt));
            return;
        }

        if (mobile.trim().equals("")){
            ToastUtil.show(this, getString(R.string.phone_empt));
            return;
        }

        if (!PrefUtil.isPhoneNumber(mobile)){
            ToastUtil.show(this, getString(R.string.phone_rule));
            return;
        }


        if (province.trim().equals("") || city.trim().equals("") || county.trim().equals("") || address.trim().equals("")) {
            ToastUtil.show(this, getString(R.string.address_empt));
            return;
        }

        // The bean is built before the request and joins the list only when the server returns its
        // id; the zipcode argument is kept in this bean, while the request sends a fixed value.
        pendingAddress = new AddressBean(province, city, county, address, zipcode, isDefault, name, mobile);

        String tokenString = AppUtils.loadString(this,"token");
        Map<String,String> parmas = new HashMap<String,String>();
        parmas.put("token",tokenString);
        parmas.put("prov",province);
        parmas.put("city",city);
        parmas.put("county",county);
        parmas.put("address",address);
        parmas.put("zipcode","514796");
        parmas.put("default", String.valueOf(isDefault));
        parmas.put("name",name);
        parmas.put("phone",mobile);
        Map<String,String> urlmap = new HashMap<>();
        urlmap.put("url","https://user.service.example/app_devMan/receipt/add.html");
        new HttpPostTask(messageHandler, 3).execute(urlmap, parmas);
    }

    /**
     * Created as a field initialiser while the activity is constructed on the main thread, so its
     * cases can touch the views directly.
     */
    public Handler messageHandler = new Handler(){
        public void handleMessage(Message message){
            // Each case matches the code given to HttpPostTask: 1 for list, 2 for modify, 3 for
            // add, 4 for delete. In every case a null message.obj shows a system-error toast.
            switch (message.what){
                case 1:
                    // The list is emptied before the reply is parsed, so it stays empty on any
                    // error status; on status 0 the reference is replaced with the parsed list and
                    // handed to the adapter.
                    addressList.clear();
                    Object js = message.obj;
                    Log.e("AddAddressActiv","GET_LIST js:"+js);
                    if(js!=null){
                        Gson gson = new Gson();
                        GsonResultBean<List<AddressBean>> resultbean = gson.fromJson(js.toString(),new TypeToken<GsonResultBean<List<AddressBean>>>(){}.getType());
                        String status = resultbean.getStatus();
                        // Status "0" means success, each known negative status shows its own
                        // toast, and any other value is ignored.
                        if("0".equals(status)){
                            List<AddressBean> receiptlist = resultbean.getData();
                            addressList  = receiptlist;
                            listAdapter.setAddresses(addressList);
                        }else if("-1".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.platform_error));
                        }else if("-2".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.receipt_address_is_empty));
                        }else if("-3".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.the_token_overdue_invalid));
                        }else if("-4".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.not_login));//用户没有登录
                        }
                    }else {
                        ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));
                    }
                    break;
                case 3:
                    // The form is closed and the keyboard hidden before the reply is checked, so
                    // the user returns to the list even when adding failed; the typed values are
                    // cleared only on success.
                    inEditMode = false;
                    invalidateOptionsMenu();
                    InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showAddressList();
                    Object js3 = message.obj;
                    Log.e("AddAddressActivi","ADD_ADDRESS js:"+js3);
                    if (js3!=null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> resultbean3 = gson.fromJson(js3.toString(),new TypeToken<GsonResultBean<String>>(){}.getType());
                        String status = resultbean3.getStatus();
                        if("0".equals(status)){
                            String id =resultbean3.getData();
                            // The server returns the new id as a string; it is parsed into the
                            // pending bean, which is appended to the end of the list before the
                            // form fields are cleared.
                            pendingAddress.setId(Integer.parseInt(id));
                            addressList.add(pendingAddress);
                            listAdapter.setAddresses(addressList);
                            pendingAddress = null;
                            nameEdit.setText("");
                            phoneEdit.setText("");
                            regionText.setText("");
                            detailEdit.setText("");
                        }else {
                            if("-1".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.platform_error));
                            }else if("-2".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.phone_error));
                            }else if("-3".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.the_token_overdue_invalid));
                            }else if("-4".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.not_login));//用户没有登录
                            }else if("-5".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.receipt_name_error));
                            }else if("-6".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.receipt_address_deatils_error));
                            }else if("-7".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));
                            }
                            inEditMode = false;
                            invalidateOptionsMenu();
                        }
                    }else {
                        ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));

                    }
                    break;
                case 2:
                    // Same closing steps as an add; the bean was already changed in place before
                    // the request, so on success only the default order needs updating.
                    inEditMode = false;
                    invalidateOptionsMenu();
                    InputMethodManager imm2 =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏键盘
                    imm2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showAddressList();
                    Object js2 = message.obj;
                    if (js2!=null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> resultbean2 = gson.fromJson(js2.toString(),new TypeToken<GsonResultBean<String>>(){}.getType());
                        String status = resultbean2.getStatus();
                        if("0".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.host_setting_success));
                            //修改默认地址
                            AddressBean currentAddress = listAdapter.findAddressById(currentAddressId);
                            if (currentAddress.getIsDefault() == 0) {
                                for (AddressBean tmp : addressList) {
                                    if (tmp.getId() != currentAddressId)
                                        tmp.setIsDefault(1);
                                }
                                addressList.remove(currentAddress);
                                addressList.add(0, currentAddress);
                            }
                            listAdapter.notifyDataSetChanged();

                        }else {
                            if("-1".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.platform_error));
                            }else if("-2".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.phone_error));
                            }else if("-3".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.the_token_overdue_invalid));
                            }else if("-4".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.not_login));//用户没有登录
                            }else if("-5".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.ureceipt_name_error));
                            }else if("-6".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.receipt_address_deatils_error));
                            }else if("-7".equals(status)){
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));
                            }else if ("-8".equals(status)) {
                                ToastUtil.show(AddAddressActivity.this,getString(R.string.receipt_address_id_error));
                            }

                            inEditMode = false;
                            invalidateOptionsMenu();
                        }
                    }else {
                        ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));

                    }
                    break;
                case 4:
                    Object js4 = message.obj;
                    if (js4!=null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> resultbean4 = gson.fromJson(js4.toString(),new TypeToken<GsonResultBean<String>>(){}.getType());
                        String status = resultbean4.getStatus();
                        if("0".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.host_delete_success));
                            // On success the entry with pendingDeleteId is looked up, removed from
                            // the list, and the adapter is told to redraw.
                            AddressBean bean = listAdapter.findAddressById(pendingDeleteId);
                            addressList.remove(bean);
                            listAdapter.notifyDataSetChanged();
                        }else if("-1".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.platform_error));
                        }else if("-2".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.delete_receipt_address_faild));
                        }else if("-3".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.the_token_overdue_invalid));
                        }else if("-4".equals(status)){
                            ToastUtil.show(AddAddressActivity.this,getString(R.string.not_login));//用户没有登录
                        }
                    }else {
                        ToastUtil.show(AddAddressActivity.this,getString(R.string.sys_err));
                    }
                    break;
            }
            // Passing each message on to super keeps the base Handler behaviour after the switch.
            super.handleMessage(message);
        }
    };

    /**
     * Slides the form out and the list in: when the form's exit animation starts, the list becomes
     * visible and starts its entry animation, and when it ends, the form is set to GONE.
     */
    private void showAddressList() {
        final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_to_right_in);
        final Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_to_right_out);

        // Clearing running animations and resetting the new ones lets this transition start from
        // its first frame even if an earlier one is still running.
        inputPanel.clearAnimation();
        listPanel.clearAnimation();
        outAnimation.reset();
        inAnimation.reset();
        inputPanel.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listPanel.setVisibility(View.VISIBLE);
                listPanel.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inputPanel.setVisibility(View.GONE);
                listPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (inEditMode)
            getMenuInflater().inflate(R.menu.menu_no_help, menu);
        else
            getMenuInflater().inflate(R.menu.main_add, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_host) {
            // Adding clears every form field and the default box before showing the form, while
            // the region selection fields keep their last values.
            editMode = 1; //添加模式
            titleView.setText(R.string.add_address);
            nameEdit.setText("");
            phoneEdit.setText("");
            regionText.setText("");
            detailEdit.setText("");
            defaultCheckBox.setChecked(false);
            showInputPanel();
            return true;
        } else if (id == R.id.action_ok) {
            // The bean in the list is changed before the request is sent, and editAddress posts
            // those new values.
            if (editMode == 0) {   //编辑地址
                // Only the phone number is checked when editing. The region is the address's own
                // unless the wheels picked another.
                if (PrefUtil.isPhoneNumber(phoneEdit.getText().toString())){
                    AddressBean editTargetAddress = listAdapter.findAddressById(currentAddressId);
                    editTargetAddress.setReceiptName(nameEdit.getText().toString());
                    editTargetAddress.setReceiptPhone(phoneEdit.getText().toString());
                    editTargetAddress.setProvince(selectedProvince);
                    editTargetAddress.setCity(selectedCity);
                    editTargetAddress.setCounty(selectedDistrict);
                    editTargetAddress.setAddress(detailEdit.getText().toString());
                    // A checked box maps to 0, the default marker, matching how onEditClick reads
                    // it.
                    editTargetAddress.setIsDefault(defaultCheckBox.isChecked() ? 0 : 1);
                    editAddress(editTargetAddress);
                } else {
                    ToastUtil.show(this, getString(R.string.phone_rule));
                }


            } else if (editMode == 1) {  //添加新地址
                // Adding passes the wheel selection and the stored district code; addAddress
                // repeats the phone check and also checks the name, region and detail line.
                String name = nameEdit.getText().toString();
                String mobile = phoneEdit.getText().toString();

                String address = detailEdit.getText().toString();
                int isDefault = defaultCheckBox.isChecked() ? 0 : 1;

                if (PrefUtil.isPhoneNumber(mobile)){
                    addAddress(selectedProvince, selectedCity, selectedDistrict, address, selectedDistrictCode, isDefault, name, mobile);
                } else {
                    ToastUtil.show(this, getString(R.string.phone_rule));
                }
            }
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the activity as editing and rebuilds the menu before animating, then mirrors
     * showAddressList in the other direction: the list slides out, the form becomes visible and
     * slides in, and the list is set to GONE when the animation ends.
     */
    private void showInputPanel() {
        inEditMode = true;
        invalidateOptionsMenu();
        final Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_out);
        final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_in);
        listPanel.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                inputPanel.setVisibility(View.VISIBLE);
                inputPanel.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shouhuo:
                // Opening the region picker hides the keyboard first, using the focused view's
                // window token, then slides the wheel panel in.
                wheelTarget = 0;
                InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //隐藏键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.popwindow_in);
                wheelPanel.startAnimation(animation);
                wheelPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_wheel_cancle:
                // Cancel closes the panel, but the selection fields keep whatever the wheels last
                // chose, so a later add still uses them.
                wheelTarget = 1;
                hideWheelPanel();
                break;

            case R.id.tv_wheel_ok:
                wheelTarget = 1;
                // OK writes province, city and district names joined with no separator into the
                // region text.
                regionText.setText(selectedProvince + selectedCity + selectedDistrict);
                hideWheelPanel();
                break;
        }
    }


    /**
     * Slides the wheel panel out and sets it to GONE only when the animation ends, so it stays
     * visible while it moves.
     */
    public void hideWheelPanel() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popwindow_out);
        wheelPanel.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wheelPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
