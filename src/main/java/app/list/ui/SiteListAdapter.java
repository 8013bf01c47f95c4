/*
 * Feeds a RecyclerView with stored sites: the full list, or a filtered, name-sorted copy while
 * search is active. searchActive picks the list that every count, view-type and bind call reads.
 * Filter and clearFilter therefore end with notifyDataSetChanged so all three stay consistent.
 * Rows use one of two layouts: IoT rows (type 2) when the site is IoT and the build supports IoT,
 * otherwise normal rows (type 1). Binding fills text, image and favourite state, plus self-guard
 * status for IoT rows. It then attaches click listeners that carry a numeric action code and the
 * bound site.
 */
package app.list.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.main.shared.core.data.settings.DeviceFeatures;
import app.data.site.DeviceTarget;
import app.selfguard.SelfGuardHelper;
import app.util.ThemeUtils;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.button.MaterialButton;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class SiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final SiteActionListener listener;
    /**
     * Held by reference, not copied, so edits the caller makes to this list appear on the next
     * rebind.
     */
    public final ArrayList<DeviceTarget> sites;
    /**
     * Set by the first filter call and cleared only by clearFilter. While it is true, every read
     * goes to filteredSites.
     */
    public boolean searchActive;
    /**
     * Reused across filter calls: cleared and refilled in place rather than replaced.
     */
    public ArrayList<DeviceTarget> filteredSites;
    /**
     * Last text given to filter. It is only stored here and survives clearFilter.
     */
    public String query;

    public SiteListAdapter(Context context, SiteActionListener listener, ArrayList<DeviceTarget> sites) {
        this.context = context;
        this.listener = listener;
        this.sites = sites;
        filteredSites = new ArrayList<>();
        query = "";
    }

    public final void filter(String text) {
        query = text;
        // Any filter call turns search on, even one with empty text.
        if (!searchActive) {
            searchActive = true;
        }
        filteredSites.clear();
        // Empty text copies every site in stored order and skips the sort below.
        if (text.length() == 0) {
            filteredSites.addAll(sites);
        } else {
            int size = sites.size();
            // Keeps a site when its name or address contains the text, ignoring case. For example,
            // "ab" matches both "Lab" and "ABC".
            for (int i = 0; i < size; i++) {
                // Match on name or address, ignoring case
                if (StringsKt.contains(sites.get(i).name, text, true)
                        || StringsKt.contains(sites.get(i).address, text, true)) {
                    filteredSites.add(sites.get(i));
                }
            }
            // Only the matches are sorted, and sites itself keeps its order. Kotlin's
            // compareValues puts a null name before any other.
            CollectionsKt.sortWith(filteredSites, new SiteNameComparator());
        }
        notifyDataSetChanged();
    }

    /**
     * Switches reads back to sites without clearing filteredSites or query, so the old matches
     * remain until the next filter call.
     */
    public final void clearFilter() {
        searchActive = false;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The position indexes the same list that getItemCount sized, chosen by searchActive.
        DeviceTarget deviceTarget = (searchActive ? filteredSites : sites).get(position);
        switch (getItemViewType(position)) {
            case 1:
                // This cast relies on onCreateViewHolder having built SiteViewHolder for type 1.
                SiteViewHolder normalHolder = (SiteViewHolder) holder;
                normalHolder.title.setText(deviceTarget.name);
                normalHolder.address.setText(deviceTarget.address);
                ThemeUtils.INSTANCE.loadImage(deviceTarget.id, deviceTarget.type, normalHolder.image,
                        normalHolder.imagePlaceholder, ThemeUtils.RoundType.ROUND_TYPE_BIG);
                // An invisible view still takes up its space in the layout.
                normalHolder.sectionLine.setVisibility(View.INVISIBLE);
                normalHolder.bottomLine.setVisibility(View.VISIBLE);
                int attrResId;
                // Favourites get the "on" icon tinted with the theme's RC_main color. Others get
                // the "off" icon tinted with RC_listCellSubIcon.
                if (deviceTarget.favorite) {
                    normalHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_01_list_favorite_on));
                    attrResId = R.attr.RC_main;
                } else {
                    normalHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_01_list_favorite_off));
                    attrResId = R.attr.RC_listCellSubIcon;
                }
                normalHolder.favoriteButton.setColorFilter(ThemeUtils.INSTANCE.getAttrColor(context, attrResId));
                // Type 900 rows swap the live/play group for a single connect button. Both are
                // always set explicitly, because a recycled holder may keep the other state.
                if (deviceTarget.type == 900) {
                    normalHolder.buttonLayout.setVisibility(View.INVISIBLE);
                    normalHolder.connectButton.setVisibility(View.VISIBLE);
                    // The first argument is an action code that follows the view: 0 connect, 1
                    // live, 2 play, 3 favourite, 4 detail, 5 the whole row.
                    normalHolder.connectButton.setOnClickListener(
                            new SiteClickListener(0, normalHolder, deviceTarget));
                } else {
                    normalHolder.buttonLayout.setVisibility(View.VISIBLE);
                    normalHolder.connectButton.setVisibility(View.INVISIBLE);
                    normalHolder.liveButton.setOnClickListener(new
                            SiteClickListener(1, normalHolder, deviceTarget));
                    normalHolder.playButton.setOnClickListener(new
                            SiteClickListener(2, normalHolder, deviceTarget));
                }
                // A new listener is made on every bind, so a recycled holder always acts on the
                // site it now shows.
                normalHolder.favoriteButton.setOnClickListener(new SiteClickListener(3,
                        normalHolder, deviceTarget));
                normalHolder.detailButton.setOnClickListener(new SiteClickListener(4,
                        normalHolder, deviceTarget));
                normalHolder.itemView.setOnClickListener(new SiteClickListener(5, normalHolder,
                        deviceTarget));
                break;
            case 2:
                IotSiteViewHolder iotHolder = (IotSiteViewHolder) holder;
                iotHolder.title.setText(deviceTarget.name);
                iotHolder.address.setText(deviceTarget.address);
                ThemeUtils.INSTANCE.loadImage(deviceTarget.id, deviceTarget.type, iotHolder.image,
                        iotHolder.imagePlaceholder, ThemeUtils.RoundType.ROUND_TYPE_BIG);
                iotHolder.sectionLine.setVisibility(View.INVISIBLE);
                iotHolder.bottomLine.setVisibility(View.VISIBLE);
                if (deviceTarget.favorite) {
                    iotHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_01_list_favorite_on));
                    // This reuses the attrResId declared in case 1, since switch cases share one
                    // scope. Both branches assign it before use.
                    attrResId = R.attr.RC_main;
                } else {
                    iotHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_01_list_favorite_off));
                    attrResId = R.attr.RC_listCellSubIcon;
                }
                iotHolder.favoriteButton.setColorFilter(ThemeUtils.INSTANCE.getAttrColor(context, attrResId));

                // 0: unknown, 1: on, 2: off
                switch (SelfGuardHelper.toStatus(deviceTarget.id).ordinal()) {
                    // An ordinal outside 0 to 2 matches no case, so the icon and text from the
                    // holder's previous bind stay.
                    case 0:
                        iotHolder.selfguardButton.setImageResource(R.drawable.ic_01_selfsecu_unknown);
                        iotHolder.selfguardStatusText.setText(context.getString(R.string.RS_IOT_SELF_GUARD_STATUS_UNKNOWN_SCREEN));
                        int unknownColor = ThemeUtils.INSTANCE.getAttrColor(context, R.attr.RC_label05);
                        iotHolder.selfguardStatusText.setTextColor(unknownColor);
                        break;
                    case 1:
                        iotHolder.selfguardButton.setImageResource(R.drawable.ic_01_selfsecu_on);
                        iotHolder.selfguardStatusText.setText(context.getString(R.string.RS_IOT_SELF_GUARD_STATUS_ON_SCREEN));
                        // Only the "on" status uses RC_dark. Unknown and off share RC_label05.
                        int onColor = ThemeUtils.INSTANCE.getAttrColor(context, R.attr.RC_dark);
                        iotHolder.selfguardStatusText.setTextColor(onColor);
                        break;
                    case 2:
                        iotHolder.selfguardButton.setImageResource(R.drawable.ic_01_selfsecu_off);
                        iotHolder.selfguardStatusText.setText(context.getString(R.string.RS_IOT_SELF_GUARD_STATUS_OFF_SCREEN));
                        int offColor = ThemeUtils.INSTANCE.getAttrColor(context, R.attr.RC_label05);
                        iotHolder.selfguardStatusText.setTextColor(offColor);
                        break;
                }

                // In IoT rows code 0 means the self-guard button, not connect. Codes 1 to 5 follow
                // the same views as in normal rows.
                iotHolder.selfguardButton.setOnClickListener(new IotSiteClickListener(0,
                        iotHolder, deviceTarget));
                iotHolder.liveButton.setOnClickListener(new IotSiteClickListener(1, iotHolder,
                        deviceTarget));
                iotHolder.playButton.setOnClickListener(new IotSiteClickListener(2, iotHolder,
                        deviceTarget));
                iotHolder.favoriteButton.setOnClickListener(new IotSiteClickListener(3, iotHolder,
                        deviceTarget));
                iotHolder.detailButton.setOnClickListener(new IotSiteClickListener(4, iotHolder,
                        deviceTarget));
                iotHolder.itemView.setOnClickListener(new IotSiteClickListener(5, iotHolder,
                        deviceTarget));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (searchActive ? filteredSites : sites).size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the iot flag from the same list that bind uses. IoT sites get normal rows when
        // DeviceFeatures.isIot() is false.
        boolean isIot = (searchActive ? filteredSites : sites).get(position).iot;
        return DeviceFeatures.isIot() && isIot ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The default branch repeats type 1, so an unexpected type still gets a normal row.
        switch (viewType) {
            case 1:
                // attachToRoot is false because RecyclerView adds the view itself. The parent only
                // supplies layout params.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_site, parent, false);
                return new SiteViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_site_iot, parent, false);
                return new IotSiteViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_site, parent, false);
                return new SiteViewHolder(view);
        }
    }

    /**
     * Row actions expected by the list's owner. Each takes the row index, and favourite, live and
     * play also pass the new state.
     */
    public interface SiteActionListener {
        void onFavoriteClicked(int index, boolean favorite);

        void onConnectClicked(int index);

        void onLiveToggled(int index, boolean toggled);

        void onPlayToggled(int index, boolean toggled);

        void onSelfGuardClicked(int index);

        void onDetailClicked(int index);
    }

    /**
     * Holds the views of an IoT row, looked up once and then reused on every bind.
     */
    public final class IotSiteViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public AppCompatTextView address;
        public AppCompatImageView image;
        public AppCompatImageView imagePlaceholder;
        public AppCompatImageView favoriteButton;
        public AppCompatImageView detailButton;
        public AppCompatImageButton sectionLine;
        public AppCompatImageView bottomLine;
        public AppCompatImageView liveButton;
        public AppCompatImageView playButton;
        public AppCompatImageView selfguardButton;
        public AppCompatTextView selfguardStatusText;

        {
            // Instance initializers run just after super(itemView) returns, so itemView is already
            // set when these lookups run.
            this.title = itemView.findViewById(R.id.siteTitle);
            this.address = itemView.findViewById(R.id.siteAddress);
            this.image = itemView.findViewById(R.id.siteImage);
            this.imagePlaceholder = itemView.findViewById(R.id.siteImagePlaceHolder);
            this.favoriteButton = itemView.findViewById(R.id.siteFavoriteButton);
            this.detailButton = itemView.findViewById(R.id.siteDetailButton);
            this.sectionLine = itemView.findViewById(R.id.siteSectionLine);
            this.bottomLine = itemView.findViewById(R.id.siteDefaultBottomLine);
            this.liveButton = itemView.findViewById(R.id.siteLiveButton);
            this.playButton = itemView.findViewById(R.id.sitePlayButton);
            this.selfguardButton = itemView.findViewById(R.id.siteSelfguardButton);
            this.selfguardStatusText = itemView.findViewById(R.id.siteSelfguardStatusTextView);
        }

        public IotSiteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Normal row holder. Unlike the IoT holder it has the live/play button group and the connect
     * button shown for type 900 sites.
     */
    public final class SiteViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public AppCompatTextView address;
        public AppCompatImageView image;
        public AppCompatImageView imagePlaceholder;
        public AppCompatImageView favoriteButton;
        public AppCompatImageView detailButton;
        public AppCompatImageButton sectionLine;
        public AppCompatImageView bottomLine;
        public ConstraintLayout buttonLayout;
        public AppCompatImageView liveButton;
        public AppCompatImageView playButton;
        public MaterialButton connectButton;

        {
            this.title = itemView.findViewById(R.id.siteTitle);
            this.address = itemView.findViewById(R.id.siteAddress);
            this.image = itemView.findViewById(R.id.siteImage);
            this.imagePlaceholder = itemView.findViewById(R.id.siteImagePlaceHolder);
            this.favoriteButton = itemView.findViewById(R.id.siteFavoriteButton);
            this.detailButton = itemView.findViewById(R.id.siteDetailButton);
            this.sectionLine = itemView.findViewById(R.id.siteSectionLine);
            this.bottomLine = itemView.findViewById(R.id.siteDefaultBottomLine);
            // The button group and connect button are looked up here so bind can flip their
            // visibility without searching again.
            this.buttonLayout = itemView.findViewById(R.id.rasButtonLayout);
            this.liveButton = itemView.findViewById(R.id.siteLiveButton);
            this.playButton = itemView.findViewById(R.id.sitePlayButton);
            this.connectButton = itemView.findViewById(R.id.siteiNEXConnectButton);
        }

        public SiteViewHolder(View itemView) {
            super(itemView);
        }
    }
}
