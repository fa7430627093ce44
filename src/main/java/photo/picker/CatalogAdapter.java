/*
 * Builds the album list for a photo picker. The constructor turns a flat photo list plus a
 * name-to-photos map into AlbumPhoto rows, putting an "all images" row first and marking it
 * selected. onBindViewHolder draws each row with its first photo as the cover through Glide. A row
 * click runs selectPosition and then passes the position and row to the registered
 * CatalogSelectListener. The selector flag on each AlbumPhoto is the only selection state, and
 * selectPosition rewrites it on every row before redrawing the whole list.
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

import album.model.AlbumPhoto;
import album.model.PicItem;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogHolder> {

    public Context context;
    public List<AlbumPhoto> items = new ArrayList<>();
    /**
     * Holds the map that was passed in, not a copy of it; items gets one row per key, read once at
     * construction time.
     */
    public Map<String, LinkedList<PicItem>> albums = new HashMap<>();
    public CatalogSelectListener listener;


    public CatalogAdapter(Context context, LinkedList<PicItem> photos, Map<String, LinkedList<PicItem>> photomap) {
        this.context = context;
        this.albums = photomap;
        // Row 0 is the combined list and starts selected, so album rows begin at index 1, in the
        // order the map's key set iterates.
        items.add(new AlbumPhoto("所有图片", true, photos));
        Iterator<String> iterator = albums.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            items.add(new AlbumPhoto(key,false,albums.get(key)));
        }
    }


    @Override
    public CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogHolder(LayoutInflater.from(context).inflate(R.layout.picsel_catalog_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, final int position) {

        final AlbumPhoto item = items.get(position);
        holder.nameView.setText(item.name);
        // The check mark follows the selector flag, which selectPosition keeps set on at most one
        // row.
        holder.selectedView.setVisibility(item.selector?View.VISIBLE:View.GONE);
        // recycled holders may still have the count hidden from the "all images" entry
        holder.countView.setVisibility(View.VISIBLE);
        // A null or empty photo list gets the placeholder image and a zero count, so photos.get(0)
        // is only reached when a first element exists.
        if (item.photos==null||item.photos.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.pic_grid_image_default);
            holder.countView.setText("0张");
        } else {
            Glide.with(CEOLessonApplication.getmAppContext()).load(item.photos.get(0).uri)
                    .apply(
                                   new RequestOptions()
                                            .error(R.drawable.pic_grid_image_default)
                    )
                    .into(holder.imageView);
            // The match is by name, so any album whose name equals this label also hides its
            // count.
            if (item.name.equals("所有图片")) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setText(item.photos.size() + "张");
            }
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection flags are updated before the listener runs, so the listener already
                // sees the new selected row.
                selectPosition(position);
                listener.onItemClick(position, item);
            }
        });

    }

    /**
     * When pos is in range, exactly one row stays selected: pos 2 on four rows gives flags false,
     * false, true, false. An out-of-range pos clears every flag. notifyDataSetChanged then rebinds
     * all rows so the old check mark disappears.
     */
    public final void selectPosition(int pos) {
        for (int i = 0; i < items.size(); i++) {
            if (i == pos) {
                items.get(i).selector = true;
            } else {
                items.get(i).selector = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Both branches give items.size(); the constructor adds the all-images row, so a freshly
        // built adapter reports at least one row.
        return items.size() == 0 ? 0 : items.size();
    }

    public void setListener(CatalogSelectListener listener) {
        this.listener = listener;
    }


    public class CatalogHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView countView;
        public ImageView selectedView;
        public RelativeLayout rootLayout;

        public CatalogHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_rl);
            imageView = itemView.findViewById(xtom.frame.R.id.image);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.number);
            selectedView = itemView.findViewById(com.mobile.auth.R.id.selected);
        }
    }

    public interface CatalogSelectListener {
        void onItemClick(int pos, AlbumPhoto item);
    }

}
