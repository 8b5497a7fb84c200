/*
 * Shows the companies that match the filters passed in by the search screen, loading them on a
 * background thread and letting the user open one company's detail page. onCreate reads the filter
 * ids and search word from the intent extras, builds the views and starts the load. The worker
 * thread queries the local database and hands the resulting cursor to the activity under the
 * activity's lock. It then posts a message to the handler, which swaps between the list and the
 * empty-data text. onDestroy takes the same lock to mark the activity gone and close the cursor,
 * so a late query result is closed by the thread instead of being stored.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.SubBusiBookAdapter;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife_CYKX.R;

/**
 * 行业_搜索公司列表
 */
@SuppressLint("HandlerLeak")
public class IndustrySearchCompanyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SubBusiBookAdapter adapter;
    private Cursor cursor;
    /**
     * Read and written only while holding the activity's monitor, shared by the loader thread and
     * onDestroy.
     */
    private boolean destroyed;
    private ImageButton ibBack;
    private ListView lvCompaney;
    private String sCityId = "";
    private String sJobId = "";
    private String sBrandId = "";
    private String sSaleId = "";
    private String sCountryId = "";
    private String sSiteCode = "";
    private String sSearchword = "";
    private TextView tvNullData;
    private static final int MSG_SUC = 0;
    private static final int MSG_NULL = 1;

    /**
     * Created during construction on the main thread, so the loader thread's messages are handled
     * on the UI thread, where touching the views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dimissDialog();
            switch (msg.what) {
                case MSG_SUC:
                    lvCompaney.setVisibility(View.VISIBLE);
                    tvNullData.setVisibility(View.GONE);
                    // The adapter reads the activity-owned cursor directly, so list row N is
                    // cursor row N; the cursor is closed only in onDestroy, not by the adapter.
                    adapter = new SubBusiBookAdapter(IndustrySearchCompanyActivity.this, cursor, lvCompaney);
                    lvCompaney.setAdapter(adapter);
                    lvCompaney.setOnItemClickListener(IndustrySearchCompanyActivity.this);
                    break;
                case MSG_NULL:
                    tvNullData.setVisibility(View.VISIBLE);
                    lvCompaney.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_site_list_layout);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getString returns null for a missing key, so the "" defaults only survive
            // when the intent has no extras at all.
            sCityId = bundle.getString("city");
            sCountryId = bundle.getString("country");
            sJobId = bundle.getString("job");
            sBrandId = bundle.getString("brand");
            sSaleId = bundle.getString("sale");
            sSiteCode = bundle.getString("sitecode");
            sSearchword = bundle.getString("searchword");
        }
        initView();
        initData();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        lvCompaney = (ListView) findViewById(R.id.lv_company);
        tvNullData = (TextView) findViewById(R.id.tv_null_data);
        ibBack.setOnClickListener(this);
    }


    private void initData() {
        showDialogByRes(R.string.string_loading);
        new Thread() {
            public void run() {
                super.run();
                // The site code is not part of this query; it is only forwarded to the detail page
                // on item click.
                Cursor c = MainDbAdater.getInstance().getSearchDataForCondition(sCityId, sCountryId, sJobId, sBrandId,
                        sSaleId, sSearchword);
                // Either the cursor is stored before onDestroy can close it, or onDestroy has
                // already run and the thread closes its own cursor and posts nothing.
                synchronized (IndustrySearchCompanyActivity.this) {
                    if (destroyed) {
                        if (c != null) {
                            c.close();
                        }
                        return;
                    }
                    cursor = c;
                }
                // A null cursor and a cursor with zero rows both show the empty-data text.
                if (cursor != null && cursor.getCount() > 0) {
                    handler.sendEmptyMessage(MSG_SUC);
                } else {
                    handler.sendEmptyMessage(MSG_NULL);
                }
            }

            ;
        }.start();

    }


    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // moveToPosition returns false for an out-of-range position, in which case the click does
        // nothing.
        if (cursor.moveToPosition(position)) {
            Intent it = new Intent(IndustrySearchCompanyActivity.this, IndustMemDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FMID", cursor.getString(cursor.getColumnIndex("FMID")));
            bundle.putString("sitecode", sSiteCode);
            it.putExtras(bundle);
            startActivity(it);
        }

    }

}
