package com.gardavex.whiteboardsdk.pdfview.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Where a PDF comes from; opens it with pdfium.
 */
public interface DocumentSource {
    /**
     * Called on PDFView's render thread, which passes a null password.
     */
    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException;
}
