/*
 * Shows a single-choice list of car types, body colours or seat counts chosen by the "selectType"
 * extra, marks the entry equal to the "section" extra, and returns the tapped text under "select".
 * Each option set comes from one string split on the full-width comma.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.adapter.RegisterAdapter;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class RegisterList extends BaseActivity {
    private RegisterAdapter adapter;
    private List<String> list = new ArrayList<String>();
    private Context context;
    /**
     * Options are separated by the full-width comma "，" used by the split below; an ASCII comma
     * would not split them.
     */
    private String carType = "豪华，中型，紧凑，小型，MPV，SUV，皮卡，微面";
    private String carColor = "红，蓝，黑，白，银，黄，紫灰，绿，青，曙光金，其他";
    private String zuowei = "2，4，5，7，9，11";

    private TextView title;
    private ListView listview;
    private int selectType;
    /**
     * Values matched against the "selectType" extra; the value is also handed to the adapter.
     */
    private final int select_cartype = 21;
    private final int select_carColor = 22;
    private final int select_zuowei = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_select);
        context = this;
        title = (TextView) findViewById(R.id.select_title);
        listview = (ListView) findViewById(R.id.regist_listview);
        selectType=getIntent().getIntExtra("selectType", 0);
        String section_str = getIntent().getStringExtra("section");
        String[] str_temp = null;
        // Callers must pass 21, 22 or 23; any other value leaves str_temp null and the loop below
        // throws.
        switch (selectType) {
            case select_cartype:
                title.setText("车种类");

                str_temp = carType.split("，");

                break;
            case select_carColor:
                title.setText("车身颜色");

                str_temp = carColor.split("，");

                break;
            case select_zuowei:
                title.setText("座位数");

                // "2，4，5，7，9，11" splits into six entries, "2" through "11".
                str_temp = zuowei.split("，");
                break;
        }
        for (String s : str_temp) {
            list.add(s);
        }
        // Stays -1 when nothing matches; with duplicates the last match wins. A missing "section"
        // extra makes the equals call throw.
        int section = -1;
        for (int i = 0; i < list.size(); i++) {
            if (section_str.equals(list.get(i))) {
                section = i;
            }
        }
        adapter = new RegisterAdapter(context, list, section, selectType);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.putExtra("select", list.get(position));
                // The result code is -5, not RESULT_OK (-1), so callers must test for -5 to read
                // "select".
                setResult(-5, intent);
                finish();
            }
        });
    }

    @Override
    public void initContentView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }

}
