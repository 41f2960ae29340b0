/*
 * Shows the course home screen: a month calendar, today's date and weekday, and the list of
 * today's courses. initData builds the current month key, loads today's courses from the server
 * when the user has a token, and wires the calendar's arrow, day and reset clicks. Month changes
 * are passed up through MyListener, which the host activity must implement. The calendar's days
 * are reread from the "brainbg" cache every second by a polling runnable. A local broadcast or a
 * pull to refresh repeats the same reload, and onDestroyView stops both the polling and the
 * receiver.
 */
package com.tordabex.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.tordabex.base.BaseFragment;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.activity.LoginActivity;
import com.tordabex.user.holder.MainCourseHolder;
import com.tordabex.util.CacheList;
import com.tordabex.util.DialogHelper;
import com.tordabex.util.ListViewForScrollView;
import com.tordabex.util.PollingUtil;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.index_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;
    /**日历**/
    @BindView(R.id.cal)
    CustomCalendar cal;

    /***当前日期***/
    @BindView(R.id.curdate)
    TextView cdate;

    /**当前星期**/
    @BindView(R.id.week)
    TextView week;

    /**当前课程数**/
    @BindView(R.id.sumnum)
    TextView sumnum;

    /**当天已选课程列表**/
    @BindView(R.id.curlist)
    ListViewForScrollView listView;
    private MainCourseHolder mainCourseHolder;

    /**
     * 没有课程
     * */
    @BindView(R.id.zanwu)
    TextView zanwu;


    @BindView(R.id.list)
    LinearLayout list;

    /**
     * Replaced by the "gates" list from the arguments when they exist; getCourse works with its
     * own local list.
     */
    List<DayFinish> dataBeanList = new ArrayList<>();
    private Dialog dialog;
    /**
     * The month key sent to the host activity: "yyyy-MM" after initData or the reset click, but
     * the full "yyyy-MM-dd" string after an arrow click.
     */
    private String date;
    private String curdate;
    CacheList dataSave;
    private MyListener myListener;
    private IndexFragment indexFragment;
    /**
     * Set and cleared within the same onRefresh call, since initData returns without waiting for
     * the network answer.
     */
    private boolean isRefresh = false;
    private Handler mPollingHandler;
    private BroadcastReceiver mItemViewListClickReceiver;

    @Override
    public void onRefresh() {
        // Sends the current month key up, reruns the whole setup and stops the spinner at once;
        // the course list changes later, when the answer to getCurCourse arrives.
        if (!isRefresh) {
            isRefresh = true;
            myListener.sendValue(date);
            initData();
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mMainRefresh.setOnRefreshListener(this);

        // 每秒从缓存刷新日历
        mPollingHandler = new Handler(Looper.getMainLooper());
        // The runnable rereads the cached days every 1000 ms on the main looper, so getCourse can
        // touch the calendar view directly.
        new PollingUtil(mPollingHandler).startPolling(new Runnable() {
            @Override
            public void run() {
               getCourse();
            }
        }, 1000, true);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The bundle parameter is not used; the fragment arguments are read instead and passed on
        // to the base class.
        Bundle bundel = getArguments();
        if (bundel != null) {
            // If the key is missing, this sets the list to null.
            dataBeanList = bundel.getParcelableArrayList("gates");
        }
        super.initBundle(bundel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.index_fragment;
    }

    /**
     * Implemented by the host activity, which receives the month key on every refresh, month
     * change and broadcast.
     */
    public interface MyListener {
        public void sendValue(String message);
    }
    private SendMessageCommunitor sendMessage;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity implements
        // SendMessageCommunitor and MyListener.
        sendMessage = (SendMessageCommunitor) activity;

        myListener = (MyListener) getActivity();
    }

    /**
     * 当ScrollView中存在ListView的时候ListView长度不能自适应
     * 通过动态计算ListView的长度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums the measured height of every item plus one divider between each pair, so a list
        // inside a scroll view gets its full height. With 3 items of 100 px and a 2 px divider the
        // height is 300 + 2 × 2 = 304.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0 and 0 uses unspecified specs, so each item reports the height it
            // wants.
            listItem.measure(0, 0); //计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符的高度
        //params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
        listView.invalidate();// 刷新
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleBar.setTitle(R.string.cource);
        // Calling mutate before setAlpha keeps the alpha change from reaching other views that
        // share this drawable's state.
        list.getBackground().mutate().setAlpha(255);

        // getCourse needs this cache, so polling ticks that run before this point do nothing.
        dataSave = new CacheList(getContext(),"brainbg");

        List datalist = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added, and months below 10 get a leading zero:
        // index 2 gives "-03" and index 10 gives "-11".
        if (calendar.get(Calendar.MONTH)+1<10){
            date = calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
        }else {
            date = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
        }

        if (calendar.get(Calendar.DAY_OF_MONTH)<10){
          curdate +="-0"+calendar.get(Calendar.DAY_OF_MONTH);
        }else {
            curdate +="-"+calendar.get(Calendar.DAY_OF_MONTH);
        }



            // Today's courses are only requested once the user has a token.
            if (AccountHelper.getUser().getToken()!=null){
                getCurCourse();
            }

        // The calendar first gets the month with an empty list; the cache poll supplies the stored
        // days afterwards.
        cal.setRenwu(date,datalist);
        cal.setOnClickListener(new CustomCalendar.onClickListener() {

            @Override
            public void onRightRowClick() {
                // Moves the calendar one month on, keeps the new month as date in "yyyy-MM-dd"
                // form and tells the host activity.
                cal.monthChange(1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = formatter.format(cal.month);

                date = dateStr;
                dialog = DialogHelper.getProgressDialog(getContext(),"刷新中");
                dialog.show();

                myListener.sendValue(dateStr);
                // After a one-second pause on a background thread, the redraw and the dialog
                // dismissal are posted back to the UI thread; any exception in this thread is
                // swallowed.
                new Thread(){
                    @Override
                    public void run(){
                        try{
                            Thread.sleep(1000);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cal.setRenwu(datalist);
                                    dialog.dismiss();
                                }
                            });

                        }catch (Exception e){

                        }
                    }
                }.start();
            }

            @Override
            public void onLeftRowClick() {
                // Same flow as the right arrow, but one month back.
                cal.monthChange(-1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = formatter.format(cal.month);
                date = dateStr;
                dialog = DialogHelper.getProgressDialog(getContext(),"刷新中");
                dialog.show();

                myListener.sendValue(dateStr);
                new Thread(){
                    @Override
                    public void run(){
                        try{
                            Thread.sleep(1000);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    cal.setRenwu(datalist);
                                }
                            });

                        }catch (Exception e){

                        }
                    }
                }.start();


            }

            @Override
            public void onTitleClick(String title,Date month) {

            }

            @Override
            public void onDayClick(int pos, String str,DayFinish bean) {
                // Opens the detail screen for the tapped day and passes its time string as "date";
                // the result arrives in onActivityResult, which only logs on result code 1.
                Intent intent = new Intent(getContext(),CourseDetailActivity.class);
                intent.putExtra("date",bean.getTimestr());
                startActivityForResult(intent,11);
            }

            @Override
            public void onWeekClick(int pos, String str) {

            }

            @Override
            public void onRiliClick() {
                // Resets date to the current month in "yyyy-MM" form; the delayed redraw below
                // also passes that month to the calendar.
                Calendar calendar = Calendar.getInstance();
                if (calendar.get(Calendar.MONTH)+1<10){
                    date = calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
                }else {
                    date = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
                }

                dialog = DialogHelper.getProgressDialog(getContext(),"刷新中");
                dialog.show();

                myListener.sendValue(date);
                new Thread(){
                    @Override
                    public void run(){
                        try{
                            Thread.sleep(1000);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    cal.setRenwu(date,datalist);
                                }
                            });

                        }catch (Exception e){

                        }
                    }
                }.start();

            }
        });

        // The previous receiver is replaced on each initData call, so each broadcast triggers
        // one reload.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                myListener.sendValue(date);
                initData();
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);


    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rereads the cache when the fragment becomes visible, but only while indexFragment is
        // set.
        if (indexFragment!=null&&!hidden){
            getCourse();
        }
    }

    private void getCourse() {

        // dataSave stays null until initData has run.
        if (dataSave!=null){

            Type type = new TypeToken<List<DayFinish>>(){}.getType(); //将json转换成list
            // The cached "list" entry is turned into a string and parsed with Gson as a list of
            // DayFinish, and the result replaces the calendar's days.
            List<DayFinish> dataBeanList = GsonUtils.fromJson(dataSave.getDataList("list").toString(),type);
            cal.setRenwu(dataBeanList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Removing all callbacks and messages with a null token stops the polling runnable queued
        // on this handler.
        if (mPollingHandler != null) {
            mPollingHandler.removeCallbacksAndMessages(null);
        }
        // Unregistering here and clearing the field keeps a later initData from unregistering the
        // same receiver again.
        if (mItemViewListClickReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
            mItemViewListClickReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     *
     * @param requestCode 请求码
     * @param resultCode 回传码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is checked, and it just logs.
        if (resultCode==1){
          Log.d("1111","11");
        }
    }

    private void getCurCourse(){
        // Builds date as "yyyy-MM" and curdate as "yyyy-MM-dd", both zero-padded, from the same
        // Calendar reading, so both refer to the same day.
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.MONTH)+1<10){
            date = calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
            curdate = calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
        }else {
            date = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
            curdate = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
        }

        if (calendar.get(Calendar.DAY_OF_MONTH)<10){
            curdate +="-0"+calendar.get(Calendar.DAY_OF_MONTH);
        }else {
            curdate +="-"+calendar.get(Calendar.DAY_OF_MONTH);
        }
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, and each value maps to its Chinese
        // weekday name.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        String s = "";
        switch (weekday) {
            case Calendar.SUNDAY: s = "星期日"; break;
            case Calendar.MONDAY: s = "星期一"; break;
            case Calendar.TUESDAY: s = "星期二"; break;
            case Calendar.WEDNESDAY: s = "星期三"; break;
            case Calendar.THURSDAY: s = "星期四"; break;
            case Calendar.FRIDAY: s = "星期五"; break;
            case Calendar.SATURDAY: s = "星期六"; break;
            default: break;
        }
        week.setText(s);
        cdate.setText(curdate);
        // Posts today's date as a form field, with the user's token in the authorization header.
        OkHttpUtils
                .post()
                .addHeader("Content-Type","application/x-www-form-urlencoded")
                .addHeader("authorization", AccountHelper.getUser().getToken())
                .addParam("date",curdate)
                .url("https://www.course-api.example/index/day/courses")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        // Network failures are only printed, and the list keeps whatever it showed
                        // before.
                        System.out.println("错误信息："+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {


                        try {

                            JSONObject obj = new JSONObject(response);

                            // With code "100" the data array becomes a list of Course. A non-empty
                            // list fills the count and the adapter; an empty one hides the list
                            // and shows the empty label without changing the count.
                            if ("100".equals(obj.optString("code"))) {
                                Type type = new TypeToken<List<Course>>() {
                                }.getType(); //将json转换成list
                                List<Course> courses = GsonUtils.fromJson(obj.optString("data"), type);

                                if (courses.size()>0){
                                    sumnum.setText(""+courses.size());
                                    mainCourseHolder= new MainCourseHolder(getContext(),courses);
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAdapter(mainCourseHolder);
                                    zanwu.setVisibility(View.GONE);
                                }else {
                                    listView.setVisibility(View.GONE);
                                    zanwu.setVisibility(View.VISIBLE);
                                }
                            }else if ("350".equals(obj.optString("code"))){
                                Intent intent= new Intent (getContext(), LoginActivity.class);
                                startActivityForResult(intent, 1);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                });

    }

}
