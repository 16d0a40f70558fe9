/*
 * Binds one row per weekday of appointment settings: a title from the day number, then either a
 * placeholder or a nested list of that day's work schedules. The update button and the placeholder
 * both open AddAppointSetActivity with a request under the extra "weekData". The update path first
 * trims the day's schedules to at most one per period of the day. It uses the noon and evening
 * bounds computed once in the constructor.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.utils.ChineseNumberUtils;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.view.home.appointsetting.AddAppointSetActivity;

import java.util.ArrayList;
import java.util.List;

public class AppointSettingAdapter extends BaseRecyclerAdapter<AddAppointSetRequest> {

    /**
     * Period bounds parsed with DateUtils.timePattern; schedule start times are compared against
     * them directly, so both must be on the same scale.
     */
    private long noon;
    private long evening;

    public AppointSettingAdapter(List<AddAppointSetRequest> datas) {
        super(datas);
        noon = DateUtils.parseMillis("12:00", DateUtils.timePattern);
        evening = DateUtils.parseMillis("18:00", DateUtils.timePattern);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Binding is skipped when position lies past the data, so every lookup below stays in
        // range.
        if (mDatas.size() > position) {
            // Day 7 gets its own label; other days append ChineseNumberUtils.toChinese of the day
            // number to the prefix.
            if (mDatas.get(position).getDay() == 7) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_appoint_setting_title), "星期日");
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_appoint_setting_title), "星期" + ChineseNumberUtils.toChinese(mDatas.get(position).getDay()));

            }
            // When isShow() is true the placeholder replaces the schedule list and the update
            // button is hidden; otherwise the reverse, and a fresh layout manager and nested
            // adapter are built on every bind.
            if (mDatas.get(position).isShow()) {
                commonViewHolder.getView(R.id.no_view).setVisibility(View.VISIBLE);
                commonViewHolder.getView(R.id.setting_rv).setVisibility(View.GONE);
                commonViewHolder.getView(R.id.tv_appoint_setting_update).setVisibility(View.GONE);
            } else {
                RecyclerView setting_rv = (RecyclerView) commonViewHolder.getView(R.id.setting_rv);
                commonViewHolder.getView(R.id.tv_appoint_setting_update).setVisibility(View.VISIBLE);
                commonViewHolder.getView(R.id.no_view).setVisibility(View.GONE);
                setting_rv.setVisibility(View.VISIBLE);
                setting_rv.setLayoutManager(new LinearLayoutManager(mContext));
                com.misarel.android.adapter2.AppointSettingAdapter appointSettingAdapter = new com.misarel.android.adapter2.AppointSettingAdapter(mDatas.get(position).getWorkSchedules());
                setting_rv.setAdapter(appointSettingAdapter);
            }
            commonViewHolder.getView(R.id.tv_appoint_setting_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddAppointSetActivity.class);
                    // Finds the first item with the clicked row's day; the clicked row itself
                    // matches, so the loop reaches putExtra and break.
                    for (AddAppointSetRequest addAppointSetRequest : mDatas) {
                        if (addAppointSetRequest.getDay() != mDatas.get(position).getDay()) continue;
                        // This is the boolean overload of setDay, not the day number. It and the
                        // trimmed list change the item inside mDatas itself, so later binds of
                        // that row show the trimmed schedules.
                        addAppointSetRequest.setDay(true);

                        // 按时间段分别保留，同一时间段，保留第一个
                        List<AddAppointSetRequest.DataBean> workSchedules = new ArrayList<>();
                        boolean a1 = false;
                        boolean a2 = false;
                        boolean a3 = false;
                        // One pass keeps the first schedule seen in each period: before noon, noon
                        // up to evening, and evening on. Example: starts at 08:00, 10:00, 13:00
                        // and 19:00 keep 08:00, 13:00 and 19:00, in list order.
                        for (AddAppointSetRequest.DataBean d : addAppointSetRequest.getWorkSchedules()) {
                            if (!a1 && d.getStartTime() < noon) {
                                a1 = true;
                                workSchedules.add(d);
                            }
                            if (!a2 && d.getStartTime() >= noon && d.getStartTime() < evening) {
                                a2 = true;
                                workSchedules.add(d);
                            }
                            if (!a3 && d.getStartTime() >= evening) {
                                a3 = true;
                                workSchedules.add(d);
                            }
                        }
                        addAppointSetRequest.setWorkSchedules(workSchedules);

                        intent.putExtra("weekData", addAppointSetRequest);
                        break;
                    }
                    ((FragmentActivity) mContext).startActivity(intent);
                }
            });
            commonViewHolder.getView(R.id.no_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddAppointSetActivity.class);
                    // The placeholder has no schedules to edit, so a new request carries only the
                    // day, the boolean flag and null schedules.
                    AddAppointSetRequest addAppointSetRequest = new AddAppointSetRequest();
                    addAppointSetRequest.setDay(mDatas.get(position).getDay());
                    addAppointSetRequest.setDay(true);
                    addAppointSetRequest.setWorkSchedules(null);
                    intent.putExtra("weekData", addAppointSetRequest);
                    ((FragmentActivity) mContext).startActivity(intent);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_appoint_setting_title;
    }
}
