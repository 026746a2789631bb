// Replacement of Tiny (no registry serves it): writes smaller JPEG copies of image files with Android's Bitmap API
// (longest side at most 1600 px, quality 80) into the app's cache dir and hands back their paths in input order.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import com.zxy.tiny.callback.FileBatchCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 80;
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BatchFileCompressor source(String[] paths) {
        return new BatchFileCompressor(paths);
    }

    public static class FileCompressOptions {
        /** how the image is decoded before it is scaled and written */
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class BatchFileResult {
        public boolean success;
        /** the copies' paths, null on failure */
        public String[] outfiles;
        public Throwable throwable;
    }

    public static class BatchFileCompressor {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        BatchFileCompressor(String[] paths) {
            this.paths = paths;
        }

        public BatchFileCompressor batchAsFile() {
            return this;
        }

        public BatchFileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /** Compresses on a background thread; the callback runs on the main thread. */
        public void batchCompress(final FileBatchCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                final BatchFileResult result = batchCompressSync();
                main.post(() -> callback.callback(result.success,
                        result.success ? result.outfiles : new String[0], result.throwable));
            }).start();
        }

        /** Compresses on the calling thread. */
        public BatchFileResult batchCompressSync() {
            BatchFileResult result = new BatchFileResult();
            try {
                String[] out = new String[paths.length];
                for (int i = 0; i < paths.length; i++) out[i] = compress(paths[i]);
                result.outfiles = out;
                result.success = true;
            } catch (IOException e) {
                result.throwable = e;
            }
            return result;
        }

        private String compress(String path) throws IOException {
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, decode);
            int side = Math.max(decode.outWidth, decode.outHeight);
            decode.inJustDecodeBounds = false;
            decode.inPreferredConfig = options.config;
            decode.inSampleSize = 1;
            while (side / (decode.inSampleSize * 2) >= MAX_SIDE) decode.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) throw new IOException("not an image: " + path);
            side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                        bitmap.getHeight() * MAX_SIDE / side, true);
            }
            // java.io.tmpdir: Android sets it to the app's cache dir
            File out = File.createTempFile("tiny", ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            }
            return out.getPath();
        }
    }
}
