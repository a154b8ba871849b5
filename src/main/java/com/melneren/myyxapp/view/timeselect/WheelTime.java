package com.melneren.myyxapp.view.timeselect;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the time pickers. SimpleDateFormat is not thread-safe, so these are for
 * the main thread only.
 */
public class WheelTime {

    /**
     * 时:分，例如 09:30
     */
    public static final DateFormat dateFormatHm = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * 年-月-日，例如 2021-05-08
     */
    public static final DateFormat dateFormatYmd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
}
