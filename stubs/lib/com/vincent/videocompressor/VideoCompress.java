// Replacement of VideoCompressor (no registry serves it). Android has no re-encoder to call here, so the "compressed"
// video is a plain copy of the source at the destination; the quality argument is not used.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /** Called on the main thread: onStart, then onProgress (percent 0..100), then onSuccess or onFail. */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static class VideoCompressTask {
        private final CompressListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        public VideoCompressTask(CompressListener listener, int quality) {
            this.listener = listener;
        }

        /** paths: the source, then the destination. Copies on a background thread. */
        public void execute(String... paths) {
            final String source = paths[0];
            final String destination = paths[1];
            listener.onStart();
            new Thread(() -> {
                boolean copied = copy(source, destination);
                main.post(copied ? listener::onSuccess : listener::onFail);
            }).start();
        }

        private boolean copy(String source, String destination) {
            if (source == null) return false;
            File from = new File(source);
            long total = Math.max(from.length(), 1);
            long done = 0;
            int reported = -1;
            new File(destination).getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[256 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = (int) (done * 100 / total);
                    if (percent != reported) {
                        reported = percent;
                        main.post(() -> listener.onProgress(percent));
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
