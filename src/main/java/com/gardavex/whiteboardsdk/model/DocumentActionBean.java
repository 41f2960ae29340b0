/*
 * Holds one Page record and turns it into JSON with its six fields nested under a single "page"
 * key. toString builds the JSON anew on each call, so a change made to the Page after setPage
 * shows up in the next string.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page state of a native (non-H5) document, in the form BaseWhiteboard.setPageViewState reads:
 * {"page":{currentPage, totalPage, prevPage, nextPage, pptstep, steptotal}}.
 */
public class DocumentActionBean {

    /**
     * Null until setPage runs; toString then writes an empty object under "page" rather than
     * leaving the key out.
     */
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // If building the JSON fails, the error is printed and the object is returned with
            // whatever keys it already had, here possibly just {}.
            json.put("page", page == null ? new JSONObject() : page.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class Page {
        private int currentPage;
        private int totalPage;
        private boolean prevPage;
        private boolean nextPage;
        private int pptstep;
        private int steptotal;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public boolean isPrevPage() {
            return prevPage;
        }

        public void setPrevPage(boolean prevPage) {
            this.prevPage = prevPage;
        }

        public boolean isNextPage() {
            return nextPage;
        }

        public void setNextPage(boolean nextPage) {
            this.nextPage = nextPage;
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

        /**
         * Package-private, so only code in this package serialises a Page; the keys keep the field
         * names as written, and the two flags stay JSON booleans, e.g.
         * {"currentPage":3,"totalPage":10,"prevPage":true,"nextPage":true,"pptstep":0,"steptotal":0}.
         */
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("currentPage", currentPage);
            json.put("totalPage", totalPage);
            json.put("prevPage", prevPage);
            json.put("nextPage", nextPage);
            json.put("pptstep", pptstep);
            json.put("steptotal", steptotal);
            return json;
        }
    }
}
