/*
 * Hosts the home screen: it sets the activity toolbar title and, on a fresh start, places a
 * HomeFragment in its child container. After a state restore the child fragment manager brings
 * back the existing HomeFragment instead.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;

public class HomeMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_main_fragment, container, false);

        // Sets the title through MainActivity's static toolbar field rather than through
        // getActivity().
        MainActivity.toolbar.setTitle(getResources().getString(R.string.home));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored HomeFragment stays where it is.
        if (savedInstanceState != null)
            return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A new HomeFragment is placed, tagged with the home title string.
        ft.replace(R.id.frameLayout_home_main, new HomeFragment(), getResources().getString(R.string.home));
        ft.commit();
    }
}
