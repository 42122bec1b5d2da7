package com.bridabex.subtemp.loadconfiguration

/**
 * One configuration sheet of the cloud: the code of the sheet family it belongs to ("ZY", "ZT",
 * "SubShop", "DCX", ...), its name, which is also its key, and the columns and rows it is read
 * with ("*" for all; null when not given).
 */
class SISheetInfo(
    val code: String,
    val name: String,
    val columns: Array<String>?,
    val rows: Array<String>?
) {
    companion object {
        @JvmStatic
        fun sheetInfoWithCode(code: String, name: String): SISheetInfo = SISheetInfo(code, name, null, null)

        @JvmStatic
        fun sheetInfoWithCode(code: String, name: String, columns: Array<String>?, rows: Array<String>?): SISheetInfo =
            SISheetInfo(code, name, columns, rows)
    }
}
