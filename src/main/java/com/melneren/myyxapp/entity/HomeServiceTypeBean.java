/*
 * Declares an empty class with no fields or methods.
 */
package com.melneren.myyxapp.entity;

public class HomeServiceTypeBean {
}
