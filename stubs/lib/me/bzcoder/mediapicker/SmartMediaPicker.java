// Replacement of SmartMediaPicker (no registry serves it): opens Android's own file picker or the camera app and hands
// the chosen files to the activity's onActivityResult as paths: request 23 through Matisse.obtainPathResult, 101 under "CAMERA_PATH".
package me.bzcoder.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.engine.ImageEngine;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import me.bzcoder.mediapicker.config.MediaPickerEnum;

public class SmartMediaPicker {
    private static final int PICKER_REQUEST = 23;
    private static final int CAMERA_REQUEST = 101;
    private static final int CAMERA_REFUSED = 103;
    private static final String CAMERA_PATH = "CAMERA_PATH";

    private final Activity activity;
    private final MediaPickerEnum type;
    private final boolean video;
    private final int maxSelectable;
    private final int maxVideoLength;
    private final int maxVideoSize;

    private SmartMediaPicker(Builder builder) {
        activity = builder.activity;
        type = builder.type;
        // callers choose either images or videos: videos when no image may be chosen
        video = builder.maxImageSelectable == 0;
        maxSelectable = video ? builder.maxVideoSelectable : builder.maxImageSelectable;
        maxVideoLength = builder.maxVideoLength;
        maxVideoSize = builder.maxVideoSize;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Starts the picker or the camera for result. Its result reaches a headless framework Fragment (results to
     * a fragment go to it alone), which turns it into paths and calls the activity's onActivityResult with them.
     */
    public void show() {
        Intent intent;
        File output = null;
        if (type == MediaPickerEnum.CAMERA) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                deliver(activity, CAMERA_REQUEST, CAMERA_REFUSED, null);
                return;
            }
            output = new File(activity.getCacheDir(),
                    (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            // the camera app writes the file through the app's FileProvider (authority <package>.fileprovider)
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (video) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoLength / 1000)
                        .putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxVideoSize * 1024L * 1024L);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(video ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        }
        int requestCode = type == MediaPickerEnum.CAMERA ? CAMERA_REQUEST : PICKER_REQUEST;

        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("video", video);
        args.putInt("max", maxSelectable);
        args.putString("output", output == null ? null : output.getPath());
        fragment.setArguments(args);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Calls the activity's own (protected) onActivityResult. */
    static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Receives the picker's or the camera's result and passes it on to the activity as paths. */
    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            Bundle args = getArguments();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> paths = new ArrayList<>();
                if (requestCode == CAMERA_REQUEST) {
                    paths.add(args.getString("output"));
                    result = new Intent().putStringArrayListExtra(CAMERA_PATH, paths);
                } else {
                    for (Uri uri : chosenUris(data)) {
                        // Android's picker can only allow or forbid several files, not cap their
                        // number, so files past the maximum are dropped here, whereas Matisse's
                        // own grid stops the user at the limit.
                        if (paths.size() == args.getInt("max")) break;
                        String path = toPath(uri, args.getBoolean("video"), paths.size());
                        if (path != null) paths.add(path);
                    }
                    result = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS, paths);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(activity, requestCode, resultCode, result);
        }

        private static List<Uri> chosenUris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /** A file Uri's path; a content Uri is copied into the cache dir. Null when it cannot be read. */
        private String toPath(Uri uri, boolean video, int index) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File copy = new File(getActivity().getCacheDir(),
                    "PICK_" + System.currentTimeMillis() + "_" + index + (video ? ".mp4" : ".jpg"));
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                return copy.getPath();
            } catch (IOException e) {
                return null;
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private MediaPickerEnum type = MediaPickerEnum.PHOTO_PICKER;
        private int maxImageSelectable;
        private int maxVideoSelectable;
        private int maxVideoLength;
        private int maxVideoSize;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMediaPickerType(MediaPickerEnum type) {
            this.type = type;
            return this;
        }

        public Builder withMaxImageSelectable(int count) {
            maxImageSelectable = count;
            return this;
        }

        public Builder withMaxVideoSelectable(int count) {
            maxVideoSelectable = count;
            return this;
        }

        /** The longest video the camera records, in ms. */
        public Builder withMaxVideoLength(int ms) {
            maxVideoLength = ms;
            return this;
        }

        /** The largest video the camera records, in MB. */
        public Builder withMaxVideoSize(int mb) {
            maxVideoSize = mb;
            return this;
        }

        // The settings below are for a picker's own grid and editor; Android's picker and camera take none of them.

        public Builder withCountable(boolean countable) {
            return this;
        }

        public Builder withMaxHeight(int px) {
            return this;
        }

        public Builder withMaxWidth(int px) {
            return this;
        }

        public Builder withMaxImageSize(int mb) {
            return this;
        }

        public Builder withIsMirror(boolean mirror) {
            return this;
        }

        public Builder withImageEngine(ImageEngine engine) {
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
