/*
 * Lists the user's bound electricity meters from the server, reads the selected meter's balance
 * and energy over a socket while the phone is on that meter's Wi-Fi, then uploads the readings and
 * recharge state once ordinary connectivity returns. The selected meter number lives in the
 * "ammeter_number" preference, and every step (Wi-Fi name check, frames, server posts) reads it
 * from there. A reading runs socketconnect → money() → "yue" broadcast → ReadData → "dianliang"
 * broadcast. After that, the Wi-Fi receiver calls sellcount(), which starts a chain of server
 * posts whose responses are handled in onNetJSONObject. Each chain ends by reloading the meter
 * list in onNetJSONArray, which rebuilds the selection.
 */
package com.jx.dianbiaouser.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.adapter.DianbiaoAdapter;
import com.jx.dianbiaouser.bean.DianbiaoBean;
import com.jx.dianbiaouser.config.AbstractMessage;
import com.jx.dianbiaouser.config.PushReceiver;
import com.jx.dianbiaouser.config.ReadData;
import com.jx.dianbiaouser.config.SocketManager;
import com.jx.dianbiaouser.config.Utils;
import com.jx.dianbiaouser.util.MyRecycleViewDivider;
import com.jx.dianbiaouser.util.PreferenceUtils;
import com.jx.dianbiaouser.util.ToastUtil;
import com.jx.dianbiaouser.util.WifiControlUtils;
import com.jx.dianbiaouser.view.DeleteDialog;
import com.jx.dianbiaouser.view.DialogCallk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private TextView tvAmmeter,tvName,tvAddress,tvKaiHu,tvQiaoBao,tvAmout;
    private ImageView ivQiaoBao;
    private List<DianbiaoBean> dianbiaoList;
    private RecyclerView recyclerView;
    private DianbiaoAdapter dianbiaoAdapter;
    /**
     * Only money gets an initial ""; token stays null until bindView reads it. money is reloaded
     * from the "jine" preference in sellcount() and cleared after updateStatus succeeds.
     */
    private String token,money ="";
    /**
     * isKaihu is true when the list came back empty, so the wallet button opens account setup.
     * isSelect records whether the stored meter was found in the list. isChaXun is set when a
     * reading completes and is consumed once by the Wi-Fi receiver.
     */
    private boolean isKaihu, isSelect,isChaXun;
    private PushReceiver mPushReceiver;
    private WifiControlUtils wifiUtils;
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * dianliang starts null while sellcount starts "". TextUtils.isEmpty treats both alike, so
     * sellcount() skips the kWh upload until a "dianliang" broadcast has filled it.
     */
    private String dianliang,sellcount ="";
    /**
     * Position is the selected row index, with -1 meaning none. delIndex remembers which row a
     * pending delete request refers to, because the response handler only gets the URL.
     */
    private int Position = -1,delIndex = 0;
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_main);
        bindView();
    }

    @Override
    public void bindView() {
        setTitleLayoutVisiable(false);
        dianbiaoList = new ArrayList<>();
        // Read once here and sent with every header post. A token saved later is not seen until
        // the activity is recreated.
        token = PreferenceUtils.getString("token");
        wifiUtils = new WifiControlUtils(this);
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Paired with the unregisterReceiver in onDestroy. Both receivers are registered exactly
        // once, here.
        registerReceiver(wifiReceiver, filter);
        findViewById(R.id.btn_select).setOnClickListener(this);
        findViewById(R.id.ll_qianbao).setOnClickListener(this);
        findViewById(R.id.ll_chongzhi).setOnClickListener(this);
        tvKaiHu = findViewById(R.id.tv_kaihu);
        tvKaiHu.setOnClickListener(this);
        ivQiaoBao = findViewById(R.id.iv_qiaobao);
        tvQiaoBao = findViewById(R.id.tv_qiaobao);
        recyclerView = findViewById(R.id.recyvlerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list object. onNetJSONArray clears and refills it in place,
        // so notifyDataSetChanged is enough to redraw.
        dianbiaoAdapter = new DianbiaoAdapter(this, R.layout.recyvler_item_dianbiao, dianbiaoList);
        recyclerView.addItemDecoration(new MyRecycleViewDivider(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.view_color), 1));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(dianbiaoAdapter);
        dianbiaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row makes it the current meter. Position feeds the wallet button, and
                // the preference feeds the Wi-Fi name check and the socket frames.
                Position = position;
                dianbiaoAdapter.select(position);
                dianbiaoAdapter.notifyDataSetChanged();
                PreferenceUtils.putString("ammeter_number", dianbiaoList.get(position).getAmmeter());
                tvAmmeter.setText("电表号:" + dianbiaoList.get(position).getAmmeter());
                tvAddress.setText("地址:" + dianbiaoList.get(position).getAddress());
                tvName.setText("管理员:" + dianbiaoList.get(position).getUsername());
            }
        });
        dianbiaoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete request is posted only from the dialog's callback, so dismissing the
                // dialog leaves the list untouched.
                new DeleteDialog(MainActivity.this, new DialogCallk() {
                    @Override
                    public void getData(String data) {
                        // Captured here so the delRealtion response can tell whether the removed
                        // meter was the selected one.
                        delIndex = position;
                        Map<String, String> map = new HashMap<>();
                        map.put("ammeter_number", dianbiaoList.get(position).getAmmeter());
                        doHeadPost("user_ammeter_relation/delRealtion.do", map, token);
                    }
                }, dianbiaoList.get(position).getAmmeter());
                return false;
            }
        });
        // These views are looked up after the listeners above are attached. That is enough because
        // the listeners only fire after bindView has returned.
        tvAmmeter = findViewById(R.id.tv_ammeter);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvAmout = findViewById(R.id.tv_amount);

        mPushReceiver = new PushReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
               // Stores the converted balance under "jine" for the later upload and shows it. It
               // then requests the energy reading by sending a ReadData frame whose rtua field
               // holds the stored meter number, fitted to the field's length, with tag "0".
               if ("yue".equals(intent.getAction())){
                   LogUtil.e("余额查询有");
                   PreferenceUtils.putString("jine", Utils.changeF2Y(intent.getStringExtra("data")));
                   tvAmout.setText(Utils.changeF2Y(intent.getStringExtra("data")));
                   ReadData elec = new ReadData();
                   elec.head.rtua = AbstractMessage.initField(PreferenceUtils.getString("ammeter_number"), elec.head.rtua.length);
                   Log.e("发送的数据", elec.toString());
                   SocketManager.getInstance().sendMessage(elec.toBytes(),"0");
               }else if ("dianliang".equals(intent.getAction())){
                   dianliang = intent.getStringExtra("data");
                   try {
                       SocketManager.getInstance().closeSocket();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   wifiUtils.disconnect();
                   isChaXun = true;

                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          hideLoadingDialog();
                      }
                  },1000);
               }else if ("socketconnect".equals(intent.getAction())){
                   // Waits 1.5 s after the socket connects. The balance frame is sent only if this
                   // screen is still in front, so a connect that finishes while another activity
                   // is open sends nothing.
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           if (isActivityTop(MainActivity.class,MainActivity.this)){
                               money();
                           }
                       }
                   },1500);
               }
            }
        };

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("chongzhi");
        mFilter.addAction("yue");
        mFilter.addAction("dianliang");//定义自定义的动作字符串
        mFilter.addAction("socketconnect");//定义自定义的动作字符串
        //注册广播
        registerReceiver(mPushReceiver, mFilter, PushReceiver.PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects only when the current network name contains "bao" plus the meter number (for
        // meter 123, any name containing "bao123"). Other networks are left alone.
        if (wifiUtils.isWifiConnect(MainActivity.this)){
            String wifiName = wifiUtils.getWifiName();
            String ammeter = "bao"+PreferenceUtils.getString("ammeter_number");
            if (wifiName.contains(ammeter)){
                wifiUtils.disconnect();
            }
        }
        // Both receivers were registered in bindView, so each unregister has a matching
        // registration.
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(mPushReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back while on the meter's own Wi-Fi starts a new reading. The reading continues
        // once a socketconnect broadcast arrives. On any other network, pending results are
        // uploaded instead.
        if (wifiUtils.isWifiConnect(MainActivity.this)){
            String wifiName = wifiUtils.getWifiName();
            String ammeter = "bao"+PreferenceUtils.getString("ammeter_number");
            if (wifiName.contains(ammeter)){
                tvAmout.setText("--.--");
                showLoadingDialog("加载中...");
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        SocketManager.getInstance().connectSocket(MainActivity.this);
                    }
                }, 1500);
            }else {
                sellcount();
            }
        }else {
            sellcount();
        }
    }

    /**
     * Picks one upload step from what is pending. A kWh reading goes first, through updateAmmeter,
     * whose response then sends sellcount. Otherwise a pending sellcount goes straight to
     * updatesellcount. With neither pending, the meter list is just reloaded. For example,
     * dianliang "" and sellcount "3" posts updatesellcount with 3.
     */
    public void sellcount(){
        orderId = PreferenceUtils.getString("orderId");
        sellcount = PreferenceUtils.getString("sellcount");
        money = PreferenceUtils.getString("jine");
        // orderId, sellcount and money are refreshed from preferences first, because another
        // screen may have written them since the last call.
        if (!TextUtils.isEmpty(dianliang)){
            // 更新用户的电表信息（度数，钱数）
            Map<String,String> map = new HashMap<>();
            map.put("kWh",dianliang);
            map.put("money",money);
            map.put("ammeter_number",PreferenceUtils.getString("ammeter_number"));
            doPost("admin/updateAmmeter.do",map);
        }else {
            if (!TextUtils.isEmpty(sellcount)) {
                // 当次数有变化时，更新次数 发送当前的充值次数以及每次的值
                Map<String,String> map = new HashMap<>();
                map.put("ammeter_number",PreferenceUtils.getString("ammeter_number"));
                map.put("sellcount",sellcount);
                doPost("ammeter/updatesellcount.do",map);
                LogUtil.e("提交的参数 sellcount:"+sellcount);
            }else {
                //获取电表列表
                doHeadStringPost("user_ammeter_relation/selectUserRaletion.do","",token);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so shared handling in the base class happens before these
        // screen-specific buttons.
        switch (v.getId()){
            case R.id.tv_kaihu:
                startActivityForResult(new Intent(this, SelectionAddressActivity.class),0);
                break;
            case R.id.btn_select:
                // A reading needs a selected meter, because both the Wi-Fi name and the socket
                // frames are built from this number.
                if (TextUtils.isEmpty(PreferenceUtils.getString("ammeter_number"))){
                    ToastUtil.showMessage("请先绑定电表");
                    return;
                }
                if (wifiUtils.isWifiConnect(MainActivity.this)){
                    String wifiName = wifiUtils.getWifiName();
                    String ammeter = "bao"+PreferenceUtils.getString("ammeter_number");
                    if (wifiName.contains(ammeter)){
                        tvAmout.setText("--.--");
                        showLoadingDialog("加载中...");
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                SocketManager.getInstance().connectSocket(MainActivity.this);
                            }
                        }, 1500);
                    }else {
                        ToastUtil.showMessage("请连接WIFI：bao"+PreferenceUtils.getString("ammeter_number"));
                        Intent intent = new Intent();
                        // Opens the system Wi-Fi picker so the user can join the "bao"+number
                        // network. The reading then starts from onResume when the user returns.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                }else {
                    ToastUtil.showMessage("请连接WIFI：bao"+PreferenceUtils.getString("ammeter_number"));
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                }
                break;
            case R.id.ll_qianbao:
                // With no bound meters, the wallet entry becomes account opening and uses the same
                // SelectionAddressActivity request as the "开户" button.
                if (isKaihu){
                    startActivityForResult(new Intent(this, SelectionAddressActivity.class),0);
                }else {
                    // 列表还没加载（Position 为 -1）时也没有可传的电表
                    if (TextUtils.isEmpty(PreferenceUtils.getString("ammeter_number")) || Position == -1){
                        ToastUtil.showMessage("请选择查询的电表");
                        return;
                    }
                    Intent intent = new Intent(this, MyWalletActivity.class);
                    // Position was checked above, so this row exists. The whole bean goes to the
                    // wallet, which answers through onActivityResult.
                    intent.putExtra("bean",dianbiaoList.get(Position));
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.ll_chongzhi:
                if (TextUtils.isEmpty(PreferenceUtils.getString("ammeter_number"))){
                    ToastUtil.showMessage("请选择查询的电表");
                    return;
                }
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
        }
    }

    @Override
    public void onNetJSONObject(JSONObject jsonObject, String url) {
        super.onNetJSONObject(jsonObject, url);
        Log.e("日志", jsonObject.toString()+"_________"+url);
        // Branches are chosen by whether the literal contains the returned url, so an exact match
        // always picks its branch.
        if ("ammeter/updatesellcount.do".contains(url)){
            // The stored text "null" is treated like no order, so the server gets an empty id.
            if (TextUtils.isEmpty(orderId) || orderId.equals("null")){
                orderId = "";
            }
            Map<String,String> map = new HashMap<>();
            map.put("id",orderId);
            map.put("sellcount",sellcount);
            map.put("syMoney",money);
            map.put("ammeter_number",PreferenceUtils.getString("ammeter_number"));
            // The total amount comes from the "zongjine" preference, which is written outside this
            // class.
            map.put("total_money",PreferenceUtils.getString("zongjine"));
            doPost("/ammeter/updateStatus.do",map);
        }else if ("admin/updateAmmeter.do".contains(url)){
            // 电表数据上传成功后清空
            if (!TextUtils.isEmpty(sellcount)){
                Map<String,String> map = new HashMap<>();
                map.put("ammeter_number",PreferenceUtils.getString("ammeter_number"));
                map.put("sellcount",sellcount);
                doPost("ammeter/updatesellcount.do",map);
            }
            // Clearing dianliang makes the next sellcount() call skip the kWh upload.
            dianliang = "";
        }else if ("ammeter/closeAmmeter.do".contains(url)){
            LogUtil.e("开户成功");
            ToastUtil.showMessage("开户成功");
        }else if ("/ammeter/updateStatus.do".contains(url)) {
            // 重置订单号 重置金额
            orderId = "";
            money = "";
            PreferenceUtils.putString("orderId", "");
            /**
             * 判断是不是第一次开户
             * 1、获取服务器的数据
             * 2、根据第几次用户账户状态
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(sellcount)) {
                        // A sellcount of exactly 1 opens the account by posting status 1 to
                        // closeAmmeter. Any other count only clears the stored value. Either way
                        // the count is emptied in memory and in preferences. sellcount must be
                        // numeric text here, because Integer.valueOf throws otherwise.
                        if (Integer.valueOf(sellcount)==1){
                            //开户
                            Map<String,String> has = new HashMap<String, String>();
                            has.put("ammeter_number", PreferenceUtils.getString("ammeter_number"));
                            has.put("status","1");
                            doPost("ammeter/closeAmmeter.do",has);
                            PreferenceUtils.putString("sellcount","");
                            sellcount = "";
                        }else {
                            PreferenceUtils.putString("sellcount","");
                            sellcount = "";
                        }
                    }
                }
            }, 500);
            /**
             * 更新次数后刷新列表数据
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms after updateStatus, so it follows the 500 ms account step
                    // above, and the reloaded list reflects it.
                    doHeadStringPost("user_ammeter_relation/selectUserRaletion.do","",token);
                }
            },1000);
        }else if ("user_ammeter_relation/delRealtion.do".contains(url)){
            // If the deleted meter was the current one, the selection preference and header are
            // cleared before the reload, so onNetJSONArray finds no match.
            if (dianbiaoList.get(delIndex).getAmmeter().equals(PreferenceUtils.getString("ammeter_number"))){
                PreferenceUtils.putString("ammeter_number", "");
                tvAmmeter.setText("");
                tvAddress.setText("");
                tvName.setText("");
            }
            doHeadStringPost("user_ammeter_relation/selectUserRaletion.do","",token);
        }
    }

    @Override
    public void onNetJSONArray(JSONArray jsonArray, String url) {
        super.onNetJSONArray(jsonArray, url);
        try {
            // The list is emptied before parsing, so a response replaces the old rows instead of
            // adding to them.
            if ("user_ammeter_relation/selectUserRaletion.do".contains(url)){
                dianbiaoList.clear();
                if (jsonArray.length()>0){
                    isKaihu = false;
                    tvQiaoBao.setText("我的钱包");
                    tvKaiHu.setVisibility(View.VISIBLE);
                    ivQiaoBao.setBackgroundResource(R.mipmap.db_czjl);
                }else {
                    // An empty result resets every trace of selection and switches the wallet
                    // entry to "点击开户", with isKaihu steering the click to account setup.
                    PreferenceUtils.putString("ammeter_number","");
                    Position = -1;
                    isSelect = false;
                    isKaihu = true;
                    ivQiaoBao.setBackgroundResource(R.mipmap.db_djkf);
                    tvQiaoBao.setText("点击开户");
                    tvKaiHu.setVisibility(View.GONE);
                    tvAmmeter.setText("");
                    tvAddress.setText("");
                    tvName.setText("");
                    dianbiaoAdapter.notifyDataSetChanged();
                }
                // getString and getInt throw JSONException on a missing key. That aborts the rest
                // of the parse, leaving the rows added so far.
                for (int i = 0 ; i<jsonArray.length();i++){
                    DianbiaoBean bean = new DianbiaoBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    bean.setAmmeter(object.getString("ammeter_number"));
                    bean.setSellcount(object.getString("sellcount"));
                    bean.setAddress(object.getString("address"));
                    bean.setUsername(object.getString("username"));
                    bean.setPaysapi_id(object.getString("paysapi_id"));
                    bean.setPaysapikey(object.getString("paysapikey"));
                    bean.setSuper_outage(object.getString("super_outage"));
                    bean.setDianjia(object.getString("ammeter_price"));
                    bean.setBaojing(object.getString("warning_money"));
                    bean.setBianbi(object.getString("ammeter_ratio"));
                    bean.setAdminId(object.getInt("ammeter_user_admin"));
                    // The server sends the text "null" for unset status fields, and those default
                    // to "1".
                    if (object.getString("status").equals("null")){
                        bean.setStatus("1");
                    }else {
                        bean.setStatus(object.getString("status"));
                    }
                    if (object.getString("topStatus").equals("null")){
                        bean.setTopStatus("1");
                    }else {
                        bean.setTopStatus(object.getString("topStatus"));
                    }
                    dianbiaoList.add(bean);
                }

                // Restores the selection by matching the stored number. For the list [A, B, C]
                // with B stored, i=0 sets isSelect false, then i=1 sets it true with Position 1
                // and stops. An empty list skips the loop, keeping the false set above.
                for (int i = 0; i < dianbiaoList.size(); i++) {
                    if (dianbiaoList.get(i).getAmmeter().equals(PreferenceUtils.getString("ammeter_number"))) {
                        isSelect = true;
                        Position = i;
                        break;
                    } else {
                        isSelect = false;
                    }
                }
                if (isSelect) {
                    tvAmmeter.setText("电表号:" + dianbiaoList.get(Position).getAmmeter());
                    tvAddress.setText("地址:" + dianbiaoList.get(Position).getAddress());
                    tvName.setText("用户名:" + dianbiaoList.get(Position).getUsername());
                    dianbiaoAdapter.select(Position);
                } else {
                    // No match clears the stored number. The wallet and recharge buttons then
                    // refuse to proceed, even though Position may still hold an older index.
                    PreferenceUtils.putString("ammeter_number","");
                    dianbiaoAdapter.select(-1);
                }
                dianbiaoAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void money(){
        // The stored meter number is reordered by Utils.HighAndLowSwap before it is placed in the
        // frame.
        String address = Utils.HighAndLowSwap(PreferenceUtils.getString("ammeter_number"));
        // The frame body is the fixed "68" prefix, the reordered address, then a fixed command
        // string. Only the address part changes per meter.
        String data = "68"+address+"68110833333482c0323333";
        // The checksum is computed over the whole body and appended, followed by the trailing
        // "16". The hex text is converted to bytes and sent with tag "2".
        String checksum = Utils.makeChecksum(data);
        String frame = data+checksum+"16";
        SocketManager.getInstance().sendMessage(Utils.hexStringToBytes(frame), "2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes come from the child screens: 200 means payment succeeded, 100 means account
        // setup finished, and 300 means payment was cancelled. Other codes are ignored.
        if (resultCode == 200){
            //支付成功
            orderId = data.getStringExtra("orderId");
            LogUtil.e("orderId:"+orderId);
            LogUtil.e("次数:"+PreferenceUtils.getString("sellcount")+"  orderId:"+orderId);
            PreferenceUtils.putString("orderId",orderId);
            tvAmout.setText("--.--");
            showLoadingDialog("加载中...");
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // After payment, a fresh balance reading starts one second later. The balance
                    // then flows through the "yue" and "dianliang" broadcasts to the upload chain.
                    money();
                }
            }, 1000);
        }else if (resultCode == 100){
            //开户
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reloads the list so the newly bound meter appears and the selection is
                    // restored.
                    doHeadStringPost("user_ammeter_relation/selectUserRaletion.do","",token);
                }
            },1000);
        }else if (resultCode == 300){
            //取消支付
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A cancelled payment still flushes any pending reading or count, or just
                    // reloads the list.
                    sellcount();
                }
            },1000);
        }
    }

    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares only the class name of the front activity in the first task returned by
        // getRunningTasks(1).
        ComponentName topActivity = manager.getRunningTasks(1).get(0).topActivity;
        if (topActivity.getClassName().equals(cls.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Logs Wi-Fi state changes. Its one side effect is starting the upload after a completed
     * reading.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // WiFi开关状态变化
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // The default 0 passed to getIntExtra matches no case here, so an intent without
                // the state extra logs nothing.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        LogUtil.e("正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                       LogUtil.e("已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        LogUtil.e("正在打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        LogUtil.e("已经打开");
                       break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                       LogUtil.e("未知状态");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // 获得网络连接信息
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // 网络连接状态
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                    LogUtil.e("wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                    LogUtil.e("wifi已连接上");
                    // isChaXun is reset before the delayed call, so repeated CONNECTED events
                    // after one reading trigger a single upload. The one-second delay gives the
                    // new connection time to settle before sellcount() posts.
                    if (isChaXun){
                        isChaXun = false;
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // 将次数上传服务器
                                sellcount();
                            }
                        }, 1000);
                    }
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                    LogUtil.e("wifi正在连接");
                }
            }
        }
    }
}
