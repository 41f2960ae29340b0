/*
 * Shows the live room's question list in a RecyclerView bound to the shared
 * LiveRoomManage.mQuestion list. The input field on the page is not focusable, so a tap opens a
 * QuestioninputPopupWindow in mode 1. The popup passes typed text back through setTextInput.
 * notifyDataSetChanged rebinds the list and jumps to the newest question, and updateViewState
 * hides the new-question marker.
 */
package com.daldatia.fragment;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.QuestionAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RecyclerLinearManager;
import com.daldatia.popupwindow.QuestioninputPopupWindow;

/**
 * 问答列表
 */
public class QuestionPageFragment extends BaseFragment_YS implements
        QuestioninputPopupWindow.QuestioninputOnClickListener {
    private EditText mEtInput;

    private RecyclerView mRecyclerView;
    private QuestionAdapter mAdapter;
    private QuestioninputPopupWindow questioninputPopupWindow;
    private RecyclerLinearManager recyclerLinearManager;
    private View mViewQuestion;

    public QuestionPageFragment() {
    }

    public static QuestionPageFragment newInstance() {
        QuestionPageFragment view = new QuestionPageFragment();
        return view;
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_question_page;
    }

    @Override
    public void init(View view) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.question_recycler);
        mEtInput = (EditText) rootView.findViewById(R.id.ed_question_input);
        mViewQuestion = rootView.findViewById(R.id.view_question);

        recyclerLinearManager = new RecyclerLinearManager(getActivity());
        mRecyclerView.setLayoutManager(recyclerLinearManager);
        // The adapter starts on the same shared list that notifyDataSetChanged later rebinds.
        mRecyclerView.setAdapter(mAdapter = new QuestionAdapter(getActivity(), LiveRoomManage.mQuestion));

        questioninputPopupWindow = new QuestioninputPopupWindow(getActivity());
        questioninputPopupWindow.setChatinputOnClickListener(this);
        // The field cannot take focus, so typing happens in the popup and the tap is handled by
        // the click listener below.
        mEtInput.setFocusable(false);
        mEtInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questioninputPopupWindow != null) {
                    questioninputPopupWindow.showChatPop(mEtInput, 1);
                }
            }
        });
    }

    /**
     * 显示问答消息
     */
    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.setList(LiveRoomManage.mQuestion);
            // Jumps without animation to the last question; with an empty list the target position
            // is -1.
            recyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);

        }
    }

    @Override
    public void setTextInput(Editable editText) {
        if (mEtInput != null) {
            mEtInput.setText(editText);
        }

    }

    public void dismissPopup() {
        if (questioninputPopupWindow != null && questioninputPopupWindow.isShow()) {
            questioninputPopupWindow.hideKeyBoard();
            questioninputPopupWindow.dismiss();
        }
    }

    public void updateViewState() {
        // This method can only hide the new-question marker. It leaves the marker alone when it is
        // already GONE or INVISIBLE.
        if (mViewQuestion != null && mViewQuestion.getVisibility() == View.VISIBLE) {
            mViewQuestion.setVisibility(View.GONE);
        }
    }

}
