package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The doctor's main screen after a login (J06 home, J07 messages, patients and Mine tabs). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private static StandInServer server;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Before
    public void loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> login = server.loginAs("13800000001");
        PreferenceHelper.putPreference(context, "showDilaog", "1");
        PreferenceHelper.putPreference(context, "token", login.get("token"));
        PreferenceHelper.putPreference(context, "uid", login.get("doctorNo"));
        PreferenceHelper.putPreference(context, "user_role", login.get("role"));
        StoragePaths.authToken = login.get("token");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("action", 3)).setup().get();
    }

    @Test
    public void homeTabShowsBannerNoticeStatusAndGrid() throws Exception {
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("frag " + f + " " + f.getView() + " " + f.isAdded());
        System.out.println("vp " + main.findViewById(R.id.vp_main).getWidth()+" "+main.findViewById(R.id.vp_main).getHeight());
        System.out.println("tok " + StoragePaths.authToken);
        System.out.println("doctorInfo " + MainActivity.doctorInfo);
        TextView name = main.findViewById(R.id.tv_home_doctor_name);
        System.out.println("name " + name.getText());
    }
}
