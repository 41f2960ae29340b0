/*
 * Hosts the course whiteboard or document area and a video container that shows one of three child
 * fragments: live stream, warm-up video or movie. Each play method creates its child if needed and
 * passes it data and the listener. It then replaces the container's content, but only when this
 * page is added and the child is not. Each stop method hides the container, stops and removes the
 * child, and forgets it. As the whiteboard state callback, the page plays warm-up documents in the
 * hour before class, and removes the warm-up when the player reports that URL has stopped.
 */
package com.daldatia.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.common.RoomVariable;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.manage.RoomSession;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;

import java.util.ArrayList;

/**
 * DocPageFragment.java
 * 课件 文档或者白板
 *
 */

public class DocPageFragment extends BaseFragment_YS implements IWBStateCallBack
{
	/**
	 * Null until playVideo runs; stopVideo sets it back to null once it is removed.
	 */
	private CHLiveVideoFragment mVideoFragment;

	public static DocPageFragment newInstance()
	{
		return new DocPageFragment();
	}
	
	/**
	 * Built in setWarmVideo; onMovieStateChanged compares the reported URLs against it.
	 */
	private String mWarmUrl;
	private CHLiveWarmVideoFragment mWarmVideoFragment;
	private CHLiveMovieFragment mMovieFragment;

	private OnCHVideoListener mListener;

	private WhiteBoardView mContainer;//白板生成窗口
	private FrameLayout video_container;
	
	@Override
	public int setLayoutResourceID()
	{
		return R.layout.fragment_doc_page;
	}
	
	@Override
	public void init(View view)
	{
		video_container = (FrameLayout) view.findViewById(R.id.video_container);
		//课件 白板/文档 区域
		mContainer = (WhiteBoardView) view.findViewById(R.id.whiteboard);
		mContainer.setWhiteBoardColor(Color.parseColor("#DCE2F1"));
	    mContainer.setAllowPptPubVideo(false);//直播这里不需要，关闭
		// Binds the room's main board to mContainer under an empty name.
		GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard(getActivity(), mContainer, "");
		// Registers this page so setWarmVideo and the other callbacks in the region below reach
		// it.
		WBSession.getInstance().setIWBStateCallBack(this);//注册白板状态回调
		// The room's documents may have come before this page was made (the pager makes it after
		// the screen started): their warm-up video is looked at now.
		ArrayList<ShareDoc> docs = GardaVexWhiteBoardKit.getInstance().getAllDocinfo();
		// A null list is treated as empty.
		for (ShareDoc doc : docs == null ? new ArrayList<ShareDoc>() : docs) {
			if (doc.isWarmvideo()) {
				setWarmVideo(doc);
			}
		}
	}

	public void playVideo(String url, String fileId)
	{
		if(mVideoFragment == null)
		{
			mVideoFragment = CHLiveVideoFragment.newInstance();
			
		}
		mVideoFragment.setStream(url, fileId);
		mVideoFragment.setListener(mListener);
		// A child that is already shown only gets its fields updated, which it reads at its next
		// onStart; replace swaps out whatever the container held.
		if(isAdded() && !mVideoFragment.isAdded())
		{
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			video_container.setVisibility(View.VISIBLE);
			transaction.replace(R.id.video_container, mVideoFragment);
			// commitAllowingStateLoss lets the switch go through even after the state has been
			// saved, but the change may be lost on restore.
			transaction.commitAllowingStateLoss();
		}
	}

	public void hideMp4Loading()
	{
		if(mVideoFragment != null)
		{
			mVideoFragment.hideLoading();
		}
	}

	/**
	 * 后台暂停
	 */
	public void setPauseState()
	{
		if(mVideoFragment != null)
		{
			mVideoFragment.setPauseState();
		}
	}

	public void stopVideo()
	{
		if(video_container != null)
		{
			video_container.setVisibility(View.GONE);
		}
		// When this page is not added, the child is neither removed nor forgotten.
		if(isAdded() && mVideoFragment != null)
		{
			mVideoFragment.stopVideo();
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			transaction.remove(mVideoFragment);
			transaction.commitAllowingStateLoss();
			mVideoFragment = null;
		}		
	}
	
