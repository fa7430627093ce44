package com.brirobex.ceolesson.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirobex.ceolesson.R;

public class SchoolWebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_web);
    }
}
