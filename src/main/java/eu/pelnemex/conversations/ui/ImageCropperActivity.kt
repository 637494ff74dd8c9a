/*
 * Collects crop settings from a caller, lets the user pick an image from camera or gallery apps
 * through a chooser, crops it with uCrop and returns the cropped image's Uri. The caller
 * serializes a Cropper into the launching intent, and onCreate reads it back, builds the UCrop
 * options and registers both result launchers. On first creation it asks for camera permission and
 * then opens the chooser. The chooser's result reaches resultLauncher, which starts UCrop, and
 * UCrop's result reaches onActivityResult, which wraps it in a CropperResult under
 * "cropperResultKey" and finishes. Callers read that extra back with getResultData.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import eu.pelnemex.conversations.persistance.FileBackend
import java.io.File
import java.io.Serializable
import java.util.UUID
import nu.bi.moya.R

class ImageCropperActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so launchWithOtherIntents can only run after onCreate has registered
     * this launcher.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    lateinit var permResultLauncher: ActivityResultLauncher<String>

    /**
     * Crop settings that travel in the intent as a Serializable extra; fragment is transient, so
     * it is never part of the serialized copy.
     */
    @Suppress("unused")
    class Cropper(
        @field:Transient var fragment: Fragment?,
        val compressionQuality: Int,
        val maxBitmapSize: Int,
        val aspectRatioX: Int,
        val aspectRatioY: Int,
    ) : Serializable {
        // Only the six-argument constructor sets this, and onCreate reads it, so a Cropper must be
        // built with a format before crop is called.
        lateinit var format: Bitmap.CompressFormat

        constructor(
            fragment: Fragment?,
            compressionQuality: Int,
            maxBitmapSize: Int,
            aspectRatioX: Int,
            aspectRatioY: Int,
            format: Bitmap.CompressFormat,
        ) : this(fragment, compressionQuality, maxBitmapSize, aspectRatioX, aspectRatioY) {
            this.format = format
        }

        // Sends the result to the fragment's onActivityResult when a fragment was given, otherwise
        // to the activity's.
        fun crop(activity: XmppActivity) {
            val intent = Intent(activity, ImageCropperActivity::class.java)
            val fragment = this.fragment
            // Cleared before serializing, and it stays null afterwards, so a second crop call on
            // the same Cropper delivers to the activity.
            this.fragment = null
            intent.putExtra("cropperDataKey", this)
            if (fragment != null) {
                @Suppress("DEPRECATION")
                fragment.startActivityForResult(intent, 203)
                return
            }
            activity.startActivityForResult(intent, 203)
        }

        companion object
    }

    @Suppress("unused")
    class CropperResult : Parcelable {
        var uri: Uri? = null
        var error: Exception? = null

        /**
         * Error results carry Uri.EMPTY rather than a null uri.
         */
        constructor(error: Exception) {
            this.error = error
            this.uri = Uri.EMPTY
        }

        constructor()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uri, flags)
        }

        companion object CREATOR : Parcelable.Creator<CropperResult> {
            override fun createFromParcel(parcel: Parcel): CropperResult {
                val result = CropperResult()
                result.uri = parcel.readParcelable(Uri::class.java.classLoader)
                return result
            }

            override fun newArray(size: Int): Array<CropperResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Has three outcomes: a null intent or missing extras give an error result with an empty
         * message and Uri.EMPTY; extras without a CropperResult under the key give null; otherwise
         * the stored result is returned.
         */
        fun getResultData(intent: Intent?): CropperResult? {
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null) {
                    val o = bundle["cropperResultKey"]
                    return if (o is CropperResult) {
                        o
                    } else {
                        null
                    }
                }
            }
            return CropperResult(Exception(""))
        }

        /**
         * Turns each activity that handles the action for images into its own explicit intent,
         * copied from the base intent with the component and package set.
         */
        private fun PackageManager.getGalleryIntents(action: String): ArrayList<Intent> {
            val intents = ArrayList<Intent>()
            val galleryIntent = Intent(action)
            galleryIntent.type = "image/*"

            if (action == Intent.ACTION_GET_CONTENT) {
                // setDataAndType sets the data and the type together; ACTION_PICK keeps only the
                // type set above.
                galleryIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
                )
            }

            val listGallery = queryIntentActivities(galleryIntent, 0)
            for (res in listGallery) {
                val intent = Intent(galleryIntent)
                intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
                intent.setPackage(res.activityInfo.packageName)
                intents.add(intent)
            }

            return intents
        }

        // a unique name keeps every cropped image, otherwise the shared temp file is reused
        private fun getImageUri(context: Context, unique: Boolean, format: Bitmap.CompressFormat): Uri {
            // PNG gives "png", and every other format gives "jpg".
            val ext = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
            val fileName = if (unique) "${UUID.randomUUID()}.$ext" else "tempMoyaCroppedImg.$ext"
            return FileBackend.getUriForFile(context, File(context.filesDir.path, fileName))
        }
    }

    /**
     * Every camera intent gets the same non-unique temp Uri as EXTRA_OUTPUT, which is why the
     * chooser callback falls back to that Uri when no data comes back.
     */
    fun getCameraIntents(format: Bitmap.CompressFormat): ArrayList<Intent> {
        val allIntents = ArrayList<Intent>()
        val packageManager = packageManager
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        val outputFileUri = getImageUri(this, false, format)
        for (res: ResolveInfo in listCam) {
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            allIntents.add(intent)
        }
        return allIntents
    }

    fun launchWithOtherIntents(intents: ArrayList<Intent>) {
        // GET_CONTENT handlers are preferred, and PICK handlers are queried only when none exist.
        var galleryIntents = packageManager.getGalleryIntents(Intent.ACTION_GET_CONTENT)
        if (galleryIntents.isEmpty()) {
            galleryIntents = packageManager.getGalleryIntents(Intent.ACTION_PICK)
        }

        intents.addAll(galleryIntents)

        // The last intent becomes the chooser's main one, and the rest become initial intents.
        // With 2 camera and 3 gallery intents, the third gallery intent is main and the other 4
        // are listed. With none, an empty Intent is used.
        var mainIntent = if (intents.isEmpty()) Intent() else intents.removeAt(intents.size - 1)

        val chooserIntent = Intent.createChooser(
            mainIntent,
            null
        )
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
        resultLauncher.launch(chooserIntent)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = Intent()
        when {
            resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null -> {
                val resultUri = UCrop.getOutput(data)
                val data = CropperResult()
                data.uri = resultUri
                result.putExtra("cropperResultKey", data)
                setResult(RESULT_OK, result)
                finish()
            }

            resultCode == UCrop.RESULT_ERROR -> {
                val cropError = if (data != null) UCrop.getError(data) else null
                Log.e("moya", cropError?.message ?: "")
                // The uCrop throwable, possibly null, becomes the cause of the wrapped exception.
                val data = CropperResult(Exception(cropError))
                result.putExtra("cropperResultKey", data)
                setResult(204, result)
                finish()
            }

            resultCode == RESULT_CANCELED -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a Cropper, ends the activity with a toast and result
        // code 204.
        val cropper = intent
            .getSerializableExtra("cropperDataKey")?.let { it as? Cropper }

        if (cropper == null) {
            Toast
                .makeText(this, R.string.could_not_perform_action, Toast.LENGTH_LONG)
                .show()
            setResult(204)
            finish()
            return
        }

        val options = UCrop.Options()
        options.setCompressionQuality(cropper.compressionQuality)
        // A single aspect-ratio entry at index 0, built from the Cropper's X and Y.
        options.setAspectRatioOptions(
            0,
            AspectRatio(null, cropper.aspectRatioX.toFloat(), cropper.aspectRatioY.toFloat())
        )
        options.setCompressionFormat(cropper.format)
        options.setMaxBitmapSize(cropper.maxBitmapSize)
        // The arguments are the scale, rotate and aspect-ratio tabs in that order, so rotation
        // gestures are off on the rotate tab.
        options.setAllowedGestures(
            UCropActivity.SCALE,
            UCropActivity.NONE,
            UCropActivity.SCALE
        )

        // Registered on every onCreate, including recreation, as the Activity Result API requires
        // registration before the activity is started.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                // the camera writes into the temp file and returns no data uri
                val sourceUri = it.data?.data ?: getImageUri(this, false, cropper.format)
                // A unique destination keeps each crop in its own file, while the source may reuse
                // the shared temp file.
                val destinationUri = getImageUri(this, true, cropper.format)
                UCrop.of(sourceUri, destinationUri)
                    .withOptions(options)
                    .start(this)
            }
            if (it.resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }

        permResultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // A denied permission still opens the chooser, but with gallery apps only.
                launchWithOtherIntents(getCameraIntents(cropper.format))
            } else {
                launchWithOtherIntents(ArrayList())
            }
        }

        fun requestCamera(format: Bitmap.CompressFormat) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permResultLauncher.launch(Manifest.permission.CAMERA)
            } else {
                launchWithOtherIntents(getCameraIntents(format))
            }
        }
        // Runs only on first creation, so recreation does not reopen the chooser; a pending result
        // still arrives through the re-registered launcher.
        if (savedInstanceState == null) {
            requestCamera(cropper.format)
        }
    }
}
