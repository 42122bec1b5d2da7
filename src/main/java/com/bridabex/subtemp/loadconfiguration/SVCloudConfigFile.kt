package com.bridabex.subtemp.loadconfiguration

import java.util.Date

/**
 * Exposes the metadata of a cloud file as a configuration file.
 */
class SVCloudConfigFile(
        private val fileMetadata: SVFileMetadata
) {

    /**
     * The date the file was created.
     *
     * @return The date the file was created.
     */
    fun getDateCreated(): Date {
        // All values are read from the wrapped metadata on each call, so changes to its mutable
        // fields show through here.
        return fileMetadata.createdAt
    }

    /**
     * The date the file was most recently modified.
     *
     * @return The date the file was most recently modified.
     */
    val dateModified: Date
        get() = fileMetadata.updatedAt

    /**
     * The name of the file.
     *
     * @return The name of the file.
     */
    fun getFileName() = fileMetadata.fileName

    /**
     * The key that identifies the file.
     *
     * @return The key that identifies the file.
     */
    fun getKey() = fileMetadata.key

    /**
     * The name stored in the file's metadata.
     *
     * @return The name stored in the file's metadata.
     */
    fun getName() = fileMetadata.name

    /**
     * The file's token.
     *
     * @return The file's token.
     */
    fun getToken() = fileMetadata.token

    /**
     * The file's type.
     *
     * @return The file's type.
     */
    fun getType() = fileMetadata.type

}
