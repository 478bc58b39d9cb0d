package com.jx.dianbiaouser;

import android.app.Activity;

import com.jx.dianbiaouser.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;

import standin.StandIns;

import static com.jx.dianbiaouser.AppHost.*;

/** Tests that need the backend, the meter or the gateway: fresh stand-ins for each test. */
public abstract class WithStandIns {
    protected StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    @After
    public void stopStandIns() throws Exception {
        standIns.stop();
    }

    /** The main screen with meter selected, and the wallet opened from it with its amount shown. */
    protected Activity[] wallet(String meter) throws Exception {
        PreferenceUtils.putString("ammeter_number", meter);
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        main.findViewById(R.id.ll_qianbao).performClick();
        Activity wallet = open(main);
        runUntil("the amount", () -> !text(wallet, R.id.tv_amount).isEmpty());
        return new Activity[]{main, wallet};
    }
}
