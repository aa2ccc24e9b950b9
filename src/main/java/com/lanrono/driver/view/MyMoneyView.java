/*
 * Wallet screen contract: receives balance text, a withdrawable float amount, minimum-amount text,
 * info messages, dialogs and the record list to show.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.Entity.Record;

import java.util.List;

public interface MyMoneyView {

    void showToast(String string);

    void setAvailable(String available);

    void setgetAvailable(float getAvailable);

    void setAvailableMin(String Avaota);

    void setMessageMoney(String account);

    void setMessageMin(String account);

    void showDialog(Boolean isSuccess, String info);

    void notifyAdapter(List<Record> records);
}
