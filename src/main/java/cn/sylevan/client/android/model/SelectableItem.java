/*
 * Holds a title and URL with a fixed index and a mutable selected flag; only the selection can
 * change after construction, so list code can toggle it while the rest stays as given.
 */
package cn.sylevan.client.android.model;

public class SelectableItem {
    private boolean selected;
    private String title;
    private String url;
    private int index;

    public SelectableItem(String title, String url, int index, boolean selected) {
        this.title = title;
        this.url = url;
        this.index = index;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }
}
