package com.brirobex.ceolesson;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import k.auth.ActivityStack;

/**
 * Base of the picker screens that open over the others (photos, videos): a plain AppCompat
 * screen that the subclasses style themselves, kept on the ActivityStack like the other screens.
 */
public class BaseFloatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
