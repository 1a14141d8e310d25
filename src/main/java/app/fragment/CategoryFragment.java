/*
 * Shows the .jpg images found on device storage in a two-column grid. The "type" argument picks
 * the folder: "status" scans a folder under the external storage root, and any other value scans
 * ApiConstants.downloadFolder. onCreateView fills the matching shared ApiConstants list from a
 * breadth-first scan and builds a GalleryAdapter only when that list is non-empty; otherwise it
 * shows the empty text. While the view exists the fragment is registered on the event bus, and
 * each ImageNotifyEvent refreshes the adapter.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.DownloadStatusDetail;
import com.lornero.videostatus.activity.StatusDetail;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.ImageNotifyEvent;
import com.lornero.videostatus.util.MessageHelper;

import app.adapter.GalleryAdapter;
import app.ui.callback.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment extends Fragment {

    private TextView emptyText;
    private GalleryAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    private ItemClickListener listener;

    private String type;


    // Walks the directory tree breadth-first and collects all .jpg files
    private List<File> findJpgFiles(File dir) {
        List<File> list = new ArrayList<>();
        File fi;

        try {
            // When the root folder is missing or unreadable, listFiles returns null and building
            // the queue throws. The catch below then returns the empty list, which the caller
            // shows as the empty text.
            Queue<File> queue = new LinkedList<>(Arrays.asList(dir.listFiles()));

            while (!queue.isEmpty()) {
                fi = queue.remove();
                if (fi.isDirectory()) {
                    // A subfolder that cannot be read lists as null and is skipped.
                    File[] children = fi.listFiles();
                    if (children != null) queue.addAll(Arrays.asList(children));
                } else if (fi.getName().endsWith(".jpg")) {
                    // The suffix test is case-sensitive, so a file named "a.JPG" is not collected.
                    list.add(fi);
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return list;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment,container,false);

        // This must stay paired with the unregister in onDestroyView, so that no event reaches
        // this fragment after its views are gone.
        EventBusHolder.getBus().register(CategoryFragment.this);


        // The arguments must be present and must carry "type", or the equals calls below throw
        // NullPointerException.
        type =getArguments().getString("type");

                                if (type.equals("status"))
                                {
                                    ApiConstants.statusImages=new ArrayList<>();
                                }else {
                                    ApiConstants.downloadImages=new ArrayList<>();
                                }


                                      listener=new ItemClickListener() {
                                          @Override
                                          public void onItemClick(int clickedPosition, String type, String id) {

                                              // The activity is chosen by this fragment's own type
                                              // field. The callback's type parameter is only
                                              // forwarded as the "type" extra, together with the
                                              // clicked position.
                                              if (CategoryFragment.this.type.equals("status"))
                                              {
                                                  startActivity(new Intent(getActivity(), StatusDetail.class)
                                                          .putExtra("type",type)
                                                          .putExtra("position",clickedPosition));
                                              }else {
                                                  startActivity(new Intent(getActivity(), DownloadStatusDetail.class)
                                                          .putExtra("type",type)
                                                          .putExtra("position",clickedPosition));
                                              }
                                          }
                                      };


                         // The helper is built with the click listener, but the instance is not
                         // kept.
                         new MessageHelper(getActivity(),listener);



                   layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);


                   progressBar=(ProgressBar)view.findViewById(R.id.progressbar_category);
                   emptyText= view.findViewById(R.id.textView_category);
                   recyclerView = view.findViewById(R.id.recyclerView_category);

                   recyclerView.setHasFixedSize(true);
                   GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(mLayoutManager);


        progressBar.setVisibility(View.GONE);


        if (type.equals("status"))
        {



            // For example, a statusFolder of "X" gives the path "<external root>/X". The download
            // folder below is used as it stands.
            String root_sd = Environment.getExternalStorageDirectory().toString() + "/" + ApiConstants.statusFolder;
            ApiConstants.statusImages = findJpgFiles(new File(root_sd));

        }else
            {
                String root_down =ApiConstants.downloadFolder;
                ApiConstants.downloadImages = findJpgFiles(new File(root_down));

            }



        if (type.equals("status"))
        {
            // An adapter is created only when images were found. With no images, adapter stays
            // null and setAdapter below receives null, so the grid stays empty.
            if (ApiConstants.statusImages.size() != 0)
            {
                emptyText.setVisibility(View.GONE);
                adapter = new GalleryAdapter(getActivity(), ApiConstants.statusImages,listener ,"image");
            }else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }else
            {

                if (ApiConstants.downloadImages.size()!=0)
                {
                    emptyText.setVisibility(View.GONE);
                    adapter = new GalleryAdapter(getActivity(), ApiConstants.downloadImages,listener,"image");
                }else {
                emptyText.setVisibility(View.VISIBLE);
            }
            }








        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(layoutAnimation);

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(CategoryFragment.this);
    }



    @Subscribe
    public void getImageNotify(ImageNotifyEvent event)
    {
        // The null check covers the case where no images were found and no adapter was ever built.
        if (adapter!=null)
            adapter.notifyDataSetChanged();

    }

}
