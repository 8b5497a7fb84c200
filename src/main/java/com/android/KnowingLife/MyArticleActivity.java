/*
 * Shows a paged list of either the user's own articles or their collected items, chosen by the
 * "isArticle" intent extra. loadData starts GetMyArticleTask or GetMyCollectionTask, cancelling
 * any earlier task of the same kind. Both tasks report to the single mInterface listener, which
 * fills noticeRows; onTaskEnd then refreshes the adapter and scroll view. Pull-to-refresh reloads
 * from the beginning, while load-more asks for the next page by a cursor. For articles the cursor
 * is the last row's publish time; for collections it is the msg from the previous response. With
 * no network, the first load falls back to a cached JSON file.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.NoticeContentListAdapter;
import com.android.KnowingLife.Task.GetMyArticleTask;
import com.android.KnowingLife.Task.GetMyCollectionTask;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  boolean isMyArticle;
  TextView tvNoDataOrErr;
  NoticeContentListAdapter adapter;
  MyListView list;
  private CustomScrollView sc_view;
  /**
   * The list given to the adapter; the listener changes it, and refreshView then calls
   * notifyDataSetChanged.
   */
  ArrayList<AuxNoticeRow> noticeRows = null;
  GetMyArticleTask task_article = null;
  GetMyCollectionTask task_collect = null;
  /**
   * Sent as the page size and also used as the threshold: a full page of 20 rows means more may
   * exist.
   */
  int iPageSize = 20;
  /**
   * Stays true until the first success or no-network response. It controls the loading dialog,
   * clearing of old rows, and the cache fallback. Pull-to-refresh sets it back to true.
   */
  boolean isFirst = true;
  String lastGetTime; // 加载更多时用，第一次加载传空字符串

  /**
   * Sent to the collection task and also used to build the collection cache file name, here
   * "1.cache".
   */
  int type_collect = 1;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_article_layout);
    initData();
    initView();
    loadData(true);
  }

  private void initData() {
    isMyArticle = getIntent().getBooleanExtra("isArticle", false);
    noticeRows = new ArrayList<AuxNoticeRow>();
  }

  private void initView() {
    TextView tv_title = (TextView) findViewById(R.id.tv_title);
    if (isMyArticle) {
      tv_title.setText(getResources().getString(R.string.articles));
    } else {
      tv_title.setText(getResources().getString(R.string.collects));
    }

    tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);

    Button back = (Button) findViewById(R.id.btn_back);
    back.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        finish();
      }
    });
    list = (MyListView) findViewById(R.id.list);
    adapter = new NoticeContentListAdapter(this, noticeRows, true, isMyArticle, list);
    list.setAdapter(adapter);
    list.setOnItemClickListener(this);
    sc_view = (CustomScrollView) findViewById(R.id.sc_view);
    sc_view.onRefreshFirst();
    sc_view.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {

      public void onRefresh() {
        isFirst = true;
        loadData(true);
      }
    });
    sc_view.setOnLoadListener(new CustomScrollView.OnLoadListener() {

      public void onLoad() {
        loadData(false);
      }
    });
  }

  /**
   * The parameter shadows the field and only chooses the cursor argument; the listener reads the
   * field instead.
   */
  private void loadData(boolean isFirst) {
    if (isMyArticle) {
      if (task_article != null) {
        task_article.cancel(true);
      }
      task_article = new GetMyArticleTask(this, mInterface);
      // The cursor is empty for a first load or an empty list; otherwise it is the last row's
      // FPubTime. For example, after 20 rows it sends the 20th row's time.
      task_article.execute(new String[] { iPageSize + "", isFirst ? "" : noticeRows.size() > 0 ? noticeRows.get(noticeRows.size() - 1).getFPubTime() : "" });
    } else {
      if (task_collect != null) {
        task_collect.cancel(true);
      }
      task_collect = new GetMyCollectionTask(this, mInterface,type_collect);
      // Collections page by lastGetTime, which comes from the previous response's msg rather than
      // from the rows themselves.
      task_collect.execute(new String[] { iPageSize + "", isFirst ? "" : lastGetTime });
    }
  }

  TaskBaseListener<WebResult<List<AuxNoticeRow>>> mInterface = new TaskBaseListener<WebResult<List<AuxNoticeRow>>>() {
    // Row count of the most recent page. onTaskEnd resets it to 0, so a load that fails or returns
    // null content hides load-more.
    int size = 0;

    public void onTaskStart() {
      if (isFirst) {
        showDialogByStr(getString(R.string.loading));
      }
    }

    public void onSuccess(WebResult<List<AuxNoticeRow>> retObject) {
      if (isFirst) {
        noticeRows.clear();
      }
      if (retObject.getContent() != null) {
        noticeRows.addAll(retObject.getContent());
        size = retObject.getContent().size();
      }
      // For collections, msg is the next cursor. A first load without msg resets it to "", so an
      // older cursor is not reused after a refresh.
      if (!isMyArticle) {
        if (retObject.getMsg() != null) {
          lastGetTime = retObject.getMsg();
        } else if (isFirst) {
          lastGetTime ="";
        }
      }
      isFirst = false;
    }

    public void onPasswordError() {
      Globals.hintLoginShow(MyArticleActivity.this);
    }

    public void onNoWeb() {
      // 网络失败时，首次加载读取缓存文件
      Toast.makeText(MyArticleActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
      String cacheFile;
      if (isMyArticle) {
        cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/myarticle.cache";
      } else {
        cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/myCollection/" + type_collect + ".cache";
      }
      // The cache is read only on a first load, so a failed load-more keeps the rows already
      // shown. Rows are replaced only if the cached result is marked successful and has content.
      if (isFirst) {

        String cache = CacheFileUtil.readFile(cacheFile);
        if (cache != null && !cache.equals("")) {

          java.lang.reflect.Type type = new TypeToken<WebResult<List<AuxNoticeRow>>>() {
          }.getType();
          WebResult<List<AuxNoticeRow>> result = (WebResult<List<AuxNoticeRow>>) JsonUtil.json2Any(cache, type);
          if (result.isSuccess() && result.getContent() != null) {
            noticeRows.clear();
            noticeRows.addAll(result.getContent());
          }
        }
      }
      // Cleared even when the cache is empty, so the next load-more is not treated as a first
      // load.
      isFirst = false;

    }

    public void onFail(String errMsg) {
      Toast.makeText(MyArticleActivity.this, errMsg, Toast.LENGTH_SHORT).show();
    }

    // Runs after the other callbacks and passes the last page size on to refreshView before
    // resetting it.
    public void onTaskEnd() {
      dimissDialog();
      refreshView(size);
      size = 0;
    }
  };

  private void refreshView(int size) {
    showOrHideLoadMore(size);
    adapter.notifyDataSetChanged();
    resetScrollView();
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows that are null or have no FNID do nothing when tapped, because the detail screen needs
    // that id.
    if (noticeRows.get(position) != null && noticeRows.get(position).getFNID() != null) {
      Intent it = new Intent(this, NoticeDetailActivity.class);
      it.putExtra("id", noticeRows.get(position).getFNID());
      it.putExtra("comment", false);// 不显示评论框
      // The detail screen gets collect=true only when it is opened from the collection list.
      if (isMyArticle) {
        it.putExtra("collect", false);
      } else {
        it.putExtra("collect", true);
      }
      startActivity(it);
    }
  }

  /**
   * A page of 20 shows load-more; 7 or 0 rows hides it, so a short page ends paging.
   */
  private void showOrHideLoadMore(int size) {
    if (size == iPageSize) {
      sc_view.setHaveMore(true);
    } else {
      sc_view.setHaveMore(false);
    }
  }

  /**
   * Finishes both the refresh and the load indicators whichever one started the request, then
   * shows the no-data label only when no rows remain.
   */
  private void resetScrollView() {
    sc_view.onRefreshComplete();
    sc_view.onLoadComplete();
    if (noticeRows.size() == 0) {
      tvNoDataOrErr.setVisibility(View.VISIBLE);
    } else {
      tvNoDataOrErr.setVisibility(View.GONE);
    }
  }
}
