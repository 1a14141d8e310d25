/*
 * Shows a two-column grid of .mp4 and .gif files found on storage, for one of two sources chosen
 * by the "type" argument. onCreateView scans the chosen folder tree with listMediaFiles, stores
 * the result in a shared static list on ApiConstants and hands that list to a GalleryAdapter. A
 * tap opens a detail screen with the media type and the list position. The fragment registers on
 * the event bus when its view is built and unregisters in onDestroyView; in between, any
 * StringHolder event refreshes the grid.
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
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.StringHolder;

import app.adapter.GalleryAdapter;
import app.ui.callback.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment3 extends Fragment
{
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private GalleryAdapter videoAdapter;

    private LayoutAnimationController layoutAnimationController;
    private ItemClickListener itemClickListener;
    private String type;

    /**
     * Walks the folder tree breadth first with a queue, so files in the root come before files in
     * subfolders, and keeps only files whose names end in .mp4 or .gif. The match is
     * case-sensitive, so clip.MP4 is left out. If the root is missing or unreadable, listFiles
     * gives null and Arrays.asList throws; the exception is logged and the empty list is returned.
     * A failure partway through keeps the files already collected.
     */
    private List<File> listMediaFiles(File file)
    {
        List<File> result = new ArrayList<>();

        try
        {
            Queue<File> files = new LinkedList<>(Arrays.asList(file.listFiles())); //iteration to SubDirectory
            File next;
            while (!files.isEmpty())
            {
                next = files.remove();
                if (next.isDirectory())
                {
                    // A subfolder that cannot be read lists as null and is skipped.
                    File[] children = next.listFiles();
                    if (children != null) files.addAll(Arrays.asList(children));
                }
                else if (next.getName().endsWith(".mp4") || next.getName().endsWith(".gif"))
                {
                    result.add(next);
                }
            }
        }
        catch (Exception e)
        {
            Log.d("error",e.toString());
        }
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment,container,false);
        EventBusHolder.getBus().register(this);
        // The fragment must be created with a "type" argument: "status" selects the status folder,
        // and any other value selects the download folder.
        type = getArguments().getString("type");
        if( type.equals( "status" ) )
        {
            // Only the list for this fragment's type is reset; the other shared list is left as it
            // is.
            ApiConstants.statusVideos = new ArrayList<>();
        }
        else
        {
            ApiConstants.downloadVideos = new ArrayList<>();
        }

        itemClickListener = new ItemClickListener()
        {
            @Override
            public void onItemClick(int position, String mediaType, String id)
            {
                Intent intent;
                if( type.equals("status") )
                {
                    // The id argument is not used; the detail screen is chosen by this fragment's
                    // type, not by anything in the clicked item.
                    intent = new Intent(getActivity(), StatusDetail.class);
                }
                else{
                    intent = new Intent(getActivity(), DownloadStatusDetail.class);
                }

                // The media type is sent under the "type" extra, next to its list position.
                startActivity(intent.putExtra("type",mediaType).putExtra("position",position));
            }
        };


        new MessageHelper(getActivity(), itemClickListener);
        layoutAnimationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        progressBar = view.findViewById(R.id.progressbar_category);
        tvEmpty = view.findViewById(R.id.textView_category);

        recyclerView = view.findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The scan below runs synchronously before the view is returned, so the progress bar is
        // hidden from the start and never shown.
        progressBar.setVisibility(View.GONE);
        if( type.equals( "status" ) )
        {
            // The status folder is taken relative to the external storage root, while
            // downloadFolder is used as a full path on its own.
            String path = Environment.getExternalStorageDirectory() + "/" + ApiConstants.statusFolder;
            ApiConstants.statusVideos = listMediaFiles( new File(path) );
        }
        else
        {
            ApiConstants.downloadVideos = listMediaFiles( new File(ApiConstants.downloadFolder) );
        }

        if( type.equals( "status" ) )
        {
            // When nothing is found, no adapter is built and the grid gets a null adapter, so only
            // the empty text shows. For example, an empty folder gives size 0 and takes the
            // VISIBLE branch.
            if( ApiConstants.statusVideos.size() != 0 )
            {
                tvEmpty.setVisibility(View.GONE);
                videoAdapter = new GalleryAdapter(getActivity(), ApiConstants.statusVideos, itemClickListener, "video");
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if( ApiConstants.downloadVideos.size() != 0 )
            {
                tvEmpty.setVisibility(View.GONE);
                videoAdapter = new GalleryAdapter(getActivity(), ApiConstants.downloadVideos, itemClickListener, "video");
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }

        recyclerView.setAdapter(videoAdapter);
        // The fall-down animation plays when the grid first lays out its items.
        recyclerView.setLayoutAnimation(layoutAnimationController);

        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each built view holds exactly one
        // registration.
        EventBusHolder.getBus().unregister(this);
    }

    /**
     * Any StringHolder posted on the bus redraws the grid, and the event's content is ignored. The
     * adapter is null when the scan found nothing, and then the event does nothing.
     */
    @Subscribe
    public void getVideoNotify( StringHolder e)
    {
        if( videoAdapter != null )
            videoAdapter.notifyDataSetChanged();
    }


}
