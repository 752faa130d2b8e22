/*
 * Shows a themed bottom sheet of attachment sources, reports the tapped one to a callback as an
 * int code, then closes itself. The caller supplies an IFileTypeChooser through the two-argument
 * constructor. onCreate closes the sheet when no chooser is present. onCreateView inflates the
 * layout, adjusts the rows for the running Android version and wires each row to send its code.
 * The chooser field is the only state shared between creation and the click handlers.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_open_file_fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bottom sheet that lets the user pick a source for attaching a file.
 */
public class FileSelectionTypeFragment extends BottomSheetDialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected IFileTypeChooser mOnChoosedType;
    /**
     * Codes passed to IFileTypeChooser.onChooseFileType, so the caller can branch on the source
     * the user picked.
     */
    public final static int GALLERY = 1;
    public final static int CAMERA = 2;
    public final static int VIDEO = 3;
    public final static int AUDIO = 4;
    public final static int FILE = 5;
    /**
     * Leaves mOnChoosedType null, so onCreate dismisses the sheet at once. The system calls a
     * no-argument constructor when it re-creates a fragment.
     */
    public FileSelectionTypeFragment() {
    }

    public FileSelectionTypeFragment(IFileTypeChooser onChoosedType, boolean isAlreadyHaveMult) {
        mOnChoosedType = onChoosedType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its listener, so it is closed.
        if (mOnChoosedType == null) {
            dismiss();
        }
    }
    public interface IFileTypeChooser {
        void onChooseFileType(int id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getBottomSheetStyle();
        // The inflater is wrapped in the bottom sheet style, so the layout resolves theme
        // attributes from that style instead of the host's theme.
        LayoutInflater inflater0 = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
        View dialog = inflater0.inflate(R.layout.bootom_sheet_menu_add_multimedia_new, container, false);

        LinearLayout chooseCamera = (LinearLayout) dialog.findViewById(R.id.choose_camera);
        LinearLayout chooseGalery = (LinearLayout) dialog.findViewById(R.id.choose_galery);
        LinearLayout chooseVideo = (LinearLayout) dialog.findViewById(R.id.choose_video);
        LinearLayout chooseFile = (LinearLayout) dialog.findViewById(R.id.choose_file);
        // On Android 13 (TIRAMISU) and later the gallery row is hidden and the file row is
        // relabelled to cover photos too. There, a photo is chosen through the FILE code.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            chooseGalery.setVisibility(View.GONE);
            TextView chooseFileText = dialog.findViewById(R.id.choose_file_text);
            chooseFileText.setText(R.string.select_file_or_photo_text);
        }

        chooseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler calls the chooser without a null check, relying on onCreate having
                // dismissed the sheet when no chooser was given. The handler then closes the sheet
                // after the callback returns.
                mOnChoosedType.onChooseFileType(CAMERA);
                dismiss();
            }
        });
        chooseGalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChoosedType.onChooseFileType(GALLERY);
                dismiss();
            }
        });
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChoosedType.onChooseFileType(VIDEO);
                dismiss();
            }
        });
        chooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChoosedType.onChooseFileType(FILE);
                dismiss();
            }
        });
        // The file row is made visible in code whatever visibility the layout gives it.
        chooseFile.setVisibility(View.VISIBLE);

        return dialog;
    }
}
