package com.lornero.videostatus.activity;

import android.os.Bundle;
import android.view.View;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;

import java.io.File;
import java.util.List;

/** Pages through the saved statuses (extra "type": "image" or "video") from "position"; they are saved already. */
public class DownloadStatusDetail extends StatusDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_download_sd).setVisibility(View.GONE);
    }

    @Override
    protected List<File> statusFiles() {
        return isVideo ? ApiConstants.downloadVideos : ApiConstants.downloadImages;
    }
}