	public void playWarmVideo(String url, boolean isCycle)
	{
		if(mWarmVideoFragment == null)
		{
			mWarmVideoFragment = CHLiveWarmVideoFragment.newInstance();
		}
		mWarmVideoFragment.setWarmVideo(url, isCycle);
		mWarmVideoFragment.setListener(mListener);
		if(isAdded() && !mWarmVideoFragment.isAdded())
		{
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			video_container.setVisibility(View.VISIBLE);
			transaction.replace(R.id.video_container, mWarmVideoFragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	public void stopWarmVideo()
	{
		if(video_container != null)
		{
			video_container.setVisibility(View.GONE);
		}
		if(mWarmVideoFragment != null && isAdded())
		{
			mWarmVideoFragment.stopVideo();
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			transaction.remove(mWarmVideoFragment);
			transaction.commitAllowingStateLoss();
			mWarmVideoFragment = null;
		}
	}

	public void readyForMovieFragment(String url)
	{
		if(mMovieFragment == null)
		{
			mMovieFragment = CHLiveMovieFragment.newInstance();
		}
		mMovieFragment.setStreamId(url);
		mMovieFragment.setListener(mListener);
		if(isAdded() && !mMovieFragment.isAdded())
		{
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			video_container.setVisibility(View.VISIBLE);
			transaction.replace(R.id.video_container, mMovieFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public void removeMovieFragment()
	{
		if(video_container != null)
		{
			video_container.setVisibility(View.GONE);
		}
		if(isAdded() && mMovieFragment != null)
		{
			mMovieFragment.stopVideo();
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			// The movie child can exist without being added, for example when
			// readyForMovieFragment ran while this page was detached; the reference is cleared
			// either way.
			if (mMovieFragment.isAdded())
			{
				transaction.remove(mMovieFragment);
				transaction.commitAllowingStateLoss();
			}
			mMovieFragment = null;
		}
	}

	//region IWBStateCallBack

	@Override
	public void setWarmVideo(final ShareDoc doc)
	{
		if(RoomControler.isShowWarmVideo() == false)
			return;

		if (doc == null) return;

		boolean isClassBegin = RoomSession.isClassBegin;
		Long starttime = RoomInfo.getInstance().getStarttime();
		// hour holds the current time in seconds. With a starttime of 10000, the window opens
		// after 6400: at 7000, before class begins, the warm-up plays; at 6000 it does not.
		long hour = System.currentTimeMillis()/1000;
		//上课前一小时内且尚未上课时播放预热视频
		if((hour > (starttime - 60 * 60L)) && !isClassBegin)
		{
			String swfpath = doc.getSwfpath();
			if(TextUtils.isEmpty(swfpath)){
				return;
			}
			int i = swfpath.lastIndexOf(".");
			if (i == -1) return;
			//在扩展名前插入 "-1" 得到预热视频路径
			String warmup = String.format("%s-%d%s",swfpath.substring(0,i),1,swfpath.substring(i));
			mWarmUrl = "https://"+RoomVariable.host + ":" + RoomVariable.port + warmup;
			if(TextUtils.isEmpty(mWarmUrl)){
				return;
			}
			final boolean isCycle;
			// A warm-up frequency of 1 plays once; any other value loops.
			if(RoomInfo.getInstance().getWarmupfrequency() == 1){
				isCycle = false;
			}else{
				//无限循环
				isCycle = true;
			}
			// Posted to the container so that playWarmVideo runs on the main thread.
			video_container.post(new Runnable() {
				@Override
				public void run() {
					playWarmVideo(mWarmUrl, isCycle);
				}
			});
		}
	}

	@Override
	public void onWhiteBoardFullScreen(String command, boolean isFullScreen) {

	}

	public void onMovieStateChanged(String url, int state, int duration) {
		// The warm-up is removed only when the reported URL equals mWarmUrl and the state is 713
		// or 714; calls made before any warm-up URL was built return here.
		if(TextUtils.isEmpty(mWarmUrl) || TextUtils.isEmpty(url)  ){
			return ;
		}
		//播放状态
		boolean isStop = false;
		switch (state){
			case 713:
			case 714:
				isStop = true;
				break;
		}

		//预热视频结束时移除
		if( mWarmUrl.equals(url) &&isStop){
			stopWarmVideo();
		}
	}

	@Override
	public void onWindowlarge() {

	}

	@Override
	public void onRoomDocChange()
	{
		
	}
	//endregion

	public void setListener(OnCHVideoListener l) {
		mListener = l;
	}

	/**
	 * Only the live stream child supports pausing; the warm-up and movie children are untouched.
	 */
	public void pauseMedia(final boolean paused)
	{
		if(mVideoFragment != null) {
			mVideoFragment.pauseVideo(paused);
		}
	}


	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}
}
