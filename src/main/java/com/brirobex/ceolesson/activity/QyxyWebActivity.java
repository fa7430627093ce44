/*
 * Shows the activity_qyxy_web layout in a plain AppCompatActivity, with no further setup or
 * behaviour.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirobex.ceolesson.R;

public class QyxyWebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qyxy_web);
    }
}
