/*
 * ViewPager adapter that shows each ImageInfos URL in a zoomable SketchImageView page. Pages load
 * through Universal Image Loader with disk-only caching and a custom displayer that ignores the
 * decoded bitmap and has Sketch show the cached file for the URL tagged on the view. Each page
 * carries its progress bar and error layout as view tags, and the retry text reloads the same
 * position with them. Tapping an image asks the hosting activity to close.
 */
package photo.pager;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.photopicker.activity.ShowPicAnimationActivity;
import com.brirobex.photopicker.entity.ImageInfos;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

import xtom.frame.R;
import xtom.frame.XtomActivity;

public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	public ArrayList<ImageInfos> images;
	public DisplayImageOptions options;
	public XtomActivity activity;
	public ImageLoadingListener listener;
	public int position;
	public DiskCache diskCache;
	/**
	 * Cleared the first time the page at position is shown, so only that first load starts hidden.
	 */
	public boolean firstShow = true;



	/**
	 * Relies on the file already being on disk; the options enable disk caching, and showImage
	 * sets the URL tag before loading. If findInCache returns null, nothing is displayed.
	 */
	public BitmapDisplayer displayer = new BitmapDisplayer() {
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			SketchImageView iv = (SketchImageView) imageAware.getWrappedView();
			//已有大图缓存的话直接使用大图缓存。
			File imgFile = DiskCacheUtils.findInCache((String) iv.getTag(R.id.img_url),diskCache);
			if(imgFile!=null){
				iv.displayImage(imgFile.getAbsolutePath());
			}
		}
	};

	public PhotoPagerAdapter(XtomActivity activity,
							 ArrayList<ImageInfos> images,
							 ImageLoadingListener listener,
							 int position	) {
		this.activity = activity;
		this.images = images;
		this.listener = listener;
		this.position = position;
		// Fetched again in instantiateItem if it is still null there.
		diskCache = ImageLoader.getInstance().getDiskCache();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public final void showImage(SketchImageView imageView,String imgurl,int position){
		//被点击的图片首次显示时先隐藏。
		if(position==this.position && firstShow){
			imageView.setVisibility(View.INVISIBLE);
			firstShow = false;
		}
		// The tag must be set before displayImage, because the displayer reads it to find the
		// cached file.
		imageView.setTag(R.id.img_url,imgurl);
		ImageLoader.getInstance().displayImage(imgurl,imageView,
				options,listener);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return images == null ? 0 : images.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(activity).inflate(com.brirobex.ceolesson.R.layout.photo_small_and_lager, null);
		final SketchImageView imageView = (SketchImageView) view.findViewById(com.brirobex.ceolesson.R.id.largeview);
		ProgressBar progress = (ProgressBar) view.findViewById(com.brirobex.ceolesson.R.id.progress);
		TextView txt_failuretiptitle = (TextView) view.findViewById(com.brirobex.ceolesson.R.id.retrytxt);
		View errorlayout = view.findViewById(com.brirobex.ceolesson.R.id.errorlay);

		imageView.setZoomEnabled(true);
		// Position, progress bar and error layout travel as view tags, so code holding only the
		// view can reach them.
		imageView.setTag(position);
		imageView.setTag(com.brirobex.ceolesson.R.id.progress, progress);
		imageView.setTag(com.brirobex.ceolesson.R.id.errorlay, errorlayout);
		errorlayout.setVisibility(View.GONE);

		String url = images.get(position).getUrl();
		// Built on the first page and shared by all later pages; memory caching is off and disk
		// caching on, so the displayer can find the file.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.displayer(displayer)
					.build();
		}
		if (diskCache == null) {
			diskCache = ImageLoader.getInstance().getDiskCache();
		}
		// Both branches load the image; a cache hit only skips the spinner and the retry wiring.
		if (DiskCacheUtils.findInCache(url,diskCache) != null) {
			progress.setVisibility(View.GONE);
			showImage(imageView,url,position);
		} else {
			progress.setVisibility(View.VISIBLE);
			showImage(imageView,url,position);
			// The retry view gets its own copies of the tags, and its handler reloads using them
			// instead of captured locals.
			txt_failuretiptitle.setTag(position);
			txt_failuretiptitle.setTag(com.brirobex.ceolesson.R.id.progress, progress);
			txt_failuretiptitle.setTag(com.brirobex.ceolesson.R.id.errorlay, errorlayout);
			txt_failuretiptitle.setTag(com.brirobex.ceolesson.R.id.largeview, imageView);
			txt_failuretiptitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
					SketchImageView imageView = (SketchImageView) v.getTag(com.brirobex.ceolesson.R.id.largeview);
					ProgressBar progress = (ProgressBar) v.getTag(com.brirobex.ceolesson.R.id.progress);
					View errorlayout = (View) v.getTag(com.brirobex.ceolesson.R.id.errorlay);
					errorlayout.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					String url = images.get(position).getUrl();
					showImage(imageView,url,position);
				}
			});
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requires the activity given to the constructor to be a ShowPicAnimationActivity;
				// any other type throws ClassCastException here.
				ShowPicAnimationActivity mShowPicAnimationActivity = (ShowPicAnimationActivity)activity;
				mShowPicAnimationActivity.backneedfinish();
			}
		});
		// The inflated page view is itself the key object, which is why isViewFromObject compares
		// by identity and destroyItem removes it directly.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
