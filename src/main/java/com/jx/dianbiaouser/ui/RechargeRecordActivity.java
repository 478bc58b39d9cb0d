/*
 * Lists the top-up records of the meter number stored in preferences, requesting them from
 * ammeter/selectPayByAmmeter.do when the screen is created. Each element of the returned JSON
 * array becomes a RecordBean appended to the list the adapter already displays.
 */
package com.jx.dianbiaouser.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.adapter.RechargeaAdapter;
import com.jx.dianbiaouser.bean.RecordBean;
import com.jx.dianbiaouser.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: RechargeRecordActivity
 * Describe: 充值记录
 */
public class RechargeRecordActivity extends BaseActivity {

    private RecyclerView recyvlerviewRecharge;
    private RechargeaAdapter rechargeaAdapter;
    /**
     * Shared with rechargeaAdapter, so adding beans here and notifying is enough to refresh the
     * screen.
     */
    private List<RecordBean> rList =new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_recharge_record);
        bindView();
        // Runs after bindView so the adapter exists before any response arrives.
        getData();
    }

    @Override
    public void bindView() {
        setTitle("充值记录");
        recyvlerviewRecharge=findViewById(R.id.recyvlerview_recharge);
        recyvlerviewRecharge.setLayoutManager(new LinearLayoutManager(this));
        rechargeaAdapter=new RechargeaAdapter(R.layout.listview_item_recharge_record,rList);
        recyvlerviewRecharge.setAdapter(rechargeaAdapter);
    }


    private void getData(){
        Map<String, Object> params = new HashMap<>();
        params.put("ammeter_number", PreferenceUtils.getString("ammeter_number"));
        doPost("ammeter/selectPayByAmmeter.do", params);
    }


    @Override
    public void onNetJSONArray(JSONArray array, String url) {
        super.onNetJSONArray(array, url);
        try {
            // Every listed key is required; a missing one throws JSONException and stops the loop,
            // so later records and the refresh are skipped.
            for(int i=0;i<array.length();i++) {
                JSONObject rObj = array.getJSONObject(i);
                RecordBean bean = new RecordBean();
                bean.setId(rObj.getString("id"));
                bean.setAmmeter_number(rObj.getString("ammeter_number"));
                bean.setPhone_number(rObj.getString("phone_number"));
                bean.setMoney(rObj.getString("money"));
                bean.setStatus(rObj.getString("status"));
                bean.setCreate_time(rObj.getString("create_time"));
                rList.add(bean);
            }
            // Records are appended, never cleared, so a second response would add duplicates to
            // the list.
            rechargeaAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
