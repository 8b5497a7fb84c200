/*
 * Search form where the user narrows a company search by city, district, sales channel, business
 * type and brand, plus a free-text word. Each filter button fills the shared data list from the
 * local database and shows it in a drop-down popup. Picking a row stores its id in the matching
 * field and puts its name on the button. The confirm button sends every stored id, the search word
 * and the site code to IndustrySearchCompanyActivity. An empty id means "all", and every popup
 * list starts with such an entry. The district list needs a city to be chosen first.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.SearchSiteAdapter;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业_搜索页面
 */
public class IndustrySearchSiteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values serve as popup flags; SALE_NUM, JOB_NUM and BRAND_NUM are also the FTypeCode
     * matched in tbBusiSiteAttr, e.g. the brand button queries FTypeCode = 3, while the district
     * popup uses the literal flag 5.
     */
    private static final int CITY_NUM = 0;// 城市级别
    private static final int SALE_NUM = 1;// 营销渠道商级别
    private static final int JOB_NUM = 2;// 业务性质级别
    private static final int BRAND_NUM = 3;// 品牌级别

    private ImageButton ibBack;
    private Button btnSure;
    private Button btnCity;
    private Button btnBusi;
    private Button btnBrand;
    private Button btnDitch;
    private Button btnCountry;
    /**
     * Cleared and refilled by each load method before its popup is built, so it always holds the
     * rows of the most recently opened popup; each entry maps "fTID" to an id and "FName" to a
     * display name.
     */
    private ArrayList<HashMap<String, Object>> data;
    private EditText etSearch;
    private PopupWindow mpop;
    /**
     * An empty string means no filter for that field and is what the leading "all" entry of each
     * popup sets.
     */
    private String sCityId = "";
    private String sJobId = "";
    private String sBrandId = "";
    private String sSaleId = "";
    private String sCountryId = "";
    private String sSearcheWord = "";
    /**
     * 业务编号
     */
    private String FBID = "";

    String siteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_site_layout);
        initView();
        initData();
    }

    private void initData() {
        data = new ArrayList<HashMap<String, Object>>();
        // Read under the key "siteCode" but forwarded to the result screen under "sitecode".
        siteCode = getIntent().getStringExtra("siteCode");// 获取站点编号
        FBID = getIntent().getStringExtra("fbid");// 获取业务编号
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        btnSure = (Button) findViewById(R.id.btn_ensure);
        btnCity = (Button) findViewById(R.id.btn_city);
        btnBusi = (Button) findViewById(R.id.btn_busi);
        btnBrand = (Button) findViewById(R.id.btn_brand);
        btnDitch = (Button) findViewById(R.id.btn_ditch);
        btnCountry = (Button) findViewById(R.id.btn_country);
        etSearch = (EditText) findViewById(R.id.et_search);
        ibBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnBusi.setOnClickListener(this);
        btnBrand.setOnClickListener(this);
        btnDitch.setOnClickListener(this);
        btnCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                Globals.hideIMM(IndustrySearchSiteActivity.this, new View[]{etSearch});
                finish();
                break;
            case R.id.btn_ensure:
                // The word is taken at the moment of pressing confirm and may be empty.
                if (etSearch.getText().toString() != null) {
                    sSearcheWord = etSearch.getText().toString();
                }
                Intent intent = new Intent(IndustrySearchSiteActivity.this, IndustrySearchCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sitecode", siteCode);
                bundle.putString("city", sCityId);
                bundle.putString("country", sCountryId);
                bundle.putString("job", sJobId);
                bundle.putString("brand", sBrandId);
                bundle.putString("sale", sSaleId);
                bundle.putString("searchword", sSearcheWord);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_city:
                // The load must run before showPopup, because the adapter is built over data at
                // that point; showPopup replaces mpop, so the dropdown call shows the newly built
                // window, shifted 10 px left of the button.
                loadExsitData(siteCode);
                showPopup(CITY_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;
            case R.id.btn_country:
                // District rows are children of the chosen city, so with city set to "all" (empty
                // id) only a hint toast appears.
                if (!sCityId.equals("")) {
                    loadCountryData(sCityId);
                    showPopup(5);
                    mpop.showAsDropDown(v, -10, 0);
                } else {
                    Toast.makeText(this, R.string.string_select_city, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_busi:
                loadBusiThreeSortInfo(JOB_NUM);// 加载数据
                showPopup(JOB_NUM);// 显示视图
                mpop.showAsDropDown(v, -10, 0);
                break;
            case R.id.btn_brand:
                loadBusiThreeSortInfo(BRAND_NUM);
                showPopup(BRAND_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;
            case R.id.btn_ditch:
                loadBusiThreeSortInfo(SALE_NUM);
                showPopup(SALE_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 显示列表弹出窗口
     *
     * @param flag 列表类型（5 为区县）
     */
    private void showPopup(final int flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.search_site_list, null);
        // Fixed width of 350 pixels, height wrapping the list; the final true makes the popup
        // focusable.
        mpop = new PopupWindow(view, 350, LayoutParams.WRAP_CONTENT, true);
        mpop.setBackgroundDrawable(new BitmapDrawable());
        ListView lvSearch = (ListView) view.findViewById(R.id.lv_search);
        SearchSiteAdapter adapter = new SearchSiteAdapter(this, data, R.layout.search_site_item);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the shared data list; "fTID" holds an FTID or an FAID value
                // depending on which loader filled it.
                String ftid = data.get(position).get("fTID").toString();
                String fName = data.get(position).get("FName").toString();
                switch (flag) {
                    case CITY_NUM:
                        // Choosing a different city clears the district back to "all", since the
                        // old district belongs to the previous city; e.g. city A with district D,
                        // then city B gives sCountryId "" and the button text "all", while
                        // re-picking A keeps D.
                        if (sCityId.equals(ftid) || sCityId == null) {

                        } else {
                            btnCountry.setText(R.string.string_all);
                            sCountryId = "";
                        }
                        sCityId = ftid;
                        btnCity.setText(fName);
                        break;
                    case SALE_NUM:
                        sSaleId = ftid;
                        btnDitch.setText(fName);
                        break;
                    case JOB_NUM:
                        sJobId = ftid;
                        btnBusi.setText(fName);
                        break;
                    case BRAND_NUM:
                        sBrandId = ftid;
                        btnBrand.setText(fName);
                        break;
                    case 5:
                        sCountryId = ftid;
                        btnCountry.setText(fName);
                        break;
                }
                // The popup closes after every pick, whichever list it showed.
                mpop.dismiss();
            }
        });

    }

    /**
     * 加载城市信息
     */
    private void loadExsitData(String sitecode) {
        data.clear();
        // Top-level site types of this site, i.e. rows whose parent FUpTID is empty.
        Cursor cursor = MainDbAdater.getInstance().queryAllData("tbSiteTypeInfo", " FSCode = " + quote(sitecode) + " and FUpTID=''", "");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                String id = cursor.getString(cursor.getColumnIndex("FTID"));
                map1.put("fTID", id);
                map1.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map1);
            }
            cursor.close();
        }
    }

    /**
     * 加载区县信息
     */
    private void loadCountryData(String cityId) {
        data.clear();
        Cursor cursor = MainDbAdater.getInstance().queryAllData("tbSiteTypeInfo",
                " FUpTID = " + quote(cityId) + " and FSCode=" + quote(siteCode), "");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("fTID", cursor.getString(cursor.getColumnIndex("FTID")));
                map1.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map1);
            }
            cursor.close();
        }
    }

    /**
     * 加载三分类信息
     *
     * @param sortInfo 业务类型
     */
    private void loadBusiThreeSortInfo(int sortInfo) {
        data.clear();
        Cursor cursor = MainDbAdater.getInstance().queryAllData("tbBusiSiteAttr",
                " FTypeCode = " + sortInfo + " and FBID =" + quote(FBID), " FOrderNo asc");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("fTID", cursor.getString(cursor.getColumnIndex("FAID")));
                map1.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map1);
            }
            cursor.close();
        }
    }

    private static String quote(String value) {
        // Wraps the value in single quotes and escapes embedded quotes so it can sit in the SQL
        // text; String.valueOf turns a null into the text "null" before quoting.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
