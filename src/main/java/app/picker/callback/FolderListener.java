/*
 * Receives a picked folder as a name and a path.
 */
package app.picker.callback;

public interface FolderListener {
    void onFolderPicked(String name, String path);
}
