/*
 * Shows the currently shared courseware in one of three stacked renderers (an X5 web view driven
 * by page JavaScript, a PDF view or an image view), or as a plain whiteboard, and keeps a
 * PaintPadView drawing layer sized exactly over it. setShareDoc runs updateShowPage, which
 * switches visibility, theme and the JS page signal, and then calcViewSize, which fits the active
 * renderer and the pad to the parent's content size by aspect ratio. Images and PDFs arrive later
 * through refreshImage and setPdfPath, which store the bitmap or page size and size the views
 * again. Paging is done locally and signalled for non-H5 files but handed to JavaScript for H5
 * files, while four Translation objects share the pan and zoom state of the layers. calViewSize
 * does nothing until setSyncInterface has supplied the WhiteBoard, and sizing waits for
 * resetWhiteboardSize to set the content size.
 */
package com.gardavex.whiteboardsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavex.whiteboardsdk.R;
import com.gardavex.whiteboardsdk.listener.EditTextInputControl;
import com.gardavex.whiteboardsdk.listener.IWBCallback;
import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.listener.PaintPadActionUp;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.manage.SignalingUtils;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.PageType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.pdfview.PDFView;
import com.gardavex.whiteboardsdk.pdfview.source.DocumentSource;
import com.gardavex.whiteboardsdk.room.CallJSInterface;
import com.gardavex.whiteboardsdk.room.JSWhitePadInterface;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.gardavex.whiteboardsdk.utils.CHDocumentUtil;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback target: initView registers it with the paint pad for pen-up and
 * text-input events, and initData registers it with the JS bridge for page and file callbacks.
 */
