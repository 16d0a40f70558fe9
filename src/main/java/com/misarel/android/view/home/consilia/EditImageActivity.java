/*
 * Plain AppCompat activity that only sets the image-editing layout as its content in onCreate.
 */
package com.misarel.android.view.home.consilia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.misarel.android.R;

public class EditImageActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

    }


}
