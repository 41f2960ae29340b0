/*
 * Lays out free-mode video views as a centred grid. The entry method first reorders the caller's
 * list in place: role 0 first, then role 5, then the rest, each group sorted by
 * `PeerIDComparator`. It then picks rows and columns from the count and computes a cell size that
 * keeps the given aspect ratio. Finally it sets each view's size and margins from its index. Row,
 * column, size and margin results live in instance fields that later steps read. The sorting lists
 * are static and shared by all calls.
 */
package com.daldatia.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import gardavex.utils.Tool;

import com.daldatia.view.video.YSVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneToManyFreeLayoutUtil {
	private static OneToManyFreeLayoutUtil Instance = null;
	private int videoWidth = 0;//配置完毕后的视频的宽
	private int videoHeight = 0;//配置完毕后的视频的高
	private int wid_ratio;//标准分辨率的宽比
	private int hid_ratio;// 标准分辨率的高比
	/**
	 * The gap is used between cells and also trimmed from each side of the available area.
	 */
	private int videoDivider = 8;// 视频的间距
	/**
	 * Static scratch lists reused by every sort; `getSortPlayingList` clears them before filling.
	 */
	private static List<YSVideoView> roomUserList = Collections.synchronizedList(new ArrayList<YSVideoView>());// 排序用的中间量list
	private static List<YSVideoView> items = new ArrayList<>();// 角色为5的视频
	private static List<YSVideoView> lecturer = new ArrayList<>();// 角色为0的视频
	private Context mContext;
	private int mScreenValueWidth;//排版的宽
	private int mScreenValueHeight;//排版的高
	private ArrayList<YSVideoView> notMoveVideoItems;// 参与排版的视频
	private int layoutTopMargin;// 顶部距离
	private int layoutLeftMargin;// 左侧距离
	private int rowNumber = 1;// 几行
	private int columnNumber = 1;// 几列
	private int mHeightStatusBar;
	public static OneToManyFreeLayoutUtil getInstance() {
		if (Instance == null) {
			synchronized (OneToManyFreeLayoutUtil.class) {
				if (Instance == null) {
					Instance = new OneToManyFreeLayoutUtil();
				}
			}
		}
		return Instance;
	}
	/**
	 * 视频的排版的入口
	 * @param videoItems 参与排版的视频集合
	 *  @param rect_width 视频控件可显示的宽度
	 *   @param rect_height 视频控件可显示的高度
	 *    @param heightStatusBar 状态栏高度（仅保存）
	 *    @param wid_ratio 标准分辨率的宽
	 *    @param hid_ratio 标准分辨率的高
	 */
	public void freeVideoDoLayout(ArrayList<YSVideoView> videoItems, int rect_width, final int rect_height,int heightStatusBar, int wid_ratio, int hid_ratio, Context context){
		// Keeps a reference to the caller's list, which the sort then reorders.
		this.notMoveVideoItems = videoItems;
		this.mHeightStatusBar = heightStatusBar;
		// The area shrinks by one gap on each side. For example, 1000x600 becomes 984x584.
		mScreenValueWidth = rect_width - videoDivider*2;
		mScreenValueHeight = rect_height - videoDivider*2;
		this.wid_ratio = wid_ratio;
		this.hid_ratio = hid_ratio;
		mContext = context;
		getSortPlayingList(notMoveVideoItems);
		// Must run after sorting, because position follows list index. It picks a grid from the
		// count: 1→1x1, 2→1x2, 3–4→2x2, 5–6→2x3, 7–8→2x4, 9→3x3, 10–12→3x4, 13–15→3x5, 16–18→3x6,
		// 19+→4x7. It then computes the cell sizes that `setLayout` reads. With an empty list no
		// branch matches, so the previous grid stays.
		calculationLayout();
		setLayout();
	}
	/**
	 * 排序：角色0在最前，其次角色5，其余按PeerId排序
	 * @param videoItems
	 */
	public static void getSortPlayingList(ArrayList<YSVideoView> videoItems) {
		// A null or empty list is left untouched.
		if (videoItems != null && videoItems.size() > 0) {
			roomUserList.clear();
			items.clear();
			lecturer.clear();
			for (YSVideoView bean : videoItems) {
				if (bean.getRole() == 5){
					items.add(bean);
				}else if (bean.getRole() == 0){
					lecturer.add(bean);
				} else {
					roomUserList.add(bean);
				}
			}
		       	// All three groups are sorted with the same comparator instance.
		       	PeerIDComparator comparator = new PeerIDComparator();
			    comparator.setisUp(true);
				Collections.sort(roomUserList, comparator);
			
			/**items不止一个时排序**/
			if (items.size() > 1){
				Collections.sort(items, comparator);
			}
		       	if (lecturer.size() > 0){
		       		Collections.sort(lecturer, comparator);
			}
			/**将items加入到前面 按照PeerId顺序 从左到右排列**/
			if (items.size() > 0) {
				// Inserting at index 0 from the last element backwards keeps the group's sorted
				// order. For example, `items` [a,b] inserts b then a, giving [a,b,...].
				for (int i = items.size()-1; i>=0;i--) {
					roomUserList.add(0, items.get(i));
				}}
			/**lecturer放在items前面，显示在最前面**/
			if(lecturer.size() > 0){
				for (int i = lecturer.size()-1; i>=0; i--){
					roomUserList.add(0, lecturer.get(i));}
				}
					
			
			if (roomUserList != null && roomUserList.size() > 0) {
				// The caller's list is rewritten with the new order; the scratch list is emptied
				// afterwards.
				videoItems.clear();
				videoItems.addAll(roomUserList);
				roomUserList.clear();
			}
		}
	}

	/***
	 * 行列再处理
	 */
	private void calculationLayout() {
		/**计算行列**/
		if (notMoveVideoItems.size() == 1) {
			rowNumber = 1;
			columnNumber = 1;
		} else if (notMoveVideoItems.size() == 2) {
			rowNumber = 1;
			columnNumber = 2;
		} else if (notMoveVideoItems.size() > 2 && notMoveVideoItems.size() < 5) {
			rowNumber = 2;
			columnNumber = 2;
		} else if (notMoveVideoItems.size() > 4 && notMoveVideoItems.size() < 7) {
			rowNumber = 2;
			columnNumber = 3;
		} else if (notMoveVideoItems.size() > 6 && notMoveVideoItems.size() < 9) {
			rowNumber = 2;
			columnNumber = 4;
		} else if (notMoveVideoItems.size() > 8 && notMoveVideoItems.size() < 10) {
			rowNumber = 3;
			columnNumber = 3;
		} else if (notMoveVideoItems.size() > 9 && notMoveVideoItems.size() < 13) {
			rowNumber = 3;
			columnNumber = 4;
		} else if (notMoveVideoItems.size() > 12 && notMoveVideoItems.size() < 16) {
			rowNumber = 3;
			columnNumber = 5;
		} else if (notMoveVideoItems.size() > 15 && notMoveVideoItems.size() < 19) {
			rowNumber = 3;
			columnNumber = 6;
		} else if (notMoveVideoItems.size() > 18) {
			rowNumber = 4;
			columnNumber = 7;
		}
		/**平板单独处理**/
		if (Tool.isPad(mContext)){
			if (notMoveVideoItems.size() > 12 && notMoveVideoItems.size() <= 16){
				rowNumber = 4;
				columnNumber = 4;
			}else if (notMoveVideoItems.size() > 16 && notMoveVideoItems.size() <= 20) {
				rowNumber = 5;
				columnNumber = 4;
			}
		}
		calculationSize();
	}

	/**
	 * 对notMoveVideoItems进行排版
	 */
	private void setLayout() {
		/**特别处理：3路**/
		if (notMoveVideoItems.size() == 3) {
			// Three views use a 2x2 grid: the first sits alone on the top row at `(width -
			// cellWidth)/2`, and the other two fill the second row at grid positions.
			doLayout(notMoveVideoItems.get(0), layoutTopMargin, (mScreenValueWidth - videoWidth) / 2);
			doLayout(notMoveVideoItems.get(1), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin);
			doLayout(notMoveVideoItems.get(2), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin + videoWidth + videoDivider);
		}/**特别处理：5路**/
		else if (notMoveVideoItems.size() == 5) {
			// Five views use a 2x3 grid: the two top views are centred as a pair, and the three
			// below start at the grid's left margin.
			int firstRowLeftMargin = (mScreenValueWidth - videoWidth * 2 - videoDivider) / 2;
			doLayout(notMoveVideoItems.get(0), layoutTopMargin, firstRowLeftMargin);
			doLayout(notMoveVideoItems.get(1), layoutTopMargin, firstRowLeftMargin + videoWidth + videoDivider);
			/**第二行三路按网格左边距排列**/
			for (int i = 2; i < 5; i++) {
				doLayout(notMoveVideoItems.get(i), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin + (videoWidth + videoDivider) * (i - 2));
			}
		}else{
			doLayout(0, notMoveVideoItems.size());
		}
	}
	private void doLayout(int i, int len){
		int row;
		int col;
		for (; i < len; i++) {
			// Converts a 0-based index to a row and a 1-based column. For example, with 3 columns,
			// index 2 gives row 1, col 0, adjusted to row 0, col 3; index 3 gives row 1, col 1.
			row = (i + 1) / columnNumber;
			col = (i + 1) % columnNumber;
			if (col == 0) {
				row = row - 1;
				col = columnNumber;
			}
			doLayout(notMoveVideoItems.get(i), layoutTopMargin + (videoHeight + videoDivider) * row, layoutLeftMargin + (videoWidth + videoDivider) * (col - 1));
		}
	}
			
	/**计算控件的实际宽度和高度**/
	private void calculationSize() {
		// Cells first fill the height and take their width from the ratio. If the row then
		// overflows, width is fitted instead and height is derived from it. Example: 984x584 area,
		// 2x3 grid, 16:9: height (584-8)/2 = 288 and width 512; 3·512+16 > 984, so width becomes
		// (984-16)/3 = 322 and height 181.
		videoHeight = (mScreenValueHeight - videoDivider * (rowNumber - 1)) / rowNumber;
		videoWidth = videoHeight * wid_ratio / hid_ratio;
		if (videoWidth * columnNumber + videoDivider * (columnNumber - 1) > mScreenValueWidth) {
			videoWidth = (mScreenValueWidth - videoDivider * (columnNumber - 1)) / columnNumber;
			videoHeight = videoWidth * hid_ratio / wid_ratio;
		}
		// Adding back the two side gaps centres the grid in the full area. In the example above,
		// top = (600-362-8)/2 = 115 and left = (1000-966-16)/2 = 9.
		layoutTopMargin = (mScreenValueHeight + videoDivider * 2 - videoHeight * rowNumber - videoDivider * (rowNumber - 1)) / 2;
		layoutLeftMargin = (mScreenValueWidth + videoDivider * 2 - videoWidth * columnNumber - videoDivider * (columnNumber - 1)) / 2;
		}
	/**正式排版的时候会用到**/
	private void doLayout(YSVideoView videoView, int topMargin, int leftMargin)
	{
		doLayout(videoWidth ,videoHeight, videoView, topMargin, leftMargin);
	}
	/**
	 * A negative margin leaves the existing margin as it was. Each laid-out view is also flagged
	 * as a free video.
	 */
	public void doLayout(int width, int height, YSVideoView videoView, int topMargin, int leftMargin)
	{
		RelativeLayout.LayoutParams mParams = (android.widget.RelativeLayout.LayoutParams) videoView
				.getLayoutParams();
		mParams.width = width;
		mParams.height = height;
		mParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
		if (topMargin >= 0) {
			mParams.topMargin = topMargin;
		}
		if (leftMargin >= 0){
			mParams.leftMargin = leftMargin;
		}
		
		videoView.setLayoutParams(mParams);
		videoView.setFreeVideo(true);
	}
}
