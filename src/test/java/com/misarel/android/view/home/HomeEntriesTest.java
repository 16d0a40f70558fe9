package com.misarel.android.view.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void probe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> login = server.loginAs("13800000001");
        PreferenceHelper.putPreference(context, "showDilaog", "1");
        PreferenceHelper.putPreference(context, "token", login.get("token"));
        PreferenceHelper.putPreference(context, "uid", login.get("doctorNo"));
        PreferenceHelper.putPreference(context, "user_role", "doctor");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 5; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        System.out.println("PROBE doctorInfo=" + MainActivity.doctorInfo);
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        AppTestSupport.waitFor(() -> false);
        System.out.println("PROBE grid count=" + grid.getAdapter().getItemCount() + " children=" + grid.getChildCount());
        Object[] entries = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                R.id.civ_head_portrait, R.id.push_ad, R.id.tv_home_status_unchecked, R.id.iv_home_particles, R.id.iv_online_appoint,
                R.id.iv_home_look_appoint, R.id.rl_partyt, R.id.rl_gao_Auxiliary, R.id.rl_appoint, R.id.tv_home_online_appoint,
                R.id.rl_operation, R.id.tv_home_camera_appoint, R.id.tv_home_appoint_unread_num, R.id.rl_acupuncture};
        for (Object e : entries) {
            int k = (Integer) e;
            try {
                if (k < 100) {
                    RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(k);
                    if (h == null) { System.out.println("PROBE " + k + " no holder"); continue; }
                    h.itemView.performClick();
                } else {
                    main.findViewById(k).performClick();
                }
                Intent intent = shadowOf(main).getNextStartedActivity();
                if (intent == null) { System.out.println("PROBE " + k + " no intent"); continue; }
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                AppTestSupport.waitFor(() -> false);
                StringBuilder sb = new StringBuilder();
                texts(a.getWindow().getDecorView(), sb);
                System.out.println("PROBE " + k + " " + cls.getSimpleName() + " finishing=" + a.isFinishing() + " " + sb.substring(0, Math.min(300, sb.length())));
            } catch (Throwable t) {
                System.out.println("PROBE " + k + " CRASH " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
