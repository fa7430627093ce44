/*
 * Builds and shows an AlertDialog with one or two text buttons and an optional checkbox, then
 * reports the tapped button to a callback. The constructor that is used sets the mode: the
 * SelectListener one leaves hasCheck false, and the CheckedListener one sets it true. show() picks
 * one of four layouts, fills in the texts and colours, and wires each button to dismiss the dialog
 * first and then call back. The dialog field holds the live dialog until a button is tapped, when
 * it is set to null.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

public class CommonDialog {
	/**
	 * Callback used in plain mode; exactly one method fires per tap, after the dialog is
	 * dismissed.
	 */
	public interface SelectListener{		/* 回调接口 */
		public void sel_button_1();			/* 按钮1被点 */		
		public void sel_button_2(); 		/* 按钮2被点 */
	}
	
	/**
	 * Callback used in checkbox mode; each method receives the checkbox state read at the moment
	 * of the tap.
	 */
	public interface CheckedListener{		/* 回调接口 */
		public void sel_button_1(boolean isCheck);			/* 按钮1被点 */		
		public void sel_button_2(boolean isCheck); 		/* 按钮2被点 */
	}
	
	public Activity activity;
	public String title;
	public String message;
	public String button1Text;
	public String button2Text;
	public int button1Color;
	public int button2Color;
	public boolean cancelable;
	
	public AlertDialog dialog;
	public SelectListener selectListener;

	public boolean hasCheck;
	public CheckBox checkBox;
	public CheckedListener checkListener;
	
	/**
	 * Plain mode: hasCheck stays false, so clicks go to selectListener and checkListener stays
	 * null.
	 */
	public CommonDialog(Activity activity,
						String title,
						String message,
						String button1Text,
						String button2Text,
						int button1Color,
						int button2Color,
						boolean cancelable,
						SelectListener selectListener) {
		this.activity    	  = activity;
		this.title       	  = title;
		this.message     	  = message;
		this.button1Text 	  = button1Text;
		this.button2Text 	  = button2Text;
		this.button1Color 	  = button1Color;
		this.button2Color	  = button2Color;
		this.cancelable  	  = cancelable;
		this.selectListener   = selectListener;
	}
	
	/**
	 * Checkbox mode: hasCheck is set to true, so show() loads a layout with a checkbox and clicks
	 * go to checkListener.
	 */
	public CommonDialog(Activity activity,
						String title,
						String message,
						String button1Text,
						String button2Text,
						int button1Color,
						int button2Color,
						boolean cancelable,
						CheckedListener checkListener) {
		this.activity    	  = activity;
		this.title       	  = title;
		this.message     	  = message;
		this.button1Text 	  = button1Text;
		this.button2Text 	  = button2Text;
		this.button1Color 	  = button1Color;
		this.button2Color	  = button2Color;
		this.hasCheck         = true;
		this.cancelable  	  = cancelable;
		this.checkListener    = checkListener;
	}	
	
	public AlertDialog show(){
		DisplayMetrics dm     = activity.getResources().getDisplayMetrics();
		// The dialog width is 72% of the screen width, truncated to whole pixels; for example,
		// 1080 px gives (int)777.6 = 777 px.
		int         dialogLen = (int)((dm.widthPixels) * 0.72f); 
		
		// A separate message view is used only when both title and message are non-empty; if only
		// one is given, it goes into the title view.
		boolean     hasMsg    = (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title));
		boolean     hasBtn2   = !TextUtils.isEmpty(button2Text);
		
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(cancelable);
		// The dialog is shown before its window content is replaced, so the custom layout set
		// below takes the place of the builder's default content.
		dialog.show();

		Window   window   = dialog.getWindow();
		
		int      layId;
		
		// Layouts by case: checkbox plus both texts gives common_dialog_hasselect, checkbox alone
		// gives common_dialog_hasselect_nomsg, both texts without a checkbox gives
		// common_dialog_2, and otherwise common_dialog_1.
		if(hasCheck)
            layId = hasMsg ? R.layout.common_dialog_hasselect : R.layout.common_dialog_hasselect_nomsg;
        else
		    layId = hasMsg ? R.layout.common_dialog_2 : R.layout.common_dialog_1;
		
		window.setContentView(activity.getLayoutInflater().inflate(layId, null),
							  new ViewGroup.LayoutParams(dialogLen, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView tv = (TextView)window.findViewById(xtom.frame.R.id.title);
		if(!TextUtils.isEmpty(title))
			tv.setText(title);
		else
			tv.setText(message);
		
		if(hasMsg){
			tv = (TextView)window.findViewById(R.id.msg);
			tv.setText(message);
		}
		
		tv = (TextView)window.findViewById(R.id.button_1);
		tv.setText(button1Text);
		
		// A colour of 0 means "keep the layout's colour", so fully transparent black cannot be
		// chosen here.
		if(button1Color != 0)
			tv.setTextColor(button1Color);
		
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the field cleared before the callback runs, so a
				// callback that reads dialog sees null.
				dialog.dismiss();
				dialog = null;
				
			    if(hasCheck)
			        checkListener.sel_button_1(checkBox.isChecked());
			    else
			    	selectListener.sel_button_1();
			}
		});
		
		tv = (TextView)window.findViewById(R.id.button_2);
		// With no second label, both the divider and button 2 are hidden, leaving a single
		// full-width button.
		if(hasBtn2){
			tv.setText(button2Text);
			
			if(button2Color != 0)
				tv.setTextColor(button2Color);
			
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog = null;
					
	                if(hasCheck)
	                    checkListener.sel_button_2(checkBox.isChecked());
	                else
	                    selectListener.sel_button_2();
				}
			});
		}
		else{
			((ImageView)window.findViewById(R.id.devideline)).setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		}
		
		// Click handlers read checkBox only on a later tap, by which point it has been looked up
		// here.
		if(hasCheck)
		    checkBox = (CheckBox)window.findViewById(R.id.select_check);
		
		return dialog;		
	}
}
