/*
 * Shows the not-found screen from the activity_not_found layout and closes the activity when its
 * back button is pressed, which returns the user to the screen beneath it.
 */
package com.vellaza.baselib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.R2;

public class NotFoundActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return R2.layout.activity_not_found;
    }

    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        backButton = (Button) findViewById(R2.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only closes this activity and sets no result for a caller.
                finish();
            }
        });
    }
}
