/*
 * ViewPager adapter with one page per asset path in imgs: each page is a full-size ImageView whose
 * bitmap is decoded from the app's assets when the page is created and cleared when it is
 * destroyed. The page count equals the array length. The ImageView is also the key object returned
 * to the pager, which is why isViewFromObject compares by identity.
 */
package com.brirobex.ceolesson.adapter;

import androidx.viewpager.widget.PagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.IOException;
import java.io.InputStream;

public class ShowAdapter extends PagerAdapter {
	private String[] imgs;
	
	private Activity mContext;
	private RadioGroup mIndicator;

	public ShowAdapter(Context context,String[] imgs) {
		// The cast means the context passed in must be an Activity, or construction throws
		// ClassCastException.
		mContext = (Activity) context;
	     this.imgs=imgs;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		ImageView imageview = (ImageView) object;
		// The bitmap reference is dropped before the view is removed from the pager.
		imageview.setImageBitmap(null);
		container.removeView(imageview);
		Log.w("mlp", "destroyItem position=" + position);
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView=new ImageView(mContext);
		// -1 is MATCH_PARENT for both width and height.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.WHITE);
		
		// try-with-resources closes the asset stream. If the file cannot be opened, the stack
		// trace is printed and the page stays a blank white view.
		try (InputStream in = mContext.getAssets().open(imgs[position])) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			imageView.setImageBitmap(BitmapFactory.decodeStream(in, null, opt));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The new page is inserted at child index 0 of the container.
		container.addView(imageView, 0);
		Log.w("mlp", "new view position=" + position);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public void destroyAllItem() {

	}

}
