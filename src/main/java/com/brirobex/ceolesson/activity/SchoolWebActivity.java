/*
 * Web screen that adds nothing to CommonWebActivity; its onCreate only delegates.
 */
package com.brirobex.ceolesson.activity;

import android.os.Bundle;

public class SchoolWebActivity extends CommonWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
