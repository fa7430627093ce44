/*
 * Shows a list of photo albums built from lists a caller placed in the TempDataUtil singleton.
 * Tapping an album stores it back in that singleton and returns RESULT_OK with no intent data, so
 * the caller reads the choice from the holder. The base-class hooks are left empty because all
 * setup happens in onCreate.
 */
package com.brirobex.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpTask;
import photo.picker.SimpleCatalogAdapter;
import album.model.AlbumPhoto;
import album.model.PicItem;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.TempDataUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PhotoAlbumActivity extends BaseActivity {
	public TextView cancelText;
	public RecyclerView albumList;

	public SimpleCatalogAdapter albumAdapter;
	public LinkedList<PicItem> allPhotos = new LinkedList<>();
	public Map<String, LinkedList<PicItem>> albumMap = new HashMap<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		cancelText = (TextView) findViewById(R.id.canceltxt);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		albumList = (RecyclerView) findViewById(R.id.album_rv);
		albumList.setLayoutManager(new LinearLayoutManager(this));

		// The caller must fill TempDataUtil before launching this screen. The holder keeps the
		// lists while the screen may be recreated, and is cleared when it finishes.
		allPhotos = TempDataUtil.getInstance().getmAllPhotos();
		albumMap = TempDataUtil.getInstance().getmAlbumMap();
		// The adapter gets the same list and map objects held by TempDataUtil, not copies made
		// here.
		albumAdapter = new SimpleCatalogAdapter(this, allPhotos, albumMap);
		albumList.setAdapter(albumAdapter);

		albumAdapter.setListener(new SimpleCatalogAdapter.SimpleSelectListener() {
			@Override
			public void onItemClick(int position, AlbumPhoto album) {
				// The album must be stored before finish, because the result intent carries
				// nothing and the caller relies on the holder.
				TempDataUtil.getInstance().setAlbum(album);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Only the photo lists are cleared; the album set by setAlbum stays in the holder for the
		// caller to read after this screen closes.
		if (isFinishing()) {
			TempDataUtil.getInstance().setmAllPhotos(null);
			TempDataUtil.getInstance().setmAlbumMap(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}

	@Override
	public void getExras() {

	}

	@Override
	public void findView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void callBeforeDataBack(HttpTask httpTask) {

	}

	@Override
	public void callAfterDataBack(HttpTask httpTask) {

	}

	@Override
	public void callBackForServerSucess(HttpTask httpTask, BaseResult baseResult) {

	}

	@Override
	public void callBackForServerFailed(HttpTask httpTask, BaseResult baseResult) {

	}
}
