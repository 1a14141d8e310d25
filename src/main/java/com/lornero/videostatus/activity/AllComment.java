/*
 * Shows every comment on one video and lets a logged-in user post a new one. On creation it reads
 * the "videoId" extra, wires the toolbar, list and send button, then calls loadComments, which
 * sends an encoded "get_all_comment" request and fills the shared comments list before attaching
 * an adapter. The send button checks login, non-empty text and network before postComment sends
 * "user_video_comment". On success the new entry goes to the top of that same list, and a
 * CommentModel with the server's total count is posted on the event bus. Both requests report
 * server errors through MessageHelper and hide the progress bar when they finish.
 */
package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.CommentModel;
import com.lornero.videostatus.util.EventBusHolder;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.model.NativeAdInfo;
import app.resource.ids.adapter.CommentAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllComment extends AppCompatActivity {
    /**
     * Backing list shared with the adapter: loadComments clears and refills it, and postComment
     * inserts into it, so both paths must keep using this same instance.
     */
    private List<NativeAdInfo> comments;
    /**
     * Stays null until a load returns at least one comment or the first comment is posted;
     * postComment checks for null before refreshing.
     */
    private CommentAdapter commentAdapter;
    private RecyclerView commentList;
    private EditText commentInput;
    private MessageHelper session;
    private InputMethodManager inputMethodManager;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private ImageView sendButton;
    public Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Taken from the "videoId" intent extra; it is sent as "video_id" when loading and as
     * "post_id" when posting.
     */
    private String videoId;
    private TextView noCommentText;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow goes through onBackPressed, so it follows the same bottom-sheet
        // rule as the system back button.
        onBackPressed();
        return true;
    }

    public void postComment(final String userId, final String comment) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout is in milliseconds, so 240000 allows up to four minutes.
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        // The RequestEncoder's fields are turned into a JSON tree so request-specific properties
        // can sit beside them; the whole object is then encoded and sent as the single "data" form
        // field.
        JsonObject encoder = (JsonObject) new Gson().toJsonTree(new RequestEncoder(this));
        encoder.addProperty("method_name", "user_video_comment");
        encoder.addProperty("comment_text", comment);
        encoder.addProperty("user_id", userId);
        encoder.addProperty("post_id", videoId);

        String encodedString=RequestEncoder.encode(encoder);
        params.put("data",encodedString);

        client.post(ApiConstants.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject obj = new JSONObject(response);
                    // An error response carries "status" and "message"; status "-2" is shown as a
                    // warning and any other status as an error.
                    if (obj.has(ApiConstants.ERROR_KEY)) {
                        String status = obj.getString("status");
                        String msg = obj.getString("message");
                        if (status.equals("-2")) {
                            session.showWarning(msg);
                        } else {
                            session.showError(msg);
                        }
                    } else {
                        // Without the error key, "success" equal to "1" marks success; "msg"
                        // becomes a toast on success or an error message otherwise.
                        String msg = obj.getString("msg");
                        String success = obj.getString("success");
                        if (success.equals("1")) {
                            // The input is cleared only on success, so text from a failed post
                            // stays for a retry. If a later key is missing, the text is already
                            // gone when the catch block runs.
                            commentInput.setText("");
                            String totalCom = obj.getString("total_comment");
                            String comment_id=obj.getString("comment_id");
                            String user_id=obj.getString("user_id");
                            String user_name=obj.getString("user_name");
                            String user_image=obj.getString("user_image");
                            String video_id=obj.getString("video_id");
                            String comment_text=obj.getString("comment_text");
                            String comment_date=obj.getString("comment_date");

                            noCommentText.setVisibility(View.GONE);
                            // Index 0 puts the newest comment first. The list is the one the
                            // adapter already holds, so a refresh is enough to show it.
                            comments.add(0,new NativeAdInfo(comment_id,user_id,user_name,user_image,video_id,comment_text,comment_date));
                            // The adapter is still null when the first load found no comments or
                            // failed. For example, a video with zero comments gets its adapter
                            // here, built over a one-element list.
                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(AllComment.this, comments);
                                commentList.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.refresh();
                            }
                            // Unlike the list entry, this model also carries the server's
                            // total_comment value, so bus subscribers receive the new comment
                            // together with the updated count.
                            CommentModel commentModel = new CommentModel(
                                    comment_id,
                                    user_id,
                                    user_name,
                                    user_image,
                                    video_id,
                                    comment_text,
                                    comment_date,
                                    totalCom
                            );
                            EventBusHolder.getInstance().post(commentModel);
                            Toast.makeText(AllComment.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            session.showError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.showError(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                session.showError(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * The parameter has the same name as the field, so this method uses the value it is given, not
     * the field.
     */
    public void loadComments(final String videoId) {
        // The list is cleared first so a repeated load replaces the entries instead of appending
        // duplicates.
        comments.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(240000);
        RequestParams params = new RequestParams();
        JsonObject encoder = (JsonObject) new Gson().toJsonTree(new RequestEncoder(this));
        encoder.addProperty("method_name", "get_all_comment");
        encoder.addProperty("video_id", videoId);

        String encodedString=RequestEncoder.encode(encoder);
        params.put("data",encodedString);
        client.post(ApiConstants.BASE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has(ApiConstants.ERROR_KEY)) {
                        String status = obj.getString("status");
                        String msg = obj.getString("message");
                        if (status.equals("-2")) {
                            session.showWarning(msg);
                        } else {
                            session.showError(msg);
                        }
                    } else {
                        // Any element missing one of these keys throws and jumps to the catch
                        // block. Entries added before it stay in the list, but no new adapter is
                        // set.
                        JSONArray jsonArray = obj.getJSONArray(ApiConstants.COMMENTS_KEY);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject commentObj = jsonArray.getJSONObject(i);

                            String comment_id=commentObj.getString("comment_id");
                            String user_id=commentObj.getString("user_id");
                            String user_name=commentObj.getString("user_name");
                            String user_image=commentObj.getString("user_image");
                            String video_id=commentObj.getString("video_id");
                            String comment_text=commentObj.getString("comment_text");
                            String comment_date=commentObj.getString("comment_date");

                            NativeAdInfo comment = new NativeAdInfo(comment_id,user_id,user_name,user_image,video_id,comment_text,comment_date);
                            comments.add(comment);
                        }
                        // An empty result shows the empty-state text and leaves commentAdapter as
                        // it was, which is null on a first load.
                        if (comments.size() == 0) {
                            noCommentText.setVisibility(View.VISIBLE);
                        } else {
                            noCommentText.setVisibility(View.GONE);
                            // Each non-empty load builds a fresh adapter over the refilled list
                            // instead of refreshing the old one.
                            commentAdapter = new CommentAdapter(AllComment.this, comments);
                            commentList.setAdapter(commentAdapter);
                        }
                    }
                    // This runs after both the error branch and the success branch, so the spinner
                    // shown at the start of the load is always hidden when parsing succeeds.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                    session.showError(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                session.showError(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // When a bottom sheet behavior is set, back hides the sheet instead of finishing the
        // activity; otherwise default back handling runs.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_all_comment);
        MessageHelper.setupWindow(getWindow(),this);
        session = new MessageHelper(this);
        comments = new ArrayList<>();
        // If the extra is absent, this is null and is passed on as is to both requests.
        videoId = getIntent().getStringExtra("videoId");
        // For Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_all_comment);
        toolbar.setTitle(getResources().getString(R.string.comments));
        setSupportActionBar(toolbar);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden even though the comment field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_all_Comment);
        noCommentText = (TextView) findViewById(R.id.textView_noComment_all_Comment);
        commentInput = (EditText) findViewById(R.id.EditText_comment_allComment);
        ImageView userImage = (ImageView) findViewById(R.id.imageView_allComment);
        sendButton = (ImageView) findViewById(R.id.ivSend);
        commentList = (RecyclerView) findViewById(R.id.recyclerView_all_comment);
        commentInput.setClickable(true);
        commentInput.setFocusable(true);

        // The avatar is loaded only for a logged-in user whose stored image URL is non-null and
        // non-empty; otherwise the layout's own image stays.
        if (session.preferences.getBoolean(session.keyLoggedIn, false)) {
            String userImageString = session.preferences.getString(session.keyUserImage, null);
            if (userImageString != null && !userImageString.equals("")) {
                Glide.with(this).load(userImageString).placeholder(R.drawable.user_profile).into(userImage);
            }
        }
        commentList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to Login instead of posting; the typed text is kept.
                if (session.preferences.getBoolean(session.keyLoggedIn, false)) {
                    commentInput.setError(null);
                    String comment = commentInput.getText().toString();

                    // Both checks reject only zero-length text, so text made only of whitespace is
                    // still sent.
                    if (!comment.equals("") && !comment.isEmpty()) {
                        if (MessageHelper.isNetworkAvailable(AllComment.this)) {
                            // Focus is cleared and the keyboard hidden before sending. The
                            // progress bar shown here is hidden by postComment's success or
                            // failure callback.
                            commentInput.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                            progressBar.setVisibility(View.VISIBLE);
                            // The user id comes from preferences and is null if none was stored.
                            String userId = session.preferences.getString(session.keyUserId, null);
                            postComment(userId, comment);
                        } else {
                            Toast.makeText(AllComment.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        commentInput.requestFocus();
                        commentInput.setError(getResources().getString(R.string.please_enter_comment));
                    }
                } else {
                    // Sets the static MessageHelper.loginRequested flag before opening Login.
                    MessageHelper.loginRequested = true;
                    startActivity(new Intent(AllComment.this, Login.class));
                }
            }
        });

        // The first load runs only when a network is available; otherwise the list stays empty and
        // an error is shown.
        if (MessageHelper.isNetworkAvailable(this)) {
            loadComments(videoId);
        } else {
            progressBar.setVisibility(View.GONE);
            session.showError(getResources().getString(R.string.internet_connection));
        }
        // A tap on the touch_outside view acts like the back button.
        findViewById(R.id.touch_outside).setOnClickListener(v -> onBackPressed());
    }
}
