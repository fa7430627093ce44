// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AlterDialogFragment: a two-button alert dialog fragment.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class AlterDialogFragment extends DialogFragment {
    public interface AlterDialogBtnListener {
        void onDialogPositiveClick(AlterDialogFragment dialog);
        void onDialogNegativeClick(AlterDialogFragment dialog);
    }

    private AlterDialogBtnListener listener;

    public static AlterDialogFragment newInstance(String title, String message, String cancel, String ok) {
        AlterDialogFragment f = new AlterDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("cancel", cancel);
        args.putString("ok", ok);
        f.setArguments(args);
        return f;
    }

    public void setOnAlterDialogBtnListener(AlterDialogBtnListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "AlterDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle a = requireArguments();
        return new AlertDialog.Builder(requireActivity()).setTitle(a.getString("title")).setMessage(a.getString("message"))
                .setNegativeButton(a.getString("cancel"), (d, w) -> { if (listener != null) listener.onDialogNegativeClick(this); })
                .setPositiveButton(a.getString("ok"), (d, w) -> { if (listener != null) listener.onDialogPositiveClick(this); })
                .create();
    }
}
