/*
 * Shows the room roster one page at a time in a RecyclerView, with a student count, a "page /
 * pages" label with left and right arrows, and a search box. It keeps two sets of paging state
 * side by side. The normal list uses mPageNum and mTotalNum, search results use mSearchPageNum and
 * mSearchTotalNum, and isSearch picks which set updatePageNum and the arrow clicks use. In normal
 * mode a page is either sliced from RoomInfo's member list or, when RoomSession._bigroom is set,
 * requested through RoomOperation. Search results are held whole in mSearchRoomUsers and sliced
 * locally. Every change to the shown users goes through notifyData.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.adapter.RosterAdapter;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * ClassName: YSRosterView
 * Description: 名单类
 */

public class YSRosterView extends SkinCompatLinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private TextView mTvRoster;
    private EditText mEtSearch;
    private ImageView mIvLeft;
    private TextView mTvNum;
    private ImageView mIvRight;
    private RecyclerView mRecyclerViewRoster;
    private ImageView mIvClean;
    private LinearLayout llView;
    /**
     * Total member count that sizes the normal-mode pages; refreshList and refreshRosterNum both
     * overwrite it, and searchUser uses it as the result limit.
     */
    private int mTotalNum;
    /**
     * 1-based current page in normal mode; refreshList does nothing while it is below 1.
     */
    private int mPageNum = 1;
    private Context mContext;
    private RecyclerLinearManager recyclerLinearManager;
    private RosterAdapter mAdapter;
    private ArrayList<RoomUser> mRoomUsers = new ArrayList<>();
    /**
     * 1-based current page of the local search results; each new search resets it to 1.
     */
    private int mSearchPageNum = 1;

    public YSRosterView(Context paramContext) {
        this(paramContext, null);
    }

    /**
     * Chains to the three-argument constructor, which inflates the layout and loads the first
     * page, then lays the children out vertically.
     */
    public YSRosterView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
        setOrientation(VERTICAL);

    }

    private ArrayList<RoomUser> mSearchRoomUsers = new ArrayList<>();
    private int mSearchTotalNum;
    /**
     * Selects which page counter, total and list the paging code works on; a search sets it and
     * the clean button clears it.
     */
    private boolean isSearch;

    public YSRosterView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        mContext = paramContext;
        initView();
    }

    private void initView() {
        // Inflation must come first because every findViewById below looks inside the inflated
        // layout, and refreshList at the end needs the adapter to be set already.
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_roster, this, true);
        mRecyclerViewRoster = findViewById(R.id.lv_roster);
        mTvRoster = findViewById(R.id.tv_roster);
        mEtSearch = findViewById(R.id.et_search);
        mIvLeft = findViewById(R.id.iv_left);
        mIvRight = findViewById(R.id.iv_right);
        mTvNum = findViewById(R.id.tv_num);
        mIvClean = findViewById(R.id.iv_clean);
        llView = findViewById(R.id.ll_view);
        mIvClean.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(this);
        recyclerLinearManager = new RecyclerLinearManager(mContext, OrientationHelper.VERTICAL, false);
        mRecyclerViewRoster.setLayoutManager(recyclerLinearManager);
        mAdapter = new RosterAdapter(mContext);
        mRecyclerViewRoster.setAdapter(mAdapter);
        refreshList();
    }

    /**
     * 刷新总人数
     *
     * @param studentNum 学生人数
     * @param teaNum     老师人数
     */

    public void refreshRosterNum(int studentNum, int teaNum) {
        // teaNum is added in here, but refreshList passes 0 for it and then overwrites this total
        // itself.
        mTotalNum = teaNum + studentNum;
        if (mTvRoster != null && mIvRight != null) {
            String studentStr = getResources().getString(R.string.ys_roster_students);
            String list =studentStr+":"+ studentNum;
            mTvRoster.setText(list);
            updatePageNum();
        }
    }

    /**
     * Rebuilds the label and arrow states from whichever mode is active. The page count is the
     * total divided by the page size, rounded up, so with a page size of 10, 25 users give 3 pages
     * and 20 users give 2.
     */
    private void updatePageNum() {
        int totalNum = isSearch ? mSearchTotalNum : mTotalNum;
        int pageNum = isSearch ? mSearchPageNum : mPageNum;
        int pageTotal;
        if (totalNum % RoomOperation.sizeForPage > 0) {
            pageTotal = totalNum / RoomOperation.sizeForPage + 1;
        } else {
            pageTotal = totalNum / RoomOperation.sizeForPage;
        }
        // Keeps the label at "1 / 1" rather than "1 / 0" when there are no users.
        if (pageTotal == 0) pageTotal = 1;
        String num = pageNum + "\u0020/\u0020" + pageTotal;
        mTvNum.setText(num);
        // The left arrow is disabled only on the first page.
        mIvLeft.setEnabled(pageNum != 1);
        // Enabled while this page's end is below the total, so with 20 users at 10 per page,
        // page 2 disables the right arrow.
        mIvRight.setEnabled(pageNum * RoomOperation.sizeForPage < totalNum);
    }

    /**
     * Loads the current normal-mode page from RoomInfo's member list: it updates the counts and
     * the label, then slices out the page.
     */
    public void refreshList() {
        mRoomUsers.clear();
        ArrayList<RoomUser> rosterList = RoomInfo.getInstance().getMemberList(true);
        // mRoomUsers is already cleared at this point, so an early return leaves it empty without
        // touching the adapter.
        if (rosterList == null || mPageNum < 1) return;
        //刷新学生数量
        refreshRosterNum(RoomInfo.getInstance().getMemberSize(false), 0);
        mTotalNum = RoomInfo.getInstance().getMemberSize(true);
        updatePageNum();
        // Both ends are clamped to the list size so subList cannot fail past the end; with 23
        // members and a page size of 10, page 3 covers 20 to 23 and page 4 gives an empty 23 to
        // 23.
        int start = Math.min((mPageNum - 1) * RoomOperation.sizeForPage, rosterList.size());
        int end = Math.min(mPageNum * RoomOperation.sizeForPage, rosterList.size());
        mRoomUsers.addAll(rosterList.subList(start, end));
        notifyData(mRoomUsers);
    }

    //刷新花名册
    public void refreshBigRoomList(ArrayList<RoomUser> roomUserArrayList) {
        // In search mode the whole list is stored as the search result and its current page is
        // sliced out; otherwise the list replaces mRoomUsers and is shown unsliced.
        if (isSearch) {
            mSearchTotalNum = roomUserArrayList.size();
            mSearchRoomUsers.clear();
            mSearchRoomUsers.addAll(roomUserArrayList);
            refreshSearchList();
        } else {
            mRoomUsers.clear();
            mRoomUsers.addAll(roomUserArrayList);
            notifyData(mRoomUsers);
        }
    }

    private void refreshSearchList() {
        // Shows the current search page. The slice is copied into a new list because a subList
        // view of mSearchRoomUsers would become invalid once refreshBigRoomList clears and refills
        // it.
        int start = Math.min((mSearchPageNum - 1) * RoomOperation.sizeForPage, mSearchRoomUsers.size());
        int end = Math.min(mSearchPageNum * RoomOperation.sizeForPage, mSearchRoomUsers.size());
        ArrayList<RoomUser> tempList = new ArrayList<>(mSearchRoomUsers.subList(start, end));
        notifyData(tempList);
        updatePageNum();
    }

    private void notifyData(ArrayList<RoomUser> roomUserArrayList) {
        // A null list is ignored, so the adapter keeps what it had.
        if (roomUserArrayList != null) {
            mAdapter.setRoomUserList(roomUserArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            if (isSearch) {
                mSearchPageNum--;
                refreshSearchList();
            } else {
                // In normal mode a big room fetches the new page by request, while any other room
                // slices it from the local member list.
                mPageNum--;
                if (RoomSession._bigroom) {
                    getRoomUser();
                } else {
                    refreshList();
                }
                mIvLeft.setEnabled(mPageNum != 1);
                mIvRight.setEnabled(mPageNum * RoomOperation.sizeForPage <= mTotalNum);
                updatePageNum();
            }
        } else if (v.getId() == R.id.iv_right) {
            if (isSearch) {
                mSearchPageNum++;
                refreshSearchList();
            } else {
                mPageNum++;
                if (RoomSession._bigroom) {
                    getRoomUser();
                } else {
                    refreshList();
                }
                mIvLeft.setEnabled(mPageNum - 1 >= 1);
                mIvRight.setEnabled(mPageNum * RoomOperation.sizeForPage <= mTotalNum);
                updatePageNum();
            }
        } else if (v.getId() == R.id.iv_clean) {
            // Search mode is left before the redisplay so that updatePageNum reads the normal-mode
            // counters; mRoomUsers is then shown again and the search box is emptied.
            isSearch = false;
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(mContext);
            notifyData(mRoomUsers);
            updatePageNum();
            mEtSearch.setText("");
        }
    }

    /**
     * 获取用户
     */
    private void getRoomUser() {
        // Only big rooms page by request.
        if(!RoomSession._bigroom) return;
        // Requests users with roles 1 and 2, sorted ascending by ts and by role.
        int[] userrole = new int[]{1, 2};

        // The offset is written to the shared static RoomOperation.start before the request; page
        // 3 with a page size of 10 starts at 20.
        RoomOperation.start = (mPageNum - 1) * RoomOperation.sizeForPage;

        HashMap<String, Object> orderby = new HashMap<>();
        orderby.put("ts", "asc");
        orderby.put("role", "asc");
        RoomOperation.getInstance().getRoomUsers(userrole, RoomOperation.start, RoomOperation.sizeForPage, null, orderby);
    }

    /**
     * 用户搜索
     */
    private void searchUser(String searchInfo) {
        int[] userrole = new int[]{1, 2};
        HashMap<String, Object> orderby = new HashMap<>();
        orderby.put("ts", "asc");
        orderby.put("role", "asc");
        // Asks for up to mTotalNum entries from offset 0, so matches come back as one block rather
        // than one page, which fits the local slicing that refreshSearchList applies to
        // mSearchRoomUsers.
        RoomOperation.getInstance().getRoomUsers(userrole, 0, mTotalNum, searchInfo, orderby);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; other actions return false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(mEtSearch);//隐藏键盘
            String searchInfo = mEtSearch.getText().toString().trim();
            // Input that is blank after trimming shows a hint and starts no search.
            if (TextUtils.isEmpty(searchInfo)) {
                Toast.makeText(mContext, mContext.getString(R.string.ys_search_tips), Toast.LENGTH_SHORT).show();
                return true;
            }
            // Search mode and page 1 are set, and the big-room fetch is cancelled, before the
            // request is made, so refreshBigRoomList stores anything it receives from then on as
            // search results.
            isSearch = true;
            mSearchPageNum = 1;
            RoomOperation.getInstance().cancelGetBigRoomUnmberAndUsers();
            searchUser(searchInfo);
            return true;
        }
        return false;
    }
}
