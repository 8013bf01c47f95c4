/*
 * Keeps the stored sites in memory as a list read once from an encrypted file, and writes the
 * whole list back only when flush is called. The constructor parses the file's JSON array with
 * fromJson. add, update and changes made through getSites touch only the memory copy, so they are
 * lost unless flush follows, as SiteAddActivity does after add. toJson and fromJson use the same
 * twelve keys, so a field added to one must be added to the other.
 */
package app.data.site;

import app.common.StorageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored sites, kept in an encrypted file.
 */
public final class DeviceRepository {
    public static final String FILE_NAME = "sites.dat";

    /**
     * The shared repository that other classes read sites through, for example
     * SiteRepository.instance in SiteAddActivity.
     */
    public static DeviceRepository instance;

    private final ArrayList<DeviceTarget> sites = new ArrayList<>();

    /**
     * Loads the sites saved by flush.
     */
    public DeviceRepository() {
        String text = StorageHelper.readEncryptedFile(FILE_NAME);
        // Empty text means no sites saved yet; passing it to JSONArray would throw.
        if (text.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                sites.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A file that can't be parsed stops construction instead of giving an empty list that
            // the next flush would write over the saved sites.
            throw new IllegalStateException("Unreadable site list", e);
        }
    }

    public List<DeviceTarget> getSites() {
        // Returns the list itself rather than a copy, so a caller's changes are what flush writes.
        return sites;
    }

    public DeviceTarget find(int id) {
        // A linear scan by id that returns the first match, or null when no site has that id.
        for (DeviceTarget site : sites) {
            if (site.id == id) {
                return site;
            }
        }
        return null;
    }

    public boolean containsName(String name) {
        for (DeviceTarget site : sites) {
            // An exact, case-sensitive match on the whole name.
            if (site.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the site under a new id, one above the highest in use.
     */
    public void add(DeviceTarget target) {
        // Ids 1, 4 and 2 give 5. An empty list gives 1, because the search starts at 0.
        int id = 0;
        for (DeviceTarget site : sites) {
            id = Math.max(id, site.id);
        }
        // Any id that target already had is overwritten.
        target.id = id + 1;
        sites.add(target);
    }

    /**
     * Puts target in place of the stored site with its id.
     */
    public void update(DeviceTarget target) {
        for (int i = 0; i < sites.size(); i++) {
            // When no stored site has target's id, nothing is replaced and nothing is added.
            if (sites.get(i).id == target.id) {
                sites.set(i, target);
                return;
            }
        }
    }

    public void flush() {
        try {
            // The file is rebuilt from the full list on every flush, not appended to.
            JSONArray array = new JSONArray();
            for (DeviceTarget site : sites) {
                array.put(toJson(site));
            }
            StorageHelper.writeEncryptedFile(FILE_NAME, array.toString(), true);
        } catch (JSONException e) {
            throw new IllegalStateException("Site list not saved", e);
        }
    }

    private static JSONObject toJson(DeviceTarget site) throws JSONException {
        return new JSONObject()
                .put("id", site.id)
                .put("name", site.name)
                .put("address", site.address)
                .put("type", site.type)
                .put("port", site.port)
                .put("inexPort", site.inexPort)
                .put("loginId", site.loginId)
                .put("password", site.password)
                .put("favorite", site.favorite)
                .put("iot", site.iot)
                .put("pushEnabled", site.pushEnabled)
                .put("pushToken", site.pushToken);
    }

    /**
     * Every key is required, so a missing key throws JSONException, which the constructor turns
     * into IllegalStateException.
     */
    private static DeviceTarget fromJson(JSONObject json) throws JSONException {
        DeviceTarget site = new DeviceTarget();
        site.id = json.getInt("id");
        site.name = json.getString("name");
        site.address = json.getString("address");
        site.type = json.getInt("type");
        site.port = json.getInt("port");
        site.inexPort = json.getInt("inexPort");
        site.loginId = json.getString("loginId");
        site.password = json.getString("password");
        site.favorite = json.getBoolean("favorite");
        site.iot = json.getBoolean("iot");
        site.pushEnabled = json.getBoolean("pushEnabled");
        site.pushToken = json.getString("pushToken");
        return site;
    }
}
