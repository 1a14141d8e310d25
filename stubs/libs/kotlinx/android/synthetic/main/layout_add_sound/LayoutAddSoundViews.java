/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout_add_sound
 * (kotlinx.android.synthetic.main.layout_add_sound, a compiler plugin that Kotlin no longer has):
 * finds a view of the fragment's layout by its id, or null while the fragment has no view. Java
 * return types are platform types in Kotlin, so callers may null-check them or use them directly.
 */
package kotlinx.android.synthetic.main.layout_add_sound;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lornero.videostatus.R;

public final class LayoutAddSoundViews {
    private LayoutAddSoundViews() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public static TextView btnPlayPause(Fragment fragment) {
        return find(fragment, R.id.btnPlayPause);
    }

    public static TextView tvCategory(Fragment fragment) {
        return find(fragment, R.id.tvCategory);
    }

    public static TextView btnAdd(Fragment fragment) {
        return find(fragment, R.id.btnAdd);
    }

    public static ImageView ivClose(Fragment fragment) {
        return find(fragment, R.id.ivClose);
    }

    public static EditText edtDesc(Fragment fragment) {
        return find(fragment, R.id.edtDesc);
    }

    public static ProgressBar progress(Fragment fragment) {
        return find(fragment, R.id.progress);
    }
}
