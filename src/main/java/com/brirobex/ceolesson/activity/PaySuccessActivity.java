/*
 * Reuses the DoneTipsActivity screen after a payment, restyling its inherited tips text and
 * showing the recharge line. When the "number" extra is non-empty, the line reads "充值金额：" + number
 * + "C点"; for example "100" gives "充值金额：100C点".
 */
package com.brirobex.ceolesson.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

public class PaySuccessActivity extends DoneTipsActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        tips.setTextColor(Color.parseColor("#ffd8a45e"));
        tips.setTextSize(16);
        TextView rechargeNumber = (TextView) findViewById(R.id.rechargeNumber);
        rechargeNumber.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("number"))) {
            SpannableString spannableString = new SpannableString("C点");
            // The second argument true makes 16 a density-independent size, so only the "C点" unit
            // is styled at that size.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//sp为单位
            spannableString.setSpan(ass, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("充值金额：").append(getIntent().getStringExtra("number")).append(spannableString);
            rechargeNumber.setText(ssb);
        }
    }
}
