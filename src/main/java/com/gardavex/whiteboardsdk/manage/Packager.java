/*
 * Converts between the room's JSON document messages and ShareDoc objects. pageDoc reads an
 * incoming message, which has flags at the top level and file details under "filedata".
 * pageSendData builds the same two-level shape for sending, so a document sent from one client can
 * be read back by pageDoc on another. Keys that pageDoc does not read, such as downloadpath, type
 * and pdfpath, are not restored on the receiving side. AddCourseware turns the room's initial file
 * array into documents in the whiteboard kit, and createFileDataJSON writes a flat file object.
 */
package com.gardavex.whiteboardsdk.manage;

import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装文档数据
 */
public class Packager {
    /**
     * Flags are read through Tools.isTrue on the raw values. When "filedata" is absent, only the
     * flags and the top-level strings are set, and a new ShareDoc is still returned, so the result
     * is never null.
     */
    public static ShareDoc pageDoc(JSONObject data) {
        ShareDoc doc = new ShareDoc();
        doc.setGeneralFile(Tools.isTrue(data.opt("isGeneralFile")));
        doc.setMedia(Tools.isTrue(data.opt("isMedia")));
        doc.setDynamicPPT(Tools.isTrue(data.opt("isDynamicPPT")));
        doc.setH5Document(Tools.isTrue(data.opt("isH5Document")));
        doc.setSourceInstanceId(Tools.optString(data,"sourceInstanceId"));
        doc.setMediaType(Tools.optString(data,"mediaType"));
        doc.setAction(Tools.optString(data,"action"));
        JSONObject jsonObject = data.optJSONObject("filedata");
        if (jsonObject != null) {

            doc.setFileid(Tools.optString(jsonObject, "fileid"));
            // When a key is missing, currpage, pagenum and pptslide default to 1, and the other
            // integers default to 0.
            doc.setCurrentPage(jsonObject.optInt("currpage", 1));
            doc.setFiletype(Tools.optString(jsonObject, "filetype"));
            doc.setPagenum(jsonObject.optInt("pagenum", 1));
            doc.setFilename(Tools.optString(jsonObject, "filename"));
            doc.setSwfpath(Tools.optString(jsonObject, "swfpath"));
            doc.setPptslide(jsonObject.optInt("pptslide", 1));
            doc.setPptstep(jsonObject.optInt("pptstep"));
            doc.setSteptotal(jsonObject.optInt("steptotal"));
            doc.setFilecategory(jsonObject.optInt("filecategory"));
            doc.setCospdfpath(Tools.optString(jsonObject, "cospdfpath"));
            doc.setBaseurl(Tools.optString(jsonObject, "baseurl"));
            doc.setFileprop(jsonObject.optInt("fileprop"));
            doc.setWarmvideo(Tools.isTrue(jsonObject.optInt("warmvideo")));

            int isContentDocument = jsonObject.optInt("isContentDocument");
            doc.setIsContentDocument(isContentDocument);
            // pagesAddr is filled only when isContentDocument is exactly 1 and a non-empty array
            // is present; otherwise the ShareDoc keeps whatever pagesAddr it starts with.
            if (isContentDocument == 1 && jsonObject.has("pagesAddr")) {
                JSONArray array = jsonObject.optJSONArray("pagesAddr");
                if (array != null && array.length() > 0) {
                    ArrayList<String> pagesAddr = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        pagesAddr.add(array.optString(j));
                    }
                    doc.setPagesAddr(pagesAddr);
                }
            }
        }

