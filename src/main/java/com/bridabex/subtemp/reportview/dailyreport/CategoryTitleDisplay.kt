package com.bridabex.subtemp.reportview.dailyreport

/** How a report table shows its category titles. */
enum class CategoryTitleDisplay { Horizontal, Vertical }
