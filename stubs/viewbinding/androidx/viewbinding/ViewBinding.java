// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding), which no registry serves:
// the interface balloon's generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
