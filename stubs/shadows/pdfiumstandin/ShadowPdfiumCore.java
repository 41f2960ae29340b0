/*
 * Stand-in for the native half of com.shockwave.pdfium.PdfiumCore (pdfium-android's libraries
 * jniPdfium/modpdfium, which cannot load in the JVM host): a Robolectric shadow of the natives the
 * whiteboard's PDF pages use (and of the descriptor number PdfiumCore hands to them), registered in src/test/resources/robolectric.properties (with
 * com.shockwave.pdfium instrumented), so PdfiumCore's own Java stays and runs. Not part of the app.
 * The PDF work is handed on to PDFBox (org.apache.pdfbox:pdfbox, test scope): opening a document
 * (from the app's file descriptor, or from memory), page count, page sizes (points;
 * pixels at the core's dpi, as pdfium gives them) and page bitmaps (the page scaled to the size
 * asked for, drawn over the bitmap's pixels at the offset asked for).
 */
package pdfiumstandin;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {

    private static final Object LOCK = new Object();
    private static final Map<Long, PDDocument> DOCUMENTS = new HashMap<>();
    /** Page handle → {document handle, page index}. */
    private static final Map<Long, long[]> PAGES = new HashMap<>();
    private static final Map<Integer, FileDescriptor> DESCRIPTORS = new HashMap<>();
    private static long nextHandle = 1;
    private static int nextFd = 1;

    /**
     * PdfiumCore reads the descriptor's number through a field the JVM's FileDescriptor does not
     * have (Android's "descriptor"); the stand-in numbers the descriptors it is given instead, and
     * nativeOpenDocument reads the file through the descriptor of that number.
     */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fdObj) {
        // Each call gives a new number, even for the same descriptor, and nativeOpenDocument
        // removes it, so a number opens one document once. The real getNumFd returns the
        // descriptor's own number every time.
        synchronized (LOCK) {
            int number = nextFd++;
            DESCRIPTORS.put(number, fdObj.getFileDescriptor());
            return number;
        }
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        FileDescriptor descriptor;
        synchronized (LOCK) {
            descriptor = DESCRIPTORS.remove(fd);
        }
        if (descriptor == null) {
            throw new IOException("no open file " + fd);
        }
        // Read from where the app's descriptor stands (its start); the app closes it.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(descriptor);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return open(data.toByteArray(), password);
    }

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        return open(data, password);
    }

    private static long open(byte[] data, String password) throws IOException {
        PDDocument document;
        try {
            // A wrong or missing password gives a plain IOException here. pdfium-android reports
            // that case as its PdfPasswordException, so code that catches that type never sees it
            // under this shadow.
            document = password == null || password.isEmpty() ? PDDocument.load(data) : PDDocument.load(data, password);
        } catch (IOException e) {
            // pdfium reports a file it cannot read or decrypt as an IOException of newDocument.
            throw new IOException("cannot open the PDF: " + e.getMessage(), e);
        }
        synchronized (LOCK) {
            long handle = nextHandle++;
            DOCUMENTS.put(handle, document);
            return handle;
        }
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) throws IOException {
        PDDocument document;
        synchronized (LOCK) {
            document = DOCUMENTS.remove(docPtr);
            PAGES.values().removeIf(page -> page[0] == docPtr);
        }
        if (document != null) {
            document.close();
        }
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return document(docPtr).getNumberOfPages();
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        PDDocument document = document(docPtr);
        if (pageIndex < 0 || pageIndex >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("no page " + pageIndex);
        }
        synchronized (LOCK) {
            long handle = nextHandle++;
            PAGES.put(handle, new long[]{docPtr, pageIndex});
            return handle;
        }
    }

    @Implementation
    protected long[] nativeLoadPages(long docPtr, int fromIndex, int toIndex) {
        long[] handles = new long[toIndex - fromIndex + 1];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = nativeLoadPage(docPtr, fromIndex + i);
        }
        return handles;
    }

    @Implementation
    protected void nativeClosePage(long pagePtr) {
        synchronized (LOCK) {
            PAGES.remove(pagePtr);
        }
    }

    @Implementation
    protected void nativeClosePages(long[] pagesPtr) {
        for (long page : pagesPtr) {
            nativeClosePage(page);
        }
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long pagePtr, int dpi) {
        return Math.round(box(pagePtr).getWidth() * dpi / 72f);
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long pagePtr, int dpi) {
        return Math.round(box(pagePtr).getHeight() * dpi / 72f);
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long pagePtr) {
        return Math.round(box(pagePtr).getWidth());
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long pagePtr) {
        return Math.round(box(pagePtr).getHeight());
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = document(docPtr).getPage(pageIndex).getMediaBox();
        return new Size(Math.round(box.getWidth() * dpi / 72f), Math.round(box.getHeight() * dpi / 72f));
    }

    /**
     * Draws the page scaled to drawSizeHor × drawSizeVer with its top left at (startX, startY) of
     * the bitmap; the bitmap's pixels outside the page stay as they were.
     */
    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) throws IOException {
        long[] page = page(pagePtr);
        PDDocument document = document(page[0]);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        PDRectangle box = document.getPage((int) page[1]).getMediaBox();
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(startX, startY);
            synchronized (document) {
                new PDFRenderer(document).renderPageToGraphics((int) page[1], g,
                        drawSizeHor / box.getWidth(), drawSizeVer / box.getHeight());
            }
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static PDDocument document(long docPtr) {
        synchronized (LOCK) {
            PDDocument document = DOCUMENTS.get(docPtr);
            if (document == null) {
                throw new IllegalStateException("no open PDF " + docPtr);
            }
            return document;
        }
    }

    private static long[] page(long pagePtr) {
        synchronized (LOCK) {
            long[] page = PAGES.get(pagePtr);
            if (page == null) {
                throw new IllegalStateException("no open page " + pagePtr);
            }
            return page;
        }
    }

    private static PDRectangle box(long pagePtr) {
        long[] page = page(pagePtr);
        return document(page[0]).getPage((int) page[1]).getMediaBox();
    }
}
