/*
 * Lets the user pick a fixed top-up amount and a payment type, then posts a signed order to a
 * payment gateway and acts on the HTML page it returns. Tapping a grid item sets index and price;
 * tapping the Alipay or WeChat image sets type and calls pay. pay builds an order id, signs the
 * fields with encrypt32 (an MD5 hex digest) and posts them with OkHttp; the reply is parsed on the
 * UI thread. The last three characters of the page's "div.amount" text decide whether
 * TextPayActivity opens with the page, pay runs again, or a busy message is shown.
 */
package com.jx.dianbiaouser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.adapter.TopupAmountAdapter;
import com.jx.dianbiaouser.bean.DianbiaoBean;
import com.jx.dianbiaouser.http.OkHttpUtils;
import com.jx.dianbiaouser.util.PreferenceUtils;
import com.jx.dianbiaouser.util.ToastUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * FileName: PayActivity
 * Describe:充值
 */
public class PayActivity extends BaseActivity {
    /**
     * Callback address sent to the gateway and also part of the signed string, so changing it
     * changes the key.
     */
    private String notify_url = SERVER_URL + "index/insertVlaue.do";
    private String return_url = "https://www.baidu.com";
    private ImageView ivWeixin, ivAlipay;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_pay);
        bindView();
    }

    private RecyclerView recyclerView;
    private List<String> slist;
    /**
     * Position of the chosen amount; -1 means nothing is chosen and both payment buttons refuse to
     * proceed.
     */
    private int index = -1;
    private TopupAmountAdapter amountAdapter;
    /**
     * Holds the three-character amount parsed from the gateway page, not the chosen top-up amount.
     */
    private double money;

    private String paysapi_id;
    private String paysapi_key;
    private String price;
    private int type;
    private String token;
    private DianbiaoBean bean;
    private String orderId;

    @Override
    public void bindView() {
        setTitle("充值付款");
        bean = (DianbiaoBean) getIntent().getSerializableExtra("bean");
        paysapi_id = bean.getPaysapi_id();
        paysapi_key = bean.getPaysapikey();
        recyclerView = findViewById(R.id.recyvlerview);
        token = PreferenceUtils.getString("token");
        ivWeixin=findViewById(R.id.iv_weixin);
        ivAlipay=findViewById(R.id.iv_alipay);
        ivAlipay.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);


        // Display values for the grid; the chosen string also goes into the order id, so editing
        // one changes both.
        slist = new ArrayList<>();
        slist.add("0.01");
        slist.add("10");
        slist.add("100");
        slist.add("200");
        slist.add("300");
        slist.add("500");
        slist.add("1000");
        slist.add("5000");
        slist.add("10000");


        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        amountAdapter = new TopupAmountAdapter(this, R.layout.recycler_item_amount, slist);
        recyclerView.setAdapter(amountAdapter);

        // Sets the gateway price string: position 0 is sent as "0.01", others get ".00" appended,
        // e.g. "100" becomes "100.00".
        amountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                amountAdapter.select(position);
                index = position;
                if (position == 0) {
                    price = "0.01";
                } else {
                    price = slist.get(position) + ".00";
                }
            }
        });
    }

    @Override
    public void onNetJSONObject(JSONObject json, String url) {
        super.onNetJSONObject(json, url);
        try {
            // Shows the payment images from the response's weChat_img and alipay_img URLs on the
            // two pay buttons; a missing key only logs the exception.
            String weixinImg=json.getString("weChat_img");
            String zhifubaoImg=json.getString("alipay_img");
            Glide.with(this).load(weixinImg).into(ivWeixin);
            Glide.with(this).load(zhifubaoImg).into(ivAlipay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_alipay:
                // Both checks must pass before the loading dialog appears, so pay always has an
                // index and a merchant id.
                if (index == -1) {
                    ToastUtil.showMessage("请选择充值金额");
                    return;
                }
                if(TextUtils.isEmpty(paysapi_id)){
                    ToastUtil.showMessage("请联系管理员,上传收款信息");
                    return;
                }
                // type goes to the gateway as "istype" (1 Alipay, 2 WeChat) and also starts the
                // signed string.
                type = 1;
                showLoadingDialog("加载中...");
                pay();
                break;
            case R.id.iv_weixin:
                if (index == -1) {
                    ToastUtil.showMessage("请选择充值金额");
                    return;
                }
                if(TextUtils.isEmpty(paysapi_id)){
                    ToastUtil.showMessage("请联系管理员,上传收款信息");
                    return;
                }
                type = 2;
                showLoadingDialog("加载中...");
                pay();
                break;
        }
    }

    /**
     * Builds a fresh order id on each call, so each retry posts a new order; the gateway address
     * can be overridden with the "dianbiao.pay" system property.
     */
    public void pay() {
        long currentTime = new Date().getTime();
        orderId = currentTime + "";
        // Order id layout is millis + ammeter number + "f" + sellcount + "f" + amount, e.g.
        // ammeter "A1", sellcount 5 and amount "10" give "<millis>A1f5f10".
        orderId = orderId + PreferenceUtils.getString("ammeter_number") + "f" + bean.getSellcount() + "f" + slist.get(index);
        //判断金额字段是否为 0.99 0.98 0，否则是否为 0.01 0.02
        String API_URL = System.getProperty("dianbiao.pay", "https://pay.bbbapi.com/");
        MediaType JSON = MediaType.parse("application/json");     //json方式

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", paysapi_id);     //商家编号
            jsonObject.put("price", price);     //金额
            jsonObject.put("istype", type);     //1支付宝  2微信
            jsonObject.put("notify_url", notify_url);    //接口回调地址  由我们后台处理
            jsonObject.put("return_url", return_url);      //支付成功后  跳转的页面
            jsonObject.put("orderid", orderId);      //订单号
            // Signature is the MD5 hex of type, notify_url, orderId, price, return_url, merchant
            // key and merchant id joined in exactly this order.
            jsonObject.put("key", encrypt32(type + notify_url + orderId + price + return_url + paysapi_key + paysapi_id));
            LogUtil.e("key:" + encrypt32(type + notify_url + orderId + price + return_url + paysapi_key + paysapi_id) + "  price:" + price + "   jsonObject:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());    //parms可以是json或string两种参数

        //确定请求
        Request request = new Request.Builder()
                .url(API_URL)   //请求网页地址
                .post(body)  //创建post请求
                .build();
        //发出请求
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            //请求失败时
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("错误原因" + e.getMessage());
            }

            //请求成功时
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this off the main thread, hence the UI work is posted with
                // runOnUiThread below.
                final String resBody = response.body().string();      //请求回来的数据
                LogUtil.e("请求返回:" + resBody);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The gateway answers with an HTML page; its "div.amount" element text
                            // is the only part inspected.
                            Document doc = Jsoup.parse(resBody);
                            Elements elements = doc.select("div.amount");
                            LogUtil.e("标签：" + elements.text() + " 最后：" + elements.text() + "  选择：" + Double.valueOf(slist.get(index)));
                            LogUtil.e("去除符号：" + elements.text().substring(1, elements.text().length()));
                            //取金额文本的最后三位
                            String jine = elements.text().substring(elements.text().length() - 3, elements.text().length());
                            LogUtil.e("jine："+jine);

                            // The last three characters are parsed, e.g. text "¥10.99" gives ".99"
                            // and money 0.99.
                            money = Double.valueOf(jine);

                            LogUtil.e("金额 money："+money);
                            // 0.99, 0.98 or 0 hand the raw page and order id to TextPayActivity;
                            // the dialog is hidden first.
                            if (money == 0.99 || money == 0.98 || money == 0) {
                                hideLoadingDialog();
                                startActivity(new Intent(PayActivity.this, TextPayActivity.class).putExtra("orderId", orderId).putExtra("url", resBody));
                                LogUtil.e("money:" + money);
                            } else if (money == 0.01 || money == 0.02) {
                                // 0.01 or 0.02 calls pay again with a new order id while the
                                // loading dialog stays shown.
                                LogUtil.e("再次调用");
                                pay();
                            } else {
                                hideLoadingDialog();
                                ToastUtil.showMessage("当前充值人数较多，请稍后再试");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });


    }



    /**
     * Hashes the platform-default bytes of str with MD5 and returns 32 lowercase hex characters,
     * two per digest byte.
     */
    public static String encrypt32(String str) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            byte[] bytes = md5.digest(str.getBytes());

            //转换为16 进制的hex值，并将其规范为32位
            StringBuffer result = new StringBuffer();	//result用于存放生成的结果
            // Masking with 0xFF keeps each byte in 0 to 255, e.g. byte -1 becomes 255 and prints
            // "ff".
            int temp;
            for (int i = 0; i < bytes.length; i++) {
// 与 0xFF 进行与运算是为了避免生成负数的情况
                temp = bytes[i] & 0xFF;
// 当该值小于 0x10 的时候，注意要在前面补 0
                if(temp < 0x10){
                    // Integer.toHexString drops leading zeros, so values under 0x10 get a "0"
                    // prefix, e.g. 10 becomes "0a".
                    result.append("0");
                }
// 转换为 16 进制的字符串形式
                result.append(Integer.toHexString(temp));
            }
            return result.toString();

        } catch (Exception    e) {
            // A missing MD5 algorithm surfaces as an unchecked exception rather than a null key.
            throw new RuntimeException(e);
        }
    }

}
