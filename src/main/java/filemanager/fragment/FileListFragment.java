/*
 * Shows a user's recently recorded files as a list whose rows can be picked for the host's
 * selection. Once the activity exists, LoadFilesTask reads records from RecentFileDb on a worker
 * thread and keeps an entry for each record whose file still exists. It then calls refreshAdapter
 * on the main thread to build or update the RecyclerView. Tapping a row's select icon asks the
 * host activity, through FileSelListener, whether the file is already chosen and what the limits
 * are, then toggles it. The host must implement that interface, and the listener field is only set
 * while the fragment is attached.
 */
package filemanager.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.adapter.FileListAdapter;
import app.filelist.db.RecentFileDb;
import app.filemanager.DateUtils;
import app.filemanager.FileInfo;
import app.filemanager.FileRecord;
import app.filemanager.FileUtils;
import filemanager.listener.FileSelListener;

import com.brirobex.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileListFragment extends Fragment
{
    /**
     * Read from the "myuid" argument in onCreate; it keys both the recent-file database and the
     * download directory lookup.
     */
    private String uid;
    /**
     * Stays null until the load finds at least one record; the worker thread fills it and
     * refreshAdapter later hands it to the adapter.
     */
    private List<FileInfo> files;

    private RecyclerView recyclerView;
    private View emptyView;
    private FileListAdapter adapter;
    /**
     * The host activity, set in onAttach and cleared in onDetach; onPostExecute checks it before
     * touching the adapter.
     */
    private FileSelListener listener;

    /**
     * Registered on the adapter as its select listener; the clicked view must be an ImageView
     * whose tag is the row's FileInfo, because both are cast without checks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            FileInfo tag = (FileInfo) v.getTag();
            boolean selected = false;

            long maxFileSize = listener.getMaxFileSize();
            int maxFileNum = listener.getMaxFileNum();
            List<FileInfo> sels = listener.getsels();
            // A null or empty selection from the host simply means nothing is selected yet.
            if (sels != null && sels.size() > 0)
            {
                for (FileInfo file : sels)
                {
                    // Files are matched by name only, so "a.doc" in two different folders counts
                    // as the same selected file.
                    if (file.getName().equals(tag.getName()))
                    {
                        selected = true;
                        break;
                    }
                }
            }

            ImageView imgView = (ImageView) v;
            // Unselecting is always allowed; the limits below apply only to adding a file.
            if (selected)
            {
                imgView.setImageResource(R.drawable.file_icon_nor);
            }
            else
            {
                int sum = listener.getSeledNum();
                // The count is checked before the size, e.g. with maxFileNum 5 and 5 already
                // chosen, a sixth file is refused through aboveMaxFilenum even if it is also too
                // large, and its icon stays unchanged.
                if (sum >= maxFileNum)
                {
                    listener.aboveMaxFilenum();
                    return;
                }
                // The comparison is strict, so a file of exactly maxFileSize bytes is still
                // accepted.
                if (tag.getFileSize() > maxFileSize)
                {
                    listener.aboveMaxFileSize();
                    return;
                }

                imgView.setImageResource(R.drawable.file_icon_sel);
            }

            // The host owns the selection list; this passes true to add a file that was not
            // selected and false to remove one that was.
            listener.setsel(tag, !selected);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.file_fragment_last,
                container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.emptylay);
        // A view made again (the fragment back from the back stack) gets its own adapter, and
        // the load that onActivityCreated starts for it fills a new list.
        adapter = null;
        files = null;
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments; if none were set, getArguments returns null
        // and getString throws.
        Bundle bundle = getArguments();
        uid = bundle.getString("myuid");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Fails at once when the host cannot receive selection callbacks, rather than later at the
        // first click.
        if (!(context instanceof FileSelListener))
        {
            throw new RuntimeException(
                    context.toString() + " must implement FileSelListener");
        }

        listener = (FileSelListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Started here because doInBackground needs getActivity for the database and the download
        // directory.
        LoadFilesTask task = new LoadFilesTask();
        task.execute();
    }

    /**
     * Builds the adapter on the first call for a view and only swaps its list on later calls. It
     * then shows either the empty view or the list.
     */
    private void refreshAdapter()
    {
        if (adapter == null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new FileListAdapter(getActivity(), files, true);
            adapter.setSelectListener(clickListener);
            // Hands the adapter the host's current selection when the adapter is first built.
            adapter.setSelectedFiles(listener.getsels());
            recyclerView.setAdapter(adapter);
        }
        else
        {
            adapter.setFileList(files);
            adapter.notifyDataSetChanged();
        }

        // The empty view replaces the list; the list is made INVISIBLE rather than GONE, so it
        // keeps its place in the layout.
        if (adapter.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the rows are redrawn so they reflect selection changes
        // made while it was hidden.
        if (!hidden)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class LoadFilesTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            RecentFileDb recDb = RecentFileDb.getInstance(getActivity(), uid);
            ArrayList<FileRecord> fileRecords = recDb.loadRecords(true, uid);
            // With no records, the files field is left as it was, which may be null.
            if (fileRecords != null && fileRecords.size() > 0)
            {
                String dir = FileUtils.getDownloadDir(getActivity(), uid);
                File file = null;
                String path = null;
                // An existing list is appended to, not cleared.
                if (files == null)
                {
                    files = new ArrayList<>();
                }
                FileInfo info = null;
                // The current year is passed to the date formatter as a string, e.g. "2024"
                // becomes String.valueOf of the year from Calendar.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                boolean isLocal = true;
                for (FileRecord rec : fileRecords)
                {
                    isLocal = true;
                    path = rec.getPath();
                    // A path starting with "/" is used as an absolute path; any other path is
                    // resolved under the user's download directory, e.g. "report.pdf" becomes
                    // dir/report.pdf.
                    if (path.startsWith("/"))
                    {
                        file = new File(path);
                        isLocal = false;
                    }
                    else
                    {
                        file = new File(dir, rec.getPath());
                    }

                    // Records whose file no longer exists on disk are skipped without notice.
                    if (file.exists())
                    {
                        info = new FileInfo();
                        String name = file.getName();
                        if (isLocal)
                        {
                            info.setName(name);
                            info.setPath(file.getAbsolutePath());
                        }
                        else
                        {
                            // For an absolute path, the name is the text after the last '/', e.g.
                            // "/sdcard/docs/plan.doc" gives "plan.doc", and the path is stored
                            // exactly as recorded.
                            int index = path
                                    .lastIndexOf('/');
                            name = path.substring(index + 1);
                            info.setPath(path);
                            info.setName(name);
                        }
                        // The shown time comes from the record, not from the file's last-modified
                        // time.
                        long time = rec.getTime();
                        info.setTime(time);
                        info.setTimeStr(DateUtils.formatDateTime(time,
                                String.valueOf(year)));
                        // The size is read from the disk at load time, so it is the value the
                        // click handler compares against the size limit.
                        long size = file.length();
                        info.setSizeStr(FileUtils.formatFileSize(size));
                        info.setFileSize(size);

                        files.add(info);
                    }

                }
            }

            // The result is handed over through the files field, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Runs on the main thread, where the adapter and views may be updated. A fragment
            // detached meanwhile has no host to list for.
            if (listener != null)
                refreshAdapter();
        }
    }

}
