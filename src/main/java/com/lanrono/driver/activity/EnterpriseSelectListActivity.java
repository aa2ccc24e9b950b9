/*
 * Lets the user pick an organization name and returns it to the caller through setResult and
 * finish. Data arrives via the EnterpriseSearchView callbacks once initPresenter starts
 * EnterpriseSearchPresenterImpl: setHotList fills a recommended header, and setSearchList sorts
 * the full list into mEnterprises and builds a new adapter. Typing filters mEnterprises, and the
 * SideBar jumps to a letter's first row. mEnterpriseFlag switches between browsing (0) and an add
 * mode (ENTERPRISE_ADD) that returns typed text as a new name. It also decides whether text
 * changes filter and whether callbacks may change the list UI.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.adapter.EnterpriseNameAdapter;
import com.lanrono.driver.bean.PinyinComparator;
import com.lanrono.driver.carinfo.CharacterParser;
import com.lanrono.driver.carinfo.SideBar;
import com.lanrono.driver.customview.EnterpriseRecommendedView;
import com.lanrono.driver.presenter.EnterpriseSearchPresenterImpl;
import com.lanrono.driver.view.CleanableEditText;
import com.lanrono.driver.view.EnterpriseSearchView;
import com.example.lanrono_driver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EnterpriseSelectListActivity extends BaseActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, EnterpriseSearchView, EnterpriseRecommendedView.EnterpriseOnSelectLister {
    public static final int ENTERPRISE_RESULT = 10041;
    public static final String ENTERPRISE_EMAIL = "enterprise_email"; // 邮箱
    public static final String ENTERPRISE_NAME = "enterprise_name"; // 名称
    /**
     * 无内容跳转
     */
    private static final int ENTERPRISE_NO_RESULT = 2;
    /**
     * 添加
     */
    private static final int ENTERPRISE_ADD = 3;

    /**
     * Screen mode: 0 while browsing, ENTERPRISE_ADD while typing a new name. back, onClick, the
     * text watcher and the presenter callbacks all branch on it.
     */
    private int mEnterpriseFlag = 0;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private CleanableEditText mClearEditText; // 搜索输入框
    /**
     * 中间显示View
     */
    private TextView mSearchHint;
    /**
     * 侧边View
     */
    private SideBar mSideBar;
    /**
     * ListView
     */
    private ListView mEnterpriseListView;
    /**
     * ListViewAdapter
     */
    private EnterpriseNameAdapter nameAdapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 实体列表
     */
    private List<EnterpriseName> mEnterprises = new ArrayList<>();
    private EnterpriseRecommendedView enterpriseRecommendedView;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_enterprise_authentication_select_list);
        setTitle("组织机构名称", "添加", this);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean flag;
        // Back presses go to back(null) and are consumed, so in add mode Back returns to the list
        // instead of closing the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back(null);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void back(View v) {
        if (mEnterpriseFlag == 0) {
            finish();
        } else if (mEnterpriseFlag == ENTERPRISE_ADD) {
            // The flag is reset first, so the setText("") below already passes the watcher's mode
            // check; filterData("") then shows all of mEnterprises with its count.
            mEnterpriseFlag = 0;
            mSearchHint.setText("搜索");
            setTitle("组织机构名称", "添加", this);
            mClearEditText.setText("");
            mClearEditText.setHint("搜索");
            mSearchHint.setVisibility(View.VISIBLE);
            mEnterpriseListView.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.VISIBLE);
            filterData("");
        }
    }

    @Override
    public void initView() {
        mClearEditText = (CleanableEditText) findViewById(R.id.enterprise_select_list_edit_search);
        mSideBar = (SideBar) findViewById(R.id.enterprise_select_listview_sidrbar);
        mEnterpriseListView = (ListView) findViewById(R.id.enterprise_select_listview);
        mSearchHint = (TextView) findViewById(R.id.enterprise_select_list_hint);

        mSideBar.setOnTouchingLetterChangedListener(this);
        mEnterpriseListView.setOnItemClickListener(this);

        enterpriseRecommendedView = new EnterpriseRecommendedView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        enterpriseRecommendedView.setLayoutParams(layoutParams);
        // Added as a non-selectable header, so each list position is one above its adapter index;
        // onItemClick and onTouchingLetterChanged correct for this.
        mEnterpriseListView.addHeaderView(enterpriseRecommendedView, null, false);
        enterpriseRecommendedView.setEnterpriseOnSelectLister(this);

        characterParser = new CharacterParser();
        pinyinComparator = new PinyinComparator();

    }

    private void log() {
        // Prints the current time to standard output. filledData calls it before and after its
        // loop, so the two lines bracket the conversion time.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        Date curDate = new Date(currentTimeMillis);// 获取当前时间
        String   str   =   formatter.format(curDate);
        System.out.println(str);
    }

    /**
     * 为ListView填充数据
     *
     * @param names 名称列表
     * @return 转拼音后的列表信息
     */
    private List<EnterpriseName> filledData(List<EnterpriseName> names) {
        log();
        // Builds new EnterpriseName objects holding only name and email, so the input list is left
        // unchanged.
        List<EnterpriseName> mSortList = new ArrayList<>();

        for (int i = 0; i < names.size(); i++) {
            EnterpriseName sortModel = new EnterpriseName();
            EnterpriseName sm = names.get(i);
            sortModel.setName(sm.getName());
            sortModel.setEmail(sm.getEmail());
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(sm.getName());
            String pinyin = sortString;
            try {
                // Keeps only the first pinyin letter, upper-cased. For an empty string substring
                // throws and the exception is printed; the empty string then fails the [A-Z]
                // check, giving "#".
                sortString = sortString.substring(0, 1).toUpperCase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // A name starting with 重 is always filed under C, overriding the letter the parser
                // produced.
                if (sm.getName().indexOf("重") == 0)
                    sortString = "C";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Anything whose first letter is not A–Z goes under #; a name whose pinyin starts
                // with "b" gets "B" instead.
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        log();
        return mSortList;

    }

    @Override
    public void initPresenter() {
        EnterpriseSearchPresenterImpl enterpriseSearchPresenter = new EnterpriseSearchPresenterImpl(this);
        enterpriseSearchPresenter.initEnterpriseSearchList();
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering runs only in browse mode, so text typed as a new name leaves the list
                // alone.
                if (mEnterpriseFlag == 0)
                    filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 过滤关键字
     */
    private void filterData(String filterStr) {
        List<EnterpriseName> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            mSearchHint.setVisibility(View.GONE);
            // An empty filter uses mEnterprises itself, not a copy, so the sort below reorders the
            // stored list in place.
            filterDateList = mEnterprises;
        } else {
            filterDateList.clear();
            for (EnterpriseName sortModel : mEnterprises) {
                String name = sortModel.getName();
                // Case-sensitive substring match on the raw name. "科技" matches every name
                // containing it, while Latin letters match only names that contain those letters.
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        mEnterpriseListView.setVisibility(View.VISIBLE);
        mSideBar.setVisibility(View.VISIBLE);
        // With no matches the list is hidden and the add prompt shown; the adapter keeps its
        // previous rows.
        if (filterDateList.size() == 0) {
            mEnterpriseListView.setVisibility(View.GONE);
            mSearchHint.setVisibility(View.VISIBLE);
            mSearchHint.setText("没有找到您要的结果,您可以添加相应组织机构");
        } else {
            // 根据a-z进行排序
            mSearchHint.setVisibility(View.VISIBLE);
            mSearchHint.setText("找到了 " + filterDateList.size() + " 个");
            Collections.sort(filterDateList, pinyinComparator);
            // nameAdapter is non-null here: a non-empty result needs entries in mEnterprises, and
            // only setSearchList replaces that list, creating the adapter at the same time.
            nameAdapter.updateListView(filterDateList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_rigth_tv:
                if (mEnterpriseFlag == ENTERPRISE_NO_RESULT
                        || mEnterpriseFlag == 0) {
                    // The first tap enters add mode: the list and sidebar are hidden and the same
                    // title button becomes save. The flag is set before the text is cleared, so
                    // clearing does not filter.
                    mEnterpriseFlag = ENTERPRISE_ADD;
                    mSearchHint.setText("例:公司,学校,企事业单位政府部门等名称");
                    setTitle("添加组织机构名称", "保存", this);
                    mClearEditText.setText("");
                    mClearEditText.setHint("请输入组织机构名称");
                    mSearchHint.setVisibility(View.VISIBLE);
                    mEnterpriseListView.setVisibility(View.GONE);
                    mSideBar.setVisibility(View.GONE);

                } else if (mEnterpriseFlag == ENTERPRISE_ADD) {
                    // In add mode only ENTERPRISE_NAME is returned, with no ENTERPRISE_EMAIL
                    // extra.
                    String name = mClearEditText.getText().toString();
                    if (name.equals("")) {
                        showToast("请输入内容");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(ENTERPRISE_NAME, name);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        if (nameAdapter != null) {
            // This is the first adapter index whose sort letter matches, or -1 when none does. The
            // header count is added to turn it into a list position.
            int position = nameAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mEnterpriseListView.setSelection(position + mEnterpriseListView.getHeaderViewsCount());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position counts the header, so the first enterprise row arrives as 1 and maps to adapter
        // item 0. The header is not selectable, so position is at least 1.
        selectEnterPriseName(nameAdapter.getItem(position - 1));
    }

    @Override
    public void setHotList(List<EnterpriseName> searchList) {
        // A null or empty list hides the header.
        if (searchList == null || searchList.size() == 0) {
            enterpriseRecommendedView.setVisibility(View.GONE);
        } else {
            enterpriseRecommendedView.setVisibility(View.VISIBLE);
            enterpriseRecommendedView.setRecommendNames(searchList);
        }
    }

    @Override
    public void setSearchList(List<EnterpriseName> searchList) {
        // The list is shown only in browse mode, so a result arriving while adding a name doesn't
        // reveal the hidden list.
        if (mEnterpriseFlag == 0) {
            mEnterpriseListView.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.VISIBLE);
        }
        // Keeps the passed list by reference and sorts it in place. The new adapter receives that
        // same list, and filterData later reads it.
        mEnterprises = searchList;
        Collections.sort(mEnterprises, pinyinComparator);
        nameAdapter = new EnterpriseNameAdapter(this, mEnterprises);
        mEnterpriseListView.setAdapter(nameAdapter);
        if (mEnterpriseFlag == 0) {
            mSearchHint.setText("找到了 " + mEnterprises.size() + " 个");
        }
    }

    @Override
    public <T> void setSearchNoResult(T msg) {
        // msg is not used; the screen only switches to the add prompt, and only in browse mode.
        if (mEnterpriseFlag == 0) {
            mSearchHint.setVisibility(View.VISIBLE);
            mSearchHint.setText("没有找到您要的结果,您可以添加相应组织机构");
            mEnterpriseListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
        }
    }

    private void selectEnterPriseName(EnterpriseName enterprisename) {
        Intent intent = new Intent();
        // If getEmail or getName returns null, String.valueOf stores the text "null" rather than
        // leaving the extra out.
        String email = String.valueOf(enterprisename.getEmail());
        String name = String.valueOf(enterprisename.getName());
        intent.putExtra(ENTERPRISE_NAME, name);
        intent.putExtra(ENTERPRISE_EMAIL, email);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void setSelectName(EnterpriseName enterprisename) {
        // Called when a name is picked in the recommended header; it returns the same extras as a
        // list row.
        selectEnterPriseName(enterprisename);
    }
}
