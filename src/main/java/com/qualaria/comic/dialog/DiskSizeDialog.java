/*
 * A dialog fragment that lists storage volumes. showDialog stores the list in the fragment's
 * arguments, so it also survives when the fragment is recreated. onCreateView reads the list back
 * and refreshes each volume's sizes. It then adds one text row per volume, showing free space and
 * total space.
 */
package com.qualaria.comic.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetec.base.utils.base.FileSizeUtil;
import com.qualaria.comic.R;

import comic.qingman.lib.base.StorageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's storage volumes with their free and total space.
 */
public class DiskSizeDialog extends DialogFragment {

    private static final String STORAGES = "storages";

    public void showDialog(List<StorageData> storages, FragmentManager manager, String tag) {
        Bundle args = new Bundle();
        // putParcelableArrayList takes an ArrayList, so the given list is copied into one.
        args.putParcelableArrayList(STORAGES, new ArrayList<StorageData>(storages));
        // The arguments are set before show, because they cannot be set once the fragment's state
        // has been saved.
        setArguments(args);
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog returns null when the fragment is shown as a plain view rather than as a
        // dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_disk_size, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.ll_storages);
        // A fragment created without showDialog has no arguments and shows an empty list.
        List<StorageData> storages = getArguments() == null ? null
                : getArguments().<StorageData>getParcelableArrayList(STORAGES);
        if (storages != null) {
            for (StorageData storage : storages) {
                // The sizes are refreshed just before they are read, so the rows show the space at
                // the moment the dialog opens.
                storage.refreshSizes();
                // The row is inflated with the list as parent, so it gets that parent's layout
                // params, but it is not attached. addView attaches it below.
                TextView row = (TextView) inflater.inflate(R.layout.item_disk_size, list, false);
                // Each row reads the name, two spaces, then free space / total space.
                row.setText(storage.getName() + "  " + FileSizeUtil.formatSize(storage.getAvailableSize())
                        + " / " + FileSizeUtil.formatSize(storage.getTotalSize()));
                list.addView(row);
            }
        }
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
