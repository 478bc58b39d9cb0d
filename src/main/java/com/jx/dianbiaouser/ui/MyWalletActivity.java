/*
 * Shows the wallet balance for the selected meter and pushes that balance to the meter over a
 * socket on the meter's own WiFi network. onResume either fetches the balance and pending order
 * from the server through getData, or, once a balance is shown and the phone is on the "bao" +
 * ammeter_number network, opens the socket. The "socketconnect" broadcast then triggers topUp,
 * which sends the server-supplied sendData, and the "chongzhi" broadcast carries the meter's
 * reply. The reply decides the result code (200 with the orderId, or 300) returned to the caller
 * before the activity finishes. Recharge opens PayActivity with the same DianbiaoBean.
 */
package com.jx.dianbiaouser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.stetho.common.LogUtil;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.DianbiaoBean;
import com.jx.dianbiaouser.config.PushReceiver;
import com.jx.dianbiaouser.config.SocketManager;
import com.jx.dianbiaouser.config.Utils;
import com.jx.dianbiaouser.util.PreferenceUtils;
import com.jx.dianbiaouser.util.ToastUtil;
import com.jx.dianbiaouser.util.WifiControlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: MyWalletActivity
 * Describe: 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
    private TextView tvAmount;
    /**
     * Replaced by the "status" of every findMoney.do response; while it is 0 the recharge button
     * refuses to open PayActivity.
     */
    private int status = 1;  //未下发订单：0

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_mywallet);
        bindView();
    }

    private BroadcastReceiver broadcastReceiver;
    private WifiControlUtils wifiUtils;
    private String amount;
    private DianbiaoBean dianbiaoBean;

    @Override
    public void bindView() {
        setTitle("我的钱包");
        // The caller must pass a DianbiaoBean under "bean"; the later reads of getSellcount and
        // getTopStatus depend on it.
        dianbiaoBean = (DianbiaoBean) getIntent().getSerializableExtra("bean");//接收传递过来的dianbiaoBean

        LogUtil.e("次数：" + dianbiaoBean.getSellcount());

        wifiUtils = new WifiControlUtils(this);

        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);

        tvAmount = findViewById(R.id.tv_amount);

        // Receives the meter's socket events; it is registered below and unregistered in
        // onDestroy, so it only fires while this activity exists.
        broadcastReceiver = new PushReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Success means the meter's counter "cishu" is exactly one more than the bean's
                // sellcount, e.g. sellcount "5" expects "6"; any other value takes the failure
                // branch.
                if ("chongzhi".equals(intent.getAction())) {
                    //设备返回的次数等于当前下发次数+1，视为充值成功
                    if (Integer.valueOf(intent.getStringExtra("cishu")) == Integer.valueOf(dianbiaoBean.getSellcount()) + 1) {
                        //充值成功,存次数、总金额，金额
                        PreferenceUtils.putString("sellcount", intent.getStringExtra("cishu"));
                        PreferenceUtils.putString("zongjine", intent.getStringExtra("zongjine"));
                        // Stores the sent amount back in yuan, e.g. money 1234 becomes "12.34".
                        PreferenceUtils.putString("money", money / 100.0 + "");
                        ToastUtil.showMessage("充值成功");
                        hideLoadingDialog();

                        // Result 200 carries the server order id obtained from findMoney.do so the
                        // caller can act on that order.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("orderId", orderId);
                        MyWalletActivity.this.setResult(200, returnIntent);
                        finish();
                    } else {
                        // Failure path: drops the socket and the device WiFi, clears the stored
                        // amount but still keeps the meter's reported counters, then returns
                        // result 300.
                        try {
                            SocketManager.getInstance().closeSocket();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        wifiUtils.disconnect();
                        ToastUtil.showMessage("下发不成功,请重新下发");
                        PreferenceUtils.putString("money", "");
                        PreferenceUtils.putString("sellcount", intent.getStringExtra("cishu"));
                        PreferenceUtils.putString("zongjine", intent.getStringExtra("zongjine"));
                        hideLoadingDialog();
                        MyWalletActivity.this.setResult(300);
                        finish();
                    }
                } else if ("socketconnect".equals(intent.getAction())) {
                    // The one-second delay gives the freshly connected socket time before topUp
                    // writes to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topUp();
                        }
                    }, 1000);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("chongzhi");
        filter.addAction("socketconnect");
        // Only senders holding PushReceiver.PERMISSION can deliver these two actions.
        registerReceiver(broadcastReceiver, filter, PushReceiver.PERMISSION, null);

        wifiUtils.openWifi();
    }

    private boolean isConnect;
    /**
     * Amount to send in fen, set in onClick from the displayed yuan value and reused in the
     * receiver.
     */
    private int money;

    @Override
    protected void onResume() {
        super.onResume();
        //页面一展示就进行判断，判断WiFi是否连接且连接的是不是设备WiFi，连接好后再去请求数据
        //1.若WiFi断开,只请求数据
        //2.若WiFi连的是路由WiFi，只请求数据
        //3.若WiFi连的是设备WiFi，连接socket
        if (wifiUtils.isWifiConnect(MyWalletActivity.this)) {
            // An empty tvAmount means no balance has loaded yet, so the first resume always
            // fetches data; only a later resume on the device WiFi starts the socket.
            if (!TextUtils.isEmpty(tvAmount.getText().toString())) {
                if (wifiUtils.getWifiName().contains("bao" + PreferenceUtils.getString("ammeter_number"))) {
                    showLoadingDialog("加载中...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SocketManager.getInstance().connectSocket(MyWalletActivity.this);
                        }
                    }, 1000);
                } else {
                    getData();
                }
            } else {
                getData();
            }
        } else {
            getData();
        }
    }

    @Override
    public void onNetError(String url) {
        super.onNetError(url);
        // Any failed findMoney.do request shows a balance of "0" instead of leaving the field
        // blank.
        if ("index/findMoney.do".contains(url)) {
            tvAmount.setText("0");
        }
    }

    /**
     * Posts ammeter_number to findMoney.do, whose answer arrives in onNetJSONObject; it sends
     * nothing while a non-empty "orderId" is stored in preferences.
     */
    public void getData() {
        //若保存了订单号，代表订单信息未上传成功，进行提示,不继续请求
        if (!TextUtils.isEmpty(PreferenceUtils.getString("orderId"))) {
            ToastUtil.showMessage( "订单信息未上传，请先返回");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ammeter_number", PreferenceUtils.getString("ammeter_number"));
        doPost("index/findMoney.do", params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_recharge:
                LogUtil.e("topStatus:" + dianbiaoBean.getTopStatus());
                // topStatus "2" blocks recharging before the pending-order check.
                if (dianbiaoBean.getTopStatus().equals("2")) {
                    ToastUtil.showMessage( "管理员已禁止改电表充值，请联系管理员");
                    return;
                }
                if(status==0){
                    ToastUtil.showMessage("已有未下发订单，请先下发");
                    return;
                }
                startActivity(new Intent(MyWalletActivity.this, PayActivity.class).putExtra("bean", dianbiaoBean));//传递过去的数据
                break;
            case R.id.btn_pay:
                if (TextUtils.isEmpty(PreferenceUtils.getString("ammeter_number"))) {
                    ToastUtil.showMessage("请选择要下发的电表");
                    return;
                }
                // The balance to send is whatever tvAmount shows, so it must have been filled by
                // findMoney.do first.
                amount = tvAmount.getText().toString();

                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showMessage("请先充值.");
                    return;
                }

                // "--.--" is checked before parsing so this placeholder never reaches
                // Double.valueOf.
                if ("--.--".equals(amount)) {
                    ToastUtil.showMessage("下发金额为0,请先充值.");
                    return;
                }

                if (Double.valueOf(amount) == 0) {
                    ToastUtil.showMessage("下发金额为0,请先充值.");
                    return;
                }

                // Converts yuan to fen with rounding so floating error cannot lose a fen, e.g.
                // "12.34" * 100 may be 1233.999… and rounds to 1234.
                money = (int) Math.round(Double.valueOf(amount) * 100);

                isConnect = true;
                if (wifiUtils.isWifiConnect(MyWalletActivity.this)) {
                    // Only the network whose name contains "bao" plus the stored ammeter number
                    // counts as the device; any other network opens the system WiFi picker.
                    if (wifiUtils.getWifiName().contains("bao" + PreferenceUtils.getString("ammeter_number"))) {
                        showLoadingDialog("加载中...");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SocketManager.getInstance().connectSocket(MyWalletActivity.this);
                            }
                        }, 1000);
                    } else {
                        ToastUtil.showMessage("请连接WIFI：bao" + PreferenceUtils.getString("ammeter_number"));
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showMessage("请连接WIFI：bao" + PreferenceUtils.getString("ammeter_number"));
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in bindView.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Sends the hex payload from the last findMoney.do response as bytes with tag "6"; senddata
     * must already be set, so this only runs after getData has succeeded.
     */
    public void topUp() {
        SocketManager.getInstance().sendMessage(Utils.hexStringToBytes(senddata), "6");

    }

    private String senddata;
    private String orderId;

    @Override
    public void onNetJSONObject(JSONObject json, String url) {
        super.onNetJSONObject(json, url);
        try {
            // Matches when url is this path, and fills the send payload, order id, balance and
            // status together.
            if ("index/findMoney.do".contains(url)) {
                senddata = json.getString("sendData");
                orderId = json.getString("id");
                // A missing order id is kept as an empty string so the result intent never carries
                // null.
                if (orderId == null || TextUtils.isEmpty(orderId)) {
                    orderId = "";
                }
                LogUtil.e("接口返回 orderId：" + orderId);
                tvAmount.setText(json.getDouble("money") + "");
                status=json.getInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
