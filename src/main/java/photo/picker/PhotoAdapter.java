/*
 * Shows a grid of device photos and videos, optionally preceded by a camera cell, and tracks which
 * items the user has ticked. Photos live in the adapter's own list, which setPhotos refills.
 * Selections sit in a map keyed by file path, where a null value means deselected, so
 * countSelected and getSelectedPhotos both skip nulls. onBindViewHolder maps adapter positions to
 * list indexes, picks a Glide load for videos, GIFs or other images, and wires clicks to the
 * PhotoActionListener. The checkbox enforces maxCount before adding a selection, and
 * restoreSelection rebuilds the map from a list of saved paths.
 */
package photo.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.model.PicItem;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util2.ToastUtil;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    /**
     * The constructor copies element references into this list with addAll, so later adds or
     * removes on the caller's list do not change it.
     */
    public LinkedList<PicItem> photos = new LinkedList<>();
    public Context context;
    public PhotoActionListener listener;
    /**
     * Keys are PicItem.path values. A deselected photo keeps its key with a null value instead of
     * being removed, so size() is not the selection count.
     */
    public Map<String, PicItem> selected = new HashMap<>();
    public int maxCount;
    /**
     * When true, adapter position 0 is the camera cell and every photo moves down one position.
     */
    public boolean showCamera = true;
    public boolean singleSelect;


    public PhotoAdapter(Context context, List<PicItem> photos, int maxCount) {
        this.context = context;
        this.photos.addAll(photos);
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        if(showCamera){
            // With the camera cell, an empty list gives 1 cell and n photos give n+1 cells;
            // without it, n photos give n cells and an empty list gives none.
            return photos.size()==0?1:photos.size()+1;
        } else {
            return photos.size()==0?0:photos.size();
        }

    }

    /**
     * Results come in the map's key iteration order, not grid order, and null (deselected) entries
     * are left out.
     */
    public List<PicItem> getSelectedPhotos() {
        List<PicItem> selectPhotos = new ArrayList<>();
        Iterator<String> iterator = selected.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if(selected.get(key)!=null){
                selectPhotos.add(selected.get(key));
            }
        }
        return selectPhotos;
    }
    /**
     * Counts non-null values only: after selecting A and B and then deselecting A, the map holds
     * two keys but this returns 1.
     */
    public final int countSelected(){
        int count = 0;
        Iterator<String> iterator = selected.keySet().iterator();
        while (iterator.hasNext()){
            if(selected.get(iterator.next())!=null){
                count++;
            }
        }
        return count;
    }


    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, final int pos2) {

        // This local shadows the field and is true only for position 0 when the camera cell is
        // enabled.
        boolean showCamera = this.showCamera && pos2 == 0;
        // Every visibility is reset before the early return, because one holder can be reused for
        // the camera cell and for photo cells.
        holder.cameraView.setVisibility(showCamera?View.VISIBLE:View.GONE);
        holder.photoView.setVisibility(showCamera?View.GONE:View.VISIBLE);
        // In single-select mode the checkbox is hidden, so tapping the photo, which reports
        // onCheckChanged, is the only action left.
        holder.checkBox.setVisibility(!showCamera && !this.singleSelect?View.VISIBLE:View.GONE);
        holder.photoView.setVisibility(showCamera ? View.GONE : View.VISIBLE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.maskView.setVisibility(View.GONE);

        // The listener is set on every holder, but the camera view is visible only in the camera
        // cell.
        holder.cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCameraClick();
            }
        });
        if (showCamera) return;

        //为了获取对应的photo ,实际的index要整体－1
        int index = this.showCamera?pos2-1:pos2;
        // For example, with the camera cell shown, adapter position 3 reads photos.get(2).
        final PicItem photo = photos.get(index);
        // Only a type containing "video" gets the duration badge; a null type is treated as an
        // image. The video thumbnail loads from the path string.
        if(photo.type!=null && photo.type.contains("video")) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.durationView.setText(formatDuration(photo.duration));
            Glide.with(CEOLessonApplication.getmAppContext()).load(photo.path)
                    .apply(
                            new RequestOptions()
                                    .error(R.drawable.pic_grid_image_default)
                    )
                    .into(holder.photoView);
        } else {
            // GIFs are detected only by the path's ending, ignoring case, and load as an animated
            // GifDrawable. Other images load from a File, with the same disk caching and error
            // placeholder.
            if(photo.path.toLowerCase().endsWith("gif")) {
                RequestBuilder<GifDrawable> requestBuilder = Glide.with(CEOLessonApplication.getmAppContext()).asGif();
                requestBuilder.load(photo.path);
                requestBuilder.apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.pic_grid_image_default)
                        ).into(holder.photoView);
            } else {
                Glide.with(CEOLessonApplication.getmAppContext()).load(new File(photo.path))
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.pic_grid_image_default)
                        )
                        .into(holder.photoView);
            }
        }
        // The check mark and dim mask are set from the selection map on every bind, so a reused
        // holder never keeps another photo's state.
        holder.checkBox.setImageResource(selected.get(photo.path)!=null?R.drawable.pic_select_check_sel:R.drawable.pic_select_check_nor);
        holder.maskView.setVisibility(selected.get(photo.path)!=null?View.VISIBLE:View.GONE);

        // Both listeners receive the photo-list index, not the adapter position; with the camera
        // cell the two differ by one.
        final int position = index;
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckChanged(position,photo);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting stores null under the path, which countSelected and
                // getSelectedPhotos treat as not selected. The views are updated in place rather
                // than through a notify call.
                if(selected.get(photo.path)!=null){
                    selected.put(photo.path,null);
                    holder.checkBox.setImageResource(R.drawable.pic_select_check_nor);
                    holder.maskView.setVisibility(View.GONE);
                } else {
                    // New selections stop once the non-null count equals maxCount. With maxCount 9
                    // and 9 photos ticked, a tenth tap shows the toast and returns before the
                    // listener is called.
                    if (maxCount == countSelected()){
                        ToastUtil.showShortMessage(context,"最多选择" + maxCount + "张图片！");
                        return;
                    }
                    selected.put(photo.path,photo);
                    holder.checkBox.setImageResource(R.drawable.pic_select_check_sel);
                    holder.maskView.setVisibility(View.VISIBLE);
                }
                // Reached after both a select and a deselect, but not after the limit toast.
                listener.onItemClick(position,photo);
            }
        });
    }


    /**
     * Replaces the photo list but leaves selected unchanged, so entries for paths no longer listed
     * still count toward maxCount.
     */
    public void setPhotos(List<PicItem> photos) {
        if (this.photos.size() > 0) {
            this.photos.clear();
        }
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setSingleSelect(boolean singleSelect){
        this.singleSelect = singleSelect;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the current selection and re-adds only photos whose path appears in cached; cached
     * paths missing from the current list are dropped. Each photo scans cached and stops at its
     * first match.
     */
    public void restoreSelection(List<String> cached){
        if(!selected.isEmpty()){
            selected.clear();
        }
        for (int i=0;i<photos.size();i++){
            for (int j=0;j<cached.size();j++){
                if(photos.get(i).path.equals(cached.get(j))){
                    selected.put(photos.get(i).path,photos.get(i));
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Converts milliseconds to "mm:ss" after rounding to the nearest whole second: 65,400 ms
     * rounds to 65 s and gives "01:05". Minutes are not capped, so 6,000,000 ms gives "100:00".
     */
    public final String formatDuration(long duration){
        long minute = Math.round(duration/1000D)/60L;

        // Uses the same rounding as the minutes, so 59,600 ms rounds to 60 s and gives "01:00",
        // not "00:60".
        long second = Math.round(duration/1000D)%60L;
        String min = "";
        if(minute<10L){
            min = min +"0";
        }
        min = min + minute + ":";
        String sec = "";
        if(second<10L){
            sec = sec + "0";
        }
        sec = sec + second;
        return min+sec;
    }



    public class PhotoHolder extends RecyclerView.ViewHolder {

        public ImageView cameraView;
        public ImageView photoView;
        public ImageView checkBox;
        public RelativeLayout maskView;
        public RelativeLayout videoLayout;
        public TextView  durationView;

        public PhotoHolder(View itemView) {
            super(itemView);
            cameraView = itemView.findViewById(R.id.camera_iv);
            photoView = itemView.findViewById(R.id.photo_iv);
            maskView = itemView.findViewById(R.id.mask);
            checkBox = itemView.findViewById(xtom.frame.R.id.checkbox);
            videoLayout = itemView.findViewById(R.id.video_rl);
            durationView = itemView.findViewById(R.id.video_duration);
        }
    }

    public interface PhotoActionListener {
        void onItemClick(int pos, PicItem item);

        void onCheckChanged(int pos, PicItem item);
        void onCameraClick();
    }

}
