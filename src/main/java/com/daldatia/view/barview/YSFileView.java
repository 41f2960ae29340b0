/*
 * Lists the whiteboard documents reported by the whiteboard kit singleton in a vertical
 * RecyclerView, under a header that shows the course library count. When the room is not in
 * multi-whiteboard mode, a built-in blackboard entry is inserted at the front and counted.
 * initView builds the adapter once from the first list. refreshList fetches the list again, passes
 * it to that adapter and updates the header.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.daldatia.R;
import com.daldatia.adapter.FileAdapter;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.utils.TextResourceUtil;
import com.ralvovo.manage.RoomControler;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class YSFileView extends SkinCompatLinearLayout {
    private RecyclerView mRecyclerViewFile;
    private Context mContext;
    private TextView mTvfile;
    private FileAdapter mAdapter;
    private RecyclerLinearManager recyclerLinearManager;
    public YSFileView(Context context) {
        this(context, null);
    }

    public YSFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public YSFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_file, this, true);
        mRecyclerViewFile =  findViewById(R.id.lv_file);
        mTvfile =  findViewById(R.id.tv_file);

        recyclerLinearManager = new RecyclerLinearManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewFile.setLayoutManager(recyclerLinearManager);
        List<ShareDoc> shareDocList = GardaVexWhiteBoardKit.getInstance().getAllDocinfo();

        /*获取课件*/

        int size = shareDocList != null ? shareDocList.size() : 0;
        if(!RoomControler.isMultiWhiteboard()){
            size++;
            // A null list is replaced by an empty one, so the blackboard still appears and the
            // header reads (1).
            shareDocList = shareDocList != null ? shareDocList : new ArrayList<ShareDoc>();
            shareDocList.add(0,CreateBlackBoard());
        }
        mTvfile.setText(TextResourceUtil.getStrings(mContext,R.string.ys_course_lib)+" ("+size+")");
        // The adapter is created only here. In multi-whiteboard mode with a null list no adapter
        // is made, and refreshList then updates nothing.
        if(mAdapter == null && shareDocList != null){
            mAdapter =  new FileAdapter(mContext,shareDocList);
            mRecyclerViewFile.setAdapter(mAdapter);
        }

    }

    /**
     * 刷新文件列表
     */
    public void refreshList(){
        List<ShareDoc> shareDocList = GardaVexWhiteBoardKit.getInstance().getAllDocinfo();
        // The blackboard is inserted again into each freshly fetched list, so the header size
        // below already includes it.
        if(!RoomControler.isMultiWhiteboard()){
            shareDocList = shareDocList != null ? shareDocList : new ArrayList<ShareDoc>();
            shareDocList.add(0,CreateBlackBoard());
        }

        // The list and header are updated only when an adapter exists and the list is not null.
        if(shareDocList != null && mAdapter != null){
            mAdapter.setShareDocList(shareDocList);
            mTvfile.setText(TextResourceUtil.getStrings(mContext,R.string.ys_course_lib)+" ("+shareDocList.size()+")");
        }

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建默认的黑板
     * @return 默认黑板文档
     */
    private ShareDoc CreateBlackBoard(){
        // The blackboard is a single-page document of type whiteboard with file id 0, an empty swf
        // path and source instance id default. It is flagged as a general file and as none of the
        // dynamic PPT, H5, media or content kinds.
        ShareDoc shareDoc = new ShareDoc();
        shareDoc.setSourceInstanceId("default");
        shareDoc.setFileid("0");
        shareDoc.setCurrentPage(1);
        shareDoc.setPagenum(1);
        shareDoc.setFilename("黑板");
        shareDoc.setFiletype("whiteboard");
        shareDoc.setSwfpath("");
        shareDoc.setPptslide(1);
        shareDoc.setPptstep(0);
        shareDoc.setSteptotal(0);
        shareDoc.setGeneralFile(true);
        shareDoc.setDynamicPPT(false);
        shareDoc.setH5Document(false);
        shareDoc.setMedia(false);
        shareDoc.setIsContentDocument(0);
        return shareDoc;
    }
}
