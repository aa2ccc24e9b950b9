/*
 * Display contract for the driver's main screen: the caller pushes board figures, order lists,
 * profit and income text, adverts, notices, working state, hours and profile details into whatever
 * implements it. Update results, advert dialogs and the penalty prompt each come through their own
 * nested interface, so a class can implement any of them without taking on the full view. The
 * interface fixes no order for these calls.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.Entity.MainOrder;
import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.Entity.TodayData4;
import com.lanrono.driver.adapter.AdDialog;
import com.lanrono.driver.bean.AdMode;
import com.umeng.update.UpdateResponse;

import java.util.List;

public interface DriverInitView {
    void setBoard(TodayData4.Board b);

    void setMainListData(List<MainOrder> mainListData);

    void setProfitable(String profitable);

    void ispost(boolean b);

    void setAdvertList(List<AdMode> advertList);

    /**
     * Receives the result of an update check as the update library's own response object.
     */
    interface UmengUpdate {
        void setUpdateResponse(UpdateResponse umengResponse);
    }

    interface GetAdvert {
        void showAdDialog(AdDialog dialog);
    }

    //首页公告显示
    void showNotice(int noticeType);

    interface ShowDiverInitDialog {
        void showDriverDriverPenalty();
    }

    //是否企业
    void setIsEnterprise(boolean isEnterprise);

    void setIsEnterpriseEmp(boolean isEnterpriseEmp);

    //获取其他端的信息
    void setroute(int type, String route, String rstart, String domain, String usephone, String orderid, int islook);

    //用户等级
    void setUserGrade(String content);

    void setDriverHeadName(String headName, String cellphone);

    //开工状态
    void setState(int state, String info);

    void showToast(String string);

    void setOrderNumber(String orderNumber);

    void setTodayMoney(String todayMoney);

    /**
     * Start, end and a third time value all arrive as preformatted strings.
     */
    void setDrivertime(String startTime, String endTime, String Time);

    void setStarHour(int starHour);

    void setEndHour(int endHour);

    void setMode(String mode);

    void setIsReadMessage(boolean isReadMessage);

    void setIsHaveSignRule(int isHaveSignRule);

    void initerror();

    void schedule(int i);

    void setDirverUnOrder(String number);

    void setmessageType(int intExtra);

    void nextOrder(Order order);
}
