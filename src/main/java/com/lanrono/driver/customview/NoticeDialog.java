/*
 * Dialog telling the user that orders can't be taken because the network or location is off. It
 * offers to open settings, dial a support number, or close. The constructor's type picks the case:
 * 0 for network, 1 for location. onCreate sizes the dialog and fills in the icon and texts, and
 * onClick handles each button. The context must be an Activity, because the width is read through
 * its window manager.
 */
package com.lanrono.driver.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.example.lanrono_driver.R;

/**
 * 开启网络弹出框  0 wifi，1 GPS
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mConnectOpen, mConnectCancel, mConnectPhone;
    /**
     * Any other value keeps the layout's own texts, and the open button then goes to location
     * settings.
     */
    private int type;//0 wifi，1 GPS
    private ImageView mNoticeImg;
    private TextView mTitleMsg, mMessage;

    public NoticeDialog(Context context, int type) {
        super(context, R.style.MyDialog);
        mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect);
        LinearLayout mDialogLayout = (LinearLayout) findViewById(R.id.notice_dialog_main_ly);
        mNoticeImg = (ImageView) findViewById(R.id.notice_dialog_img);
        mTitleMsg = (TextView) findViewById(R.id.umeng_update_content);
        mMessage = (TextView) findViewById(R.id.umeng_update_interest_tv);
        mConnectOpen = (Button) findViewById(R.id.item_connect_open_btn);
        mConnectCancel = (Button) findViewById(R.id.item_connect_cancel_btn);
        mConnectPhone = (Button) findViewById(R.id.item_connect_phone_btn);
        mConnectOpen.setOnClickListener(this);
        mConnectCancel.setOnClickListener(this);
        mConnectPhone.setOnClickListener(this);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mDialogLayout
                .getLayoutParams();
        // The dialog width is 86% of the screen width, capped at 400dp. On a 1080px-wide screen,
        // 1080 × 0.86 = 928.8. At density 2 the cap is 800px, so the width is 800; at density 3
        // the cap is 1200px, so it stays 928.
        float mWidth = (float) (kuandu(mContext) * 0.86);
        if (mWidth > UIHelper.dip2px(mContext, 400.0F))
            mWidth = UIHelper.dip2px(mContext, 400.0F);
        linearParams.width = (int) mWidth;
        mDialogLayout.setLayoutParams(linearParams);
        if (type == 0) {
            mNoticeImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_exist_big_icon));
            mTitleMsg.setText("网络连接失败，暂时无法接单");
            mMessage.setText("请开启移动网络或wifi");
        } else if (type == 1) {
            mNoticeImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.location_exist_icon));
            mTitleMsg.setText("无法确定你的位置，暂时无法接单");
            mMessage.setText("请开启定位服务");
        }

    }

    /**
     * 获取手机宽度
     * @param context
     * @return
     */
    public static int kuandu(Context context) {
        // Casts context to Activity and reads the display width in pixels. A non-Activity context
        // throws ClassCastException here.
        int i = 0;
        i = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_connect_open_btn://设置网络
                // Each button closes the dialog before starting another screen.
                dismiss();
                if (type == 0) {
                    try {
                        Intent newwork = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(newwork);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If the location settings screen can't be started, the user sees a
                        // message and general settings are tried instead.
                        Intent location = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(location);
                    } catch (Exception e) {
                        AppContext.Toast(mContext, "打开失败，请手动设置");
                        try {
                            Intent location = new Intent(Settings.ACTION_SETTINGS);
                            mContext.startActivity(location);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.item_connect_phone_btn:
                dismiss();
                try {
                    Uri telUri = Uri.parse("tel:4000000000");
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intentphone = new Intent(Intent.ACTION_DIAL,
                            telUri);
                    mContext.startActivity(intentphone);
                } catch (Exception e) {
                    AppContext.Toast(mContext, "检查手机的电话功能");
                }
                break;
            case R.id.item_connect_cancel_btn:
                dismiss();
                break;

            default:
                break;
        }
    }

}
