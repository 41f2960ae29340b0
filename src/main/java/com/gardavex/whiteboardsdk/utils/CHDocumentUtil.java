package com.gardavex.whiteboardsdk.utils;

import android.text.TextUtils;

import com.gardavex.whiteboardsdk.model.ShareDoc;

/**
 * Which view shows a document: the blank board, the web view (dynamic PPT, H5), a PDF page or an
 * image page.
 */
public class CHDocumentUtil {

    public enum DOCUMENT_TYPE {
        WHITEBOARD,
        WEBVIEW,
        IMAGE,
        PDF
    }

    /**
     * File id "0" is the blank board; dynamic PPT and H5 documents are shown by the web view; a
     * document with a PDF path is shown page by page as PDF; any other document as images.
     */
    public static DOCUMENT_TYPE documentType(ShareDoc doc) {
        // A null document is treated as the blank board.
        if (doc == null || "0".equals(doc.getFileid())) {
            return DOCUMENT_TYPE.WHITEBOARD;
        }
        // Checked before the PDF path, so a dynamic PPT or H5 document with a PDF path still goes
        // to the web view.
        if (doc.isDynamicPPT() || doc.isH5Document()) {
            return DOCUMENT_TYPE.WEBVIEW;
        }
        if (!TextUtils.isEmpty(doc.getCospdfpath())) {
            return DOCUMENT_TYPE.PDF;
        }
        return DOCUMENT_TYPE.IMAGE;
    }

    public static boolean isWebView(ShareDoc doc) {
        return documentType(doc) == DOCUMENT_TYPE.WEBVIEW;
    }
}