public class CustomMultiView extends BaseWhiteboard implements PaintPadActionUp,//画笔抬起监听
        EditTextInputControl,//文本输入监听
        IWBCallback,//JS交互回调
        OnFileStatusListener {

    //H5 WebView
    private X5WebView mWebView;
    //pdf
    private PDFView mPDFView;

    //图片
    private ImageView mIvPad;

    //画板
    private PaintPadView mPaintPadView;

    //笔迹名字标签列表
    private final List<TextView> txtList = new ArrayList<>();
    /**
     * One MyRunnable instance, created lazily by drawActionUp and reused for every label countdown
     * tick; cleared in onDetachedFromWindow.
     */
    private Runnable mRunnable;
    /**
     * Posts the one-second label countdown ticks; set to null in onDetachedFromWindow together
     * with mRunnable.
     */
    private Handler myhandler = new Handler();

    /**
     * JS交互开放的接口
     */
    private JSWhitePadInterface mJsWhitePadInterface;

    /**
     * 调用JS方法的接口
     */
    private CallJSInterface mCallJSInterface;

    /**
     * Container that hosts the floating text-input EditText and the nickname labels added at
     * pen-up points.
     */
    private FrameLayout mFrameLayout;
    /**
     * Becomes true in onPageFinished; before that updateShowPage does not push ShowPage to the
     * page, and onPageFinished sends the current document itself.
     */
    private boolean isPageFinished;
    /**
     * Set the first time the spinner is shown for an image or PDF and not reset in this class, so
     * updateShowPage shows the spinner at most once.
     */
    private boolean isShow;
    private ProgressBar mProgressBar;
    /**
     * Pan and zoom state per layer: mTranslation for the plain whiteboard pad, mIvTranslation for
     * the image view (and for the web view in updateWebViewSize), mPdfTranslation for the PDF view
     * and mPaintTranslation for the drawing overlay.
     */
    private Translation mTranslation;
    private Translation mIvTranslation;
    private Translation mPdfTranslation;
    private Translation mPaintTranslation;
    private WhiteBoardView mParentView;
    /**
     * Used only in setPdfPath to open a cached document source and read the size of its first
     * page.
     */
    private PdfiumCore pdfiumCore;
    /**
     * Last bitmap accepted by refreshImage; its width and height drive updateImageViewSize, which
     * returns early while it is null.
     */
    private Bitmap mBitmap;
    /**
     * Configurator cache keyed by the key passed to setPdfPath; loadPDF looks entries up as
     * fileid-currentPage, so a page only displays if the caller used that form. Cleared on detach.
     */
    private Map<String, PDFView.Configurator> pdfConfig = new HashMap<>();
    /**
     * -1 means no first-page size is known yet; updatePDFViewSize does nothing until setPdfPath
     * stores real values.
     */
    private int mPDFwidth = -1, mPDFheight = -1;
    /**
     * The text box currently shown for pad text input, or null when none is shown; replaced by
     * showTextInput and cleared by removeEditText.
     */
    public EditText paintPadLocationEditText;
    private WhiteBoard mWhiteBoard;
    //h5
    private int frontScale = 1;
    /**
     * Width-to-height ratio used by updateWebViewSize only when frontScale is neither 0 nor 1;
     * overwritten by onDocumentInfo.
     */
    private double frontIrregular = 1.777777777777777;
    private int whiteBgColor = 0;

    public CustomMultiView(Context context) {
        super(context);
    }

    public CustomMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMultiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The inflated layout must contain every id that initView looks up, with the web view, PDF
     * view, image view and pad inside FrameLayout parents, because the sizing methods cast their
     * layout params to FrameLayout.LayoutParams.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ys_multi_view;
    }

    @Override
    protected void initView() {
        // initData uses these views (mWebView, mPaintPadView), so initView has to run first.
        mWebView = (X5WebView) findViewById(R.id.webview);
        mPDFView = (PDFView) findViewById(R.id.wb_pdf);
        mIvPad = (ImageView) findViewById(R.id.wb_imgpad);
        mPaintPadView = (PaintPadView) findViewById(R.id.wb_paint);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_sing);
        mProgressBar = findViewById(R.id.loading);

        // Pen-up and text-input events from the pad come back to drawActionUp, showTextInput,
        // changeTextInput and removeEditText here.
        mPaintPadView.setmPaintPadActionUp(this);
        mPaintPadView.setmEditTextInputControl(this);
        //控件初始化
        if (pdfiumCore == null) {
            // Created once and kept across documents; only setPdfPath uses it.
            pdfiumCore = new PdfiumCore(mContext);
        }
    }

    /**
     * Stores the parent used for sizing, theme and permission checks, and passes it to the pad and
     * the JS bridge; the bridge only exists after initData, so an earlier call reaches the pad
     * alone.
     */
    @Override
    public void setWhiteBoardView(WhiteBoardView parentView) {
        super.setWhiteBoardView(parentView);
        mParentView = parentView;
        if (mPaintPadView != null) {
            mPaintPadView.setWhiteBoardView(parentView);
        }
        if (mJsWhitePadInterface != null) {
            mJsWhitePadInterface.setWhiteBoardView(parentView);
        }
    }

    /**
     * Only the drawing pad receives the virtual whiteboard id; the renderers do not use it.
     */
    @Override
    public void setVirtualWbId(String wbId) {
        if (mPaintPadView != null) {
            mPaintPadView.setVirtualWbId(wbId);
        }
    }

    @Override
    protected void initData() {
        //JS接口对象-接收JS方法回调
        mJsWhitePadInterface = new JSWhitePadInterface();
        // The bridge reports page events to this view through IWBCallback and file and video
        // events through OnFileStatusListener, which are then passed on to onFileListener.
        mJsWhitePadInterface.setWBCallBack(this);
        mJsWhitePadInterface.setOnFileStatusListener(this);
        // Exposes the bridge to the page's JavaScript under the global name JSWhitePadInterface,
        // the name page scripts use to reach it.
        mWebView.addJavascriptInterface(mJsWhitePadInterface, "JSWhitePadInterface");
        //工具JS类对象-调用JS方法
        mCallJSInterface = new CallJSInterface();
        // Calls in the other direction, from Java into the page, go through this helper bound to
        // the same web view.
        mCallJSInterface.init(mWebView);
        //控件平移响应对象
        mTranslation = new Translation();
        mIvTranslation = new Translation();
        mPdfTranslation = new Translation();
        mPaintTranslation = new Translation();
        // A drag on the pad moves every layer by the same offset so the document stays under the
        // strokes.
        mPaintPadView.SetPaintToMove(new PaintPadView.toMove() {
            @Override
            public void onTouchMove(float x, float y) {
                // Views are cleared in onDetachedFromWindow (mPDFView becomes null), so drags that
                // arrive after detach are dropped here.
                if (mIvPad == null || mPDFView == null || mWebView == null || mPaintPadView == null) {
                    return;
                }
                responseOnTouchMove(x, y);
            }
        });
    }

    /**
     * Applies one translation to all four layers; each null check covers the fields cleared on
     * detach.
     */
    public void responseOnTouchMove(float x, float y) {
        if (mPdfTranslation != null)
            mPdfTranslation.setTranslationXY(x, y);
        if (mTranslation != null)
            mTranslation.setTranslationXY(x, y);
        if (mIvTranslation != null)
            mIvTranslation.setTranslationXY(x, y);
        if (mPaintTranslation != null)
            mPaintTranslation.setTranslationXY(x, y);
    }

    @Override
    public void setShareDoc(ShareDoc ShareDoc) {
        // updateShowPage must run before calViewSize, because it sets visibility and hands the new
        // document to the pad before the views are resized for it.
        mShareDoc = ShareDoc;
        updateShowPage(mShareDoc);
        calViewSize();
    }

    /**
     * isLeftPage true moves to the next page and false to the previous one; non-H5 files change
     * the page locally and broadcast it, while H5 files let the page script turn the page.
     */
    @Override
    public void leftOrRightPage(boolean isLeftPage) {
        if (mShareDoc != null) {
            JSONObject json = Packager.createFileDataJSON(mShareDoc);
            LogPoint.getInstance().eventUploading(EventType.courseware_page, "课件翻页", "");
            GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "课件翻页：课件:" + json.toString());
            //非H5课件由本地翻页并发送信令，H5课件交给JS翻页
            if (!CHDocumentUtil.isWebView(mShareDoc)) {
                // After any local page change in this branch, SignalingUtils.pubShowPageSignaling
                // broadcasts the new page; the early returns below skip that broadcast.
                if (isLeftPage) {
                    // File id "0" can grow: moving past the last page adds a page. Example: page 3
                    // of 3 becomes page 4, the WBPageCount message tells the other participants
                    // totalPage 4, and pagenum below becomes max(4, 3) = 4.
                    if (mShareDoc.getFileid().equals("0")) {
                        mShareDoc.setCurrentPage(mShareDoc.getCurrentPage() + 1);
                        if (mShareDoc.getCurrentPage() > mShareDoc.getPagenum()) {
                            Map<String, Object> jsonObject = new HashMap<>();
                            // The new current page is sent as the total, because it has just
                            // become the last page.
                            jsonObject.put("totalPage", mShareDoc.getCurrentPage());
                            jsonObject.put("fileid", 0);
                            jsonObject.put("sourceInstanceId", instanceId);
                            GardaVexRoomManage.getInstance().pubMsg("WBPageCount",
                                    "WBPageCount",
                                    "__allExceptSender",
                                    new JSONObject(jsonObject).toString(),
                                    true,
                                    null,
                                    null);
                        }
                    } else {
                        // Other files stop at the last page: on page 5 of 5 the method returns
                        // without changing anything or sending a signal.
                        if (mShareDoc.getCurrentPage() + 1 > mShareDoc.getPagenum()) {
                            return;
                        } else {
                            mShareDoc.setCurrentPage(mShareDoc.getCurrentPage() + 1);
                        }
                    }
                    // Keeps pagenum at least as large as the current page, so it only ever grows
                    // here.
                    mShareDoc.setPagenum(Math.max(mShareDoc.getCurrentPage(), mShareDoc.getPagenum()));
                } else {
                    // Pages start at 1: going back from page 1 would give 0, so the method returns
                    // without a signal.
                    if (mShareDoc.getCurrentPage() - 1 <= 0) {
                        return;
                    } else {
                        mShareDoc.setCurrentPage(mShareDoc.getCurrentPage() - 1);
                    }
                }
                //发送信令
                SignalingUtils.pubShowPageSignaling(instanceId, mShareDoc);
            } else {
                // For H5 documents only the direction is passed on; the page script decides the
                // new page.
                if (mCallJSInterface != null) {
                    if (isLeftPage) {
                        mCallJSInterface.interactiveJSPaging(true, mShareDoc);
                    } else {
                        mCallJSInterface.interactiveJSPaging(false, mShareDoc);
                    }
                }
            }
        }
    }

    @Override
    public void scaleView(boolean isBig) {
        // Zooms only when the document and every Translation exist; after detach the Translations
        // are null and the call is ignored.
        if (mShareDoc != null && mTranslation != null && mPdfTranslation != null && mIvTranslation != null && mPaintPadView != null && mPaintTranslation != null) {
            // Web documents are zoomed by the page script; the other types zoom their renderer's
            // Translation, and the plain whiteboard falls into default and uses mTranslation.
            CHDocumentUtil.DOCUMENT_TYPE mDocumentType = CHDocumentUtil.documentType(mShareDoc);
            switch (mDocumentType) {
                case WEBVIEW:
                    if (isBig) {
                        mCallJSInterface.changeDocumentSize(PageType.enlarge);
                    } else {
                        mCallJSInterface.changeDocumentSize(PageType.narrow);
                    }
                    break;
                default:
                    mTranslation.largeOrSmallView(isBig);
                    break;
                case IMAGE:
                    mIvTranslation.largeOrSmallView(isBig);
                    break;
                case PDF:
                    mPdfTranslation.largeOrSmallView(isBig);
                    break;
            }
            // The drawing overlay is zoomed for every type, and its zoom is passed to the pad and
            // the listener so strokes line up with the zoomed content.
            mPaintTranslation.largeOrSmallView(isBig);
            mPaintPadView.setMove(mPaintTranslation.getZoom());
            if (onPageListener != null) {
                onPageListener.onScale(mPaintTranslation.getZoom());
            }
        }
    }

    /**
     * Chooses which renderer is visible for the document type, updates the theme and the JS page,
     * then recalculates page state and gives the document to the JS bridge even when the views are
     * not ready yet.
     */
    private void updateShowPage(ShareDoc mShareDoc) {
        CHDocumentUtil.DOCUMENT_TYPE mDocumentType = CHDocumentUtil.documentType(mShareDoc);
        //视图显示隐藏处理
        if (mWebView != null && mPDFView != null && mIvPad != null && mPaintPadView != null && mParentView != null) {
            switch (mDocumentType) {
                case WEBVIEW:
                    mWebView.setVisibility(VISIBLE);
                    mPDFView.setVisibility(GONE);
                    mIvPad.setVisibility(GONE);
                    // Web documents and the plain whiteboard draw on the pad right away; image and
                    // PDF hide it until refreshImage or setPdfPath has loaded content and made it
                    // visible again.
                    if (mPaintPadView.getVisibility() == GONE) {
                        mPaintPadView.setVisibility(VISIBLE);
                    }
                    break;
                case IMAGE:
                    mWebView.setVisibility(GONE);
                    mPDFView.setVisibility(GONE);
                    mIvPad.setVisibility(VISIBLE);
                    if (mPaintPadView.getVisibility() == VISIBLE) {
                        mPaintPadView.setVisibility(GONE);
                    }
                    // The spinner stays until hideLoading is called from refreshImage or
                    // setPdfPath once content has arrived.
                    if (mProgressBar.getVisibility() == GONE && !isShow) {
                        isShow = true;
                        mProgressBar.setVisibility(VISIBLE);
                    }
                    break;
                case PDF:
                    mWebView.setVisibility(GONE);
                    mPDFView.setVisibility(VISIBLE);
                    mIvPad.setVisibility(GONE);
                    if (mPaintPadView.getVisibility() == VISIBLE) {
                        mPaintPadView.setVisibility(GONE);
                    }
                    if (mProgressBar.getVisibility() == GONE && !isShow) {
                        isShow = true;
                        mProgressBar.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    mWebView.setVisibility(GONE);
                    mPDFView.setVisibility(GONE);
                    mIvPad.setVisibility(GONE);
                    if (mPaintPadView.getVisibility() == GONE) {
                        mPaintPadView.setVisibility(VISIBLE);
                    }
                    break;
            }
            //缩放控件显示状态
            if (CHDocumentUtil.DOCUMENT_TYPE.WEBVIEW.equals(mDocumentType)) {
                if (onPageListener != null) {
                    onPageListener.onVisibilityZoom(true);
                }
            } else {
                if (onPageListener != null) {
                    onPageListener.onVisibilityZoom(false);
                }
            }
            updateTheme();
            //h5文档展示
            if (isPageFinished) {
                // The "default" instance sends ShowPage; any other instance sends ExtendShowPage.
                // The message is only sent once the page has finished loading.
                String name = instanceId.equals("default") ? "ShowPage" : "ExtendShowPage";
                mCallJSInterface.pubMsgOfJS(mShareDoc.toString(), name);

            }
            // The pad gets the new document for every type, including image and PDF while the pad
            // is hidden.
            mPaintPadView.updateShareDoc(mShareDoc);
        }

        // Runs outside the null check, so page state is refreshed even before the views and parent
        // are set.
        setPageViewState(calPageData());
        if (mJsWhitePadInterface != null) {
            mJsWhitePadInterface.setShareDoc(mShareDoc);
        }
    }

    /**
     * 激光动作更改
     *
     * @param mbj 激光参数
     */
    @Override
    public void onChangeActionPen(LaserPenBean mbj) {
        if (mPaintPadView != null) {
            mPaintPadView.onChangeActionPen(mbj);
        }
    }

    @Override
    public void setSyncInterface(WhiteBoard wb) {
        // calViewSize, refreshImage and setPdfPath all return early until this WhiteBoard is set;
        // it is also used to redraw strokes after the pad is resized.
        mWhiteBoard = wb;
        if (mPaintPadView != null) {
            mPaintPadView.setSyncInterface(mWhiteBoard);
        }
    }

    /**
     * Receives the H5 load and video callbacks passed on from the JS bridge; null means they are
     * dropped.
     */
    private OnFileStatusListener onFileListener;

    @Override
    public void setFileStatusListener(OnFileStatusListener l) {
        onFileListener = l;
    }

    /**
     * 课件刷新
     */
    @Override
    public void reloadCurrDocument() {
        // Asks the page script to reload the current document; it has no effect after detach, when
        // the bridge is null.
        if (mCallJSInterface != null) {
            mCallJSInterface.reloadDocOfJS();
        }
    }

    @Override
    public void setToolsType(ToolsType type) {
        // The tool setters and text methods below pass straight to the pad and are ignored when
        // the pad is missing.
        if (mPaintPadView != null) {
            mPaintPadView.setToolsType(type);
        }
    }

    @Override
    public void setToolsSize(int progress) {
        if (mPaintPadView != null) {
            mPaintPadView.setToolsSize(progress);
        }
    }

    @Override
    public void setToolsColor(int color) {
        if (mPaintPadView != null) {
            mPaintPadView.setToolsColor(color);
        }
    }

    @Override
    public void clearLocalPaint() {
        if (mPaintPadView != null) {
            mPaintPadView.clearPaint();
        }
    }

    @Override
    public void setOnTextEventListener(OnTextEventListener listener) {
        if (mPaintPadView != null) {
            mPaintPadView.setOnTextEventListener(listener);
        }
    }

    @Override
    public void setCompleteText(String text) {
        if (mPaintPadView != null) {
            mPaintPadView.setCompleteText(text);
        }
    }

    @Override
    public void setInputText(String text) {
        if (mPaintPadView != null) {
            mPaintPadView.setInputText(text);
        }
    }

    @Override
    public void repeaterH5(JSONObject object, String signaling) {
        // Passes signaling received from the room to the page script as JSON text under the given
        // signaling name.
        if (mCallJSInterface != null) {
            mCallJSInterface.pubMsgOfJS(object.toString(), signaling);
        }
    }

    /**
     * 主题切换
     */
    @Override
    public void updateTheme() {
        // For the plain whiteboard the parent becomes transparent and the pad shows the board
        // color, or the board drawable when one is set; for documents the pad becomes transparent
        // so the renderer shows through, and the parent takes the window background color.
        if (mShareDoc != null && mParentView != null) {
            CHDocumentUtil.DOCUMENT_TYPE mDocumentType = CHDocumentUtil.documentType(mShareDoc);
            if (mDocumentType == CHDocumentUtil.DOCUMENT_TYPE.WHITEBOARD) {
                mParentView.setBackgroundColor(0x00000000);
                if (mParentView.getWhiteBoardDrawable() == null) {
                    mPaintPadView.setBackgroundColor(mParentView.getWhiteBoardColor());
                } else {
                    mPaintPadView.setBackgroundColor(0x00000000);
                    mPaintPadView.setBackground(mParentView.getWhiteBoardDrawable());
                }
            } else {
                mPaintPadView.setBackgroundColor(0x00000000);
                mParentView.setBackgroundColor(mParentView.getWhiteWindowsBgColor());
            }
        }
    }

    /**
     * 计算文档显示视图大小
     */
    private void calViewSize() {
        // Resizes the active renderer and pad. Whiteboard and web documents redraw strokes at
        // once; image documents leave that to refreshImage; PDF documents also load the current
        // page, and their strokes are redrawn by setPdfPath and resetWhiteboardSize.
        if (mShareDoc != null && mWhiteBoard != null) {
            CHDocumentUtil.DOCUMENT_TYPE mDocumentType = CHDocumentUtil.documentType(mShareDoc);
            switch (mDocumentType) {
                default:
                    updateWhiteboardViewSize();
                    mWhiteBoard.updatePaintData();
                    break;
                case WEBVIEW:
                    updateWebViewSize();
                    mWhiteBoard.updatePaintData();
                    break;
                case IMAGE:
                    updateImageViewSize();
                    break;
                case PDF:
                    updatePDFViewSize();
                    loadPDF();
                    break;
            }
        }

    }


    @Override
    public void updatePaintData(ArrayList<TL_PadAction> mTlPadActions) {
        if (mPaintPadView != null) {
            mPaintPadView.updatePaintData(mTlPadActions);
        }
    }

    @Override
    public void refreshImage(Bitmap bitmap, ShareDoc shareDoc) {
        // A bitmap that belongs to a different file than the one now shown is a late result and is
        // ignored by the file id check below.
        if (shareDoc == null || mWhiteBoard == null) {
            return;
        }
        if (mShareDoc.getFileid().equals(shareDoc.getFileid())) {
            // The bitmap must be stored before calViewSize, because updateImageViewSize reads its
            // size to fit the image view and pad.
            mBitmap = bitmap;
            mIvPad.setImageBitmap(mBitmap);
            mPaintPadView.setVisibility(VISIBLE);
            calViewSize();
            hideLoading();
            // Strokes are redrawn after the pad has its new size, so they scale to the image's
            // final bounds.
            mWhiteBoard.updatePaintData();
        }

    }

    /**
     * 更新白板大小
     */
    private void updateWhiteboardViewSize() {
        // Skips sizing until resetWhiteboardSize has measured the parent; this also avoids
        // dividing by a zero height.
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }
        // Fits the canvas ratio inside the content area: if the canvas is wider than the area, the
        // width fills it, otherwise the height does. Example: a 1000x500 area (ratio 2.0) with a
        // canvas ratio of 1.5 gives height 500 and width 750.
        double docRatio = mParentView.getCanvasRatio();
        double contentRatio = 1.0 * contentWidth / contentHeight;
        double targetWidth, targetHeight;
        if (docRatio > contentRatio) {
            targetWidth = contentWidth;
            targetHeight = 1.0 * contentWidth / docRatio;
        } else {
            targetHeight = contentHeight;
            targetWidth = 1.0 * contentHeight * docRatio;
        }
        FrameLayout.LayoutParams paintPadParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        paintPadParams.width = (int) targetWidth;
        paintPadParams.height = (int) targetHeight;
        mPaintPadView.setLayoutParams(paintPadParams);
        mPaintPadView.setDrawSize(paintPadParams.width, paintPadParams.height);

        if (mTranslation != null) {
            // Only the pad is resized for the plain whiteboard, so the whiteboard Translation
            // takes the pad as its view.
            mTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mPaintPadView, getChildView());
        }
    }


    /**
     * 更新Web大小
     */
    private void updateWebViewSize() {
        // Nothing is sized until the parent's content size is known.
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }
        double docRatio = 0;

        double targetWidth = 0, targetHeight = 0;
        double contentRatio = 1.0 * contentWidth / contentHeight;
        //4:3比例
        if (frontScale == 0) {
            // Example for 4:3 in a 1000x500 area: 1.333 is smaller than 2.0, so the height is 500
            // and the width 666.67, truncated to 666 by the int casts below.
            docRatio = (double) 4 / 3;
            if (docRatio > contentRatio) {
                targetWidth = contentWidth;
                targetHeight = 1.0 * contentWidth / docRatio;
            } else {
                targetHeight = contentHeight;
                targetWidth = 1.0 * contentHeight * docRatio;
            }
        } else if (frontScale == 1) {
            //16:9比例
            docRatio = (double) 16 / 9;
            if (docRatio > contentRatio) {
                targetWidth = contentWidth;
                targetHeight = 1.0 * contentWidth / docRatio;
            } else {
                targetHeight = contentHeight;
                targetWidth = 1.0 * contentHeight * docRatio;
            }
        } else {
            //自定义比例
            docRatio = frontIrregular;
            if (docRatio > contentRatio) {
                targetWidth = contentWidth;
                targetHeight = 1.0 * contentWidth / docRatio;
            } else {
                targetHeight = contentHeight;
                targetWidth = 1.0 * contentHeight * docRatio;
            }
        }
        FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        webViewParams.width = (int) targetWidth;
        webViewParams.height = (int) targetHeight;
        mWebView.setLayoutParams(webViewParams);
        FrameLayout.LayoutParams paintPadParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        // The pad copies the web view's size exactly, so page coordinates and stroke coordinates
        // share one box.
        paintPadParams.width = webViewParams.width;
        paintPadParams.height = webViewParams.height;
        mPaintPadView.setLayoutParams(paintPadParams);
        mPaintPadView.setDrawSize(paintPadParams.width, paintPadParams.height);
        if (mIvTranslation != null) {
            // The web view is tracked by mIvTranslation here, and scaleView zooms web documents
            // through the page script rather than through it.
            mIvTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mWebView, getChildView());
        }
        if (mPaintTranslation != null) {
            mPaintTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mPaintPadView, getChildView());
        }
    }

    /**
     * 更新PDF大小
     */
    private void updatePDFViewSize() {
        // Also waits for setPdfPath to provide a first-page size; -1 in either dimension means
        // none is known yet.
        if (contentWidth == 0 || contentHeight == 0 || mPDFwidth == -1 || mPDFheight == -1 || mPDFView == null || mPaintPadView == null) {
            return;
        }
        // Example: a 595x842 page (ratio about 0.707) in a 1000x500 area is narrower than the
        // area, so the height is 500 and the width 500 x 0.707 = 353 after truncation.
        double docRatio = 1.0 * mPDFwidth / mPDFheight;
        double contentRatio = 1.0 * contentWidth / contentHeight;
        double targetWidth, targetHeight;
        if (docRatio > contentRatio) {
            targetWidth = contentWidth;
            targetHeight = 1.0 * contentWidth / docRatio;
        } else {
            targetHeight = contentHeight;
            targetWidth = 1.0 * contentHeight * docRatio;
        }
        //pdf
        FrameLayout.LayoutParams pdfViewParams = (FrameLayout.LayoutParams) mPDFView.getLayoutParams();
        pdfViewParams.width = (int) targetWidth;
        pdfViewParams.height = (int) targetHeight;
        mPDFView.setLayoutParams(pdfViewParams);
        FrameLayout.LayoutParams paintPadParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        paintPadParams.width = pdfViewParams.width;
        paintPadParams.height = pdfViewParams.height;
        mPaintPadView.setLayoutParams(paintPadParams);
        mPaintPadView.setDrawSize(paintPadParams.width, paintPadParams.height);
        if (mPdfTranslation != null) {
            mPdfTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mPDFView, getChildView());
        }
        if (mPaintTranslation != null) {
            mPaintTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mPaintPadView, getChildView());
        }
    }

    /**
     * 更新图片大小
     */
    private void updateImageViewSize() {
        // Also waits for refreshImage to provide a bitmap.
        if (contentWidth == 0 || contentHeight == 0 || mBitmap == null) {
            return;
        }
        double mWidth, mHeight;
        mHeight = mBitmap.getHeight();
        mWidth = mBitmap.getWidth();
        // A bitmap with a zero dimension would give a zero or infinite ratio, so it leaves the
        // sizes unchanged.
        if (mHeight != 0 && mWidth != 0) {
            double docRatio = 1.0 * mWidth / mHeight;
            double contentRatio = 1.0 * contentWidth / contentHeight;
            double targetWidth, targetHeight;
            // Example: a 1600x1200 bitmap (1.333) in an 800x800 area (1.0) is wider than the area,
            // so the width is 800 and the height 600.
            if (docRatio > contentRatio) {
                targetWidth = contentWidth;
                targetHeight = 1.0 * contentWidth / docRatio;
            } else {
                targetWidth = 1.0 * contentHeight * docRatio;
                targetHeight = contentHeight;
            }
            //图片
            FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) mIvPad.getLayoutParams();
            imageViewParams.width = (int) targetWidth;
            imageViewParams.height = (int) targetHeight;
            mIvPad.setLayoutParams(imageViewParams);
            FrameLayout.LayoutParams paintPadParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
            paintPadParams.width = imageViewParams.width;
            paintPadParams.height = imageViewParams.height;
            mPaintPadView.setLayoutParams(paintPadParams);
            mPaintPadView.setDrawSize(paintPadParams.width, paintPadParams.height);

            if (mIvTranslation != null) {
                mIvTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mIvPad, getChildView());
            }
            if (mPaintTranslation != null) {
                mPaintTranslation.setNormalWidthAndH(paintPadParams.width, paintPadParams.height, mPaintPadView, getChildView());
            }
        }
    }

    /**
     * pdf下载完成后显示
     *
     * @param mFile    pdf文件
     * @param key      pdf配置缓存键
     * @param shareDoc 对应文档
     */
    @Override
    public void setPdfPath(File mFile, String key, ShareDoc shareDoc) {

        // Also ignored before setSyncInterface, because the stroke redraw below needs the
        // WhiteBoard.
        if (shareDoc == null || mWhiteBoard == null) {
            return;
        }
        // The pad is made visible for every finished download, even one for another file.
        if (mPaintPadView.getVisibility() == GONE) mPaintPadView.setVisibility(VISIBLE);
        // Only a file that matches the document now shown is displayed; a late download for an
        // earlier file stops here.
        if (mShareDoc.getFileid().equals(shareDoc.getFileid()) &&
                mPDFView != null) {
            PDFView.Configurator configurator;
            // Reuses a configurator already built for this key; otherwise one is built from the
            // file and cached, so each key is read from disk only once here.
            if (pdfConfig.size() > 0 && pdfConfig.containsKey(key)) {
                configurator = pdfConfig.get(key);
            } else {
                configurator = mPDFView.fromFile(mFile);
                pdfConfig.put(key, configurator);
            }
            DocumentSource old = configurator.getDocumentSource();
            try {
                // The document is opened only to read the size of its first page and is closed
                // again straight away; the PDFView loads its own copy when loadPDF runs.
                PdfDocument ppt = old.createDocument(mContext, pdfiumCore, "");
                Size mSize = pdfiumCore.getPageSize(ppt, 0);
                pdfiumCore.closeDocument(ppt);
                int w = mSize.getWidth();
                int h = mSize.getHeight();
                mPDFwidth = w;
                mPDFheight = h;
                // calViewSize now gets past the -1 guard, sizes both views and calls loadPDF;
                // strokes are then redrawn at the new size.
                calViewSize();
                hideLoading();
                mWhiteBoard.updatePaintData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pdf画面显示
     */
    public void loadPDF() {
        //当前页配置未缓存时不展示
        final String key = mShareDoc.getFileid() + "-" + mShareDoc.getCurrentPage();
        // A page is shown only when setPdfPath has cached a configurator under fileid-currentPage,
        // such as "12-3" for page 3 of file 12.
        if (!pdfConfig.containsKey(key)) {
            return;
        }
        // Both the PDF and overlay zoom return to 1.0, so a newly loaded page starts unzoomed with
        // its strokes aligned.
        if (mPdfTranslation != null) {
            mPdfTranslation.setScale(1.0f);
        }
        if (mPaintTranslation != null) {
            mPaintTranslation.setScale(1.0f);
        }
        // Loading is deferred to the PDF view's message queue instead of running inside the sizing
        // call; the entry is looked up again when it runs, so a cleared cache skips the load.
        mPDFView.post(new Runnable() {
            @Override
            public void run() {
                PDFView.Configurator configurator = pdfConfig.get(key);
                if (configurator != null) {
                    configurator.load();
                }
            }
        });
    }

    /**
     * 弹窗游标展示
     *
     * @param x         坐标
     * @param y         坐标
     * @param textSIze  字体大小
     * @param textcolor 字体颜色
     */
    @Override
    public void showTextInput(float x, float y, int textSIze, int textcolor) {
        //在指定地点添加画笔输入框
        if (paintPadLocationEditText != null) {
            // Only one input box exists at a time; the previous one is removed before a new one is
            // built.
            mFrameLayout.removeView(paintPadLocationEditText);
        }
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(textcolor);
        // Text size is in pixels, matching the pad's drawing units rather than scaled sp.
        paintPadLocationEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSIze);
        paintPadLocationEditText.setPadding(0, 0, 0, 0);
        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));
        // The box cannot grow past the pad's right edge: with an 800 px pad and x = 650 the
        // maximum width is 150.
        paintPadLocationEditText.setMaxWidth((int) (mPaintPadView.getMeasuredWidth() - x));
        paintPadLocationEditText.setMinWidth(30);
        paintPadLocationEditText.setCursorVisible(false);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // x is relative to the pad, so the pad's left offset inside the frame is added; y is used
        // as given.
        lp.leftMargin = (int) (x + mPaintPadView.getLeft());
        lp.topMargin = (int) y;
        paintPadLocationEditText.setLayoutParams(lp);

        mFrameLayout.addView(paintPadLocationEditText);
    }

    /**
     * 文本内容改变
     *
     * @param text 改变后内容
     */
    @Override
    public void changeTextInput(String text) {
        if (paintPadLocationEditText != null) {
            // Mirrors text typed elsewhere into the box; with no box shown the text is dropped.
            paintPadLocationEditText.setText(text);
        }
    }

    /**
     * 文本内容移除
     */
    @Override
    public void removeEditText() {
        if (paintPadLocationEditText != null) {
            mFrameLayout.removeView(paintPadLocationEditText);
            // Clearing the reference keeps showTextInput and changeTextInput from acting on a box
            // that is no longer in the frame.
            paintPadLocationEditText = null;
        }
    }

    /**
     * 绘制手指抬起落点
     *
     * @param point 抬起坐标
     */
    @Override
    public void drawActionUp(PointF point, String message) {
        // Labels appear only when the parent shows writer names, allows drawing and a nickname is
        // known.
        if (mParentView.isShowWrite() && mParentView.isCanDraw()) {
            String nickName = GardaVexRoomManage.getInstance().getNickname();
            if (nickName != null) {
                //笔迹名字
                TextView textView = new TextView(getContext());
                // Small black label with the local user's nickname, placed where the pen was
                // lifted.
                textView.setTextColor(Color.BLACK);
                textView.setText(nickName);
                textView.setTextSize(8);
                RelativeLayout.LayoutParams mLpparams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // The pad is centered in the frame, so half the size difference is the pad's
                // offset. Example: a 1000 px frame and an 800 px pad give left 100, so a pen-up at
                // x 50 sits at margin 150.
                int left = (int) ((mFrameLayout.getMeasuredWidth() - mPaintPadView.getMeasuredWidth()) / 2);
                int top = (int) ((mFrameLayout.getMeasuredHeight() - mPaintPadView.getMeasuredHeight()) / 2);
                mLpparams.setMargins((int) (point.x + left), (int) (point.y + top), 0, 0);
                textView.setLayoutParams(mLpparams);
                // The tag counts the countdown ticks left; MyRunnable removes the label when the
                // tag reaches 0.
                textView.setTag(3);
                txtList.add(textView);

                mFrameLayout.addView(textView);
                if (mRunnable == null) {
                    mRunnable = new MyRunnable();
                }
                // Every pen-up posts the shared runnable again, and the runnable keeps posting
                // itself while labels remain.
                myhandler.postDelayed(mRunnable, 1000);
            }
        }
    }

    /**
     * 画笔选择回调，交由白板处理
     *
     * @param isDelete 回调参数
     */
    @Override
    public void drawSelectBrush(boolean isDelete) {
        // Selection changes on the pad are handled by the WhiteBoard; they are dropped before
        // setSyncInterface.
        if (mWhiteBoard != null) {
            mWhiteBoard.drawSelectBrush(isDelete);
        }
    }

    /**
     * Countdown for the nickname labels: each run subtracts one from every label's tag and removes
     * labels that reach 0, so a label added with tag 3 is removed on the third run that sees it.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Walks from the end so that removing an entry does not shift the labels still to be
            // visited.
            for (int i = txtList.size() - 1; i >= 0; i--) {
                TextView textView = txtList.get(i);
                int currTag = (int) textView.getTag() - 1;
                textView.setTag(currTag);
                if (currTag == 0) {
                    mFrameLayout.removeView(textView);
                    txtList.remove(textView);
                }
            }
            // Stops rescheduling once every label is gone; the next pen-up starts it again.
            if (txtList.size() > 0) {
                myhandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * 文档信息
     *
     * @param result 文档信息
     */
    @Override
    public void onDocumentInfo(String result) {
        // The result is JSON from the page script; malformed text is caught below and changes
        // nothing.
        try {
            JSONObject obj = new JSONObject(result);
            // Only messages with a "scale" field change the page shape; the rest are ignored.
            if (obj.has("scale")) {
                frontScale = obj.optInt("scale");
                frontIrregular = obj.optDouble("irregular");
                Log.e("devlog", "onDocumentInfo: " + frontScale + "==" + frontIrregular);
                // Page state is taken from the same JSON before the views are resized for the new
                // shape.
                setPageViewState(result);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resizing changes layout params, so it runs through the Activity's UI
                        // thread; mContext must be an Activity for this cast to succeed.
                        calViewSize();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS执行完成
     */
    @Override
    public void onPageFinished() {
        // From now on updateShowPage sends the page signal directly.
        isPageFinished = true;
        if (mCallJSInterface != null) {
            mCallJSInterface.setPageFinished(isPageFinished);
            mCallJSInterface.changeWBUrlAndPort();
            // Allowed PPT video publishing is sent as "0" and not allowed as "1".
            mCallJSInterface.setIsAllowPptPubVideo(mParentView.isAllowPptPubVideo() ? "0" : "1");
            // The document chosen before the page was ready is preloaded and shown now, because
            // updateShowPage skipped the page signal until this point.
            if (mShareDoc != null) {
                mCallJSInterface.interactiveJSPreLoadingFile(mShareDoc.toString());
                String name = instanceId.equals("default") ? "ShowPage" : "ExtendShowPage";
                mCallJSInterface.pubMsgOfJS(mShareDoc.toString(), name);
            }
        }
    }

    /**
     * H5文档预加载结束
     */
    @Override
    public void documentPreloadingEnd() {

    }

    /**
     * H5文档加载完成
     *
     * @param result 文档Id
     */
    @Override
    public void onLoadFileFinish(String result) {
        // Load results are only passed on to the listener set by setFileStatusListener.
        if (onFileListener != null) {
            onFileListener.onLoadFileFinish(result);
        }
    }

    /**
     * H5文档加载失败
     *
     * @param result 文档Id
     */
    @Override
    public void onLoadFileFailed(String result) {
        if (onFileListener != null) {
            onFileListener.onLoadFileFailed(result);
        }
    }

    /**
     * 开始播放视频
     *
     * @param result 视频地址
     * @param id     视频Id
     */
    @Override
    public void onStartPlayVideo(String result, String id) {
        // The three video callbacks are passed on only when the parent does not allow PPT video
        // publishing; otherwise they are dropped.
        if (onFileListener != null && mParentView != null && !mParentView.isAllowPptPubVideo()) {
            onFileListener.onStartPlayVideo(result, id);
        }
    }

    /**
     * 外部视频地址
     *
     * @param result 视频地址
     * @param id     视频Id
     * @param obj    视频其它参数
     */
    @Override
    public void onAddInjectStreamUrl(String result, String id, JSONObject obj) {
        if (onFileListener != null && mParentView != null && !mParentView.isAllowPptPubVideo()) {
            onFileListener.onAddInjectStreamUrl(result, id, obj);
        }
    }

    /**
     * 停止播放视频
     *
     * @param result 视频地址
     * @param id     视频Id
     */
    @Override
    public void onStopPlayVideo(String result, String id) {
        if (onFileListener != null && mParentView != null && !mParentView.isAllowPptPubVideo()) {
            onFileListener.onStopPlayVideo(result, id);
        }
    }

    /**
     * 重置白板视图
     */
    @Override
    public void resetWhiteboardSize() {
        // Posted so the parent has a measured width and height before they are read.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                // These become the content size that every update*ViewSize method fits documents
                // into.
                contentWidth = mParentView.getWidth();
                contentHeight = mParentView.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                params.width = contentWidth;
                params.height = contentHeight;
                // The child view fills the parent and is centered, so document views fitted inside
                // it stay centered.
                params.gravity = Gravity.CENTER;
                mChildView.setLayoutParams(params);
                // calViewSize redraws strokes for whiteboard and web documents itself; image and
                // PDF are redrawn below because calViewSize does not do it for them.
                calViewSize();
                if (mShareDoc != null && mWhiteBoard != null) {
                    CHDocumentUtil.DOCUMENT_TYPE mDocumentType = CHDocumentUtil.documentType(mShareDoc);
                    switch (mDocumentType) {
                        case IMAGE:
                        case PDF:
                            mWhiteBoard.updatePaintData();
                            break;
                    }
                }
            }
        });
    }

    public void hideLoading() {
        // Safe to call repeatedly; it only hides a visible spinner.
        if (mProgressBar != null && mProgressBar.getVisibility() == VISIBLE) {
            mProgressBar.setVisibility(GONE);
        }
    }

    /**
     * 当前文档选中的事件
     *
     * @return Object
     */
    @Override
    public Object getChooseEvent() {
        // Returns the pad's current selection, or null when there is no pad.
        if (mPaintPadView != null) {
            return mPaintPadView.getChooseEvent();
        } else return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pending label ticks are cancelled and the handler dropped, so no tick runs after detach.
        if (myhandler != null) {
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }

        // Releasing the PDF view and setting it to null also makes the pad's drag callback return
        // early from now on.
        if (mPDFView != null) {
            mPDFView.recycle();
            mPDFView = null;
        }

        if (mWebView != null) {
            mWebView.destroy();
        }

        // The JS caller is released and cleared, so later web calls such as reloadCurrDocument and
        // repeaterH5 do nothing.
        if (mCallJSInterface != null) {
            mCallJSInterface.destory();
            mCallJSInterface = null;
        }

        // With the Translations null, scaleView and responseOnTouchMove skip their work after
        // detach.
        if (mTranslation != null) {
            mTranslation = null;
        }

        if (mIvTranslation != null) {
            mIvTranslation = null;
        }

        if (mPdfTranslation != null) {
            mPdfTranslation = null;
        }

        if (mPaintTranslation != null) {
            mPaintTranslation = null;
        }

        // Cached PDF configurators are dropped, so loadPDF shows nothing until setPdfPath caches
        // pages again.
        if (pdfConfig != null) {
            pdfConfig.clear();
        }

    }

}
