/*
 * Binds each employee into one contacts row. The avatar view gets the name and head value, and the
 * text views show the name and the EdyName position. The SMS and phone icons hand the employee's
 * mobile number to UIHelper. Both click listeners are replaced on every bind, so a recycled row
 * always acts on the item it currently shows.
 */
package com.lanrono.driver.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.driver.Entity.EmployeeByDepartmentIDPagerListEntity;
import com.lanrono.driver.adapter.CommonAdapter;
import com.lanrono.driver.adapter.ViewHolder;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.customview.EnterpriseGroupView;
import com.example.lanrono_driver.R;

import java.util.List;

public class EnterpriseUserAdapter extends CommonAdapter<EmployeeByDepartmentIDPagerListEntity> {
    public EnterpriseUserAdapter(Context context, List<EmployeeByDepartmentIDPagerListEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }
    @Override
    public void convert(ViewHolder viewHolder, final EmployeeByDepartmentIDPagerListEntity item) {
        EnterpriseGroupView enterpriseGroupView = (EnterpriseGroupView) viewHolder.getView(R.id.item_enterprise_user_img);
        TextView userName = (TextView) viewHolder.getView(R.id.item_enterprise_user_name_tv);
        TextView userposition = (TextView) viewHolder.getView(R.id.item_enterprise_user_position_tv);
        ImageView phone = (ImageView) viewHolder.getView(R.id.item_enterprise_user_phone);
        ImageView sms = (ImageView) viewHolder.getView(R.id.item_enterprise_user_sms);
        enterpriseGroupView.initName(item.getName(),item.getHead());
        userName.setText(item.getName());
        // The item is final so the listener captures this row's employee. Any exception from
        // sending is printed and swallowed.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    UIHelper.sendSMS(item.getMobile(),mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userposition.setText(item.getEdyName());
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // startPhone takes the context first and the number second, the reverse of
                    // sendSMS.
                    UIHelper.startPhone(mContext,item.getMobile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
