/*
 * Lists the reward points each activity earns. With a network, onCreate calls fetchPoints, which
 * posts a bare "points_details" request through AccountRequest; each entry of the reply becomes a
 * KeyValue of its title and point, and the filled list is shown through a fresh EarnPointAdapter.
 * Without a network only a message is shown and the list stays empty.
 */
package com.lornero.videostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.AccountRequest;
import com.lornero.videostatus.util.MessageHelper;

import app.adapter.EarnPointAdapter;
import app.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many reward points each activity earns, as the server's "points_details" lists them: one row
 * per activity (title, points).
 */
public class EarnPoint extends PageActivity {
    private MessageHelper messageHelper;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private final List<KeyValue> points = new ArrayList<>();

    public EarnPoint() {
        super(R.layout.activity_earn_point, R.string.earn_point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = new MessageHelper(this);
        recyclerView = findViewById(R.id.recyclerView_ep);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.GONE);

        if (MessageHelper.isNetworkAvailable(this)) {
            fetchPoints();
        } else {
            messageHelper.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    private void fetchPoints() {
        new AccountRequest(this, messageHelper, progressBar) {
            @Override
            protected void onData(JSONArray data) throws JSONException {
                // Clearing first keeps a repeated reply from adding its rows twice to the one
                // list.
                points.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // getString throws JSONException when an entry lacks title or point, so that
                    // entry and all later ones are not added and no adapter is set.
                    points.add(new KeyValue(object.getString("title"), object.getString("point")));
                }
                recyclerView.setAdapter(new EarnPointAdapter(EarnPoint.this, points));
            }
        }.send(AccountRequest.create(this, "points_details"));
    }
}
