/*
 * Renders every page of a PDF to a bitmap as wide as the view, and onDraw stacks the bitmaps from
 * top to bottom. The Configurator returned by fromFile stores itself as current on load and starts
 * render, which needs a nonzero width and otherwise waits for onSizeChanged. Each render takes a
 * new generation number. A worker thread then opens the document through its DocumentSource,
 * renders it page by page and posts the list back to the UI thread. There the list replaces the
 * old pages only if no newer render, recycle or detach has bumped the generation in the meantime.
 */
package com.gardavex.whiteboardsdk.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardavex.whiteboardsdk.pdfview.source.DocumentSource;
import com.gardavex.whiteboardsdk.pdfview.source.FileSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a PDF, one under the other, each as wide as the view. The pages are opened
 * and rendered by pdfium on a worker thread; the finished bitmaps are drawn on the UI thread.
 * Usage: {@code pdfView.fromFile(file).load()}.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect drawRect = new Rect();

    private List<Bitmap> pages = new ArrayList<>();
    private Configurator current;
    /** Bumped for each render, so a render that finishes after a newer one is dropped. */
    private int generation;
    /**
     * The width the latest render was started at, so onSizeChanged re-renders only when the width
     * really changed. It is 0 after recycle.
     */
    private int renderedWidth;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Settings for showing the PDF in the given file; nothing is shown before {@code load()}.
     */
    public Configurator fromFile(File file) {
        return new Configurator(new FileSource(file));
    }

    /**
     * Drops the pages shown and any render still running.
     */
    public void recycle() {
        // Bumping first makes a render still in flight drop its bitmaps when it posts back.
        // Clearing current stops onSizeChanged from starting a new render.
        generation++;
        current = null;
        renderedWidth = 0;
        clearPages();
        invalidate();
    }

    private void clearPages() {
        for (Bitmap bitmap : pages) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        pages = new ArrayList<>();
    }

    private void load(Configurator configurator) {
        current = configurator;
        render();
    }

    private void render() {
        final Configurator configurator = current;
        if (configurator == null) {
            return;
        }
        final int width = getWidth();
        if (width <= 0) {
            // Rendered from onSizeChanged once the view has a size.
            return;
        }
        final int myGeneration = ++generation;
        final Context context = getContext();
        // Set when the render starts rather than when the bitmaps arrive, so a size change to the
        // same width during rendering does not start a second render.
        renderedWidth = width;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> rendered = new ArrayList<>();
                PdfiumCore core = null;
                PdfDocument document = null;
                try {
                    core = new PdfiumCore(context);
                    // No password is passed. A protected or unreadable file throws here and lands
                    // in the catch below.
                    document = configurator.getDocumentSource().createDocument(context, core, null);
                    int count = core.getPageCount(document);
                    for (int i = 0; i < count && myGeneration == generation; i++) {
                        core.openPage(document, i);
                        Size size = core.getPageSize(document, i);
                        // A page with no usable size is left out, so the bitmaps after it no
                        // longer line up with page numbers.
                        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
                            continue;
                        }
                        // Keeps the page's aspect ratio at the view's width: a 612×792 page at
                        // width 1080 gives round(1080 × 792 / 612) = 1398. The max keeps the
                        // height at least 1 pixel.
                        int height = Math.max(1, Math.round((float) width * size.getHeight() / size.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Areas that the page leaves unpainted show white instead of transparent.
                        bitmap.eraseColor(Color.WHITE);
                        core.renderPageBitmap(document, bitmap, i, 0, 0, width, height, false);
                        rendered.add(bitmap);
                    }
                } catch (Throwable t) {
                    // After a failure, the pages rendered so far are still posted and shown.
                    Log.e(TAG, "cannot show the PDF", t);
                } finally {
                    if (core != null && document != null) {
                        try {
                            core.closeDocument(document);
                        } catch (Throwable t) {
                            Log.e(TAG, "cannot close the PDF", t);
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result is recycled here, because nothing else holds these
                        // bitmaps.
                        if (myGeneration != generation) {
                            for (Bitmap bitmap : rendered) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        clearPages();
                        pages = rendered;
                        invalidate();
                    }
                });
            }
        }, "PDFView-render");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (current != null && w > 0 && w != renderedWidth) {
            render();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = 0;
        int width = getWidth();
        for (Bitmap bitmap : pages) {
            if (bitmap.isRecycled()) {
                continue;
            }
            // Each bitmap is scaled to the current width, so after a width change the old pages
            // stretch until the new render posts back.
            int height = Math.round((float) width * bitmap.getHeight() / bitmap.getWidth());
            drawRect.set(0, top, width, top + height);
            canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            top += height;
            // Drawing stops at the view's bottom edge, and this view does not scroll, so pages
            // below that edge are not shown.
            if (top >= getHeight()) {
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks any render still running as stale, so its bitmaps are recycled when it posts back.
        // The pages already shown are kept.
        generation++;
    }

    /**
     * What to show and how; {@link #load()} shows it in this view.
     */
    public class Configurator {

        private final DocumentSource documentSource;

        private Configurator(DocumentSource documentSource) {
            this.documentSource = documentSource;
        }

        public DocumentSource getDocumentSource() {
            return documentSource;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
