/*
 * Declares an empty utility class with no fields or methods.
 */
package com.melneren.myyxapp.utils.zxingcheck;

public class CheckZxingCodeUtils {
}
