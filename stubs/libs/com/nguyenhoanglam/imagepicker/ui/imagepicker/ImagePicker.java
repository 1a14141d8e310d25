/*
 * Stand-in for the nguyenhoanglam ImagePicker (com.github.nguyenhoanglam:ImagePicker 1.3.x), which no
 * registry serves here. A picker over the system's own picker: start() opens the system's image
 * chooser from a small helper fragment, copies each chosen image into the app's cache, and hands the
 * calling fragment the same result the library gives: onActivityResult with request code 100 and the
 * picked images (their file paths) as a Parcelable list under "ImagePickerImages". The colours,
 * titles and folder/camera options only style the library's own screens, which the system picker
 * replaces here, so they are kept but change nothing.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /** The library's Config.RC_PICK_IMAGES and Config.EXTRA_IMAGES. */
    static final int RC_PICK_IMAGES = 100;
    static final String EXTRA_IMAGES = "ImagePickerImages";
    private static final String TAG = "image_picker_stand_in";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private String imageTitle;
        private boolean multipleMode;
        private int maxSize = Integer.MAX_VALUE;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        /** The title of the system chooser. */
        public Builder setImageTitle(String title) {
            imageTitle = title;
            return this;
        }

        public Builder setStatusBarColor(String color) {
            return this;
        }

        public Builder setToolbarColor(String color) {
            return this;
        }

        public Builder setProgressBarColor(String color) {
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        /** At most this many images come back. */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public void start() {
            Bundle args = new Bundle();
            args.putString("title", imageTitle);
            args.putBoolean("multiple", multipleMode && maxSize > 1);
            args.putInt("max", maxSize);
            PickerFragment picker = new PickerFragment();
            picker.setArguments(args);
            fragment.getChildFragmentManager().beginTransaction().add(picker, TAG).commitNow();
        }
    }

    /** Opens the system chooser once and passes its answer on to the parent fragment. */
    public static class PickerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) return;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, requireArguments().getBoolean("multiple"));
            startActivityForResult(Intent.createChooser(pick, requireArguments().getString("title")), RC_PICK_IMAGES);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != RC_PICK_IMAGES) return;
            ArrayList<Image> images = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                int max = requireArguments().getInt("max");
                for (Uri uri : uris) {
                    if (images.size() >= max) break;
                    Image image = toImage(uri, images.size());
                    if (image != null) images.add(image);
                }
            }
            Fragment parent = getParentFragment();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (parent == null) return;
            if (images.isEmpty()) {
                parent.onActivityResult(RC_PICK_IMAGES, Activity.RESULT_CANCELED, null);
            } else {
                Intent result = new Intent();
                result.putParcelableArrayListExtra(EXTRA_IMAGES, images);
                parent.onActivityResult(RC_PICK_IMAGES, Activity.RESULT_OK, result);
            }
        }

        /** A file: Uri is used as it is; other content is copied into the cache as a file. */
        private Image toImage(Uri uri, int index) {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                return new Image(index, file.getName(), file.getAbsolutePath());
            }
            String extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(requireContext().getContentResolver().getType(uri));
            File file = new File(requireContext().getCacheDir(),
                    "picked_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            } catch (Exception e) {
                return null;
            }
            return new Image(index, file.getName(), file.getAbsolutePath());
        }
    }
}
