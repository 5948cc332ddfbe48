/*
 * Plain stand-in for android-pdfview's PDFView (com.joanzapata.pdfview, the variant with OnPDFClickListener);
 * it renders no page. load() counts the "/Type /Page" objects of the file off the main thread and
 * reports loadComplete(count) and page 1; a horizontal fling (when swipe is on and not vertical)
 * turns the page, a single tap reports onClick. The view only draws "page / count" and calls the
 * draw listener.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPDFClickListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private Configurator mConfig;
    private int mPageCount;
    private int mCurrentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mConfig != null && mConfig.clickListener != null) {
                    mConfig.clickListener.onClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mConfig != null && mConfig.swipe && !mConfig.vertical && Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(mCurrentPage + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount > 0) {
            canvas.drawText(mCurrentPage + " / " + mPageCount, getWidth() / 2f, getHeight() / 2f, mPaint);
            if (mConfig.drawListener != null) {
                // The view's own width and height go out as the page size, whereas the library
                // passes the size of the displayed page.
                mConfig.drawListener.onLayerDrawn(canvas, getWidth(), getHeight(), mCurrentPage - 1);
            }
        }
    }

    private void showPage(int page) {
        if (page < 1 || page > mPageCount) {
            return;
        }
        mCurrentPage = page;
        invalidate();
        if (mConfig.pageChangeListener != null) {
            mConfig.pageChangeListener.onPageChanged(page, mPageCount);
        }
    }

    private static int countPages(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        Matcher matcher = PAGE.matcher(new String(data, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {

        private final File file;
        private boolean swipe;
        private boolean vertical;
        private OnDrawListener drawListener;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener pageChangeListener;
        private OnPDFClickListener clickListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The flag is ignored in this stub, so no minimap is ever shown, unlike the library, which
         * shows one while the page is zoomed.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.swipe = enableSwipe;
            return this;
        }

        /**
         * The flag is ignored in this stub, so a double tap never zooms, unlike the library, where
         * it turns on double-tap zoom.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        /**
         * With true, no fling turns a page in this stub, unlike the library, which then lays out
         * and swipes its pages vertically.
         */
        public Configurator swipeVertical(boolean swipeVertical) {
            this.vertical = swipeVertical;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.drawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.loadListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.pageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onClickListener(OnPDFClickListener onPDFClickListener) {
            this.clickListener = onPDFClickListener;
            return this;
        }

        public void load() {
            mConfig = this;
            mPageCount = 0;
            mCurrentPage = 0;
            invalidate();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count;
                    try {
                        count = countPages(file);
                    } catch (IOException e) {
                        count = 0;
                    }
                    final int pages = count;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConfig != Configurator.this) {
                                return;
                            }
                            mPageCount = pages;
                            if (loadListener != null) {
                                loadListener.loadComplete(pages);
                            }
                            showPage(1);
                        }
                    });
                }
            }).start();
        }
    }
}
