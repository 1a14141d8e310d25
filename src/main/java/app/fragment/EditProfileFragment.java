/*
 * Shows a profile edit form filled from the fragment arguments, checks the input and posts the
 * changes, with an optional new profile picture, to the server. onCreateView binds the views,
 * fills the fields, hides the email and password rows for a "google" login type, and wires the
 * image and save taps. A tap on the image checks storage permission and opens a one-image picker;
 * onActivityResult then sets imagePicked and imagePath. A save from the button or the menu runs
 * validateAndSubmit, which starts the button spinner and calls updateProfile, whose reply handler
 * shows the outcome, stops the spinner and, on success, swaps in a ProfileFragment.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.lornero.videostatus.R;
import com.lornero.videostatus.activity.MainActivity;
import com.lornero.videostatus.util.ApiConstants;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.RequestEncoder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends Fragment {

    /**
     * Obtained in onCreateView; validateAndSubmit uses it to hide the soft keyboard for each text
     * field before checking input.
     */
    private InputMethodManager inputMethodManager;

    private EditText nameEdit;
    private EditText userNameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText phoneEdit;
    private EditText instagramEdit;
    private EditText youtubeEdit;
    /**
     * These three rows are hidden or shown together in onCreateView, depending on the stored login
     * type.
     */
    private LinearLayout emailLayout;
    private LinearLayout passwordLayout;
    private LinearLayout confirmPasswordLayout;
    private CircleImageView profileImageView;
    private CircularProgressButton saveButton;
    private ProgressBar progressBar;

    /**
     * Set only in onActivityResult after a picker result. updateProfile reads it to choose between
     * uploading imagePath as a file and sending it as a plain string.
     */
    private boolean imagePicked ;
    /**
     * Starts as the "user_image" argument, the current image value, and becomes the local path of
     * the picked image once one is chosen.
     */
    private String imagePath ;
    /**
     * onActivityResult only accepts picker results that carry this request code.
     */
    private int imagePickerRequestCode = 100 ;
    /**
     * Read from the "profileId" argument and sent to the server as user_id.
     */
    private String profileId;
    /**
     * Created in onCreateView. Used for messages, the status dialog and stored preferences such as
     * the user id and login type.
     */
    private MessageHelper session ;
    /**
     * Replaced by the list the picker returns; only its first element is read.
     */
    private ArrayList<Image> pickedImages ;

    /**
     * Returns true when the write permission is granted, or when running below M. On M and above
     * without the grant, it starts a request with code 101 and returns false for this call, so the
     * picker opens only on a later tap. Returns false when getActivity() is null.
     */
    private Boolean hasStoragePermission() {
        boolean hasStoragePermission = false;
        if (getActivity() != null) {
            int permissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = true;
            } else {
                // Runtime permission requests exist only from M on. Below M the permission cannot
                // be asked for here, so the method returns true and the picker opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // this will request for permission when user has not granted permission for the app
                    requestPermissions(permissions, 101);
                } else {
                    return true ;
                }
            }
        }
        return hasStoragePermission;
    }

    /**
     * Any exception while building or starting the picker is only logged, so a tap can end with
     * nothing visible. The result is read in onActivityResult.
     */
    private void openImagePicker() {
        try{
            ImagePicker.Builder imagePicker =
                    ImagePicker.with(this) ;
            imagePicker.setFolderMode(true);
            imagePicker.setFolderTitle("Album");
            imagePicker.setImageTitle(getResources().getString(R.string.app_name));
            // One color is used for the picker's status bar, toolbar and progress bar.
            imagePicker.setStatusBarColor("#f20056");
            imagePicker.setToolbarColor("#f20056");
            imagePicker.setProgressBarColor("#f20056");
            // Multiple mode with a maximum of 1 yields a list holding a single image, which
            // onActivityResult reads at index 0.
            imagePicker.setMultipleMode(true);
            imagePicker.setMaxSize(1);
            // Camera capture is off, so only existing images can be chosen.
            imagePicker.setShowCamera(false);
            imagePicker.start();
        } catch(Exception e) {
            Log.e("error",e.toString());
        }
    }

    private boolean isValidEmail(String email) {
        // matches() tests the whole string against the platform email pattern, so an empty string
        // or extra text around an address fails.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Builds and posts one multipart request with two parts, user_image and data. data is the
     * RequestEncoder object turned into JSON by Gson, extended with the method name and the
     * profile values, then passed through RequestEncoder.encode. Nothing is sent when
     * getActivity() is null. Each reply path calls resetSaveButton, so the spinner that
     * validateAndSubmit started is stopped.
     */
    private void updateProfile(String profileId,String name,String email,String pass,String mobile,
                                   String youTube,String instagram,String imagePath,String userName) {

        if(getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            // 240000 ms is four minutes, the longest the client waits for the request, image
            // upload included.
            client.setTimeout(240000);
            RequestParams params = new RequestParams();
            RequestEncoder encoder = new RequestEncoder(getActivity());
            Gson mGson = new Gson();
            // The encoder's fields form the base JSON object; each profile field below is added
            // next to them under its own key.
            JsonObject mJsonObject = (JsonObject)mGson.toJsonTree(encoder);
            mJsonObject.addProperty("method_name", "user_profile_update");
            mJsonObject.addProperty("user_id", profileId);
            mJsonObject.addProperty("name", name);
            mJsonObject.addProperty("email", email);
            mJsonObject.addProperty("password", pass);
            mJsonObject.addProperty("phone", mobile);
            mJsonObject.addProperty("user_youtube", youTube);
            mJsonObject.addProperty("user_name", userName);
            mJsonObject.addProperty("user_instagram", instagram);
            try {
                // A missing file throws here: the save is not sent and the user is told.
                if (imagePicked) {
                    params.put("user_image", new File(imagePath));
                } else {
                    // With no new pick, the current image value from the arguments is sent as a
                    // plain string part, not as a file.
                    params.put("user_image", imagePath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                resetSaveButton();
                session.showMessage(getResources().getString(R.string.failed_try_again));
                return;
            }
            // The encoded JSON travels as the data part, beside the user_image part set above.
            params.put("data", RequestEncoder.encode(mJsonObject));
            client.post(ApiConstants.SERVER_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    // The reply can arrive after the user has left the screen. All handling is
                    // skipped when getActivity() is null at that point.
                    if(getActivity() != null) {
                        Log.d("Response", new String(bytes));
                        String response_string = new String(bytes);
                        JSONObject result;
                        try {
                            result = new JSONObject(response_string);
                            // A reply with a status key is a service message and causes no
                            // navigation. Status "-2" opens a status dialog and any other value
                            // shows a plain message.
                            if (result.has(ApiConstants.TAG_STATUS)) {
                                String status = result.getString("status");
                                String msg = result.getString("message");
                                if (status.equals("-2")) {
                                    session.showStatusDialog(msg);
                                } else {
                                    session.showMessage(msg);
                                }
                            } else {
                                // Without a status key the reply must hold an array under
                                // ApiConstants.TAG_ARRAY. A missing array or missing msg or
                                // success keys throw JSONException, handled below.
                                JSONArray json_main = result.getJSONArray(ApiConstants.TAG_ARRAY);
                                for (int j = 0; j < json_main.length(); j++) {
                                    JSONObject oo = json_main.getJSONObject(j);
                                    String message = oo.getString("msg");
                                    String success = oo.getString("success");

                                    // For success "1" the edit screen is popped off the back stack
                                    // and a ProfileFragment for the logged-in user replaces the
                                    // main frame. Any other value only shows the message, so the
                                    // user stays on the form. With several array elements this
                                    // check runs once per element.
                                    if (success.equals("1")) {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        Fragment fragment = new ProfileFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "user");
                                        // The profile shown after saving takes its id from stored
                                        // preferences, not from profileId.
                                        bundle.putString("id", session.preferences.getString(session.prefUserId, null));
                                        fragment.setArguments(bundle);
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        ft.replace(R.id.frameLayout_main, fragment,
                                                getResources().getString(R.string.profile));
                                        ft.commit();
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // Every outcome (parsed reply, bad JSON, failure) undoes the
                            // spinner that saveButton.startAnimation() set.
                            resetSaveButton();
                        } catch (JSONException e) {
                            // Bad JSON stops the spinner and shows the generic failure message
                            // instead of the server's text.
                            e.printStackTrace();
                            resetSaveButton();
                            if (getActivity() != null) {
                                session.showMessage(getResources().getString(R.string.failed_try_again));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Network or HTTP failure also stops the spinner, but only while the fragment
                    // is attached to an activity.
                    if (getActivity() != null) {
                        resetSaveButton();
                        // The failure message depends on progressBar being bound, which happens in
                        // onCreateView.
                        if (progressBar != null) {
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks run in this order: name non-empty, user name non-empty, user name without spaces,
     * password equal to its confirmation, then email. Only the first failure gets focus and an
     * error, and nothing is sent. Phone and social fields are sent unchecked. Sending also needs
     * getActivity() non-null and an available network.
     */
    private void validateAndSubmit() {
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String number = phoneEdit.getText().toString();
        String instagram = instagramEdit.getText().toString();
        String youTube = youtubeEdit.getText().toString();
        String userName = userNameEdit.getText().toString();

        // Focus is cleared and the keyboard hidden before the checks, so a failing check can move
        // focus and show its error on the right field.
        nameEdit.clearFocus();
        emailEdit.clearFocus();
        passwordEdit.clearFocus();
        confirmPasswordEdit.clearFocus();
        phoneEdit.clearFocus();
        instagramEdit.clearFocus();
        youtubeEdit.clearFocus();

        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(instagramEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(youtubeEdit.getWindowToken(), 0);

        // Errors from the previous attempt are cleared so only the field that fails now shows one.
        nameEdit.setError(null);
        emailEdit.setError(null);
        confirmPasswordEdit.setError(null);
        phoneEdit.setError(null);

        // Each branch sets at most one error; later checks are skipped once one fails. Example: an
        // empty name and a user name "a b" only mark the name field.
        if (name.equals("") || name.isEmpty()) {
            nameEdit.requestFocus();
            nameEdit.setError(getResources().getString(R.string.please_enter_name));
        } else if (userName.equals("") || userName.isEmpty()) {
            userNameEdit.requestFocus();
            userNameEdit.setError(getResources().getString(R.string.please_enter_user_name));
        } else if (userName.contains(" ")) {
            userNameEdit.requestFocus();
            userNameEdit.setError(getResources().getString(R.string.please_enter_valid_user_name));
        } else if (!password.equals(confirmPassword)) {
            confirmPasswordEdit.requestFocus();
            confirmPasswordEdit.setError(getResources().getString(R.string.password_not_match));
        } else {
            // emailEdit is not focusable, so the value checked here is the one from the arguments.
            if (!isValidEmail(email) || email.isEmpty()) {
                emailEdit.requestFocus();
                emailEdit.setError(getResources().getString(R.string.please_enter_email));
            } else {
                if (getActivity() != null) {
                    if (MessageHelper.isNetworkAvailable(getActivity())) {
                        // The spinner started here is stopped by resetSaveButton from each reply
                        // path of updateProfile.
                        saveButton.startAnimation();
                        updateProfile(profileId,name, email, password, number, youTube, instagram, imagePath,userName);
                    }  else {
                        session.showMessage(getResources().getString(R.string.internet_connection));
                    }
                } else {
                    session.showMessage(getResources().getString(R.string.wrong));
                }

            }
        }
    }

    private void onSaveClicked() {
        validateAndSubmit();
    }

    private void resetSaveButton() {
        // Does nothing when saveButton was never bound, so reply handlers can call it at any time.
        if (saveButton != null) {
            saveButton.revertAnimation();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear() drops items already in the menu before this screen's own menu is inflated, so
        // only its items show.
        menu.clear() ;
        inflater.inflate(R.menu.edit_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_profile_fragment, container, false);
        // MainActivity.toolbar is a static field; the title is set each time this view is created.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.edit_profile));

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        session = new MessageHelper(getActivity());
        pickedImages = new ArrayList<Image>() ;
        // All these keys are read from the arguments. user_image must be present, as equals is
        // called on it further down.
        String name = getArguments().getString("name");
        String userName = getArguments().getString("user_name");
        String email = getArguments().getString("email");
        String mobileNumber = getArguments().getString("phone");
        String instagram = getArguments().getString("instagram");
        String youTube = getArguments().getString("youtube");
        String profileImage = getArguments().getString("user_image");
        profileId = getArguments().getString("profileId");

        saveButton = (CircularProgressButton) view.findViewById(R.id.btnSave);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_editPro);
        profileImageView = (CircleImageView) view.findViewById(R.id.imageView_user_editPro);
        emailLayout = (LinearLayout) view.findViewById(R.id.ll_email_pro);
        passwordLayout = (LinearLayout) view.findViewById(R.id.ll_password_pro);
        confirmPasswordLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_pass_pro);
        nameEdit = (EditText) view.findViewById(R.id.editText_name_editPro);
        emailEdit = (EditText) view.findViewById(R.id.editText_email_editPro);
        userNameEdit = (EditText) view.findViewById(R.id.editText_user_name_editPro);
        passwordEdit = (EditText) view.findViewById(R.id.editText_password_editPro);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.editText_confirm_pass_editPro);
        phoneEdit = (EditText) view.findViewById(R.id.editText_phone_editPro);
        instagramEdit = (EditText) view.findViewById(R.id.editText_insta_editPro);
        youtubeEdit = (EditText) view.findViewById(R.id.editText_youtube_editPro);

        // A login type of "google" hides the email and password rows; any other value shows them.
        // The preference must be set, as equals is called on it.
        String loginType = session.preferences.getString(session.prefLoginType, null);
        if (loginType.equals("google")) {
            emailLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
        }
        // The email cannot be typed into, so the address that gets validated and sent is the one
        // from the arguments.
        emailEdit.setFocusable(false);

        progressBar.setVisibility(View.GONE);

        nameEdit.setText(name);
        emailEdit.setText(email);
        userNameEdit.setText(userName);
        phoneEdit.setText(mobileNumber);
        instagramEdit.setText(instagram);
        youtubeEdit.setText(youTube);

        // An empty image value skips the Glide load. The value is still kept as imagePath and sent
        // back unchanged if no new image is picked.
        if(!profileImage.equals("")) {
            Glide.with(getActivity().getApplicationContext())
                    .load(profileImage)
                    .placeholder(R.drawable.user_profile)
                    .into(profileImageView);
        }
        imagePath = profileImage ;

        // hasStoragePermission may start a permission request and return false. In that case this
        // tap only shows the cannot-upload toast.
        profileImageView.setOnClickListener(v -> {
            if (hasStoragePermission()) {
                openImagePicker();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_upload_image), Toast.LENGTH_SHORT).show();
            }
        });

        // The button and the menu save item both end in validateAndSubmit.
        saveButton.setOnClickListener(v -> {
            onSaveClicked();
        });

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu save runs the same validation and request as the save button.
            case R.id.action_save:
                validateAndSubmit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 101: {
                if(grantResults.length > 0){
                    int grantResult = grantResults[0];
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the picker's and the result must be RESULT_OK with data. A
        // cancelled pick leaves imagePicked and imagePath as they were.
        if (requestCode == imagePickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            imagePicked = true ;
            pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first picked image is used; the picker was limited to one.
            imagePath = pickedImages.get(0).getPath();
            // The local path is turned into a file Uri so Glide can show the new picture right
            // away, before any upload.
            Uri imageUri = Uri.fromFile(new File(pickedImages.get(0).getPath()));
            Glide.with(profileImageView).load(imageUri)
                    .into(profileImageView);
        }
    }

}
