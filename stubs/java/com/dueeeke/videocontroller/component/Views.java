// Helper of the DKPlayer 3.2 component stand-ins (not a library class): the components inflate the app's
// dkplayer_layout_* layout of their name when the app has one, else build a small layout in code; child views
// carry the app's ids of the same names when those exist.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class Views {
    private Views() {
    }

    static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** Inflates the layout into parent; false when there is none. */
    static boolean inflate(ViewGroup parent, int layoutId) {
        if (layoutId == 0) return false;
        LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, true);
        return true;
    }

    static <V extends View> V find(View root, String name) {
        int id = id(root.getContext(), name);
        return id == 0 ? null : root.findViewById(id);
    }

    /** Gives view the app id of this name (if any) and adds it to parent. */
    static <V extends View> V add(ViewGroup parent, V view, String name, ViewGroup.LayoutParams lp) {
        int id = id(parent.getContext(), name);
        if (id != 0) view.setId(id);
        parent.addView(view, lp);
        return view;
    }

    static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    static ImageView image(Context context, int resId) {
        ImageView view = new ImageView(context);
        view.setImageResource(resId);
        return view;
    }

    static void show(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
