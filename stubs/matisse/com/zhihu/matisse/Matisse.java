// Stand-in for com.zhihu.matisse.Matisse (Matisse image picker), which no registry serves: instead of Matisse's
// own gallery it opens the system picker (ACTION_GET_CONTENT for the chosen types, several at once when more
// than one may be picked), and obtainResult hands back the chosen Uris, at most maxSelectable of them, as
// Matisse's result does.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** As Matisse keeps its selection spec, the limit of the last pick started. */
    private static int sMaxSelectable = 1;

    private final Activity mActivity;
    private final Fragment mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(null, fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked Uris, or null when the result holds none (the caller then reads Intent.getData). */
    public static List<Uri> obtainResult(Intent data) {
        // A null Intent gives null here, whereas Matisse's obtainResult reads the extra straight
        // from the Intent and so throws NullPointerException.
        ClipData clip = data == null ? null : data.getClipData();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount() && uris.size() < sMaxSelectable; i++) {
            if (clip.getItemAt(i).getUri() != null) {
                uris.add(clip.getItemAt(i).getUri());
            }
        }
        return uris;
    }

    /** The settings of one pick. Those of Matisse's own gallery (counting, grid, preview...) have no use with the system picker. */
    public static final class SelectionCreator {
        private final Matisse mMatisse;
        private final Set<MimeType> mMimeTypes;
        private int mMaxSelectable = 1;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
            mMatisse = matisse;
            mMimeTypes = mimeTypes;
        }

        public SelectionCreator originalEnable(boolean enable) {
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            // Matisse throws IllegalArgumentException for a value below one; this stub keeps it,
            // so with 0 a later obtainResult returns an empty list for any multi-item result.
            mMaxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(com.zhihu.matisse.engine.impl.GlideEngine engine) {
            return this;
        }

        public SelectionCreator showPreview(boolean showPreview) {
            return this;
        }

        public void forResult(int requestCode) {
            sMaxSelectable = mMaxSelectable;
            String[] types = new String[mMimeTypes.size()];
            int i = 0;
            boolean allImages = true;
            for (MimeType type : mMimeTypes) {
                types[i++] = type.toString();
                allImages &= type.toString().startsWith("image/");
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(allImages ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
            if (mMatisse.mFragment != null) {
                mMatisse.mFragment.startActivityForResult(intent, requestCode);
            } else {
                mMatisse.mActivity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