        return doc;
    }

    /**
     * Top-level flags and a nested "filedata" object are built. On a JSONException the trace is
     * printed and the partly filled object is still returned.
     */
    public static JSONObject pageSendData(ShareDoc shareDoc) {
        JSONObject pageData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            pageData.put("sourceInstanceId",shareDoc.getSourceInstanceId());
            pageData.put("downloadpath",shareDoc.getDownloadpath());
            pageData.put("isGeneralFile",shareDoc.isGeneralFile());
            pageData.put("isMedia",shareDoc.isMedia());
            pageData.put("isDynamicPPT",shareDoc.isDynamicPPT());
            pageData.put("isH5Document",shareDoc.isH5Document());
            // action is "show" for dynamic PPT or H5 documents and empty otherwise. For media,
            // mediaType is "video" when Tools.isMp4 accepts the filename and "audio" when it does
            // not; non-media get an empty string.
            pageData.put("action",(shareDoc.isDynamicPPT()||shareDoc.isH5Document())?"show":"");
            pageData.put("mediaType",shareDoc.isMedia()?(Tools.isMp4(shareDoc.getFilename())?"video":"audio"):"");

            jsonObject.put("fileid", shareDoc.getFileid());
            jsonObject.put("currpage", shareDoc.getCurrentPage());
            jsonObject.put("pagenum", shareDoc.getPagenum());
            jsonObject.put("filecategory", shareDoc.getFilecategory());
            jsonObject.put("filetype", shareDoc.getFiletype());
            jsonObject.put("filename", shareDoc.getFilename());
            jsonObject.put("swfpath", shareDoc.getSwfpath());
            jsonObject.put("pptslide", shareDoc.getPptslide());
            jsonObject.put("pptstep", shareDoc.getPptstep());
            jsonObject.put("pptstep", shareDoc.getPptstep());
            jsonObject.put("baseurl", shareDoc.getBaseurl());
            jsonObject.put("fileprop", shareDoc.getFileprop());
            jsonObject.put("type", shareDoc.getType());
            jsonObject.put("warmvideo", shareDoc.isWarmvideo());
            jsonObject.put("pdfpath", shareDoc.getPdfpath());
            jsonObject.put("cospdfpath", shareDoc.getCospdfpath());
            jsonObject.put("isContentDocument", shareDoc.getIsContentDocument());
            // pagesAddr is written only for content documents, as a JSONArray built from the
            // ShareDoc's list.
            if (shareDoc.getIsContentDocument() == 1) {
                jsonObject.put("pagesAddr", new JSONArray(shareDoc.getPagesAddr()));
            }

            // This put replaces the swfpath written earlier. For dynamic PPT, the downloadpath is
            // used when it is non-null; for example, downloadpath "/d/x.zip" becomes swfpath
            // "/d/x.zip". Every other document keeps its own swfpath.
            if(shareDoc.isDynamicPPT()){
                jsonObject.put("swfpath", (shareDoc.getDownloadpath()==null?shareDoc.getSwfpath():shareDoc.getDownloadpath()));
            }else{
                jsonObject.put("swfpath", shareDoc.getSwfpath());
            }
            jsonObject.put("steptotal", shareDoc.getSteptotal());
            pageData.put("filedata", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageData;
    }

    public static void AddCourseware(final Object courseWare) {
        // The input is parsed through toString as a JSON array. Null or a JSONObject returns
        // without adding anything.
        if (courseWare == null || courseWare instanceof JSONObject) return;
        try {
            // A JSONException from parsing is caught below and ends the loop; documents already
            // added stay in the list.
            JSONArray array = new JSONArray(courseWare.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ShareDoc doc = new ShareDoc();
                doc.setCospdfpath(Tools.optString(obj, "cospdfpath"));
                doc.setFilepath(Tools.optString(obj, "filepath"));
                doc.setAnimation(obj.optInt("animation"));
                doc.setStatus(obj.optInt("status"));
                doc.setDownloadpath(Tools.optString(obj, "downloadpath"));
                doc.setPagenum(obj.optInt("pagenum",1));
                doc.setUploadusername(Tools.optString(obj, "uploadusername"));
                doc.setNewfilename(Tools.optString(obj, "newfilename"));
                doc.setUploaduserid(obj.optInt("uploaduserid"));
                doc.setSwfpath(Tools.optString(obj, "swfpath"));
                doc.setWarmvideo(Tools.isTrue(obj.optInt("warmvideo")));
                doc.setPdfpath(Tools.optString(obj, "pdfpath"));
                doc.setFileid(Tools.optString(obj, "fileid"));
                doc.setIsconvert(obj.optInt("isconvert"));
                doc.setSize(obj.optInt("size"));
                doc.setCompanyid(obj.optInt("companyid"));
                doc.setFileserverid(obj.optInt("fileserverid"));
                doc.setUploadtime(Tools.optString(obj, "uploadtime"));
                doc.setAction(Tools.optString(obj, "action"));
                doc.setFilename(Tools.optString(obj, "filename"));
                doc.setFiletype(Tools.optString(obj, "filetype"));
                // Every listed document starts on page 1. optDouble gives NaN when "currenttime"
                // is missing.
                doc.setCurrentPage(1);
                doc.setCurrentTime(obj.optDouble("currenttime"));
                // A missing or non-numeric "type" gives 0.
                doc.setType(obj.optInt("type"));
                // The media flag comes from the filename through Tools.isMedia, not from any field
                // in the JSON.
                doc.setMedia(Tools.isMedia(doc.getFilename()));
                doc.setFileprop(obj.optInt("fileprop"));
                doc.setFilecategory(obj.optInt("filecategory"));
                // fileprop picks the category: 2 is dynamic PPT, 0 is a general file, 3 is H5. Any
                // other value, such as 1, leaves all three flags false.
                doc.setDynamicPPT(doc.getFileprop() == 2);
                doc.setGeneralFile(doc.getFileprop() == 0);
                doc.setH5Document(doc.getFileprop() == 3);
                doc.setFilesetup(obj.optInt("filesetup"));
                doc.setPreloadingzip(Tools.optString(obj, "preloadingzip"));
                doc.setIsContentDocument(obj.optInt("isContentDocument"));
                // Documents are added one at a time in array order.
                GardaVexWhiteBoardKit.getInstance().addDocList(doc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a null file. The page is written under "currentPage", not the "currpage"
     * key that pageDoc reads.
     */
    public static JSONObject createFileDataJSON(ShareDoc file) {
        if (file == null) return null;
        JSONObject val = null;
        try {
            val = new JSONObject();
            val.put("isContentDocument", file.getIsContentDocument());
            val.put("pagenum", file.getPagenum());
            val.put("swfpath", file.getSwfpath());
            val.put("fileid", file.getFileid());
            val.put("filename", file.getFilename());
            val.put("filetype", file.getFiletype());
            val.put("currentPage", file.getCurrentPage());
            val.put("pptslide", file.getPptslide());
            val.put("pptstep", file.getPptstep());
            val.put("steptotal", file.getSteptotal());
            val.put("fileprop", file.getFileprop());
            val.put("baseurl", file.getBaseurl());
            val.put("cospdfpath", file.getCospdfpath());
            // pagesAddr is copied item by item whenever the list is non-empty, whatever the value
            // of isContentDocument.
            if (file.getPagesAddr() != null && file.getPagesAddr().size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < file.getPagesAddr().size(); i++) {
                    array.put(file.getPagesAddr().get(i));
                }
                val.put("pagesAddr", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }
}
