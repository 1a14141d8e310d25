/*
 * Shows a bottom sheet that lets a logged-in user with a network connection block another user by
 * posting a "block_user" request. The request names both the current profile and the other user.
 * The other user's id comes in through newInstance as a fragment argument and is read back in
 * onCreate, before onCreateView wires the click handler that sends the request. A success reply
 * only shows a toast, and a failure only dismisses the progress dialog.
 */
package app.ui.sheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lornero.videostatus.R;
import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.AppUtilsKt;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BlockUserSheet extends BottomSheetDialogFragment {



    //elements
    private ProgressDialog progressDialog;

    //parameters
    private String otherUserId;





    /**
     * Does nothing when otherUserId is null, empty or only whitespace, so a sheet made without the
     * argument sends no request. The payload starts from the fields Gson serializes out of a
     * RequestEncoder for the activity. It then adds the method name and both ids, and the whole
     * object is posted encoded as the single "data" form parameter.
     */
    private void blockUser() {

        if (otherUserId != null && otherUserId.trim().length() != 0) {

            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds: 240000 is four minutes.
            client.setTimeout(240000);

            RequestParams params = new RequestParams();

            JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new RequestEncoder(getActivity()));
            jsonObject.addProperty("method_name", "block_user");
            jsonObject.addProperty("user_id", UserInfo.INSTANCE.getProfileId() + "");
            jsonObject.addProperty("block_user_id", otherUserId);

            params.put("data", RequestEncoder.encode(jsonObject));

            client.post(ApiConstants.API_URL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // A reply that arrives while getActivity() returns null is dropped without a toast.
                    if (getActivity() == null) {
                        return;
                    }
                    AppUtilsKt.showToast(getActivity(), R.string.user_blocked);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The handler runs when the request ends, and by then the fragment may be
                    // detached, so the activity is checked before the UI is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Stores the id under "other_user_id", the key onCreate reads. Keeping it in the arguments
     * lets it come back when the system recreates the fragment.
     */
    public static BlockUserSheet newInstance(String otherUserId) {
        BlockUserSheet fragment = new BlockUserSheet();
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id", otherUserId);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottom_sheet_report_profile, container, false);

        MessageHelper messageHelper = new MessageHelper(getActivity());
        // Created here so that onFailure has a dialog to dismiss.
        progressDialog = new ProgressDialog(getActivity());


        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //block user click
        view.findViewById(R.id.linearBlock).setOnClickListener(v -> {

            // Login is checked before connectivity, so a logged-out user sees the login toast even
            // when offline.
            if (!UserInfo.INSTANCE.isLoggedIn()) {
                AppUtilsKt.showToast(getActivity(),R.string.please_login_to_block);
            } else {

                if (MessageHelper.isNetworkAvailable(getActivity())) {

                    blockUser();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

        });


        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate so the theme is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        if (getArguments() != null) {
            //extracting data from bundle
            otherUserId = getArguments().getString("other_user_id");

        }
    }
}
