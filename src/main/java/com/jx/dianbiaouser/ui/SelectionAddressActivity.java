/*
 * On creation the screen reads the token and posts to selectAmmeterUser.do, and that call's JSON
 * array reply becomes addressList. A row tap posts that row's meter number to addRelation.do, and
 * that call's JSON object reply ends the screen. bindView must run before the first request
 * because it loads the token the request sends. Both replies come through BaseActivity's callbacks
 * and are told apart by url.
 */
package com.jx.dianbiaouser.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.adapter.SelectionAddressAdapter;
import com.jx.dianbiaouser.bean.SelectionAddressBean;
import com.jx.dianbiaouser.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: SelectionAddressActivity
 * Describe: 开户：列出电表用户信息，点一条即把该电表绑定到当前用户，返回 100
 */
public class SelectionAddressActivity extends BaseActivity {
    /**
     * Shared with the adapter, so it is cleared and refilled in place, and the adapter is then
     * notified.
     */
    private List<SelectionAddressBean> addressList = new ArrayList<>();
    private SelectionAddressAdapter addressAdapter;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_selection_address);
        bindView();
        // Sends no payload; the token header is the only input.
        doHeadStringPost("user_ammeter_relation/selectAmmeterUser.do", "", token);
    }

    @Override
    public void bindView() {
        setTitle("开户");
        // PreferenceUtils gives "" when no token was saved, and requests still go out with that
        // header.
        token = PreferenceUtils.getString("token");
        RecyclerView recyclerView = findViewById(R.id.recyvlerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new SelectionAddressAdapter(R.layout.recycler_item_selection_address, addressList);
        recyclerView.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, String> map = new HashMap<>();
                // position indexes addressList directly, which matches the rows shown because the
                // adapter holds the same list.
                map.put("ammeter_number", addressList.get(position).getAmmeter_number());
                doHeadPost("user_ammeter_relation/addRelation.do", map, token);
            }
        });
    }

    @Override
    public void onNetJSONArray(JSONArray jsonArray, String url) {
        super.onNetJSONArray(jsonArray, url);
        try {
            // Matches when url is a substring of this literal, which holds for the exact path sent
            // in onCreate.
            if ("user_ammeter_relation/selectAmmeterUser.do".contains(url)) {
                addressList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SelectionAddressBean bean = new SelectionAddressBean();
                    // A missing key throws JSONException and ends the loop: rows parsed so far
                    // stay in the list, but notifyDataSetChanged is skipped.
                    bean.setUsername(object.getString("username"));
                    bean.setPhone_number(object.getString("phone_number"));
                    bean.setAmmeter_number(object.getString("ammeter_number"));
                    bean.setAddress(object.getString("address"));
                    addressList.add(bean);
                }
                addressAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetJSONObject(JSONObject jsonObject, String url) {
        super.onNetJSONObject(jsonObject, url);
        // Any JSON object reply to addRelation.do closes the screen with result 100, whatever
        // fields it holds.
        if ("user_ammeter_relation/addRelation.do".contains(url)) {
            setResult(100);
            finish();
        }
    }
}
