/*
 * A plain mutable holder for a file's id, name, link and MIME type, giving the getters that
 * SwipedFilesAdapter.ISwipedFile asks for. Every field stays null until its setter is called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters;

/**
 * A file attached to an absence, as the swiped files list shows it.
 */
public class SwipedFile implements SwipedFilesAdapter.ISwipedFile {
    protected String id;
    protected String name;
    protected String url;
    protected String mimeType;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * The setter is named setMineType, so callers must use that name. It writes the value that
     * getMimeType returns.
     */
    public void setMineType(String mimeType) {
        this.mimeType = mimeType;
    }
}
