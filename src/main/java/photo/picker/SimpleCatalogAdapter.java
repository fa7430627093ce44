/*
 * Lists albums like the catalog adapter but keeps no selection state. The constructor puts an "all
 * images" row built from the flat list first, then one row per map key. Each bound row shows a
 * cover, a label and a plain photo count. A row click only forwards its position and AlbumPhoto to
 * the SimpleSelectListener. The cover is loaded through Glide only while the context is a live
 * Activity.
 */
package photo.picker;

import android.app.Activity;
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

public class SimpleCatalogAdapter  extends RecyclerView.Adapter<SimpleCatalogAdapter.SimpleCatalogHolder> {

    public Context context;
    public List<AlbumPhoto> items = new ArrayList<>();
    /**
     * Replaced by the map passed to the constructor, whose keys become the album rows after the
     * all-images row.
     */
    public Map<String, LinkedList<PicItem>> albums = new HashMap<>();
    public SimpleSelectListener listener;


    public SimpleCatalogAdapter(Context context, LinkedList<PicItem> photos, Map<String, LinkedList<PicItem>> photomap) {
        this.context = context;
        this.albums = photomap;
        // The row is still created with its selector flag set, though this adapter never reads
        // that flag.
        items.add(new AlbumPhoto("所有图片", true, photos));
        Iterator<String> iterator = albums.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            items.add(new AlbumPhoto(key,false,albums.get(key)));
        }
    }


    @Override
    public SimpleCatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleCatalogHolder(LayoutInflater.from(context).inflate(R.layout.picsel_catalog_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(SimpleCatalogHolder holder, final int pos) {

        final AlbumPhoto item = items.get(pos);
        // The all-images row is shown under a different, shorter label; the check compares names,
        // so an album with the same name gets that label too.
        if(item.name.equals("所有图片")){
            holder.nameView.setText("照片");
        } else {
            holder.nameView.setText(item.name);
        }

        // A null or empty list shows the placeholder and "0", so photos.get(0) is only reached
        // when a first element exists.
        if (item.photos==null||item.photos.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.pic_grid_image_default);
            holder.countView.setText("0");
        } else {

            // only load the cover while the hosting activity is still alive
            if(this.context instanceof Activity && !((Activity) this.context).isDestroyed()) {
                // When the check fails, including when the context is not an Activity, no load
                // starts and the image view keeps whatever it showed before.
                Glide.with(CEOLessonApplication.getmAppContext()).load(item.photos.get(0).uri)
                        .apply(
                                new RequestOptions()
                                        .error(R.drawable.pic_grid_image_default)
                        )
                        .into(holder.imageView);
            }
            // Both branches show the same bare count: 12 photos displays "12".
            if (item.name.equals("所有图片")) {
                holder.countView.setText(""+item.photos.size());
            } else {
                holder.countView.setText(""+item.photos.size());
            }
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is the position captured when the row was bound and is passed on unchanged
                // with its AlbumPhoto.
                listener.onItemClick(pos, item);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Both branches return items.size(), which the constructor makes at least one.
        return items.size() == 0 ? 0 : items.size();
    }

    public void setListener(SimpleSelectListener listener) {
        this.listener = listener;
    }


    public class SimpleCatalogHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView countView;
        public RelativeLayout rootLayout;

        public SimpleCatalogHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_rl);
            imageView = itemView.findViewById(xtom.frame.R.id.image);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.number);
        }
    }

    public interface SimpleSelectListener {
        void onItemClick(int pos, AlbumPhoto item);
    }

}
