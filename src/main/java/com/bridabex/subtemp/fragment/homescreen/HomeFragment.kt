package com.bridabex.subtemp.fragment.homescreen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bridabex.subtemp.R
import com.bridabex.subtemp.camera.CameraListener
import com.bridabex.subtemp.camera.CroppedCameraPreview
import com.bridabex.subtemp.main.BaseFragment

import java.io.File

/**
 * The home screen: the action bar with the menu button over the camera's preview, which runs while
 * the screen is in front. What the camera reports goes to the subclass.
 */
open class HomeFragment : BaseFragment(), CameraListener {

    protected lateinit var cameraPreview: CroppedCameraPreview

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraPreview = view.findViewById(R.id.cameraPreview)
        cameraPreview.cameraListener = this
        initActionBar(requireContext(), view.findViewById(R.id.parentView))
        showMenuButton()
    }

    override fun onResume() {
        super.onResume()
        val metrics = resources.displayMetrics
        cameraPreview.startCamera(metrics.widthPixels, metrics.heightPixels, Handler(Looper.getMainLooper()))
    }

    override fun onPause() {
        cameraPreview.stopCamera()
        super.onPause()
    }

    /** Where the pictures the camera takes are written. */
    protected val picturesDirectory: File
        get() = File(requireContext().cacheDir, "camera")

    override fun onBullseyeClicked() {
    }

    override fun onImageReady(file: File) {
    }

    override fun onSetupPreviewError(e: Exception) {
    }
}
