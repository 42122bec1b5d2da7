package com.bridabex.subtemp.services.sheets.responsebody

/**
 * Result of a file query; files is null when the reply has no list.
 */
class FileQueryResponse(val files: List<FileMeta>?)
