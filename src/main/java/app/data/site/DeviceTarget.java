package app.data.site;

/**
 * One site of the list.
 */
public final class DeviceTarget {
    /**
     * Also the name of the site's image file (StorageHelper.saveSiteImage).
     */
    public int id;
    public String name = "";
    public String address = "";
    /**
     * 900 for a service site, 3 for a direct one.
     */
    public int type = 3;
    public int port;
    public int inexPort = 8200;
    public String loginId = "";
    public String password = "";
    public boolean favorite;
    public boolean iot;
    public boolean pushEnabled;
    public String pushToken = "";
}
