/*
 * Stand-in for Luban 1.1.x (top.zibin:Luban), builder form. launch() compresses the loaded image to a
 * JPEG (quality 60, long side scaled down towards 1280 px by sampling) in setTargetDir on a background
 * thread. A file of at most ignoreBy KB, or a missing one, is handed back unchanged, as Luban does.
 * The target directory is not created.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private File mSource;
    /**
     * This starts at 0, so every file is compressed unless ignoreBy is called, whereas Luban's
     * builder starts from 100 KB.
     */
    private int mIgnoreByKb;
    private String mTargetDir;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mSource = file;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreByKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is called without a null check, so setCompressListener must come
                // before launch(), whereas Luban skips its callbacks when no listener is set.
                mListener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = needCompress() ? compress() : mSource;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private boolean needCompress() {
        return mIgnoreByKb <= 0 || (mSource.exists() && mSource.length() > ((long) mIgnoreByKb << 10));
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mSource.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, longSide / 1280);
        Bitmap bitmap = BitmapFactory.decodeFile(mSource.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + mSource);
        }
        String dir = mTargetDir != null ? mTargetDir : mContext.getCacheDir().getAbsolutePath();
        File target = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
