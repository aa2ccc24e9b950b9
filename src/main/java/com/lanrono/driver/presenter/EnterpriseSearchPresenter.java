/*
 * Declares the two enterprise search actions: loading the initial list and searching by name.
 */
package com.lanrono.driver.presenter;

public interface EnterpriseSearchPresenter {

	void initEnterpriseSearchList();

	void searchEnterpriseName(String enterpriseName);

}
