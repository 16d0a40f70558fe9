/*
 * Opens an epub for reading. If the path passed in is missing, the book is fetched with
 * downloadFile, and onDownloadSuccess hands the file to the same openBook step. openBook unpacks
 * the archive into a cache folder per book id and follows META-INF/container.xml to the package
 * document. From there it builds an OpfData with the spine of chapter paths and, when the package
 * names one, reads the NCX table of contents into tocItems. showChapter, the prev/next/catalog
 * buttons and saveRecord then share the spine, chapterIndex and bookDir; until a book opens,
 * opfData is null and those steps return early.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.EpubTocItem;
import com.misarel.android.common.bean.OpfData;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.database.BookshelfNovelData;
import com.misarel.android.database.BookshelfNovels;
import com.misarel.android.event.ReadState;
import com.misarel.android.event.ResultHolder;
import com.misarel.android.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The book reader of the knowledge base. Extras: "id" (book id), "read_key_name" or "name",
 * "read_key_novel_url" (the local epub file; empty for a book not read before, which is then
 * downloaded), "read_key_cover", "read_key_chapter_index", "read_key_type". Shows one spine
 * chapter at a time; the catalog hands the book state to EpubCatalogActivity as a sticky
 * ResultHolder with code 4. Leaving saves the reading record and posts a ResultHolder with code 2
 * so the book lists reload their records.
 */
