/*
 * Builds the dialog's view by hand: it drops the title bar, inflates the coupon layout and wires
 * its two buttons, and both buttons end by dismissing the dialog.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.MyCouponActivity;

/**
 * Tells the user that a coupon was received; "view" opens MyCouponActivity, close just dismisses.
 */
public class CouponDialogFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_coupon_received, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MyCouponActivity.class));
            dismiss();
        });
        return view;
    }
}
