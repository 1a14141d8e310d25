/*
 * Displays a list of video items handed in through the fragment arguments, either as a vertical
 * list or as a two-column grid depending on the "typeLayout" argument. Tapping an item opens
 * FavoriteDetailFragment on top and remembers that item's id. The fragment is registered on the
 * event bus from onCreateView until onDestroyView. An ActionEvent carrying the remembered id
 * updates fields of the item at the event's position and redraws that row. A NotifyEvent redraws
 * every row whose id matches the event.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ActionEvent;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.NotifyEvent;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryGridAdapter;
import app.ui.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment2 extends Fragment {

    /**
     * Only the adapter matching layoutType is ever created, and neither is created when the list
     * is empty, so both event handlers check for null before notifying.
     */
    private CategoryAdapter landscapeAdapter;
    private CategoryGridAdapter gridAdapter;
    /**
     * Holds the "typeLayout" argument: "Landscape" selects the list layout and any other value the
     * grid; equals is called on it directly, so the argument must be present.
     */
    private String layoutType;
    private List<app.model.VideoInfo> items;
    /**
     * Id of the last tapped item; it stays null until the first tap, so getMessage ignores every
     * ActionEvent before then.
     */
    private String selectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container, false);

        // From here the bus delivers ActionEvent and NotifyEvent to the @Subscribe methods below;
        // the matching unregister is in onDestroyView, so each new view registers once.
        EventBusHolder.getBus().register(this);

        com.lornero.videostatus.util.MessageHelper.relatedVideoTitle = getResources().getString(R.string.related_video);

        // Replaced by the argument list a few lines below, before any tap can reach the listener
        // that reads it.
        items = new ArrayList<>();

        final ItemClickListener itemListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String id) {

                // Kept so that an ActionEvent sent back from the detail screen can be matched to
                // this item.
                selectedId = id;

                Fragment currentFragment = new FavoriteDetailFragment();
                Bundle data = new Bundle();
                data.putString("id", id);
                data.putString("type", type);
                data.putInt("position", position);
                currentFragment.setArguments(data);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The detail fragment is added, not swapped in, so this list stays underneath; its
                // tag and back-stack name are the item's url, so Back pops it off again.
                ft.add(R.id.frameLayout_main, currentFragment, items.get(position).getUrl());
                ft.addToBackStack(items.get(position).getUrl());
                ft.commitAllowingStateLoss();
            }
        };

        new com.lornero.videostatus.util.MessageHelper(getActivity(), itemListener, null, null);

        String type = getArguments().getString("type");
        layoutType = getArguments().getString("typeLayout");
        // Unchecked cast: "array" must hold a serializable List of VideoInfo, and it is shared by
        // reference with the adapter created below.
        items = (List<app.model.VideoInfo>) getArguments().getSerializable("array");

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_category);
        TextView emptyView = (TextView) rootView.findViewById(R.id.textView_category);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);

        // Both branches apply the same rule: an empty list shows only the empty text and sets no
        // adapter, which leaves the adapter field null.
        if (layoutType.equals("Landscape")) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                landscapeAdapter = new CategoryAdapter(getActivity(), items, itemListener, type);
                recyclerView.setAdapter(landscapeAdapter);
                recyclerView.setLayoutAnimation(animation);
            }
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridAdapter = new CategoryGridAdapter(getActivity(), items, itemListener, type);
                recyclerView.setAdapter(gridAdapter);
                recyclerView.setLayoutAnimation(animation);
            }
        }
        // Hidden unconditionally because the data came with the arguments and nothing is loaded
        // here.
        progressBar.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBusHolder.getBus().unregister(this);
    }

    @Subscribe
    public void getMessage(ActionEvent event) {

        // The position comes from the event and is used directly as an index into items, so it
        // must be the position that was passed to the detail fragment on the tap.
        if (selectedId != null && selectedId.equals(event.getId())) {

            String type = event.getType();
            int position = event.getPosition();

            // "like" copies extension and author, "view" copies format, and any other type copies
            // all three; a null type would make the switch throw.
            switch (type) {
                case "like":
                    items.get(position).setExtension(event.getExtension());
                    items.get(position).setAuthor(event.getAuthor());
                    break;
                case "view":
                    items.get(position).setFormat(event.getFormat());
                    break;
                default:
                    // Any other action updates both the like and the view data
                    items.get(position).setExtension(event.getExtension());
                    items.get(position).setAuthor(event.getAuthor());
                    items.get(position).setFormat(event.getFormat());
                    break;
            }

            // The item data is updated even when no adapter exists; only the redraw is skipped.
            if (layoutType.equals("Landscape")) {
                if (landscapeAdapter == null) {
                    return;
                }
                landscapeAdapter.notifyItemChanged(position);
            } else {
                if (gridAdapter == null) {
                    return;
                }
                gridAdapter.notifyItemChanged(position);
            }
        }
    }

    @Subscribe
    public void getNotify(NotifyEvent event) {

        // Scans the whole list, so duplicate ids all get redrawn; no item data changes here, only
        // the rows are rebound.
        if (layoutType.equals("Landscape")) {
            if (landscapeAdapter == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(event.getId())) {
                    landscapeAdapter.notifyItemChanged(i);
                }
            }
        } else {
            if (gridAdapter == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(event.getId())) {
                    gridAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
