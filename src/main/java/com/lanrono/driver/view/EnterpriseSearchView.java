/*
 * Search screen contract: receives matching enterprise names, a hot list, and a no-result value of
 * any type.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.app.base.BaseView;

import java.util.List;

public interface EnterpriseSearchView extends BaseView {

    void setSearchList(List<EnterpriseName> searchList);

    //设置搜索结果
    <T> void setSearchNoResult(T s);

    void setHotList(List<EnterpriseName> hotList);
}
