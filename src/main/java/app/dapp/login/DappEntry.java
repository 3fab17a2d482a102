package app.dapp.login;

/**
 * One DApp card of the DApp page: icon, name, one line about it and the address it opens.
 */
public class DappEntry {
    public final int iconRes;
    public final String title;
    public final String subtitle;
    public final String url;

    public DappEntry(int iconRes, String title, String subtitle, String url) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }
}
