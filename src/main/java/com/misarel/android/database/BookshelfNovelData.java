/*
 * Holds one bookshelf entry as it is written to or read from TABLE_BOOKSHELF_NOVEL: URL, name,
 * cover, chapter index, position, type and second position. Values are set only by the
 * constructors and read through getters, so an instance does not change after creation.
 */
package com.misarel.android.database;

public class BookshelfNovelData {
    private String novelUrl;
    private String name;
    private String cover;
    private int chapterIndex;
    private int position;
    private int type;
    private int secondPosition;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getNovelUrl() {
        return novelUrl;
    }

    public int getPosition() {
        return position;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public int getType() {
        return type;
    }

    /**
     * Lists all seven fields, with the three strings in single quotes.
     */
    @Override
    public String toString() {
        return "BookshelfNovelDbData{" +
                "novelUrl='" + novelUrl + '\'' +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", chapterIndex=" + chapterIndex +
                ", position=" + position +
                ", type=" + type +
                ", secondPosition=" + secondPosition +
                '}';
    }

    /**
     * Shorter constructor for callers with no second position; it delegates to the full
     * constructor with secondPosition 0.
     */
    public BookshelfNovelData(String novelUrl, String name, String cover, int chapterIndex, int position, int type) {
        this(novelUrl, name, cover, chapterIndex, position, type, 0);
    }

    public BookshelfNovelData(String novelUrl, String name, String cover, int chapterIndex, int position, int type, int secondPosition) {
        this.novelUrl = novelUrl;
        this.name = name;
        this.cover = cover;
        this.chapterIndex = chapterIndex;
        this.position = position;
        this.type = type;
        this.secondPosition = secondPosition;
    }
}