public class ReadActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private WebView webView;
    private TextView chapterText;
    private int bookId;
    private String bookName;
    private String coverUrl;
    private String novelUrl;
    private int type;
    private int chapterIndex;
    /**
     * Cache folder the epub is unpacked into, named by the book id; spine and NCX paths are
     * resolved against it.
     */
    private File bookDir;
    /**
     * Null until readOpf returns inside openBook; onClick, showChapter and saveRecord check it
     * before touching the spine.
     */
    private OpfData opfData;
    /**
     * Starts empty and stays empty when the package names no NCX, so the catalog can receive an
     * empty list.
     */
    private List<EpubTocItem> tocItems = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_read, R.string.title_read_book);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_read);
        // A plain WebViewClient keeps chapter loads and links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        chapterText = findViewById(R.id.tv_read_chapter);
        findViewById(R.id.tv_read_prev).setOnClickListener(this);
        findViewById(R.id.tv_read_next).setOnClickListener(this);
        findViewById(R.id.tv_read_catalog).setOnClickListener(this);

        Intent intent = getIntent();
        // With no "id" extra bookId is 0, so the download asks for book/0.epub and the cache
        // folder is epub_0.
        bookId = intent.getIntExtra("id", 0);
        bookName = intent.getStringExtra("read_key_name");
        if (TextUtils.isEmpty(bookName)) {
            bookName = intent.getStringExtra("name");
        }
        coverUrl = intent.getStringExtra("read_key_cover");
        novelUrl = intent.getStringExtra("read_key_novel_url");
        type = intent.getIntExtra("read_key_type", 2);
        // Taken as given here; openBook resets it to 0 when it falls outside the spine.
        chapterIndex = intent.getIntExtra("read_key_chapter_index", 0);
        setToolBarTitle(bookName == null ? "" : bookName);

        // Only a path that still exists on disk is opened; an empty or stale path falls through to
        // a download into the app's books folder.
        if (!TextUtils.isEmpty(novelUrl) && new File(novelUrl).exists()) {
            openBook(new File(novelUrl));
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files folder is used instead.
            File dir = getExternalFilesDir("books");
            if (dir == null) {
                dir = new File(getFilesDir(), "books");
            }
            dir.mkdirs();
            // Book 12 is requested from imageBaseUrl + "book/12.epub" and stored as book_12.epub;
            // opening continues in onDownloadSuccess.
            downloadFile(ApiUrls.imageBaseUrl + "book/" + bookId + ".epub", dir.getAbsolutePath(), "book_" + bookId + ".epub");
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        openBook(file);
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // The reader uploads nothing.
    }

    /** Unpacks the epub, reads its package and table of contents, and shows the saved chapter. */
    private void openBook(File epub) {
        // novelUrl becomes the real file path, so saveRecord and the catalog refer to the file
        // actually read, also after a download.
        novelUrl = epub.getAbsolutePath();
        bookDir = new File(getCacheDir(), "epub_" + bookId);
        try {
            // Unpacking again into the same folder overwrites the files of an earlier opening of
            // this book id.
            unzip(epub, bookDir);
            String opfPath = readRootFile(new File(bookDir, "META-INF/container.xml"));
            opfData = readOpf(opfPath);
            if (!TextUtils.isEmpty(opfData.getNcx())) {
                tocItems = readNcx(opfData.getNcx(), opfData.getParentPath());
            }
        } catch (Exception e) {
            ToastUtils2.showToast("书籍打开失败");
            return;
        }
        if (TextUtils.isEmpty(bookName)) {
            bookName = opfData.getTitle();
            setToolBarTitle(bookName);
        }
        // A saved index outside the spine, such as 9 for a book of 5 chapters, restarts at 0; an
        // empty spine also gives 0 and showChapter then returns at once.
        if (chapterIndex < 0 || chapterIndex >= opfData.getSpine().size()) {
            chapterIndex = 0;
        }
        showChapter();
    }

    private void showChapter() {
        if (opfData == null || opfData.getSpine().isEmpty()) {
            return;
        }
        // Spine paths already carry the package folder prefix, so they resolve directly under
        // bookDir.
        String path = opfData.getSpine().get(chapterIndex);
        webView.loadUrl("file://" + new File(bookDir, path).getAbsolutePath());
        // Shown one-based: index 0 of 12 chapters reads 1/12.
        chapterText.setText((chapterIndex + 1) + "/" + opfData.getSpine().size());
    }

    @Override
    public void onClick(View v) {
        if (opfData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_read_prev:
                // The bounds checks keep chapterIndex within the spine, so the first and last
                // chapters ignore further taps.
                if (chapterIndex > 0) {
                    chapterIndex--;
                    showChapter();
                }
                break;
            case R.id.tv_read_next:
                if (chapterIndex < opfData.getSpine().size() - 1) {
                    chapterIndex++;
                    showChapter();
                }
                break;
            case R.id.tv_read_catalog:
                // The reading position is stored before leaving for the catalog, which reads the
                // record-related state from the posted ReadState.
                saveRecord();
                // ReadState keeps the book id in its position slot and the cover in its author
                // slot; EpubCatalogActivity reads them back through getBookId and getCoverUrl.
                EventBus.getDefault().postSticky(new ResultHolder<>(4,
                        new ReadState(this, tocItems, bookId, opfData, bookName, novelUrl, coverUrl)));
                // The catalog picks the state up from the sticky event, so it must be posted
                // before the activity starts.
                startActivity(new Intent(mContext, EpubCatalogActivity.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when the catalog opens over this activity, so saveRecord runs right
        // after the catalog click's own call.
        saveRecord();
    }

    /** Keeps one record per book file with the chapter being read. */
    private void saveRecord() {
        if (TextUtils.isEmpty(novelUrl) || opfData == null) {
            return;
        }
        BookshelfNovels.deleteNovel(mContext, novelUrl);
        BookshelfNovels.saveNovel(mContext, new BookshelfNovelData(novelUrl, bookName, coverUrl, chapterIndex, 0, type, 0));
        EventBus.getDefault().post(new ResultHolder<>(2));
    }

    private static void unzip(File zip, File dir) throws Exception {
        ZipFile zipFile = new ZipFile(zip);
        try {
            // The trailing separator keeps a sibling folder such as epub_123 from passing the
            // prefix check for epub_12.
            String root = dir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Entries may not point outside the book folder.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for every file because an archive need not list its
                // directory entries first, or at all.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                try {
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Reads the whole file into memory so the file stream is closed here while the returned parser
     * is still in use by the caller.
     */
    private static XmlPullParser parser(File file) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Prefixed names (dc:title) are matched as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8");
        return parser;
    }

    /** The path of the package document named by META-INF/container.xml. */
    private static String readRootFile(File container) throws Exception {
        XmlPullParser parser = parser(container);
        // Returns the first rootfile's full-path; an archive listing several package documents
        // opens only the first.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                return parser.getAttributeValue(null, "full-path");
            }
        }
        // Thrown to openBook, which turns it into the failure toast.
        throw new IllegalStateException("no rootfile");
    }

    /** Title, cover, toc file and spine; paths are relative to the book folder. */
    private OpfData readOpf(String opfPath) throws Exception {
        OpfData opf = new OpfData();
        // For "OEBPS/content.opf" the parent is "OEBPS/"; a package at the archive root gives "",
        // so manifest hrefs get the folder they are relative to.
        String parent = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        opf.setParentPath(parent);
        Map<String, String> manifest = new HashMap<>();
        List<String> spineIds = new ArrayList<>();
        String tocId = null;
        String coverId = null;
        XmlPullParser parser = parser(new File(bookDir, opfPath));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("title".equals(name) || "dc:title".equals(name)) {
                // Both spellings match because namespaces are off; nextText moves past the
                // element, and a later title overwrites an earlier one.
                opf.setTitle(parser.nextText());
            } else if ("item".equals(name)) {
                // Manifest items map id to href; a repeated id keeps the last href seen.
                manifest.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if ("meta".equals(name) && "cover".equals(parser.getAttributeValue(null, "name"))) {
                coverId = parser.getAttributeValue(null, "content");
            } else if ("spine".equals(name)) {
                tocId = parser.getAttributeValue(null, "toc");
            } else if ("itemref".equals(name)) {
                spineIds.add(parser.getAttributeValue(null, "idref"));
            }
        }
        List<String> spine = new ArrayList<>();
        // Spine order follows the itemrefs; an idref with no manifest item is dropped, so spine
        // indexes can differ from itemref positions.
        for (String id : spineIds) {
            if (manifest.get(id) != null) {
                spine.add(parent + manifest.get(id));
            }
        }
        opf.setSpine(spine);
        // The NCX and cover stay unset when the spine's toc attribute or the cover meta is absent
        // or names no manifest item.
        if (tocId != null && manifest.get(tocId) != null) {
            opf.setNcx(parent + manifest.get(tocId));
        }
        if (coverId != null && manifest.get(coverId) != null) {
            opf.setCover(parent + manifest.get(coverId));
        }
        return opf;
    }

    /** The chapters of the NCX table of contents, with paths in the same form as the spine. */
    private List<EpubTocItem> readNcx(String ncxPath, String parent) throws Exception {
        List<EpubTocItem> items = new ArrayList<>();
        XmlPullParser parser = parser(new File(bookDir, ncxPath));
        String label = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // label keeps the most recent text element, which the following content element takes
            // as its title.
            if ("text".equals(parser.getName())) {
                label = parser.nextText();
            } else if ("content".equals(parser.getName())) {
                String src = parser.getAttributeValue(null, "src");
                // A source such as "ch1.xhtml#sec2" becomes "ch1.xhtml", so table entries carry
                // the same form as spine paths.
                if (src != null && src.contains("#")) {
                    src = src.substring(0, src.indexOf('#'));
                }
                EpubTocItem item = new EpubTocItem();
                item.setTitle(label);
                item.setPath(parent + src);
                items.add(item);
            }
        }
        return items;
    }
}
