/*
 * Shows the user's favorite labels as a list, with a count and a no-result panel. Labels come from
 * a list handed in through setList. When that list is null or empty, a FavoriteLabelItemVisitor is
 * run on the injected VisitStrategy and LabelLoadListener receives the result. loadList runs from
 * onCreate, onFresh and every visible, so setDataVisitStrategy must be called before any of them.
 * Edit mode switches the adapter's view model. A delete from a row starts another visitor carrying
 * a delete request.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.adapter.FavoriteLabelPageAdapter;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

public class LabelPageView extends BasePageView implements DataVisitorPageView, Editable {

    private final static String TAG = LabelPageView.class.getSimpleName();

    private Context context;

    // list page
    private TextView countText;

    private LinearLayout sortArea;
    TextView sortImage;
    private ListView listView;
    private ViewGroup noResultView = null;

    List<FavoriteLabelItem> list = new ArrayList<FavoriteLabelItem>();

    FavoriteLabelPageAdapter adapter;

    private VisitStrategy visitStrategy;
    /**
     * Passed to every adapter built in addAdapter2.
     */
    private Integer sortType = 0;

    MyProgressBar progressBar;

    boolean sortState = false;

    private boolean editable = false;

    private LabelItemClickListener itemClickListener = new LabelItemClickListener();

    // Removes a deleted label from the adapter and refreshes the count
    static void removeLabelItem(LabelPageView view, FavoriteLabelItem item) {
        view.adapter.removeData(item);
        // The count is read back from the adapter after the removal, so deleting the last label
        // switches to the no-result panel.
        view.updateCount(view.adapter.getCount());
    }

    public LabelPageView(Context context) {
        super(context);
        this.context = context;
        ContextUtil.getLayoutInflater(getContext()).inflate(
                R.layout.pageview_favorite_label, this);

        countText = (TextView) findViewById(R.id.fav_label_no);

        sortArea = (LinearLayout) findViewById(R.id.sort_area);
        sortImage = (TextView) findViewById(R.id.sort_image);
        noResultView = (ViewGroup) findViewById(R.id.no_result);
        noResultView.setVisibility(View.GONE);
        sortArea.setOnClickListener(new LabelSortToggleListener(this));

        listView = (ListView) findViewById(R.id.label_list);
        listView.setOnItemClickListener(itemClickListener);

        progressBar = (MyProgressBar) findViewById(R.id.loading);
        progressBar.setOnClickListener(new LabelRefreshClickListener(this));
    }

    /**
     * The flag is stored even while no adapter exists. An existing adapter is switched to view
     * model 1 when editable and 0 otherwise.
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (adapter != null) {
            if (this.editable) { // 可编辑
                adapter.setViewModel(1);
            } else {
                adapter.setViewModel(0);
            }
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Builds a new adapter from the current list and gives it the delete listener and the current
     * sort state, then shows the list's size as the count. An empty list only writes a log record
     * and leaves any earlier adapter in place.
     */
    final void addAdapter2() {
        if (!DataTypeUtils.isEmpty(list)) {
            adapter = new FavoriteLabelPageAdapter(context);
            adapter.setDatas(list);
            adapter.setOnDeleteListner(editClickListener);
            adapter.setSortState(sortState);
            listView.setAdapter(adapter);
            updateCount(list.size());
        } else {
            ULog.record(TAG + "--addAdapter()", "数据为null却添加");
        }
    }

    /**
     * Marks the view not created and reloads. With a non-empty list this only rebuilds the adapter
     * from that list and does not fetch again.
     */
    public void onFresh() {
        setCreate(false);
        loadList();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Zero shows the no-result panel in place of the list; any other count shows the list.
     */
    final void updateCount(int count) {
        countText.setText(String.valueOf(count));
        if (count == 0) {
            noResultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty list starts a fetch with a blank FavoriteLabelItem as the select criteria
     * and shows the progress bar meanwhile. Otherwise the existing list is shown at once.
     */
    final void loadList() {
        if (list == null || list.size() == 0) {
            noResultView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo("正在获得最新书签列表");
            FavoriteLabelItem selectInfo = new FavoriteLabelItem();
            FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
            visitor.setSelect(selectInfo);
            visitor.setVisitorListener(new LabelLoadListener(this));
            visitStrategy.startVisitor(visitor);
        } else
            addAdapter2();

    }

    /**
     * Bubble sorts the given list in place by creation time, newest first, and returns the same
     * list. Each pass i moves the oldest remaining item to index i-1. For example, times [1,3,2]
     * become [3,1,2] and then [3,2,1] in the first pass. Equal times are never swapped, so their
     * order is kept.
     */
    public List<FavoriteLabelItem> descList(List<FavoriteLabelItem> list) {
        for (int i = list.size(); i > 0; i--) {
            for (int j = 0; j < i - 1; j++) {
                if (list.get(j).getCreateTime() < list.get(j + 1).getCreateTime()) {
                    FavoriteLabelItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
    }

    private final class LabelItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            // The adapter's row id is narrowed to int and sent as comic_id to ComicInfoActivity.
            Intent intent = new Intent();
            intent.putExtra("comic_id", (int) id);
            intent.setClass(getContext(), ComicInfoActivity.class);
            getContext().startActivity(intent);
        }
    }

    private final class LabelEditClickListener implements EditClickListner {

        @Override
        public final void onEditBtnClick(View view, Object object) {
            // The object is the row item the adapter passes with the delete click. It is sent as a
            // delete request, and the result goes to LabelItemCompleteListener together with this
            // view and that label.
            final FavoriteLabelItem label = (FavoriteLabelItem) object;
            FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
            visitor.setDelete(label);
            visitor.setVisitorListener(new LabelItemCompleteListener(LabelPageView.this, label));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * Instance initializers run before the constructor body, so this is set before addAdapter2 can
     * hand it to an adapter.
     */
    private LabelEditClickListener editClickListener = new LabelEditClickListener();

    /**
     * Stores the reference, not a copy. A non-empty list makes the next loadList show it without
     * fetching.
     */
    public void setList(List<FavoriteLabelItem> list) {
        this.list = list;
    }

    public List<FavoriteLabelItem> getList() {
        return list;
    }

    @Override
    public void notifyVisitorChanged() {

    }

    @Override
    public void setDataVisitStrategy(VisitStrategy visitStrategy) {
        this.visitStrategy = visitStrategy;
    }

    /**
     * Each show reloads, so labels fetched while hidden or changed through setList appear.
     */
    @Override
    public void visible() {
        super.visible();
        loadList();
    }
}
