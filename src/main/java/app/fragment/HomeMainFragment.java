package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.o;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;

/**
 * Container that hosts HomeFragment inside frameLayout_home_main.
 */
public class HomeMainFragment extends Fragment {

    @Override
    public View D0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(o()).inflate(R.layout.home_main_fragment, container, false);

        // Sets the title on the toolbar that MainActivity holds statically.
        MainActivity.toolbar.setTitle(Q().getString(R.string.home));

        return v;
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        o ft = v().a();
        // A new HomeFragment is placed each time, tagged with the home title string.
        ft.p(R.id.frameLayout_home_main, new HomeFragment(), Q().getString(R.string.home));
        ft.h();
    }
}
