/*
 * Binds a list of FileInfo rows into RecyclerView item views, showing each file's name, size,
 * time, a type icon and a selection mark. The selection mark is computed from a separately
 * supplied selectedFiles list, and clicks on that mark go to a listener the caller provides.
 * Tapping the type icon opens DdFileInfoActivity for that row. setFileList and setSelectedFiles
 * only swap references, so the caller must notify the adapter for the screen to redraw.
 */
package app.filelist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.FileInfo;

import com.brirobex.filemanager.R;
import com.brirobex.filemanager.activity.DdFileInfoActivity;

import java.util.List;

import app.util2.PrefsUtil;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

	/**
	 * May be null; getItemCount and isEmpty both treat null as zero rows.
	 */
	public List<FileInfo> fileList;

	public LayoutInflater inflater;

	/**
	 * Null or empty means no row is drawn as selected.
	 */
	public List<FileInfo> selectedFiles;

	public View.OnClickListener selectListener;

	/**
	 * When true, only the row at position 0 shows the top divider.
	 */
	public boolean showTopBorder = false;

	public FileListAdapter(Context context, List<FileInfo> fileList, boolean showTopBorder) {
		this.inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		this.showTopBorder = showTopBorder;
	}



	@Override
	public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new FileViewHolder(inflater.inflate(R.layout.file_item, parent,
				false));
	}

	@Override
	public void onBindViewHolder(FileViewHolder holder, int position) {
		// Both dividers are set explicitly in each branch, so a recycled holder never keeps a
		// stale divider; with 3 rows, only position 2 shows the bottom line.
		int len = getItemCount();
		if (position == 0 && showTopBorder) {
			holder.topLine.setVisibility(View.VISIBLE);
		} else {
			holder.topLine.setVisibility(View.GONE);
		}
		if (position == (len - 1)) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		FileInfo fileInfo = fileList.get(position);
		holder.nameView.setText(fileInfo.getName());
		// 按文件类型显示图标
		if (fileInfo.getType() == 1) {
			holder.typeIcon.setImageResource(R.drawable.file_word);
		} else if (fileInfo.getType() == 2) {
			holder.typeIcon.setImageResource(R.drawable.file_excel);
		} else if (fileInfo.getType() == 3) {
			holder.typeIcon.setImageResource(R.drawable.file_ppt);
		} else if (fileInfo.getType() == 4) {
			holder.typeIcon.setImageResource(R.drawable.file_pdf);
		} else if (fileInfo.getType() == 6) {
			holder.typeIcon.setImageResource(R.drawable.file_mp3);
		} else if (fileInfo.getType() == 7) {
			holder.typeIcon.setImageResource(R.drawable.file_video);
		} else if (fileInfo.getType() == 8) {
			holder.typeIcon.setImageResource(R.drawable.file_txt);
		}else{
			holder.typeIcon.setImageResource(R.drawable.file_other);
		}
		holder.sizeView.setText(fileInfo.getSizeStr());
		holder.timeView.setText(fileInfo.getTimeStr());
		// Rows are matched to the selection by name equality, not object identity, so two files
		// with the same name both appear selected.
		boolean selected = false;
		if (selectedFiles != null && selectedFiles.size() > 0) {
			for (FileInfo file : selectedFiles) {
				if (file.getName().equals(fileInfo.getName())) {
					selected = true;
					break;
				}
			}
		}
		if (selected) {
			holder.selectView.setImageResource(R.drawable.file_icon_sel);
		} else {
			holder.selectView.setImageResource(R.drawable.file_icon_nor);
		}
		// The FileInfo tag lets the one shared listener tell which row was tapped.
		if (selectListener != null) {
			holder.selectView.setTag(fileInfo);
			holder.selectView.setOnClickListener(selectListener);
		}
		// openDetailListener reads this tag back as a FileInfo, so the tag must be set on every
		// bind.
		holder.typeIcon.setOnClickListener(openDetailListener);
		holder.typeIcon.setTag(fileInfo);
	}

	/**
	 * Replaces the reference only; it does not trigger a redraw.
	 */
	public void setFileList(List<FileInfo> fileList) {
		this.fileList = fileList;
	}

	public void setSelectListener(View.OnClickListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setSelectedFiles(List<FileInfo> selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	@Override
	public int getItemCount() {
		return fileList == null ? 0 : fileList.size();
	}

	public boolean isEmpty() {
		return fileList == null || fileList.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	/**
	 * Looks up the child views once per inflated item so binding does no repeated findViewById
	 * calls.
	 */
	public class FileViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView sizeView;
		public TextView timeView;
		public ImageView selectView;
		public ImageView typeIcon;
		public View topLine;
		public View bottomLine;

		public FileViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.file_nametxt);
			sizeView = itemView.findViewById(R.id.file_sizetxt);
			timeView = itemView.findViewById(R.id.file_timetxt);
			selectView = itemView.findViewById(R.id.selimg);
			typeIcon = itemView.findViewById(R.id.typeiconimg);
			bottomLine = itemView.findViewById(R.id.bottomview);
			topLine = itemView.findViewById(R.id.topview);
			itemView.findViewById(R.id.filelay);
		}

	}

	/**
	 * Builds the detail Intent from the FileInfo stored in the view's tag, adding the user id read
	 * from preferences, and starts it from the tapped view's own context.
	 */
	public View.OnClickListener openDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 打开文件详情页
			FileInfo info = (FileInfo) v.getTag();
			Intent intent = new Intent(v.getContext(), DdFileInfoActivity.class);
			intent.putExtra("local_path", info.getPath());// 本地路径
			intent.putExtra("file_size", info.getFileSize());// 大小
			intent.putExtra("file_name", info.getName());// 名字
			intent.putExtra("myuid", PrefsUtil.getString2(v.getContext(), "userId"));// 用户id
			intent.putExtra("need_complete_broadcast", false);// 不发广播
			v.getContext().startActivity(intent);
		}
	};
}
