package com.jx.dianbiaouser;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jx.dianbiaouser.AppHost.*;

/**
 * The app's start in its host, Robolectric (a start, not a test; the test run leaves it out):
 * launches the manifest's launcher activity through the app's own Application, with the settings
 * in pom.xml pointing it at the stand-ins (start them first: mvn compile exec:java), and prints
 * what the main screen then shows. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity main = launch();
        runUntil("the meter list from the backend", () -> rows(main, R.id.recyvlerview) > 0 || "点击开户".equals(text(main, R.id.tv_qiaobao)));
        System.out.println("余额 " + text(main, R.id.tv_amount) + " | " + text(main, R.id.tv_qiaobao) + " | "
                + text(main, R.id.tv_ammeter) + " " + text(main, R.id.tv_address) + " " + text(main, R.id.tv_name));
        for (int i = 0; i < rows(main, R.id.recyvlerview); i++) {
            System.out.println(text(row(main, R.id.recyvlerview, i), R.id.tv_dianbiao));
        }
    }
}
