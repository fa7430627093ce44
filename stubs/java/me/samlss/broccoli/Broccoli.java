// Stand-in for Broccoli: show() puts each registered view's placeholder drawable in as its background and hides
// its content (text colour, compound drawables, image); removeAllPlaceholders() puts the views back as they were
// and keeps the registrations for a later show(); clearAllPlaceholders() puts them back and forgets them.
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class Broccoli {
    private final Map<View, PlaceholderParameter> parameters = new LinkedHashMap<>();
    private final Map<View, Object[]> saved = new LinkedHashMap<>();

    public Broccoli addPlaceholders(PlaceholderParameter... placeholderParameters) {
        if (placeholderParameters == null) return this;
        for (PlaceholderParameter parameter : placeholderParameters) {
            if (parameter != null && parameter.getView() != null) parameters.put(parameter.getView(), parameter);
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : parameters.values()) {
            View view = parameter.getView();
            if (saved.containsKey(view)) continue;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                saved.put(view, new Object[]{view.getBackground(), text.getTextColors(), text.getCompoundDrawables()});
                text.setTextColor(Color.TRANSPARENT);
                text.setCompoundDrawables(null, null, null, null);
            } else if (view instanceof ImageView) {
                saved.put(view, new Object[]{view.getBackground(), ((ImageView) view).getDrawable()});
                ((ImageView) view).setImageDrawable(null);
            } else {
                saved.put(view, new Object[]{view.getBackground()});
            }
            // The drawable is set as it is and nothing animates, whereas Broccoli can also run a
            // placeholder animation given on the parameter.
            view.setBackground(parameter.getDrawable());
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, Object[]> entry : saved.entrySet()) {
            View view = entry.getKey();
            Object[] state = entry.getValue();
            view.setBackground((Drawable) state[0]);
            if (view instanceof TextView && state.length == 3) {
                ((TextView) view).setTextColor((ColorStateList) state[1]);
                Drawable[] d = (Drawable[]) state[2];
                ((TextView) view).setCompoundDrawables(d[0], d[1], d[2], d[3]);
            } else if (view instanceof ImageView && state.length == 2) {
                ((ImageView) view).setImageDrawable((Drawable) state[1]);
            }
        }
        saved.clear();
    }

    public void clearAllPlaceholders() {
        removeAllPlaceholders();
        parameters.clear();
    }
}
