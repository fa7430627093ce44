/*
 * Builds every view in code when show is called, then keeps two pieces of state that open, pick,
 * up and confirm share: the folder on screen (dir) and the ticked files (chosen). show must come
 * first, because open writes to the adapter and path text that show creates. chosen is not cleared
 * when the folder changes, so ticks made in one folder are kept while browsing another.
 */
package widget.file.chooser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A full-screen dialog that browses the external storage. Folders open on a tap; with choose type
 * {@link #TYPE_FILE} files are ticked (one, or several with multi-select), otherwise the folder shown is
 * the choice. The confirm text hands each chosen path to the listener; back goes up a folder, then closes.
 */
public class FileChooser {
    public static final String TYPE_FILE = "type_file";

    public interface OnFileChooseListener {
        void onFileChoosen(String filePath);
    }

    private final Context context;
    private final OnFileChooseListener listener;
    /**
     * Read once, at construction. up closes the dialog instead of climbing above this folder.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Files are matched with File.equals, which compares paths. Tapping the same entry twice
     * therefore finds the earlier tick.
     */
    private final List<File> chosen = new ArrayList<>();
    /**
     * Zero means unset: with zero, show leaves the bar uncoloured and the back button without an
     * image.
     */
    private int backIcon, titleBarColor;
    private String title = "", confirmText = "OK", chooseType = TYPE_FILE;
    private boolean multiSelect;
    /**
     * dir is kept after the dialog closes, so calling show again reopens the folder that was last
     * on screen, not the root.
     */
    private File dir = root;
    private Dialog dialog;
    private ArrayAdapter<File> adapter;
    private TextView pathView;

    public FileChooser(Context context, OnFileChooseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void show() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The value is a colour resource id resolved through ContextCompat, not a colour value
        // itself.
        if (titleBarColor != 0) bar.setBackgroundColor(ContextCompat.getColor(context, titleBarColor));
        ImageView back = new ImageView(context);
        if (backIcon != 0) back.setImageResource(backIcon);
        back.setOnClickListener(v -> up());
        int pad = dp(12);
        back.setPadding(pad, pad, pad, pad);
        bar.addView(back, dp(48), dp(48));
        // Zero width with weight 1 gives the title all the space left over, which pushes the
        // confirm text to the right end of the bar.
        bar.addView(text(title, 18), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = text(confirmText, 16);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(confirm);
        pathView = text("", 12);
        pathView.setPadding(pad, dp(4), pad, dp(4));
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<File>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File f = getItem(position);
                // Each row is rebuilt from chosen whenever the adapter redraws. Ticked files get a
                // check-mark prefix, and folders get a trailing slash.
                view.setText((chosen.contains(f) ? "\u2713 " : "") + f.getName() + (f.isDirectory() ? "/" : ""));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(adapter.getItem(position)));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(pathView);
        // Zero height with weight 1 lets the list fill whatever the bar and path line leave free.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(content);
        // The back key is consumed on both press and release but acts only on release, so one
        // press goes up exactly one folder.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) up();
            return true;
        });
        open(dir);
        dialog.show();
    }

    private void open(File folder) {
        dir = folder;
        pathView.setText(folder.getAbsolutePath());
        // Hidden entries are dropped. Plain files are listed only when the choose type is
        // TYPE_FILE; any other type shows folders alone.
        File[] files = folder.listFiles(f -> !f.isHidden() && (f.isDirectory() || TYPE_FILE.equals(chooseType)));
        // listFiles returns null for a folder that cannot be read, so such a folder shows as empty
        // instead of crashing the sort.
        if (files == null) files = new File[0];
        // Folders come before files, and each group is sorted by name ignoring case; for example,
        // "b/", "c.txt" and "A.txt" list as b/, A.txt, c.txt.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        adapter.clear();
        adapter.addAll(files);
    }

    private void pick(File f) {
        if (f.isDirectory()) {
            open(f);
            return;
        }
        // Tapping a ticked file unticks it and stops there, so a second tap never re-ticks it.
        if (chosen.remove(f)) {
            adapter.notifyDataSetChanged();
            return;
        }
        // In single-select mode a new tick replaces the old one: tick x, then y, and only y stays
        // in chosen.
        if (!multiSelect) chosen.clear();
        chosen.add(f);
        adapter.notifyDataSetChanged();
    }

    private void up() {
        File parent = dir.getParentFile();
        // The dialog closes at the root, when the folder has no parent, or when the parent cannot
        // be read. Otherwise the parent opens.
        if (dir.equals(root) || parent == null || !parent.canRead()) dialog.dismiss();
        else open(parent);
    }

    private void confirm() {
        // In file mode with nothing ticked, the confirm tap does nothing and the dialog stays
        // open.
        if (chosen.isEmpty() && TYPE_FILE.equals(chooseType)) return;
        dialog.dismiss();
        // With no files chosen, the folder on screen is reported. Otherwise the listener is called
        // once per chosen file, in the order they were ticked.
        if (chosen.isEmpty()) listener.onFileChoosen(dir.getAbsolutePath());
        for (File f : chosen) listener.onFileChoosen(f.getAbsolutePath());
    }

    private TextView text(String s, int sp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private int dp(int dp) {
        // Converts dp to pixels using the screen density, dropping the fraction; for example, 12
        // dp at density 2.75 gives 33 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
