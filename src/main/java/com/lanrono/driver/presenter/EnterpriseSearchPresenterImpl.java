/*
 * Loads and searches the enterprise directory through EnterpriseSearchModeImpl and passes the
 * results to EnterpriseSearchView. initEnterpriseSearchList receives a CompanyListName payload. It
 * turns each comma-separated entry of its hot list and its full list into an EnterpriseName, then
 * shows both lists. searchEnterpriseName takes a JSON array that maps straight to EnterpriseName
 * objects. Both callbacks put the view into its no-result state when the parsed list is empty or
 * the request fails; a failure also toasts the error text.
 */
package com.lanrono.driver.presenter;

import com.lanrono.driver.Entity.CompanyListName;
import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.mode.EnterpriseSearchMode;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.mode.impl.EnterpriseSearchModeImpl;
import com.lanrono.driver.view.EnterpriseSearchView;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSearchPresenterImpl implements EnterpriseSearchPresenter {

    private EnterpriseSearchView enterpriseSearchView;
    private EnterpriseSearchMode enterpriseSearchMode;

    public EnterpriseSearchPresenterImpl(EnterpriseSearchView enterpriseSearchView) {
        this.enterpriseSearchView = enterpriseSearchView;
        // The mode is created here rather than passed in, so each presenter instance owns its own
        // EnterpriseSearchModeImpl.
        enterpriseSearchMode = new EnterpriseSearchModeImpl();
    }

    @Override
    public void initEnterpriseSearchList() {

        enterpriseSearchMode.initEnterpriseSearchList(new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                // The response data is read as text and mapped by MyData.getPerson onto
                // CompanyListName, which supplies two lists of raw comma-separated strings.
                CompanyListName companyListNam = MyData.getPerson(returnMode.getData().toString(), CompanyListName.class);
                List<String> enterpriseNamesList = companyListNam.getNameList();
                List<String> hotenterpriseNamesList = companyListNam.getHotNameList();
                List<EnterpriseName> enterpriseNames = new ArrayList<EnterpriseName>();
                List<EnterpriseName> hotenterpriseNames = new ArrayList<EnterpriseName>();

                // Each entry has at least five fields: 0 name, 1 email, 2 sort letter, 3 head, 4
                // short name. An entry with fewer fields throws at the array index and the outer
                // catch drops it. String.split removes trailing empty fields, so "A,a@b,Z,h," has
                // only four fields and is skipped as well.
                for (String data : hotenterpriseNamesList
                        ) {
                    try {
                        EnterpriseName enterpriseName = new EnterpriseName();
                        String[] datas = data.split(",");
                        enterpriseName.setName(datas[0]);
                        enterpriseName.setEmail(datas[1]);
                        enterpriseName.setHead(datas[3]);
                        enterpriseName.setShortName(datas[4]);
                        try {
                            // indexOf returning 0 means the trimmed name starts with 重. Such names
                            // are filed under "C" whatever field 2 holds; all other names use
                            // field 2.
                            if (datas[0].trim().indexOf("重") == 0) {
                                enterpriseName.setSortLetters("C");
                            } else {
                                enterpriseName.setSortLetters(datas[2]);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An entry is added only after all of its setters have run, so a partly
                        // filled EnterpriseName never reaches the list.
                        hotenterpriseNames.add(enterpriseName);
                    } catch (Exception e) {

                    }
                }
                // The full list is parsed by exactly the same field rules as the hot list.
                for (String data : enterpriseNamesList
                        ) {
                    try {
                        EnterpriseName enterpriseName = new EnterpriseName();
                        String[] datas = data.split(",");
                        enterpriseName.setName(datas[0]);
                        enterpriseName.setEmail(datas[1]);
                        enterpriseName.setHead(datas[3]);
                        enterpriseName.setShortName(datas[4]);
                        try {
                            if (datas[0].trim().indexOf("重") == 0) {
                                enterpriseName.setSortLetters("C");
                            } else {
                                enterpriseName.setSortLetters(datas[2]);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        enterpriseNames.add(enterpriseName);
                    } catch (Exception e) {

                    }
                }

                // Only the full list decides between results and the no-result state. An empty hot
                // list does not trigger it.
                if (enterpriseNames.size() > 0) {
                    enterpriseSearchView.setSearchList(enterpriseNames);
                } else {
                    //  不显示数据提示
                    enterpriseSearchView.setSearchNoResult(null);
                }
                // The hot list is passed in both branches, even when it is empty.
                enterpriseSearchView.setHotList(hotenterpriseNames);
            }

            @Override
            public void failure(String error) {
                // On failure the hot list is left untouched; only the search area switches to the
                // no-result state.
                enterpriseSearchView.showToast(error);
                enterpriseSearchView.setSearchNoResult(null);
            }
        });
    }

    @Override
    public void searchEnterpriseName(String searchName) {
        enterpriseSearchMode.searchEnterpriseName(searchName, new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                // Search results arrive as a JSON array that MyData.getPersons maps directly onto
                // EnterpriseName, so none of the comma-splitting rules above apply here.
                List<EnterpriseName> enterpriseNames = MyData.getPersons(returnMode.getData().toString(), EnterpriseName.class);

                if (enterpriseNames.size() > 0) {
                    enterpriseSearchView.setSearchList(enterpriseNames);
                } else {
                    //  不显示数据提示
                    enterpriseSearchView.setSearchNoResult(null);
                }
            }

            @Override
            public void failure(String error) {
                enterpriseSearchView.showToast(error);
                enterpriseSearchView.setSearchNoResult(null);
            }
        });
    }
}
