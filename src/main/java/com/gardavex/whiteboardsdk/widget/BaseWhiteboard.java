/*
 * Abstract base for whiteboard content views. The constructor inflates the subclass layout into
 * this frame, then calls the subclass hooks initView and initData. The abstract methods are the
 * commands callers use for paging, drawing tools, text input and loading documents. Page state
 * moves in both directions: calPageData turns mShareDoc into a page JSON string, and
 * setPageViewState parses such a string so onPageListener can enable the left and right buttons
 * and show the page number. calculateWhiteboardSize sizes the content to the parent
 * WhiteBoardView, so setWhiteBoardView must be called before it.
 */
package com.gardavex.whiteboardsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.DocumentActionBean;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseWhiteboard extends FrameLayout implements View.OnClickListener {
	// 父容器
	protected WhiteBoardView mParentView;
	// 内容显示的View
	protected View mChildView;

	/**
	 * Document being shown; calPageData returns an empty string while it is null.
	 */
	public ShareDoc mShareDoc;
	DocumentActionBean bean;
	public String mPageKey;
	protected Context mContext;

	// 白板宽高，会根据父容器的宽高修改
	protected int contentWidth;
	protected int contentHeight;
	public OnPageStatusListener onPageListener;
	public String instanceId;


	public BaseWhiteboard(Context context) {
		this(context, null);
	}

	public BaseWhiteboard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * init runs inside this constructor, so subclass overrides of getLayoutId, initView and
	 * initData execute before the subclass's own field initializers and constructor body have run.
	 */
	public BaseWhiteboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();

	}

	public void setSourceInstanceId(String id){
		this.instanceId = id;
	}

	public void setonPageStatusListener(OnPageStatusListener listener){
		this.onPageListener = listener;
	}

	private void init() {
		setFocusable(false);
		// Inflating with attachToRoot set to true adds the layout's views to this frame and
		// returns the root, so mChildView refers to this view itself.
		mChildView = LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
		mChildView.setOnClickListener(this);
		initView();
		initData();
	}

	abstract protected int getLayoutId();

	abstract protected void initView();

	abstract protected void initData();

	@Override public void onClick(View v) {
	}



	public void setWhiteBoardView(WhiteBoardView mParentView){
		this.mParentView = mParentView;
	}
	public View getChildView(){
		return mChildView;
	}

	/*
	 * 刷新页面，供上层调用
	 */
	abstract public void reloadCurrDocument();

	/*
	 * 更换白板底色，供上层调用
	 */
	abstract public void updateTheme();

	/*
	 * 计算翻页数据，供上层调用
	 * @return 翻页数据
	 */
	public String calPageData() {
		if(mShareDoc == null)
			return "";
		DocumentActionBean bean = new DocumentActionBean();
		DocumentActionBean.Page pageBean = new DocumentActionBean.Page();

		int currentPage = mShareDoc.getCurrentPage();
		int pageNum = mShareDoc.getPagenum();

		pageBean.setCurrentPage(currentPage);
		pageBean.setTotalPage(pageNum);

		// Example: page 1 of 5 gives prevPage false and nextPage true, and page 3 of 5 enables
		// both.
		if(currentPage <= 1){
			pageBean.setPrevPage(false);
		}else{
			pageBean.setPrevPage(true);
		}

		if(currentPage < pageNum){
			pageBean.setNextPage(true);
		}else{
			// On the last page, nextPage stays true only when the file id is the string "0", so
			// page 5 of 5 with that id still enables next. getFileid must not return null here,
			// because equals is called on it.
			if(mShareDoc.getFileid().equals("0")){
				pageBean.setNextPage(true);
			}else{
				pageBean.setNextPage(false);
			}
		}

		pageBean.setPptstep(mShareDoc.getPptstep());
		pageBean.setSteptotal(mShareDoc.getSteptotal());

		bean.setPage(pageBean);

		return bean.toString();

	}

	/*
	 * 清除本地标点数据，供上层调用
	 */
	abstract public void clearLocalPaint();

	/*
	 * 缩放白板，供上层调用
	 */
	abstract public void scaleView(boolean isLarger);

	/*
	 * 设置数据源，供上层调用
	 * @param shareDoc 文档数据
	 */
	abstract public void setShareDoc(ShareDoc shareDoc);

	/*
	 * 执行网页重载，供上层调用
	 * @param paintPad 文档操作json
	 * @param src 文档原始配置数据
	 */
	abstract public void repeaterH5(JSONObject paintPad, String src);

	/**
	 * 刷新画布大小，返回初始大小
	 */
	abstract public void resetWhiteboardSize();

	/*
	 * 获取当前白板的大小并调整内容为正确大小
	 */
	public void calculateWhiteboardSize() {

		if(mParentView != null){
			// The size is read in a posted runnable, so it runs after pending layout and getWidth
			// and getHeight give the laid-out size.
			mParentView.post(new Runnable(){
				@Override
				public void run() {
					contentWidth  = mParentView.getWidth();
					contentHeight = mParentView.getHeight();
					// The cast requires this view's layout params to be FrameLayout.LayoutParams.
					// The content is then made exactly as large as the parent and centred in it.
					FrameLayout.LayoutParams p =(FrameLayout.LayoutParams)mChildView.getLayoutParams();
					p.width = contentWidth;
					p.height = contentHeight;
					p.gravity= Gravity.CENTER;
					mChildView.setLayoutParams(p);

				}
			});
		}

	}

	/*
	 * 根据翻页数据更新左右翻页按钮和页码
	 * @param data 翻页数据json
	 */
	public void setPageViewState(String data) {
		// Does nothing unless both a parent view and a page listener are set.
		if(mParentView != null && onPageListener != null){
			try {
				// Missing keys read as false or 0 through the opt getters. Invalid JSON is only
				// logged, and no listener call is made.
				JSONObject page = new JSONObject(data).optJSONObject("page");
				if(page != null){
					final boolean nextPage = page.optBoolean("nextPage");
					final boolean prevPage = page.optBoolean("prevPage");
					final boolean nextStep = page.optBoolean("nextStep");
					final boolean prevStep = page.optBoolean("prevStep");
					final int currentPage = page.optInt("currentPage");
					final int totalPage = page.optInt("totalPage");
					page.optInt("pptstep");
					page.optInt("steptotal");
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs through Activity.runOnUiThread, so mContext must be an
							// Activity. The left button is enabled when a previous page or a
							// previous step exists; for example, prevPage false with prevStep true
							// still enables it.
							if(!prevPage && !prevStep){
								onPageListener.onLeftEnabled(false);
							}else{
								onPageListener.onLeftEnabled(true);
							}
							// Same rule for the right button, using nextPage and nextStep.
							if(!nextPage && !nextStep){
								onPageListener.onRightEnabled(false);
							}else{
								onPageListener.onRightEnabled(true);
							}
							// The page number is reported only when both values are nonzero, so a
							// missing current or total page makes no onPageNumber call.
							if(currentPage != 0 && totalPage != 0){
								onPageListener.onPageNumber(currentPage, totalPage);
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 刷新网页
	 *
	 * @param bmp 网页的bitmap快照
	 */
	abstract public void refreshImage(Bitmap bmp, ShareDoc shareDoc);

	/*
	 * 设置同步事件监听
	 * @param handler 同步事件接口
	 */
	abstract public void setSyncInterface(WhiteBoard handler);

	abstract public void setFileStatusListener(OnFileStatusListener listener);

	/**
	 * @param isLeftOrRight left=true; right=false;
	 */
	abstract public void leftOrRightPage(boolean isLeftOrRight);

	abstract public void onChangeActionPen(LaserPenBean pen);

	abstract public void setToolsType(ToolsType type);

	abstract public void setToolsSize(int size);

	abstract public void setToolsColor(int color);

	/*
	 * 获取当前选中事件对象
	 * @return 返回事件对象
	 */
	abstract public Object getChooseEvent();

	/*
	 * 获取标点数据更新页面
	 * @param actions 标点数据
	 */
	abstract public void updatePaintData(ArrayList<TL_PadAction> actions);

	abstract public void setPdfPath(File file, String pageKey, ShareDoc sharedoc);

	abstract public void setVirtualWbId(String instanceId);

	/*
	 * 设置事件监听
	 * @param listener 文本编辑事件监听器
	 */
	abstract public void setOnTextEventListener(OnTextEventListener listener);

	/*
	 * 设置输入框最终输入的内容
	 * @param text 需要设置的文本
	 */
	abstract public void setCompleteText(String text);

	/*
	 * 设置输入框输入内容
	 * @param text 需要设置的文本
	 */
	abstract public void setInputText(String text);

}
