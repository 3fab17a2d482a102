package matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Callback receiving the current selection both as URIs and as file paths.
 */
public interface SelectionListener
{
    /**
     * 更改选中文件列表
     *
     * @param uriList   uri列表
     * @param pathsList 文件路径列表
     */
    void onSelected(List<Uri> uriList, List<String> pathsList);

}
