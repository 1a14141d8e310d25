/*
 * Lists the favorites stored for one layout type in a two-column grid, read from FavoritesDatabase
 * using the "typeLayout" argument. A tap on an item adds a FavoriteDetailFragment on top, with the
 * item's id and position, and puts it on the back stack under the item's URL. The floating button
 * replaces this screen with FavoritesPortraitFragment. While the view exists the fragment is
 * registered on the event bus, and a NotifyEvent reloads the list once an adapter exists.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryGridAdapter;
import app.database.FavoritesDatabase;
import app.model.VideoInfo;
import app.ui.callback.ItemClickListener;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.NotifyEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoritesLandscapeFragment extends Fragment {

    /**
     * Passed to both the adapter and MessageHelper. It reads favoriteItems when a click happens,
     * so it follows whatever list the field holds then.
     */
    private ItemClickListener itemClickListener ;
    private RecyclerView recyclerView;
    private CategoryGridAdapter favoritesAdapter;
    private FavoritesDatabase favoritesDb;
    private List<VideoInfo> favoriteItems;
    private FloatingActionButton floatingButton;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * The "typeLayout" argument; it is the key passed to getFavorites on every load.
     */
    private String layoutType ;

    /**
     * An empty list only shows the empty view and leaves any old adapter attached. A non-empty
     * list gets a new CategoryGridAdapter each time, not a notify on the old one.
     */
    private void refreshList() {
        if(favoriteItems.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            favoritesAdapter = new CategoryGridAdapter(getActivity(), favoriteItems, itemClickListener, "favorites");
            recyclerView.setAdapter(favoritesAdapter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);
        MainActivity.toolbar.setTitle(getResources().getString(R.string.favorites));

        // Registered here and unregistered in onDestroyView. Keep the two together so events stop reaching
        // the fragment once its view is gone.
        EventBusHolder.getBus().register(this);
        // This empty list is replaced by the database result before the view is used.
        favoriteItems = new ArrayList<>();
        layoutType = getArguments().getString("typeLayout");

        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String id) {
                Fragment fragment = new FavoriteDetailFragment();
                Bundle bundle = new Bundle();
                // position indexes favoriteItems as it stands at click time.
                bundle.putString("id", favoriteItems.get(position).getId());
                bundle.putString("type", "favorites");
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // add, not replace, keeps this list under the detail screen. The item URL serves
                // as both fragment tag and back stack name.
                ft.add(R.id.frameLayout_main, fragment, favoriteItems.get(position).getUrl());
                ft.addToBackStack(favoriteItems.get(position).getUrl());
                // commitAllowingStateLoss lets the transaction run even after state is saved; it
                // may be lost if the activity is restored.
                ft.commitAllowingStateLoss();
            }
        } ;
        // The helper is created with the listener; the instance itself is not kept
        new MessageHelper(getActivity(), itemClickListener);

        favoritesDb = new FavoritesDatabase(getActivity());
        favoriteItems = favoritesDb.getFavorites(layoutType);

        floatingButton = (FloatingActionButton) view.findViewById(R.id.fab_sub_category);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_sub_category);
        emptyView = (TextView) view.findViewById(R.id.textView_sub_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        progressBar.setVisibility(View.GONE);
        // The icon shows the orientation the button switches to.
        floatingButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_potrait));
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new FavoritesPortraitFragment();
                Bundle bundle = new Bundle();
                // This value becomes the new fragment's layoutType, the key it uses to read
                // favorites.
                bundle.putString("typeLayout", "Landscape");
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout_main, fragment,
                        getResources().getString(R.string.favorites));
                ft.commit();
            }
        });

        refreshList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(this);
    }

    @Subscribe
    public void getNotify(NotifyEvent notifyEvent) {
        // Events are ignored until refreshList has attached an adapter, which only happens for a
        // non-empty list.
        if(favoritesAdapter != null) {
            favoritesDb = new FavoritesDatabase(getActivity());
            // Clearing empties the list the old adapter holds, since that adapter shares the list
            // object.
            favoriteItems.clear();
            // the adapter still holds the cleared list: tell it, so an empty reload shows no rows
            favoritesAdapter.notifyDataSetChanged();
            // getFavorites returns a new list object. refreshList then attaches a fresh adapter,
            // or shows the empty view if none remain.
            favoriteItems = favoritesDb.getFavorites(layoutType);
            refreshList();
        }
    }

}
