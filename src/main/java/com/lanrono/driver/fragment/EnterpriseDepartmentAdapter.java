/*
 * Fills each child-department row with the department's name and its employee count.
 */
package com.lanrono.driver.fragment;

import android.content.Context;
import android.widget.TextView;

import com.lanrono.driver.Entity.ChildDepartmentListEntity;
import com.lanrono.driver.adapter.CommonAdapter;
import com.lanrono.driver.adapter.ViewHolder;
import com.example.lanrono_driver.R;

import java.util.List;

public class EnterpriseDepartmentAdapter extends CommonAdapter<ChildDepartmentListEntity> {
    public EnterpriseDepartmentAdapter(Context context, List<ChildDepartmentListEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ChildDepartmentListEntity item) {
        TextView departmentName = (TextView) viewHolder.getView(R.id.item_enterprise_user_name);
        TextView departmentNumber = (TextView) viewHolder.getView(R.id.item_enterprise_number);
        departmentName.setText(item.getName());
        // Appending an empty string turns the count into a String. TextView.setText with an int
        // would treat it as a resource id.
        departmentNumber.setText(item.getEmployeeCount() + "");
    }
}
