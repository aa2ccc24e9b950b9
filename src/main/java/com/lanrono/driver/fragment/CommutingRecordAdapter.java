/*
 * Binds one AddUpdateTemporary record into each row of the commuting-record list: trip name, start
 * and end addresses, start and end times, and a date. The CommonAdapter base supplies the
 * ViewHolder and calls convert for each row. convert only looks the views up by id and fills them
 * with the item's text.
 */
package com.lanrono.driver.fragment;

import android.content.Context;
import android.widget.TextView;

import com.lanrono.driver.Entity.AddUpdateTemporary;
import com.lanrono.driver.adapter.CommonAdapter;
import com.lanrono.driver.adapter.ViewHolder;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono_driver.R;

import java.util.List;

public class CommutingRecordAdapter extends CommonAdapter<AddUpdateTemporary> {

    public CommutingRecordAdapter(Context context, List<AddUpdateTemporary> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, AddUpdateTemporary item) {
        TextView flag = (TextView) viewHolder.getView(R.id.item_commuting_record_flag_name);
        flag.setText(item.getTraveName());
        TextView startAddress = (TextView) viewHolder.getView(R.id.item_commuting_record_start_address);
        startAddress.setText(item.getStartAddress());
        TextView endAddress = (TextView) viewHolder.getView(R.id.item_commuting_record_end_address);
        endAddress.setText(item.getEndAddress());
        TextView startTime = (TextView) viewHolder.getView(R.id.item_commuting_record_start_time);
        // Both times are formatted by TimeUtils.getTemporaryTime.
        startTime.setText(TimeUtils.getTemporaryTime(item.getStartTime()));
        TextView endTime = (TextView) viewHolder.getView(R.id.item_commuting_record_end_time);
        endTime.setText(TimeUtils.getTemporaryTime(item.getEndTime()));
        // The date label comes from the record's creation time through getTemporaryDate, not from
        // its start or end time.
        TextView endDate = (TextView) viewHolder.getView(R.id.item_commuting_record_flag_date);
        endDate.setText(TimeUtils.getTemporaryDate(item.getCreateTime()));
    }
}
