/*
 * Lists the relatives stored for the member passed in the BPID extra, and lets the user open the
 * add-relative screen, delete a relative or gather unsynced changes. onResume calls getData, which
 * rebuilds listItem from the database each time the screen comes back. The adapter holds that same
 * list object, so notifyDataSetChanged is enough to redraw it. The sync button fills listUpload
 * and listDel from PbRelative rows. mInterface's onSuccess applies a server reply to those same
 * lists: it marks uploaded rows, removes deleted ones and then empties both lists. Each row's
 * delete button writes to the database and reloads through getData.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxSiteMemberRelBase;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Member whose relatives are shown, read from the BPID extra and used as FBPID in the
     * PbRelative queries here.
     */
    String bpid;
    /**
     * Site code from the intent, forwarded unchanged to RelativeActivity.
     */
    String sitecode;
    /**
     * Row maps with ItemText, ItemPhoneID (the relative's BPID) and, when a PbRelative row
     * matches, IsAdd. The adapter reads this same list object, so it is cleared and refilled in
     * place rather than replaced.
     */
    ArrayList<HashMap<String, Object>> listItem;
    /**
     * Rows with FIsAdd 0 whose FPRID differs from FRBPID. They are refilled by each press of the
     * sync button and cleared by a successful reply.
     */
    List<AuxSiteMemberRelBase> listUpload;
    /**
     * FPRIDs of this member's rows with FIsAdd 2. They are refilled by each press of the sync
     * button and cleared by a successful reply.
     */
    List<String> listDel;
    String sValuesList = "";
    MyMainAdapter mSimpleAdapter;

    // 返回接口回调
    TaskBaseListener<String> mInterface = new TaskBaseListener<String>()
    {
        public void onTaskStart()
        {
            // The wait dialog stays up until onTaskEnd dismisses it, whether the task succeeds or
            // fails.
            showDialogByStr(getString(R.string.upload_relative_wait));
        }

        public void onFail(String errMsg)
        {
            Toast.makeText(RelationActivity.this, errMsg, Toast.LENGTH_LONG).show();
        }

        public void onNoWeb()
        {
            Toast.makeText(RelationActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
        }

        // A password error is ignored here: no message is shown and the lists are kept.
        public void onPasswordError()
        {
        }

        public void onTaskEnd()
        {
            dimissDialog();
        }

        // Applies a successful reply in three steps. Each queued upload row gets FIsAdd set to 1,
        // which keeps the next sync query (FIsAdd 0 or 2) from collecting it again. Each queued
        // deletion row is removed. Then every FPRID in the reply is deleted too. Example: two
        // uploads, one deletion and a one-item reply give two updates and two deletes.
        public void onSuccess(String retObject)
        {
            for (int i = 0; i < listUpload.size(); i++)
            {
                // sqlEscapeString wraps the id in quotes and escapes it, so it enters the WHERE
                // clause as a string literal.
                MainDbAdater.getInstance().updateTable("PbRelative", new String[] {"FIsAdd"}, new Object[] {"1"}, " FPRID = " + DatabaseUtils.sqlEscapeString(listUpload.get(i).getFPRID()));
            }
            for (int n = 0; n < listDel.size(); n++)
            {
                MainDbAdater.getInstance().deleteTableByKey("PbRelative", " FPRID = " + DatabaseUtils.sqlEscapeString(listDel.get(n)), null);
            }
            Type type = new TypeToken<List<String>>()
            {
            }.getType();
            // The reply must be a JSON array of strings. Its ids are deleted whether or not they
            // were in listUpload or listDel.
            List<String> list = (List<String>) JsonUtil.json2Any(retObject, type);
            for (int i = 0; i < list.size(); i++)
            {
                MainDbAdater.getInstance().deleteTableByKey("PbRelative", " FPRID = " + DatabaseUtils.sqlEscapeString(list.get(i)), null);
            }
            // Emptied after the database writes, so nothing from this round remains when the
            // button is pressed again.
            listUpload.clear();
            listDel.clear();
            Toast.makeText(RelationActivity.this, R.string.string_sync_suc, Toast.LENGTH_LONG).show();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_layout);
        // initData must run before initView so listItem exists when the adapter is built. getData
        // runs later in onResume, after mSimpleAdapter has been set.
        initData();
        initView();
    }

    private void initData()
    {
        bpid = getIntent().getStringExtra("BPID");
        sitecode = getIntent().getStringExtra("sitecode");
        // Created once and reused: getData and the sync button clear these lists instead of
        // replacing them, because the adapter keeps a reference to listItem.
        listItem = new ArrayList<HashMap<String, Object>>();
        listUpload = new ArrayList<AuxSiteMemberRelBase>();
        listDel = new ArrayList<String>();

    }

    /*
     * 列表数据的获取
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading here refreshes the list after returning from RelativeActivity, which can
        // insert new relations.
        getData();
    }

    private void getData()
    {
        // Cleared first so a reload replaces the rows rather than appending to them.
        listItem.clear();
        Cursor c = MainDbAdater.getInstance().getRelativeListData(bpid);
        // A null cursor leaves the list empty; otherwise each row of getRelativeListData becomes
        // one list entry.
        if (null != c)
        {
            while (c.moveToNext())
            {
                String sName = c.getString(c.getColumnIndex("FName"));
                String sCompany = c.getString(c.getColumnIndex("FCName"));
                String sJob = c.getString(c.getColumnIndex("FJob"));
                String rBPID = c.getString(c.getColumnIndex("FBPID"));
                String FIsPrivate;
                String sText = "";
                FIsPrivate = MainDbAdater.getInstance().getIsPrivateFromRelation(bpid, rBPID);
                // Any value other than "1" gets the common prefix.
                if (FIsPrivate.equals("1"))
                {
                    // The label is followed by name, company and job separated by single spaces,
                    // so a blank company leaves two spaces in a row.
                    sText = getString(R.string.string_private) + sName + " " + sCompany + " " + sJob;
                }
                else
                {
                    sText = getString(R.string.string_common) + sName + " " + sCompany + " " + sJob;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemText", sText);
                map.put("ItemPhoneID", rBPID);
                // Reads the PbRelative rows from this member to the relative. If several match,
                // the loop leaves IsAdd set to the last row's value; if none match, the key is
                // absent.
                Cursor mycur = MainDbAdater.getInstance().queryAllData("PbRelative", " FBPID = " + DatabaseUtils.sqlEscapeString(bpid) + " and FRBPID =" + DatabaseUtils.sqlEscapeString(rBPID), "");
                if (null != mycur)
                {
                    while (mycur.moveToNext())
                    {
                        String isAdd = mycur.getString(mycur.getColumnIndex("FIsAdd"));
                        map.put("IsAdd", isAdd);
                    }
                    mycur.close();
                }
                listItem.add(map);
            }
            c.close();
        }
        if (listItem.size() == 0)
        {
            Toast.makeText(RelationActivity.this, R.string.string_no_relation, Toast.LENGTH_SHORT).show();
        }
        // Called even when nothing was found, so rows removed from the database also disappear
        // from the screen.
        mSimpleAdapter.notifyDataSetChanged();
    }

    private void initView()
    {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        Button butRelative = (Button) findViewById(R.id.butRelative);
        Button butRelativeUpDate = (Button) findViewById(R.id.butRelativeUpDate);
        butRelative.setOnClickListener(this);
        butRelativeUpDate.setOnClickListener(this);

        // The adapter binds ItemText to DetailItem, but MyMainAdapter's getView sets the text
        // itself and wires each row's delete button.
        ListView lv = (ListView) findViewById(R.id.list);
        /*
         * 装载列表项数据 主要到data的数据，以及备注
         */

        mSimpleAdapter = new MyMainAdapter(this, listItem, R.layout.phonelist_items, new String[] {"ItemText"}, new int[] {R.id.DetailItem});
        /*
         * 将适配器绑定到lv中
         */
        lv.setAdapter(mSimpleAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.butRelative:
                // RelativeActivity reads BPID and sitecode from the extras bundle, so both are put
                // into it here.
                Intent intent = new Intent();
                intent.setClass(this, RelativeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BPID", bpid);
                bundle.putString("sitecode", sitecode);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Collects unsynced work. Rows with FIsAdd 0 become upload entries, rows with FIsAdd 2
            // become deletions, and rows marked 1 are left out of the query.
            case R.id.butRelativeUpDate:
                // 收集待上传和待删除的关系
                String Table = "PbRelative";
                String strBpid = null;
                String strPRID;
                String strRBPID;
                // Cleared first so repeated presses do not queue the same rows twice.
                listUpload.clear();
                listDel.clear();
                Cursor c = MainDbAdater.getInstance().queryAllData(Table, " (FIsAdd=0 or FIsAdd=2) and FBPID ="
                        + DatabaseUtils.sqlEscapeString(bpid), "");
                // With no matching rows only a toast is shown, and both lists stay empty.
                if (c.getCount() < 1)
                {
                    Toast.makeText(RelationActivity.this, getString(R.string.string_no_relational_data), Toast.LENGTH_SHORT).show();
                    c.close();
                }
                else
                {
                    if (c != null)
                    {
                        while (c.moveToNext())
                        {
                            AuxSiteMemberRelBase user = new AuxSiteMemberRelBase();
                            // FIsAdd is read as text and parsed. Because the query limits it to 0
                            // or 2, any value other than 0 is treated as a deletion.
                            int fisAdd = Integer.parseInt(c.getString(c.getColumnIndex("FIsAdd")));
                            if (fisAdd == 0)
                            {
                                strBpid = bpid;
                                user.setFBPID(strBpid);
                                strPRID = c.getString(c.getColumnIndex("FPRID"));
                                user.setFPRID(strPRID);
                                strRBPID = c.getString(c.getColumnIndex("FRBPID"));
                                user.setFRBPID(strRBPID);
                                // A row whose FPRID equals its FRBPID is not queued. Example:
                                // FPRID "x" with FRBPID "x" is dropped, while FPRID "x" with
                                // FRBPID "y" is queued.
                                if (!strPRID.equals(strRBPID))
                                {
                                    listUpload.add(user);
                                    Log.i("1", "get :  BPID = " + strBpid + "   FPRID =" + strPRID + "  RBPID = " + strRBPID);
                                }
                            }
                            else
                            {
                                // A deletion needs only the row's FPRID.
                                listDel.add(c.getString(c.getColumnIndex("FPRID")));
                            }
                        }
                        c.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over listItem that does not call SimpleAdapter's own row binding. Instead getView
     * draws each row and attaches a delete handler.
     */
    public class MyMainAdapter extends SimpleAdapter
    {
        LayoutInflater mInflater;
        private List<? extends Map<String, ?>> mList;
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

        @SuppressLint("UseSparseArrays")
        public MyMainAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            mInflater = LayoutInflater.from(context);
            this.mList = data;
            for (int i = 0; i < data.size(); i++)
            {
                map.put(i, false);
            }
        }

        @Override
        public int getCount()
        {
            // mList is the activity's listItem, so the count follows each getData reload.
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the row map; row data is read from the list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent)
        {
            // A recycled row view is reused when given, so the text and the delete listener are
            // set again on every call to match the current position.
            if (convertview == null)
            {
                convertview = mInflater.inflate(R.layout.phonelist_items, null);
            }
            TextView tvText = (TextView) convertview.findViewById(R.id.DetailItem);
            String sItemText = (String) mList.get(position).get("ItemText");
            tvText.setText(sItemText);
            final String strPhoneId = (String) mList.get(position).get("ItemPhoneID");
            Button butDel = (Button) convertview.findViewById(R.id.ButDelItem);
            butDel.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // IsAdd is read when the button is pressed. A row with "0" is removed from the
                    // list at once. In every case updateRelative is then called with the
                    // relative's BPID and this member.
                    int flag = Integer.parseInt((String) listItem.get(position).get("IsAdd"));
                    if (flag == 0)
                    {
                        listItem.remove(position);
                    }
                    MainDbAdater.getInstance().updateRelative(strPhoneId, bpid);
                    Toast.makeText(RelationActivity.this, getString(R.string.delete_suc), Toast.LENGTH_LONG).show();
                    // getData clears and refills listItem from the database, so the screen ends up
                    // showing the stored state whichever branch ran.
                    getData();
                }
            });
            return convertview;
        }

    }

}
