/*
 * Exception carrying the user-facing message for device connect, read and write failures.
 */
package com.hl.uhf.control

class ErrorDevice(msg: String) : Exception(msg)
