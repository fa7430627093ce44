/*
 * Inflates the xlistview_footer2 layout into this LinearLayout as a child that fills the width and
 * wraps its content height; both constructors run the same setup.
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import xtom.frame.R;

public class XtomListViewFooter extends LinearLayout {

	public Context context;

	public XtomListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XtomListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Final so the setup called from the constructors cannot be overridden.
	 */
	public final void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer2, null);
		addView(moreView);
		// The layout was inflated with a null parent, so its layout params are set here after it
		// is added.
		moreView.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		moreView.findViewById(R.id.xlistview_footer_content);
		moreView.findViewById(R.id.xlistview_footer_progressbar);
		TextView hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
