/*
 * A full-screen vote panel that parses a vote message from JSON, shows its title, description and
 * choice type, and then either offers selectable options or shows per-option result bars. setDatas
 * fills the shared option list, per-option counts and the index list of chosen options, then
 * builds the rows for the current mode. The checkbox or radio listeners record the chosen indices.
 * The vote button turns those indices into a "voteCommit" message for the room. finish detaches
 * the panel from the container passed to setDatas, so setDatas must run before any button or back
 * click.
 */
package com.daldatia.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.view.barview.TitleBar;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.ViewUtils;
import com.ixsara.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates its layout in the constructor; all per-vote content is rebuilt on each setDatas call.
 */
public class VoteView extends FrameLayout {

    private LinearLayout mVoteRootView;
    public TitleBar titleBar;
    private TextView mTvTitle;
    private TextView mTvState;
    private TextView mTvDesc;
    private TextView mTvType;
    private LinearLayout mLlContainer;
    private Button mBtnVote;

    private Context mContext;
    private FrameLayout mRootView;
    private boolean isShow;
    /**
     * Chooses result mode over voting mode, both for the rows that are built and for what the vote
     * button does.
     */
    private boolean isResult = false;

    /**
     * Vote id from the message, used as both identifiers when the vote is published.
     */
    private String msgId = "";
    private int allCount = 0;
    /**
     * options and counts are parallel lists filled in the same loop, so index i in each refers to
     * the same option.
     */
    private ArrayList<String> options = new ArrayList<>();
    private ArrayList<Integer> counts = new ArrayList<>();
    private String mRightAnwser = "";

    /**
     * Indices into options that the user has chosen, in the order they were picked; selectOpts is
     * later built in this order.
     */
    private ArrayList<Integer> mChooseResult = new ArrayList<>();

