package app.config

import com.costar.android.starnetmobileplus.R
import com.idis.android.rasmobile.util.App

/**
 * Where saved pictures go.
 */
object AlbumConfig {
    /**
     * The sub-folder of Pictures.
     */
    val folderName: String
        get() = App.appContext.getString(R.string.album_folder_name)
}
