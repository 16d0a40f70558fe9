/*
 * Shows the table of contents of an EPUB book and reopens the reader at the chosen chapter. The
 * book data (reader instance, TOC items, OPF data, urls, name and id) arrive as a sticky
 * ResultHolder with code 4 carrying a ReadState. Tapping a title finishes the old ReadActivity,
 * maps the TOC item's path to its spine position and starts a new ReadActivity at that index.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.EpubTocItem;
import com.misarel.android.common.bean.OpfData;
import com.misarel.android.event.ReadState;
import com.misarel.android.event.ResultHolder;
import com.misarel.android.utils.EventBusUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.view.home.player.adapter.CatalogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EpubCatalogActivity extends BaseActivity {
    private TextView titleView;
    private int bookId;
    private String bookName;
    private String coverUrl;
    private String novelUrl;
    private RecyclerView catalogList;
    private List<EpubTocItem> tocItems = new ArrayList<>();
    private List<String> tocTitles = new ArrayList<>();
    private CatalogAdapter catalogAdapter;
    private ReadActivity readActivity;
    private OpfData opfData;
    private Intent launchIntent = new Intent();

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        fileList();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_epub_catalog,R.string.title);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_toolbar_title);
        // Registering before initData lets a sticky ResultHolder reach onEvent first, so bookName
        // and tocItems are filled when initData reads them.
        EventBusUtils.register(this);
        catalogList = findViewById(R.id.rv_epub_catalog_list);
        initData();
    }

    private void initData(){
        titleView.setText(bookName);
        // Titles are copied in TOC order, so an adapter position is also an index into tocItems.
        for (int i = 0; i < tocItems.size(); i++) {
            tocTitles.add(tocItems.get(i).getTitle());
        }
        catalogAdapter = new CatalogAdapter(tocTitles);
        catalogList.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        catalogList.setLayoutManager(new MyLinearLayoutManager(this));
        catalogList.setAdapter(catalogAdapter);
        catalogAdapter.setListener(new CatalogAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                readActivity.finish();
                // Searches the spine for the item's path; the first match wins, and no match falls
                // back to chapter 0. For a spine of a, b, c and a TOC path of b, the index is 1.
                int spineIndex = 0;
                for (int i = 0; i < opfData.getSpine().size(); i++) {
                    if (tocItems.get(position).getPath().equals(opfData.getSpine().get(i))) {
                        spineIndex = i;
                        break;
                    }
                }
                launchIntent.setClass(EpubCatalogActivity.this,ReadActivity.class);
                launchIntent.putExtra("read_key_novel_url", novelUrl);
                launchIntent.putExtra("read_key_name", bookName);
                launchIntent.putExtra("read_key_cover", coverUrl);
                launchIntent.putExtra("read_key_type", 2);
                launchIntent.putExtra("read_key_chapter_index", spineIndex);
                launchIntent.putExtra("id", bookId);
                startActivity(launchIntent);
                // This catalog closes too, leaving only the new reader on top.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(ResultHolder holder){
        // Only code 4 with a ReadState payload fills the fields; other codes and payloads leave
        // them unchanged.
        switch (holder.getCode()){
            case 4:
                if (holder.getData()  instanceof ReadState){
                    ReadState readState = (ReadState) holder.getData();
                    readActivity = readState.getReadActivity();
                    tocItems = readState.getTocItems();
                    opfData = readState.getOpfData();
                    novelUrl = readState.getNovelUrl();
                    bookName = readState.getBookName();
                    coverUrl = readState.getCoverUrl();
                    bookId = readState.getBookId();
                }
                break;
            default:
                break;
        }
    }
}
