package com.lornero.videostatus.util

/** The Kotlin form of AppUtilsKt.substringAfterDot that Kotlin callers import. */
fun String?.substringAfterDot(): String? = AppUtilsKt.substringAfterDot(this)
