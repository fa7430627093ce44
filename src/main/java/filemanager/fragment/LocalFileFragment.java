/*
 * Lists a user's local documents under five tabs: word, excel, ppt, pdf and other. In
 * onActivityCreated it scans the user's download directory, skipping names that end in ".mlpeng"
 * or ".temp", and then adds the file records loaded from RecentFileDb. Each file is wrapped in a
 * FileInfo and inserted, newest first, into the list for its type code. updateList then gives the
 * adapter the list for currentTab, and the tab click handlers change currentTab, restyle the tab
 * headers and call updateList again. Selecting a row goes through the host's FileSelListener,
 * which supplies the current selection and the count and size limits.
 */
package filemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.adapter.FileListAdapter;
import app.filemanager.DateUtils;
import app.filemanager.FileInfo;
import app.filemanager.FileRecord;
import app.filemanager.FileUtils;
import app.filelist.db.RecentFileDb;
import filemanager.listener.FileSelListener;

import com.brirobex.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalFileFragment extends Fragment
{
    /**
     * Read from the "myuid" argument; it selects the download directory and the database records.
     */
    private String uid;
    /**
     * The active tab: 1 to 5 stand for word, excel, ppt, pdf and other, in that order, both for
     * the list shown and for the header highlighted; it starts on the word tab.
     */
    private int currentTab = 1;

    private View wordTab;
    private View excelTab;
    private View pptTab;
    private View pdfTab;
    private View otherTab;

    private TextView wordText;
    private TextView excelText;
    private TextView pptText;
    private TextView pdfText;
    private TextView otherText;

    private ImageView wordLine;
    private ImageView excelLine;
    private ImageView pptLine;
    private ImageView pdfLine;
    private ImageView otherLine;

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Created on the first updateList call and reused afterwards; tab switches only swap its list.
     */
    private FileListAdapter adapter;
    /**
     * The host activity while attached, and null after onDetach.
     */
    private FileSelListener listener;

    /**
     * Set in onActivityCreated before any addFile call, because addFile passes it to the date
     * formatter.
     */
    private int year;

    /**
     * One list per type code, each null until the first file of that type is added, so an empty
     * tab hands a null list to the adapter.
     */
    private List<FileInfo> wordFiles;
    private List<FileInfo> excelFiles;
    private List<FileInfo> pptFiles;
    private List<FileInfo> pdfFiles;
    private List<FileInfo> otherFiles;

    /**
     * Attached to each row's select icon through the adapter; the view must be an ImageView tagged
     * with its FileInfo.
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
            if (sels != null && sels.size() > 0)
            {
                for (FileInfo file : sels)
                {
                    // Matching is by file name alone, not by path.
                    if (file.getName().equals(tag.getName()))
                    {
                        selected = true;
                        break;
                    }
                }
            }

            ImageView imgView = (ImageView) v;
            // Removing a selection is never limited.
            if (selected)
            {
                imgView.setImageResource(R.drawable.file_icon_nor);
            }
            else
            {
                int sum = listener.getSeledNum();
                // The count limit is checked first, e.g. with maxFileNum 3 and 3 files chosen,
                // aboveMaxFilenum is reported and the size is never checked.
                if (sum >= maxFileNum)
                {
                    listener.aboveMaxFilenum();
                    return;
                }
                // The size limit is strict, so a file exactly maxFileSize bytes long is allowed.
                if (tag.getFileSize() > maxFileSize)
                {
                    listener.aboveMaxFileSize();
                    return;
                }

                imgView.setImageResource(R.drawable.file_icon_sel);
            }

            // Reports the toggle to the host, which owns the selection.
            listener.setsel(tag, !selected);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.file_fragment_local, container,
                false);

        wordTab = rootView.findViewById(R.id.wordlay);
        excelTab = rootView.findViewById(R.id.excellay);
        pptTab = rootView.findViewById(R.id.pptlay);
        pdfTab = rootView.findViewById(R.id.pdflay);
        otherTab = rootView.findViewById(R.id.otherlay);

        wordText = (TextView)rootView.findViewById(R.id.wordtxt);
        excelText = rootView.findViewById(R.id.exceltxt);
        pptText = rootView.findViewById(R.id.ppttxt);
        pdfText = rootView.findViewById(R.id.pdftxt);
        otherText = rootView.findViewById(R.id.othertxt);

        wordLine = (ImageView)rootView.findViewById(R.id.wordline);
        excelLine = (ImageView) rootView.findViewById(R.id.excelline);
        pptLine = (ImageView) rootView.findViewById(R.id.pptline);
        pdfLine = (ImageView)rootView.findViewById(R.id.pdfline);
        otherLine = (ImageView)rootView.findViewById(R.id.otherline);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.emptylay);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Requires arguments; without them getArguments returns null and this line throws.
        uid = bundle.getString("myuid");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must implement FileSelListener, or attaching fails immediately.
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

        // Must come after onCreateView, because the handlers use the tab and header views found
        // there.
        setListener();

        String path = FileUtils.getDownloadDir(getActivity(), uid);

        File file = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read, which the
        // check below treats like an empty folder.
        File[] files = file.listFiles();
        year = Calendar.getInstance().get(Calendar.YEAR);
        if (files != null && files.length > 0)
        {
            String name;
            for (File f : files)
            {
                name = f.getName();
                // Names ending in ".mlpeng" or ".temp" are left out; every other entry,
                // directories included, goes through addFile.
                if (name.endsWith(".mlpeng") || name.endsWith(".temp"))
                {
                    continue;
                }
                addFile(f);
            }
        }
        // 查询数据库
        RecentFileDb recDb = RecentFileDb.getInstance(getActivity(), uid);
        // Record paths are used as given, with no existence check and no check against files
        // already added from the directory, so a file found in both places is listed twice.
        ArrayList<FileRecord> fileRecs = recDb.loadRecords(false, uid);
        if (fileRecs != null && fileRecs.size()>0)
        {
            for (FileRecord record:fileRecs)
            {
                addFile(new File(record.getPath()));
            }
        }

        // Shows the list for currentTab once all files have been sorted into their lists.
        updateList();

    }

    /**
     * Builds a FileInfo from the file's own metadata (last-modified time, length on disk) and
     * files it under its type code: 1 to 4 go to the word, excel, ppt and pdf lists, and any other
     * code goes to the other list.
     */
    private void addFile(File f)
    {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(f.getName());
        fileInfo.setPath(f.getAbsolutePath());
        long time = f.lastModified();
        fileInfo.setTime(time);
        fileInfo.setTimeStr(DateUtils.formatDateTime(time,
                String.valueOf(year)));
        long size = f.length();
        fileInfo.setSizeStr(FileUtils.formatFileSize(size));
        fileInfo.setFileSize(size);

        // The type code is read from the FileInfo after its name and path are set, and getType is
        // called again for each branch that is tested.
        if (fileInfo.getType() == 1)
        {
            if (wordFiles == null)
            {
                wordFiles = new ArrayList<>();
            }
            insertSorted(wordFiles, fileInfo);
        }
        else if (fileInfo.getType() == 2)
        {
            if (excelFiles == null)
            {
                excelFiles = new ArrayList<>();
            }
            insertSorted(excelFiles, fileInfo);
        }
        else if (fileInfo.getType() == 3)
        {
            if (pptFiles == null)
            {
                pptFiles = new ArrayList<>();
            }
            insertSorted(pptFiles, fileInfo);
        }
        else if (fileInfo.getType() == 4)
        {
            if (pdfFiles == null)
            {
                pdfFiles = new ArrayList<>();
            }
            insertSorted(pdfFiles, fileInfo);
        }
        else
        {
            if (otherFiles == null)
            {
                otherFiles = new ArrayList<>();
            }
            insertSorted(otherFiles, fileInfo);
        }

    }

    /**
     * Keeps the list newest first by inserting before the first entry with a strictly smaller
     * time, e.g. times [30, 20, 10] plus 20 gives index 2 and [30, 20, 20, 10]; 40 goes to index 0
     * and 5 to the end.
     */
    public void insertSorted(List<FileInfo> files, FileInfo file)
    {
        // An empty list takes the file directly; the loop below would reach index 0 as well.
        if (files.size() == 0)
        {
            files.add(file);
        }
        else
        {
            int index = 0;
            for (FileInfo f:files)
            {
                if (file.getTime()>f.getTime())
                {
                    break;
                }
                index++;
            }

            files.add(index, file);

        }
    }

    private void updateList()
    {
        // The first call sets up the layout manager and the adapter with the host's selection;
        // later calls only replace the list and redraw.
        if (adapter == null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            if (currentTab == 1)
            {
                adapter = new FileListAdapter(getActivity(), wordFiles, false);
            }
            else if (currentTab == 2)
            {
                adapter = new FileListAdapter(getActivity(), excelFiles, false);
            }
            else if (currentTab == 3)
            {
                adapter = new FileListAdapter(getActivity(), pptFiles, false);
            }
            else if (currentTab == 4)
            {
                adapter = new FileListAdapter(getActivity(), pdfFiles, false);
            }
            else if (currentTab == 5)
            {
                adapter = new FileListAdapter(getActivity(), otherFiles, false);
            }

            adapter.setSelectListener(clickListener);
            adapter.setSelectedFiles(listener.getsels());
            recyclerView.setAdapter(adapter);
        }
        else
        {
            if (currentTab == 1)
            {
                adapter.setFileList(wordFiles);
            }
            else if (currentTab == 2)
            {
                adapter.setFileList(excelFiles);
            }
            else if (currentTab == 3)
            {
                adapter.setFileList(pptFiles);
            }
            else if (currentTab == 4)
            {
                adapter.setFileList(pdfFiles);
            }
            else if (currentTab == 5)
            {
                adapter.setFileList(otherFiles);
            }

            adapter.notifyDataSetChanged();
        }

        // An empty tab shows the empty view; the list is hidden with INVISIBLE, so it keeps its
        // layout space.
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
        // On becoming visible again, the rows are redrawn so selection changes made elsewhere show
        // up.
        if (!hidden)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each tab handler follows the same steps: it ignores a click on the tab that is already
     * active, otherwise sets currentTab, gives that tab's text the highlight colour and shows its
     * underline, greys and hides the other four, then refreshes the list.
     */
    private void setListener()
    {
        wordTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicking the active tab again does nothing, so the adapter is not redrawn
                // needlessly.
                if (currentTab != 1)
                {
                    currentTab = 1;
                    wordText.setTextColor(0xFF28B7AD);
                    excelText.setTextColor(0xFF999999);
                    pptText.setTextColor(0xFF999999);
                    pdfText.setTextColor(0xFF999999);
                    otherText.setTextColor(0xFF999999);
                    wordLine.setVisibility(View.VISIBLE);
                    excelLine.setVisibility(View.GONE);
                    pptLine.setVisibility(View.GONE);
                    pdfLine.setVisibility(View.GONE);
                    otherLine.setVisibility(View.GONE);

                    updateList();
                }
            }
        });

        // Tab 2 shows excelFiles.
        excelTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentTab != 2)
                {
                    currentTab = 2;
                    wordText.setTextColor(0xFF999999);
                    excelText.setTextColor(0xFF28B7AD);
                    pptText.setTextColor(0xFF999999);
                    pdfText.setTextColor(0xFF999999);
                    otherText.setTextColor(0xFF999999);
                    wordLine.setVisibility(View.GONE);
                    excelLine.setVisibility(View.VISIBLE);
                    pptLine.setVisibility(View.GONE);
                    pdfLine.setVisibility(View.GONE);
                    otherLine.setVisibility(View.GONE);

                    updateList();
                }
            }
        });

        // Tab 3 shows pptFiles.
        pptTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentTab != 3)
                {
                    currentTab = 3;
                    wordText.setTextColor(0xFF999999);
                    excelText.setTextColor(0xFF999999);
                    pptText.setTextColor(0xFF28B7AD);
                    pdfText.setTextColor(0xFF999999);
                    otherText.setTextColor(0xFF999999);
                    wordLine.setVisibility(View.GONE);
                    excelLine.setVisibility(View.GONE);
                    pptLine.setVisibility(View.VISIBLE);
                    pdfLine.setVisibility(View.GONE);
                    otherLine.setVisibility(View.GONE);

                    updateList();
                }
            }
        });

        // Tab 4 shows pdfFiles.
        pdfTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentTab != 4)
                {
                    currentTab = 4;
                    wordText.setTextColor(0xFF999999);
                    excelText.setTextColor(0xFF999999);
                    pptText.setTextColor(0xFF999999);
                    pdfText.setTextColor(0xFF28B7AD);
                    otherText.setTextColor(0xFF999999);
                    wordLine.setVisibility(View.GONE);
                    excelLine.setVisibility(View.GONE);
                    pptLine.setVisibility(View.GONE);
                    pdfLine.setVisibility(View.VISIBLE);
                    otherLine.setVisibility(View.GONE);

                    updateList();
                }
            }
        });

        // Tab 5 shows otherFiles, which holds every file whose type code is not 1 to 4.
        otherTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentTab != 5)
                {
                    currentTab = 5;
                    wordText.setTextColor(0xFF999999);
                    excelText.setTextColor(0xFF999999);
                    pptText.setTextColor(0xFF999999);
                    pdfText.setTextColor(0xFF999999);
                    otherText.setTextColor(0xFF28B7AD);
                    wordLine.setVisibility(View.GONE);
                    excelLine.setVisibility(View.GONE);
                    pptLine.setVisibility(View.GONE);
                    pdfLine.setVisibility(View.GONE);
                    otherLine.setVisibility(View.VISIBLE);

                    updateList();
                }
            }
        });
    }


}
