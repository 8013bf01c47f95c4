package app.main.shared.core.data.device;

/**
 * Connection data of one device.
 */
public final class DeviceItem {
    public int channel;
    public String address = "";
    public int port;
    public int inexPort = 8200;
    /**
     * 900 for a service connection, 3 for a direct one.
     */
    public int connectionType = 3;
    /**
     * The login name.
     */
    public String id = "";
    public String password = "";
}
