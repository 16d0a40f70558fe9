/*
 * Carries the state of an open reader: the reading activity, its table of contents, parsed OPF
 * data, a title, a path, an author and a position. All values are set once in the constructor, and
 * each has two getters. The second set maps by field, not by what the name suggests: getBookName
 * gives the title, getNovelUrl the path, getCoverUrl the author, and getBookId the position.
 */
package com.misarel.android.event;

import com.misarel.android.common.bean.EpubTocItem;
import com.misarel.android.common.bean.OpfData;
import com.misarel.android.view.home.player.ReadActivity;

import java.util.List;

public class ReadState {
    private ReadActivity activity;
    private List<EpubTocItem> toc;
    private OpfData opf;
    private String title;
    private String path;
    private String author;
    private int position;

    /**
     * Position comes third in the argument list, between toc and opf, although it is stored last.
     * Swapping any of the three trailing strings still compiles without complaint.
     */
    public ReadState(ReadActivity activity, List<EpubTocItem> toc, int position, OpfData opf, String title, String path, String author) {
        this.activity = activity;
        this.toc = toc;
        this.opf = opf;
        this.title = title;
        this.path = path;
        this.author = author;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public OpfData getOpf() {
        return opf;
    }

    public ReadActivity getActivity() {
        return activity;
    }

    public List<EpubTocItem> getToc() {
        return toc;
    }

    /** The names the catalogue screen reads the same values by. */
    public ReadActivity getReadActivity() {
        return activity;
    }

    public List<EpubTocItem> getTocItems() {
        return toc;
    }

    public OpfData getOpfData() {
        return opf;
    }

    public String getBookName() {
        return title;
    }

    public String getNovelUrl() {
        return path;
    }

    public String getCoverUrl() {
        return author;
    }

    public int getBookId() {
        return position;
    }
}