    public VoteView(Context context) {
        this(context,null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * initView must run first because initData and initListener use the views it finds.
     */
    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * Resets all per-vote state before parsing, so a parse failure leaves empty lists and no
     * right-answer text. A missing "options" array throws JSONException, which is only printed;
     * the remaining UI updates, including isShow, are then skipped.
     */
    public void setDatas(FrameLayout rootView,String content, long time,boolean isResult) {
        this.mRootView = rootView;
        this.isResult = isResult;
        options.clear();
        allCount = 0;
        counts.clear();
        mRightAnwser = "";
        mChooseResult.clear();
        try {
            JSONObject jsonObject = new JSONObject(content);
            msgId = Tools.optString(jsonObject,"voteId");
            String pattern = Tools.optString(jsonObject,"pattern");
            String voteTime = Tools.getTimeyyyyMMddHHmm(time);
            String sendUserName = Tools.optString(jsonObject,"sendVoteUserName");
            String subject = Tools.optString(jsonObject,"subject");
            String desc = Tools.optString(jsonObject,"desc");
            JSONArray jsonArray = jsonObject.getJSONArray("options");
            StringBuilder builder = new StringBuilder();
            // optInt and optBoolean give 0 and false when a key is missing, so such an option adds
            // nothing to allCount and is not marked right.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                String optionValue = o.optString("content");
                int count = o.optInt("count");
                Boolean isRight = o.optBoolean("isRight");

                options.add(optionValue);
                // allCount is the sum of every option's count and becomes the maximum of each
                // result bar.
                allCount += count;
                counts.add(count);
                if (isRight) {
                    builder.append(optionValue);
                    builder.append(",");
                }
            }
            // Drops the trailing comma, so right options "A" and "B" give the prefix, a space,
            // then "A,B". With no right option the text stays empty.
            if (builder.toString().endsWith(",")) {
                mRightAnwser =getContext().getString(R.string.ys_vote_right_answer)
                        + " "
                        + builder.substring(0, builder.length() - 1);
            }

            isShow = true;

            //设置标题
            String title = String.format(getResources().getString(R.string.ys_vote_title),sendUserName,voteTime);
            // Colors as many leading characters of the formatted title as the sender name has, so
            // only the name is highlighted when the format string places the name first.
            Spannable style = new SpannableString(title);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ys_vote_btn_color)),
                    0,
                    sendUserName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(style);
            mTvDesc.setText(desc);
            String patternStr = "";
            if ("multi".equals(pattern)) {
                //多选
                patternStr = mContext.getResources().getString(R.string.ys_multi_choice);
            } else if ("radio".equals(pattern)) {
                //单选
                patternStr = mContext.getResources().getString(R.string.ys_single_choice);
            }
            // The pattern label is appended to the subject, and the tag range passed below covers
            // just that suffix. For subject "Q1" and a four-character label, the range runs from 2
            // to 6. With an unknown pattern the label is empty and the range has zero length.
            String type = subject + patternStr;
            ViewUtils.setTextViewTag(mTvType,
                    type,
                    type.length() - patternStr.length(),
                    type.length(),
                    mContext.getResources().getColor(R.color.ys_chat_item_color),
                    mContext.getResources().getColor(R.color.ys_vote_result_bg_color),
                    (int) mContext.getResources().getDimension(R.dimen.sp_12),
                    (int) mContext.getResources().getDimension(R.dimen.dp_12));

            // Result mode shows the "back" text on the button, whose click then only closes the
            // panel.
            if (isResult) {
                mBtnVote.setText(getResources().getString(R.string.ys_back_live));
                mTvState.setBackgroundResource(R.drawable.ys_vote_state_finish);
                mTvState.setText(getResources().getString(R.string.ys_voted));
                mTvState.setCompoundDrawables(null,null,null,null);
                //设置结果 UI
                initResultView();
            } else {
                mBtnVote.setText(getResources().getString(R.string.ys_vote));
                mTvState.setBackgroundResource(R.drawable.ys_vote_state);
                mTvState.setText(getResources().getString(R.string.ys_voting));
                //设置进行中的UI
                if ("multi".equals(pattern)) {
                    //多选
                    initCheckBox();
                } else if ("radio".equals(pattern)) {
                    //单选
                    initRadio();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates without a parent and then adds the tree itself at match-parent size in both
     * directions.
     */
    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_view, null,false);
        mVoteRootView = inflate.findViewById(R.id.ys_vote_root);
        titleBar = (TitleBar) inflate.findViewById(R.id.action_bar);
        mTvTitle = (TextView) inflate.findViewById(R.id.ys_vote_title);
        mTvState = (TextView) inflate.findViewById(R.id.ys_vote_state);
        mTvDesc = (TextView) inflate.findViewById(R.id.ys_vote_desc);
        mTvType = (TextView) inflate.findViewById(R.id.ys_vote_type);
        mLlContainer = (LinearLayout) inflate.findViewById(R.id.ys_vote_container);
        mBtnVote = (Button) inflate.findViewById(R.id.ys_vote_btn);

        addView(inflate,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        titleBar.setTitle(mContext.getResources().getString(R.string.ys_vote));
        titleBar.setBackgroundColor(getResources().getColor(R.color.ys_pages_bg_color));
        titleBar.setImmersive(false);
        titleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        titleBar.setLeftImageResource(R.mipmap.ys_activity_back);
    }

    private void initListener() {
        // Giving the panel root a click listener makes it clickable, so taps on empty areas are
        // consumed here rather than handled by views beneath the panel.
        mVoteRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //防穿透
            }
        });

        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        // In voting mode this publishes the chosen options and then always closes the panel, even
        // when building the JSON failed.
        mBtnVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isResult) {
                    finish();
                } else {
                    JSONObject actions = new JSONObject();
                    JSONArray selectOpts = new JSONArray();
                    try {
                        for (int i = 0; i < mChooseResult.size(); i++) {
                            Integer position = mChooseResult.get(i);
                            // Skips any index that is not within the current options list.
                            if (options.size() > position) {
                                // actions maps each chosen option text to 1. Two options with
                                // identical text would share one key.
                                actions.put(options.get(position), 1);
                                selectOpts.put(options.get(position));
                            }
                        }
                        JSONObject data = new JSONObject();
                        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
                        // The user id and nickname are added only when the room reports a current
                        // user; selectOpts is sent either way.
                        if (mySelf != null) {
                            data.put("userid", mySelf.peerId);
                            data.put("nickname", mySelf.nickName);
                        }
                        data.put("selectOpts", selectOpts);
                        JSONObject extObj = new JSONObject();
                        extObj.put("actions", actions);
                        extObj.put("type", "count");
                        extObj.put("modify", 0);
                        extObj.put("write2DB", true);
                        // The vote id is passed in both identifier positions, and the extension
                        // object carries the actions map with type "count".
                        YSRoomInterface.getInstance().pubMsg("voteCommit",msgId, MsgType.__none.name(), data.toString(), false,msgId
                                , null, extObj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Each option gets a result row followed by an empty TextView, 20dp high, that serves as a
     * spacer. A trailing row shows mRightAnwser.
     */
    private void initResultView() {
        mLlContainer.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            View result = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_result_item, null);
            ProgressBar bar = (ProgressBar) result.findViewById(R.id.ys_vote_result_progressbar);
            TextView title = (TextView) result.findViewById(R.id.ys_vote_result_title);
            TextView num =   (TextView) result.findViewById(R.id.ys_vote_result_num);
            mLlContainer.addView(result);
            TextView textView = new TextView(mContext);
            mLlContainer.addView(textView,LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dp_20));

            title.setText(options.get(i));
            bar.setMax(allCount);
            bar.setProgress(counts.get(i));
            num.setText(String.format(getResources().getString(R.string.ys_vote_num),String.valueOf(counts.get(i))));
            // White text is used only when this option holds every vote. With counts [3, 0] and
            // allCount 3, row 0 is white and row 1 uses the item color. With allCount 0, every row
            // uses the item color.
            if (allCount == 0 || allCount != counts.get(i)) {
                num.setTextColor(mContext.getResources().getColor(R.color.ys_chat_item_color));
            } else {
                num.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        View right = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_result_update, null);
        TextView rightAnswer = (TextView) right.findViewById(R.id.ys_vote_right_anwser);
        rightAnswer.setText(mRightAnwser);
        mLlContainer.addView(right);


    }

    /**
     * Adds only the CheckBox from each inflated item, followed by a 1dp divider with a 30dp left
     * margin.
     */
    private void initCheckBox() {
        mLlContainer.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_checkbox_item,
                    null);
            CheckBox viewById = (CheckBox) inflate.findViewById(R.id.ys_vote_cb_item);
            viewById.setText(options.get(i));
            mLlContainer.addView(viewById,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ys_line_color));
            mLlContainer.addView(view);
            // The params are read back after addView because the container creates LinearLayout
            // params for the divider; the cast depends on that.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.dp_1);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            view.setLayoutParams(params);

            // The loop index is captured so each listener records its own option index.
            final int position = i;
            viewById.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    if (isCheck) {
                        // The contains check keeps an index from being added twice when the same
                        // box is checked again.
                        if (!mChooseResult.contains(position)) {
                            mChooseResult.add(position);
                        }
                    } else {
                        if (mChooseResult.contains(position)) {
                            // remove the option value, not the entry at that index
                            mChooseResult.remove(Integer.valueOf(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * Options go into a single RadioGroup so that only one can be checked at a time; dividers are
     * added to the same group.
     */
    private void initRadio() {
        mLlContainer.removeAllViews();
        RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        mLlContainer.addView(radioGroup);
        radioGroup.removeAllViews();

        for (int i = 0; i < options.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_radio_item,
                    null);
            RadioButton viewById = (RadioButton) inflate;
            // Using the option index as the view id makes the checked id delivered to the group
            // listener equal to the index in options.
            viewById.setId(i);
            viewById.setText(options.get(i));
            radioGroup.addView(viewById,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ys_line_color));
            radioGroup.addView(view);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams)view.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.dp_1);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            view.setLayoutParams(params);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                // Replaces the list so that it holds only the latest radio choice.
                mChooseResult.clear();
                mChooseResult.add(position);
            }
        });
    }

    /**
     * Relies on mRootView being set by setDatas; isShow is cleared before the view is removed.
     */
    private void finish() {
        isShow = false;
        mRootView.removeView(this);
    }

    /**
     * True from a successful setDatas until finish runs.
     */
    public boolean isShow() {
        return isShow;
    }
}
