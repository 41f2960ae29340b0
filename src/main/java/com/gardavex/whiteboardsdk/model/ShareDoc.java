/*
 * Holds one room document as plain fields: string paths and names, integer ids and flags, page and
 * animation-step counters, a media play position, a list of page addresses and five booleans.
 * Every field keeps the Java default until set, except currentPage, which starts at 1, and
 * pagesAddr, which starts as an empty list. Callers fill it through the setters; clone gives a
 * copy with its own page list, and toString hands the whole object to Packager.
 */
package com.gardavex.whiteboardsdk.model;

import com.gardavex.whiteboardsdk.manage.Packager;

import java.util.ArrayList;

/**
 * 课件(文档)数据: one room document and the page it shows. {@link #toString()} is the ShowPage
 * payload built by {@link Packager#pageSendData(ShareDoc)}, which {@link Packager#pageDoc} reads
 * back.
 */
public class ShareDoc implements Cloneable {

    /**
     * Text fields of the document record; each stays null until its setter runs, and the setters
     * store the value without checking or trimming it.
     */
    private String fileid;
    private String filename;
    private String filetype;
    private String swfpath;
    private String downloadpath;
    private String cospdfpath;
    private String pdfpath;
    private String baseurl;
    private String sourceInstanceId;
    private String filepath;
    private String uploadusername;
    private String newfilename;
    private String uploadtime;
    private String action;
    private String preloadingzip;
    private String mediaType;

    /** A document opens at its first page (the upload reply names no page). */
    private int currentPage = 1;
    /**
     * Each counter is set on its own with no range check, so a value such as currentPage 5 with
     * pagenum 3 is stored exactly as given.
     */
    private int pagenum;
    private int pptslide;
    private int pptstep;
    private int steptotal;
    private int filecategory;
    private int fileprop;
    private int isContentDocument;
    private int type;
    private int animation;
    private int status;
    private int uploaduserid;
    private int isconvert;
    /**
     * The only long field, so a size above Integer.MAX_VALUE still fits.
     */
    private long size;
    private int companyid;
    private int fileserverid;
    private int filesetup;
    /**
     * The only floating-point field; 0.0 until set.
     */
    private double currentTime;

    /**
     * Starts as an empty list rather than null, so getPagesAddr returns a list until setPagesAddr
     * replaces it, possibly with null.
     */
    private ArrayList<String> pagesAddr = new ArrayList<>();

    /**
     * These default to false; their setters drop the "is" prefix, e.g. setDynamicPPT(true) sets
     * isDynamicPPT.
     */
    private boolean isDynamicPPT;
    private boolean isGeneralFile;
    private boolean isH5Document;
    private boolean isMedia;
    private boolean isWarmvideo;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getSwfpath() {
        return swfpath;
    }

    public void setSwfpath(String swfpath) {
        this.swfpath = swfpath;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getCospdfpath() {
        return cospdfpath;
    }

    public void setCospdfpath(String cospdfpath) {
        this.cospdfpath = cospdfpath;
    }

    public String getPdfpath() {
        return pdfpath;
    }

    public void setPdfpath(String pdfpath) {
        this.pdfpath = pdfpath;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public String getSourceInstanceId() {
        return sourceInstanceId;
    }

    public void setSourceInstanceId(String sourceInstanceId) {
        this.sourceInstanceId = sourceInstanceId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getUploadusername() {
        return uploadusername;
    }

    public void setUploadusername(String uploadusername) {
        this.uploadusername = uploadusername;
    }

    public String getNewfilename() {
        return newfilename;
    }

    public void setNewfilename(String newfilename) {
        this.newfilename = newfilename;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPreloadingzip() {
        return preloadingzip;
    }

    public void setPreloadingzip(String preloadingzip) {
        this.preloadingzip = preloadingzip;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getPptslide() {
        return pptslide;
    }

    public void setPptslide(int pptslide) {
        this.pptslide = pptslide;
    }

    public int getPptstep() {
        return pptstep;
    }

    public void setPptstep(int pptstep) {
        this.pptstep = pptstep;
    }

    public int getSteptotal() {
        return steptotal;
    }

    public void setSteptotal(int steptotal) {
        this.steptotal = steptotal;
    }

    public int getFilecategory() {
        return filecategory;
    }

    public void setFilecategory(int filecategory) {
        this.filecategory = filecategory;
    }

    public int getFileprop() {
        return fileprop;
    }

    public void setFileprop(int fileprop) {
        this.fileprop = fileprop;
    }

    public int getIsContentDocument() {
        return isContentDocument;
    }

    public void setIsContentDocument(int isContentDocument) {
        this.isContentDocument = isContentDocument;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploaduserid() {
        return uploaduserid;
    }

    public void setUploaduserid(int uploaduserid) {
        this.uploaduserid = uploaduserid;
    }

    public int getIsconvert() {
        return isconvert;
    }

    public void setIsconvert(int isconvert) {
        this.isconvert = isconvert;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getFileserverid() {
        return fileserverid;
    }

    public void setFileserverid(int fileserverid) {
        this.fileserverid = fileserverid;
    }

    public int getFilesetup() {
        return filesetup;
    }

    public void setFilesetup(int filesetup) {
        this.filesetup = filesetup;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this document's pages.
     */
    public ArrayList<String> getPagesAddr() {
        return pagesAddr;
    }

    public void setPagesAddr(ArrayList<String> pagesAddr) {
        // Keeps the caller's list by reference, so a later change to that list shows up here too.
        this.pagesAddr = pagesAddr;
    }

    public boolean isDynamicPPT() {
        return isDynamicPPT;
    }

    public void setDynamicPPT(boolean dynamicPPT) {
        isDynamicPPT = dynamicPPT;
    }

    public boolean isGeneralFile() {
        return isGeneralFile;
    }

    public void setGeneralFile(boolean generalFile) {
        isGeneralFile = generalFile;
    }

    public boolean isH5Document() {
        return isH5Document;
    }

    public void setH5Document(boolean h5Document) {
        isH5Document = h5Document;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public boolean isWarmvideo() {
        return isWarmvideo;
    }

    public void setWarmvideo(boolean warmvideo) {
        isWarmvideo = warmvideo;
    }

    /**
     * A copy whose page list can be changed without touching this document.
     */
    @Override
    public ShareDoc clone() {
        try {
            // Object.clone copies every field as it stands: primitives by value, strings and the
            // list by reference.
            ShareDoc doc = (ShareDoc) super.clone();
            if (pagesAddr != null) {
                // Only the list gets a fresh ArrayList, so the copy can add or remove pages on its
                // own; the address strings inside are shared, and strings cannot change.
                doc.pagesAddr = new ArrayList<>(pagesAddr);
            }
            return doc;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping the exception in
            // AssertionError keeps the override free of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The ShowPage payload: flags at the top level and the file fields under "filedata".
     */
    @Override
    public String toString() {
        // Built anew on each call, so the string always reflects the current field values, in
        // whatever layout pageSendData produces.
        return Packager.pageSendData(this).toString();
    }
}
