/*
 * For each practice address, builds a small timetable for the seven days starting today and shows
 * it in a nested grid of eight columns. The first grid row holds a blank corner cell and seven day
 * headers. The second and third rows each start with a morning or afternoon label, followed by one
 * cell per day marked bookable or rest. A day with no schedule entry at this address is rest in
 * both rows; otherwise each half of the day is bookable if any of that day's work schedules ends
 * in that half. The finished cell list goes to a new ScheduleTimeDetailAdapter, which styles each
 * cell by its text.
 */
package com.misarel.android.adapter2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorWeekBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleTimeAdapter extends BaseRecyclerAdapter<SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean> {

    /**
     * Replaced on every bind, so it only refers to the inner adapter of the row bound most
     * recently.
     */
    private ScheduleTimeDetailAdapter timeDetailAdapter;
    public ScheduleTimeAdapter(List<SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            // Each day header pairs a short weekday name in Chinese with a date in MM-dd form.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            SimpleDateFormat dateFormat3 = new SimpleDateFormat("E", Locale.CHINA);//星期
            setTextViewValue(commonViewHolder.getView(R.id.tv_title), "看诊地点：" + mDatas.get(position).getAddress());
            List<SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean.ScheduleAddressBean> scheduleAddress = new ArrayList<>();
            List<SalesManDoctorWeekBean> datas2 = new ArrayList<>();
            List<Integer> thisWeek = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            // The blank first cell fills the top-left corner above the row labels, so the seven
            // headers line up over the seven day columns.
            datas2.add(new SalesManDoctorWeekBean("", ""));
            for (int i = 0; i < 7; i++) {
                datas2.add(new SalesManDoctorWeekBean(dateFormat3.format(calendar.getTime()), dateFormat.format(calendar.getTime())));
                // Calendar numbers Sunday as 1 through Saturday as 7; subtracting 1, and then
                // mapping 0 to 7 in the next loop, yields Monday 1 through Sunday 7, the values
                // compared with getDay(). For example, Sunday gives 1 - 1 = 0, which becomes 7.
                thisWeek.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                calendar.add(Calendar.DATE, 1);
            }
            for (int i = 0; i < thisWeek.size(); i++) {
                if (thisWeek.get(i) == 0) {
                    thisWeek.set(i, 7);
                }
            }

            // Entries are collected in column order, today first. Every entry matching a day is
            // added, so the grid only stays aligned when each day matches at most one entry at
            // this address.
            for (int i = 0; i < thisWeek.size(); i++) {
                boolean hasValue = false;//是否有值
                for (int k = 0; k < mDatas.get(position).getScheduleAddress().size(); k++) {
                    if (thisWeek.get(i) == mDatas.get(position).getScheduleAddress().get(k).getDay()) {
                        SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean.ScheduleAddressBean bean = mDatas.get(position).getScheduleAddress().get(k);
                        // The flag is set on the bean held in the adapter's own list, so the
                        // change stays in mDatas after this bind.
                        bean.setRest(false);//不是休息日
                        scheduleAddress.add(bean);
                        hasValue = true;//有值
                    }
                }
                if (!hasValue) {//这一天没设置过（没有值）
                    // A placeholder entry marks the unscheduled day as rest; only its rest flag is
                    // read further down.
                    SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean.ScheduleAddressBean bean3 = new SalesManDoctorInfoResponse.DataBean.SchedulesAddressBean.ScheduleAddressBean();
                    bean3.setDay(i);
                    bean3.setRest(true);//是休息日
                    scheduleAddress.add(bean3);
                }
            }
            datas2.add(new SalesManDoctorWeekBean("上午", ""));//第2行
            for (int i = 0; i < scheduleAddress.size(); i++) {
                if(scheduleAddress.get(i).isRest()) {
                    datas2.add(new SalesManDoctorWeekBean("休息", ""));
                }
                else {
                    boolean isOk = false;
                    for (int k = 0; k < scheduleAddress.get(i).getWorkSchedules().size(); k++) {
                        // The end time in milliseconds is turned into hours and 8 is added; a
                        // result of 12 or less counts as a morning slot. For example, 14,400,000
                        // ms gives 4 + 8 = 12, so the morning cell becomes bookable.
                        if (scheduleAddress.get(i).getWorkSchedules().get(k).getEndTime() / (1000 * 60 * 60) + 8  <= 12) {
                            isOk = true;
                        }
                    }
                    if (isOk) {
                        datas2.add(new SalesManDoctorWeekBean("预约", ""));
                    }
                    else {
                        datas2.add(new SalesManDoctorWeekBean("休息", ""));
                    }
                }
            }
            datas2.add(new SalesManDoctorWeekBean("下午", ""));//第3行
            for (int i = 0; i < scheduleAddress.size(); i++) {
                if (scheduleAddress.get(i).isRest()) {
                    datas2.add(new SalesManDoctorWeekBean("休息", ""));
                }
                else {
                    boolean isOk = false;
                    for (int k = 0; k < scheduleAddress.get(i).getWorkSchedules().size(); k++) {
                        // This test is the complement of the morning one, so each work schedule
                        // falls into exactly one half of the day. A day with schedules in both
                        // halves is bookable in both rows.
                        if (scheduleAddress.get(i).getWorkSchedules().get(k).getEndTime() / (1000 * 60 * 60) + 8 > 12) {
                            isOk = true;
                        }
                    }
                    if (isOk) {
                        datas2.add(new SalesManDoctorWeekBean("预约", ""));
                    }
                    else {
                        datas2.add(new SalesManDoctorWeekBean("休息", ""));
                    }
                }
            }
            timeDetailAdapter = new ScheduleTimeDetailAdapter(datas2);
            RecyclerView rv_list2 = (RecyclerView) commonViewHolder.getView(R.id.rv_list2);
            // Eight columns hold one label cell plus seven day cells, so each run of eight cells
            // in the list forms one grid row.
            rv_list2.setLayoutManager(new GridLayoutManager(mContext, 8));
            rv_list2.setAdapter(timeDetailAdapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_time_show;
    }
}
