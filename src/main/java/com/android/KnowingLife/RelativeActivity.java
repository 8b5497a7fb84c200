/*
 * Lets the user pick members to link as relatives of the member in the BPID extra. Typing in the
 * search box sends the text to a background HandlerThread, which queries the database and hands
 * the result to LoadHandler on the main thread to refill listItem. Tapping rows toggles their
 * BPIDs in arrayOfList. The confirm button turns each one into an upload entry plus two local
 * PhoneRelation records, one per direction, sharing a new GUID, and posts the uploads.
 * mInterface's onSuccess writes the local records, deletes any ids the server returns and closes
 * the screen.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.RelativeListAdapter;
import com.android.KnowingLife.Task.PostMemberRelationTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxSiteMemberRelBase;
import com.android.KnowingLife.entity.PhoneRelation;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RelativeActivity extends BaseActivity
{
    private Button butAdd;
    private EditText txtKey;
    /**
     * Search results as maps with ItemName, ItemCompany, ItemJob and ItemBpid. Shared with the
     * adapter, so it is refilled in place.
     */
    private ArrayList<HashMap<String, String>> listItem;
    private RelativeListAdapter mRelativeListAdapter;
    /**
     * BPIDs of the checked rows, in the order they were checked; the adapter is given this list
     * too.
     */
    private ArrayList<String> arrayOfList;
    private ListView listView;
    private TextView txtTitle;
    private String strBpid;
    String sitecode;
    /**
     * Upload entries built by the last press of the confirm button, serialised to JSON for the
     * task.
     */
    List<AuxSiteMemberRelBase> listUpload = new ArrayList<AuxSiteMemberRelBase>();
    private SearchRelativeContactsThread mSearchSiteContactsThread;
    private static final String THREAD_NAME = "relativeActivity";

    /**
     * Created in a field initializer on the main thread, so with no Looper argument it handles
     * messages there and may touch the list and adapter. msg.obj must be the result list built by
     * the search thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler LoadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The latest result replaces the whole list rather than being merged into it.
            listItem.clear();
            listItem.addAll((ArrayList<HashMap<String, String>>) msg.obj);
            mRelativeListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
        // the custom title layout to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.relativelayout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
        // initData starts the search thread before initView attaches the text watcher that sends
        // work to it.
        initData();
        initView();
        initListView();
    }

    private void initData()
    {
        // The extras bundle must be present; RelationActivity supplies BPID and sitecode in it.
        Bundle bunde = this.getIntent().getExtras();
        strBpid = bunde.getString("BPID");
        sitecode = bunde.getString("sitecode");
        listItem = new ArrayList<HashMap<String, String>>();
        arrayOfList = new ArrayList<String>();
        // The null check keeps this activity instance to a single search thread.
        if (mSearchSiteContactsThread == null)
        {
            mSearchSiteContactsThread = new SearchRelativeContactsThread(THREAD_NAME);
            mSearchSiteContactsThread.start();
        }
    }

    private void initView()
    {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        txtTitle = (TextView) findViewById(R.id.title);
        txtTitle.setText(R.string.string_add_relationship);
        listView = (ListView) findViewById(R.id.lvRelative);
        // 获取到列表单选框组件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
            {
                // Toggles the checkbox in the tapped row's view directly, then mirrors its new
                // state into arrayOfList. remove(Object) drops the first matching BPID.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.ItemCheckBox);
                checkBox.toggle();
                String bpid = (String) listItem.get(position).get("ItemBpid");
                if (checkBox.isChecked())
                {
                    arrayOfList.add(bpid);
                }
                else
                {
                    arrayOfList.remove(bpid);
                }
                // Shows the selection count; for example, two checked rows give the confirm text
                // followed by "(2)".
                butAdd.setText(getString(R.string.btn_sure)+"("+arrayOfList.size()+")");
            }
        });
        butAdd = (Button) findViewById(R.id.butReAdd);

        txtKey = (EditText) findViewById(R.id.txtReName);
        txtKey.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                // Every edit, including clearing the box, starts a search with the full current
                // text.
                mSearchSiteContactsThread.requestSiteSearch(str);
            }
        });

        butAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String PRID;
                // Both lists are rebuilt from arrayOfList on each press, so entries from an
                // earlier press are not sent again.
                list.clear();
                listUpload.clear();
                for (int i = 0; i < arrayOfList.size(); i++)
                {
                    // One GUID per selected member is shared by its upload entry and both local
                    // records, tying them to the same FPRID. Example: two selections give two
                    // upload entries and four PhoneRelation records.
                    PRID = Globals.getGUID();
                    String strRelativeBpid = arrayOfList.get(i);
                    PhoneRelation phoneRelation = new PhoneRelation();
                    phoneRelation.setBPID(strBpid);
                    // Local records are stored as added (IsAdd 1), private and with order 0.
                    phoneRelation.setIsAdd("1");
                    phoneRelation.setIsPrivate("1");
                    phoneRelation.setOrder("0");
                    phoneRelation.setPRID(PRID);
                    phoneRelation.setRBPID(strRelativeBpid);
                    list.add(phoneRelation);

                    AuxSiteMemberRelBase user = new AuxSiteMemberRelBase();
                    user.setFBPID(strBpid);
                    user.setFPRID(PRID);
                    user.setFRBPID(strRelativeBpid);
                    listUpload.add(user);

                    PhoneRelation phoneRelation2 = new PhoneRelation();
                    phoneRelation2.setBPID(strRelativeBpid);
                    phoneRelation2.setIsAdd("1");
                    phoneRelation2.setIsPrivate("1");
                    phoneRelation2.setOrder("0");
                    phoneRelation2.setPRID(PRID);
                    phoneRelation2.setRBPID(strBpid);
                    list.add(phoneRelation2);

                }
                
                
                if(arrayOfList.size()>0){
                    // The second argument is the JSON upload list and the third an empty JSON
                    // array, so this screen sends no deletions.
                    new PostMemberRelationTask(RelativeActivity.this, mInterface).execute(sitecode, JsonUtil.toJson(listUpload).toString(), JsonUtil.toJson(new ArrayList<String>()).toString());
                }else
                {
                    Toast.makeText(RelativeActivity.this, R.string.string_add_relationship_no_data, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initListView()
    {
        // The adapter receives both the result list and the list of checked BPIDs.
        mRelativeListAdapter = new RelativeListAdapter(RelativeActivity.this, listItem, arrayOfList, R.layout.list_items);
        listView.setAdapter(mRelativeListAdapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // quit stops the looper and drops pending searches, so the search thread ends with the
        // activity.
        if (mSearchSiteContactsThread != null)
        {
            mSearchSiteContactsThread.quit();
            mSearchSiteContactsThread = null;
        }
    }

    /**
     * Runs database searches off the main thread and returns each result list to the activity
     * through LoadHandler.
     */
    class SearchRelativeContactsThread extends HandlerThread implements Handler.Callback
    {
        public static final int SEARCH_SITE_RELATIVE = 0;

        public SearchRelativeContactsThread(String name)
        {
            super(name);

        }

        private Handler mSearchThreadHandler;

        /**
         * Creates the handler on first use; getLooper waits until the started thread has a looper.
         * Queued searches are removed before the new one is sent, so fast typing leaves at most
         * one search waiting behind the running one.
         */
        public void requestSiteSearch(String conditions)
        {
            if (mSearchThreadHandler == null)
            {
                mSearchThreadHandler = new Handler(getLooper(), this);
            }
            mSearchThreadHandler.removeMessages(SEARCH_SITE_RELATIVE);
            Message message = mSearchThreadHandler.obtainMessage();
            message.obj = conditions;
            message.what = SEARCH_SITE_RELATIVE;
            mSearchThreadHandler.sendMessage(message);
        }

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SEARCH_SITE_RELATIVE:
                    String str = (String) msg.obj;
                    Message message = new Message();
                    // The query runs on this thread, and the resulting list travels back as the
                    // message object.
                    message.obj = getSearchRelativeMember(str);
                    LoadHandler.sendMessage(message);
                    break;
            }
            // Returning true marks every message as handled.
            return true;
        }

        private ArrayList<HashMap<String, String>> getSearchRelativeMember(String skey)
        {
            // Columns are read by position, 0 to 3, as name, company, job and BPID, so the query
            // must return them in that order.
            Cursor mCursor = MainDbAdater.getInstance().getNotRelativeData(skey, strBpid);
            ArrayList<HashMap<String, String>> mArrayList = new ArrayList<HashMap<String, String>>();
            while (mCursor.moveToNext())
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ItemName", mCursor.getString(0));
                map.put("ItemCompany", mCursor.getString(1));
                map.put("ItemJob", mCursor.getString(2));
                map.put("ItemBpid", mCursor.getString(3));
                mArrayList.add(map);
            }
            mCursor.close();
            return mArrayList;
        }
    }

    /**
     * Local relation records from the last confirm press; onSuccess writes them to the database.
     */
    List<PhoneRelation> list = new ArrayList<PhoneRelation>();

    // 返回接口回调
    private TaskBaseListener<String> mInterface = new TaskBaseListener<String>()
    {
        public void onTaskStart()
        {
            showDialogByStr(getString(R.string.string_uploading));
        }

        public void onFail(String ErrMsg)
        {
            Toast.makeText(RelativeActivity.this, ErrMsg, Toast.LENGTH_LONG).show();
        }

        public void onNoWeb()
        {
            Toast.makeText(RelativeActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
        }

        public void onPasswordError()
        {
            Globals.hintLoginShow(RelativeActivity.this);
        }

        public void onTaskEnd()
        {
            dimissDialog();
        }

        // The local records are written only after the server accepts the upload. A reply of
        // exactly "Relation" means full success. Any other reply must be a JSON string array of
        // FPRIDs; their PbRelative rows are deleted again, and the toast reports how many.
        public void onSuccess(String retObject)
        {
            showDialogByStr(getString(R.string.string_just_waiting));
            for (int i = 0; i < list.size(); i++)
            {
                MainDbAdater.getInstance().insertOrUpdateRelation(list.get(i));
            }

            if (retObject.equals("Relation"))
            {
                Toast.makeText(RelativeActivity.this, R.string.string_add_relationship_suc, Toast.LENGTH_SHORT).show();
            }
            else
            {
                List<String> listarr;
                Type type = new TypeToken<List<String>>()
                {
                }.getType();
                listarr = (List<String>) JsonUtil.json2Any(retObject, type);
                for (int i = 0; i < listarr.size(); i++)
                {
                    MainDbAdater.getInstance().deleteTableByKey("PbRelative", " FPRID = " + DatabaseUtils.sqlEscapeString((String) listarr.get(i)), null);
                }
                Toast.makeText(RelativeActivity.this, listarr.size() + getString(R.string.string_tips_b), Toast.LENGTH_LONG).show();
            }
            // The screen closes in either case, and RelationActivity reloads its list in onResume.
            dimissDialog();
            finish();
        }
    };
}
