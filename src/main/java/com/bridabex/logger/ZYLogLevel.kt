package com.bridabex.logger

/**
 * The level scale the networking and workflow code compare against: the same ordered levels as
 * LogLevel (None < Error < Info < Verbose).
 */
typealias ZYLogLevel = LogLevel
