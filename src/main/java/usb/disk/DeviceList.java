/*
 * Holds device entry strings in names, with a parallel extras list at the same indexes. The
 * caseSensitive and sorted flags are read by code that searches or inserts entries.
 */
package usb.disk;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表描述
 *
 */
public class DeviceList
{
    public boolean caseSensitive = false;
    public boolean sorted = false;
    public List<String> names = new ArrayList<>();
    public List<Object> extras = new ArrayList<>();

    public String get(int i)
    {
        return names.get(i);
    }

    public int size()
    {
        return names.size();
    }
}
