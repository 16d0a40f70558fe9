package com.misarel.android.view.home.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The doctor's personal center and photo album: two pictures picked, uploaded, listed, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAlbumJobTest extends JobSteps {

    @Test
    public void picturesArePickedUploadedListedAndOneDeleted() throws Exception {
        installGallery();
        MainActivity main = startAsDoctor();
        // the personal center shows the doctor's profile
        tap(main.findViewById(R.id.civ_head_portrait));
        PersonalCenterActivity center = open(main, PersonalCenterActivity.class);
        assertNotNull(shown(center, "李时明"));
        assertNotNull(shown(center, "杭州中医院"));
        assertNotNull(shown(center, "服务2人"));
        // the album: two pictures from the gallery
        tapGrid(main, 9);
        DoctorPersonalAlbumActivity album = open(main, DoctorPersonalAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.rv_list);
        for (int i = 1; i <= 2; i++) {
            pick(album, grid, image("IMG_" + i + ".png", i == 1 ? Color.RED : Color.BLUE));
        }
        List<JsonObject> stored = server.store().visible("doctor/picture", "YS10001");
        assertEquals(2, stored.size());
        assertEquals(3, grid.getAdapter().getItemCount()); // the add button and the two pictures
        // listed when the album opens again, newest first
        tapGrid(main, 9);
        album = open(main, DoctorPersonalAlbumActivity.class);
        grid = album.findViewById(R.id.rv_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        // the newest one deleted
        layout(grid);
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete));
        assertEquals(2, grid.getAdapter().getItemCount());
        stored = server.store().visible("doctor/picture", "YS10001");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).get("number").getAsInt());
    }

    /** Taps the add button, chooses the gallery and answers it with the image as the device's picker does. */
    private static void pick(Activity album, RecyclerView grid, Uri image) throws Exception {
        layout(grid);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic));
        answerGallery(album, image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_dialog_cancel).performClick();
    }

    private static void layout(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
    }
}
