/*
 * Lists the user's messages in three tabs, fetching them from the server a page of 20 at a time.
 * Each tab has its own list kept in data_list at the index equal to its type code (1, 3 or 4), and
 * currentType picks the list that the task fills and the adapter shows. A GetMyMessageTask fetches
 * one page, using the time of the last loaded message as the cursor; its listener appends results,
 * falls back to a per-type cache file on the first offline load, and redraws through setVisible
 * when the task ends. Each new fetch cancels the task before it.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.MyMsgAdapter;
import com.android.KnowingLife.Task.GetMyMessageTask;
import com.android.KnowingLife.dto.AuxMyMessage;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loading indicator: inflated once in initView, shown when a task starts and hidden again by
     * setVisible.
     */
    ViewStub v_stub;
    /**
     * Type code of the visible tab and also the index into data_list; 1 unless the intent says
     * otherwise.
     */
    private int currentType = 1;
    private ListView list;
    private TextView tvNoDataOrErr;
    /**
     * "More" footer; clicking it fetches the next page for the current tab.
     */
    View view_more;
    private MyMsgAdapter adapter;

    private ArrayList<AuxMyMessage> msg_sys = new ArrayList<AuxMyMessage>();
    private ArrayList<AuxMyMessage> msg_sms = new ArrayList<AuxMyMessage>();
    private ArrayList<AuxMyMessage> msg_push = new ArrayList<AuxMyMessage>();
    /**
     * Indexed by type code, so indexes 0 and 2 hold null and only 1, 3 and 4 are lists.
     */
    List<ArrayList<AuxMyMessage>> data_list = new ArrayList<ArrayList<AuxMyMessage>>();
    /**
     * Points at the list currently shown; setVisible reassigns it from data_list.
     */
    private ArrayList<AuxMyMessage> msg_public = new ArrayList<AuxMyMessage>();
    private GetMyMessageTask task = null;
    /**
     * Page size sent to the server, and the test used in setVisible to decide whether more pages
     * may exist.
     */
    private int iPageSize = 20;
    
    /**
     * One flag per type, cleared after that type's first load; isFirst is scratch space for the
     * one in use.
     */
    boolean isFirst_sys = true, isFirst_sms = true, isFirst_push = true;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_msg_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);

        // The order of these adds sets the indexes, so it must stay in step with the type codes
        // the tabs use.
        data_list.add(null);
        data_list.add(msg_push);
        data_list.add(null);
        data_list.add(msg_sms);
        data_list.add(msg_sys);
        currentType = getIntent().getIntExtra("type", 1);
        // initView runs before refreshData because the task listener touches the views it sets up.
        initView();
        refreshData();
    }

    private void initView() {
        v_stub = (ViewStub) findViewById(R.id.v_stub);
        v_stub.inflate();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_msg);

        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        Button refresh = (Button) findViewById(R.id.title_btn);
        refresh.setOnClickListener(this);
        refresh.setVisibility(View.VISIBLE);

        view_more = this.getLayoutInflater().inflate(R.layout.btn_more, null);
        // Reuses refreshData, which continues from the last loaded message's time, so this loads
        // the next page.
        view_more.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                refreshData();
            }
        });

        tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String id = "";
                // Items without a related id are not opened.
                if (data_list.get(currentType).get(arg2) != null && data_list.get(currentType).get(arg2).getFRelID() != null) {
                    id = data_list.get(currentType).get(arg2).getFRelID();
                }
                if (!id.equals("")) {
                    Intent it = new Intent(MyMsgActivity.this, com.android.KnowingLife.NoticeDetailActivity.class);
                    it.putExtra("id", id);
                    startActivity(it);
                }
            }
        });

        RadioGroup rgTop = (RadioGroup) findViewById(R.id.rg_top);
        // The listener is attached before the check below, so changing the checked button from
        // there runs rgTopChange.
        rgTop.setOnCheckedChangeListener(rgTopChange);

        switch (currentType) {
            case 1:
                rgTop.check(R.id.rb_system);
                break;
            case 3:
                rgTop.check(R.id.rb_sms);
                break;
            case 4:
                rgTop.check(R.id.rb_push_msg);
                break;
        }
    }

    private RadioGroup.OnCheckedChangeListener rgTopChange = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.rb_system:
                    currentType = 1;
                    break;
                case R.id.rb_push_msg:
                    currentType = 4;
                    break;
                case R.id.rb_sms:
                    currentType = 3;
                    break;
            }

            // An empty tab is fetched from the server; a tab that already has messages is shown
            // from memory without a new fetch.
            if (data_list.get(currentType).size() == 0) {
                refreshData();
            } else {
                if (task != null) {
                    // A task left running would add its results to data_list.get(currentType),
                    // which now names this tab's list.
                    task.cancel(true);
                }
                setVisible();
            }
        }
    };

    private void refreshData() {

        if (task != null) {
            task.cancel(true);
        }

        task = new GetMyMessageTask(MyMsgActivity.this, mInterface, currentType);

        // An empty time asks for the first page; otherwise the last message's time is sent so the
        // server returns the page after it.
        String time = "";
        if (data_list.get(currentType).size() != 0) {
            time = data_list.get(currentType).get(data_list.get(currentType).size() - 1).getFTime();
        }

        // Arguments are the page size as text and the cursor time.
        task.execute(new String[] { iPageSize + "", time });
    }

    private void setVisible() {
        msg_public = data_list.get(currentType);

        // A full multiple of the page size means more may be waiting, e.g. 40 messages keeps the
        // footer, while 35 removes it.
        if (msg_public.size() > 0 && msg_public.size() % iPageSize == 0) {
            // The footer is added only with a network and only once.
            if (WebData.getInstance().isNetworkAvailable() && list.getFooterViewsCount() == 0) {
                list.addFooterView(view_more);
            }
        } else if (list.getFooterViewsCount() > 0) {
            list.removeFooterView(view_more);
        }

        if (msg_public.size() == 0) {
            tvNoDataOrErr.setVisibility(View.VISIBLE);
            tvNoDataOrErr.setGravity(Gravity.CENTER);
            tvNoDataOrErr.setText(R.string.string_no_data);
        } else {
            tvNoDataOrErr.setVisibility(View.GONE);
        }

        // A new adapter is built on each redraw because the shown list may have changed to another
        // tab.
        adapter = new MyMsgAdapter(this, msg_public, currentType);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Hides the loading indicator that onTaskStart showed.
        v_stub.setVisibility(View.GONE);
    }

    private TaskBaseListener<List<AuxMyMessage>> mInterface = new TaskBaseListener<List<AuxMyMessage>>() {

        public void onTaskStart() {
            v_stub.setVisibility(View.VISIBLE);
        }

        public void onSuccess(List<AuxMyMessage> retObject) {
            // A null result leaves the list unchanged but still marks the type as loaded.
            if (retObject != null) {
                data_list.get(currentType).addAll(retObject);
            }

            switch (currentType) {
                case 1:
                    isFirst_sys = false;
                    break;
                case 3:
                    isFirst_sms = false;
                    break;
                case 4:
                    isFirst_push = false;
                    break;
            };
        }

        public void onFail(String errMsg) {
            Toast.makeText(MyMsgActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

        public void onNoWeb() {
            Toast.makeText(MyMsgActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
            
            // One cache file per type, named after the type code, e.g. type 3 reads "3.cache".
            String cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/mymsg/" + currentType + ".cache";
            
            switch(currentType) {
                case 1:
                    isFirst = isFirst_sys;
                    break;
                case 3:
                    isFirst = isFirst_sms;
                    break;
                case 4:
                    isFirst = isFirst_push;
                    break;
            }
            
            // Only the first load of each type falls back to the cached list
            if (isFirst) {
                String cache = CacheFileUtil.readFile(cacheFile);
                // A missing or empty cache leaves the list as it is.
                if (cache != null && !cache.equals("")) {
                    Type type = new TypeToken<WebResult<List<AuxMyMessage>>>() {
                    }.getType();
                    WebResult<List<AuxMyMessage>> result = (WebResult<List<AuxMyMessage>>) JsonUtil.json2Any(cache, type);
                    
                    // Only a successful cached result with content is added to the list.
                    if (result.isSuccess() && result.getContent() != null) {
                        data_list.get(currentType).addAll(result.getContent());
                    }
                }
            }
            
            // Clearing the flag here means the cache is read at most once per type while the
            // activity lives.
            switch (currentType) {
                case 1:
                    isFirst_sys = false;
                    break;
                case 3:
                    isFirst_sms = false;
                    break;
                case 4:
                    isFirst_push = false;
                    break;
            };
        }

        public void onPasswordError() {
            Globals.hintLoginShow(MyMsgActivity.this);
        }

        public void onTaskEnd() {
            // Runs after success, failure or no network alike, so the list and footer always
            // reflect what was loaded.
            setVisible();
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.title_btn:
                // A refresh needs a network; it clears the tab's list so the cursor is empty and
                // the first page is fetched again.
                if (WebData.getInstance().isNetworkAvailable()) {
                    if (data_list.get(currentType).size() > 0) {
                        data_list.get(currentType).clear();
                        if (list.getFooterViewsCount() > 0) {
                            list.removeFooterView(view_more);
                        }
                    }
                    refreshData();
                } else {
                    showToastLong(R.string.string_connect_fail);
                }
                break;
        }
    }
}
