/*
 * Binds a list of recorded voice clips to rows that show each clip's duration. Tapping a row's
 * voice-line icon plays its clip through MediaManager and runs the row's background frame
 * animation. The field pos holds the index of the row last started, and mAnimationDrawables
 * collects every tapped animation so resetAnim can halt them all before one starts. Tapping the
 * playing row again stops playback, and completion resets pos to -1. Each row also has a delete
 * icon, hidden at inflation, that removes the record from the list passed to the constructor.
 */
package com.tordabex.manager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.myapplication.R;

import java.util.ArrayList;
import java.util.List;

public class ExampleDetailAdapter extends BaseAdapter {
    Context mContext;
    List<Record> mRecords;

    /**
     * Index of the row whose clip was last started, or -1 when none; the click handler compares it
     * with the tapped position and the completion callback resets it.
     */
    int pos = -1;
    public ExampleDetailAdapter(Context context, List<Record> records) {
        this.mContext = context;
        this.mRecords = records;

        // Holds every row animation that has been tapped, so resetAnim can stop all of them.
        mAnimationDrawables = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up once per row view, then reused through the holder
        // stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_example_activity, null);
            holder = new ViewHolder();
            holder.ieaIvVoiceLine = (ImageView) convertView.findViewById(R.id.iea_iv_voiceLine);
            holder.ieaLlSinger = (LinearLayout) convertView.findViewById(R.id.iea_ll_singer);
            holder.ieaTvVoicetime1 = (TextView) convertView.findViewById(R.id.iea_tv_voicetime1);
            holder.ieaIvRed = (ImageView) convertView.findViewById(R.id.iea_iv_red);
            holder.adDel = (ImageView) convertView.findViewById(R.id.ad_del);
            holder.adDel.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Record record = mRecords.get(position);
        // Durations of zero or less show as one second: a second value of 0 gives 1'' and 7 gives
        // 7''.
        holder.ieaTvVoicetime1.setText((record.getSecond() <= 0 ? 1 : record.getSecond()) + "''");

        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                record.setPlayed(true);
                notifyDataSetChanged();
                // The cast throws ClassCastException unless the layout gives this row an
                // AnimationDrawable background.
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();
                resetAnim(animationDrawable);
                animationDrawable.start();
                // Tapping the item that is playing stops it; otherwise playback starts
                if (pos == position) {
                    // A second tap on the clip that is still playing releases the player, rewinds
                    // the animation and returns before any new playback.
                    if (record.isPlaying()){
                        record.setPlaying(false);
                        MediaManager.release();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                        return;
                    }
                    record.setPlaying(true);
                }
                pos = position;
                record.setPlaying(true);
                // Releasing first stops whatever clip was playing before the new one starts.
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion rewinds this row's animation and clears pos, so the next tap
                        // on the same row starts playback instead of stopping it.
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        pos = -1;
                    }
                });
            }
        });

        holder.adDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; notifyDataSetChanged rebinds the rows
                // so later taps use the shifted positions.
                mRecords.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        ImageView ieaIvRed;
        ImageView ieaIvVoiceLine;
        ImageView adDel;
    }

    private void resetData() {
        for (Record record1 : mRecords) {
            record1.setPlaying(false);
        }
    }

    List<AnimationDrawable> mAnimationDrawables;
    /**
     * The contains check keeps each animation once; every collected animation is then rewound to
     * frame 0 and stopped, leaving only the caller to start its own.
     */
    private void resetAnim(AnimationDrawable animationDrawable) {
        if (!mAnimationDrawables.contains(animationDrawable)){
            mAnimationDrawables.add(animationDrawable);
        }
        for (AnimationDrawable animationDrawable1 : mAnimationDrawables){
            animationDrawable1.selectDrawable(0);
            animationDrawable1.stop();
        }
    }
}
