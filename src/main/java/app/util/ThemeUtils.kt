package app.util

import android.content.Context
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.idis.android.rasmobile.util.App
import java.io.File

/**
 * Theme colours and site images.
 */
object ThemeUtils {
    enum class RoundType(val radiusRatio: Float) {
        ROUND_TYPE_BIG(0.2f)
    }

    /**
     * The colour that the context's theme gives to attr.
     */
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /**
     * Shows the image saved for the site (StorageHelper.saveSiteImage) with rounded corners, or
     * the placeholder when there is none.
     */
    @Suppress("UNUSED_PARAMETER")
    fun loadImage(siteId: Int, type: Int, image: ImageView, placeholder: ImageView, roundType: RoundType) {
        val file = File(App.appContext.getFileStreamPath("SiteImages"), "$siteId.jpg")
        val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        if (bitmap == null) {
            image.visibility = View.GONE
            placeholder.visibility = View.VISIBLE
            return
        }
        val drawable = RoundedBitmapDrawableFactory.create(image.resources, bitmap)
        drawable.cornerRadius = minOf(bitmap.width, bitmap.height) * roundType.radiusRatio
        image.setImageDrawable(drawable)
        image.visibility = View.VISIBLE
        placeholder.visibility = View.GONE
    }
}
