package com.bridabex.subtemp.loadconfiguration

import android.content.Context

import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.UserDefaultsHelper

/**
 * A service for accessing SVCloudConfigFile objects with different backends.
 */
class SVCloudConfigService(
    context: Context
) {

    /**
     * Assigned once in init: dev when the stored cloudMode flag is true, otherwise live.
     */
    private val fileService: SVFileService

    private fun cloudConfigFileFromFileMetadata(metadata: SVFileMetadata?): SVCloudConfigFile? {
        if (metadata == null) {
            return null
        } else {
            return SVCloudConfigFile(metadata)
        }
    }

    /**
     * Any exception from data() is printed and becomes null, so callers see null both for a
     * missing file and for a failed read.
     */
    private fun fileDataWithFile(file: SVFile?): String? {
        if (file == null) {
            return null
        }
        return try {
            file.data()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Checks the file with the given key and token and completes with a flag, the file, its data and an error.
     *
     * @param key   The key of the file to check.
     * @param token The token of the file.
     */
    fun checkFileDataWithKey(
        context: Context, key: String, token: String,
        completionHandlerDynamicParams: RestServiceClient.CompletionHandlerDynamicParams) {
        this.fileService.checkFileWithKey(context, key, token,
            object : RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg arguments: Any?) {
                    // Arguments are positional: success flag, metadata, file, error. A wrong type
                    // throws ClassCastException, and fewer than four throws an index exception.
                    // Metadata and file are converted before forwarding and stay null when null.
                    completionHandlerDynamicParams.callback(arguments[0] as Boolean,
                        cloudConfigFileFromFileMetadata(arguments[1] as SVFileMetadata?),
                        fileDataWithFile(arguments[2] as SVFile?), arguments[3] as com.bridabex.subtemp.utilities.Error?)
                }
            }
        )
    }

    /**
     * Passes the handler through unchanged with no conversion.
     */
    fun loadAppSettingsWithCompletion(
        context: Context,
        completionHandler: RestServiceClient.CompletionHandler
    ) {
        this.fileService.loadAppSettingsWithCompletion(context, completionHandler)
    }

    /**
     * Loads the file's metadata with the given key and token and completes with a flag, the file and an error.
     *
     * @param key   The key of the file to retrieve.
     * @param token The token of the file.
     */
    fun loadFileWithKey(context: Context, key: String, token: String,
        completionHandlerDynamicParams: RestServiceClient.CompletionHandlerDynamicParams) {
        this.fileService.loadFileMetadataWithKey(context, key, token,
            object : RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg arguments: Any?) {
                    // Three positional arguments are expected here: success flag, metadata, error.
                    // Null metadata is forwarded as a null file.
                    completionHandlerDynamicParams.callback(arguments[0] as Boolean,
                        cloudConfigFileFromFileMetadata(arguments[1] as SVFileMetadata?), arguments[2] as com.bridabex.subtemp.utilities.Error?)
                }
            })
    }

    // ==============================
    // # Enums
    // ==============================
    enum class CloudServiceProvider(val value: String) {
        parse("Parse"),
        bridaBex("BridaBex")
    }

    enum class CloudServiceMode(val value: String) {
        dev("dev"),
        live("live")
    }

    init {
        this.fileService = SVFileService(
            context, UserDefaultsHelper.getInstance(context).let { userDefaultsHelper ->
                if (userDefaultsHelper.cloudMode) SVCloudConfigService.CloudServiceMode.dev else SVCloudConfigService.CloudServiceMode.live
            }
        )
    }
}
