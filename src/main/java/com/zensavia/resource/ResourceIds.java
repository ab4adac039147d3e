/*
 * Fixed integer resource identifiers grouped by kind in nested constant-only classes. The activity
 * and pickers pass them to Android calls such as setContentView, findViewById, LayoutInflater and
 * the Dialog constructor. A value that matches no view in the inflated layout makes findViewById
 * return null, and the cast-and-use calls that follow then fail.
 */
package com.zensavia.resource;

public final class ResourceIds {
    /**
     * View ids looked up with findViewById. The first three belong to the activity layout, and the
     * wheel and button ids are found in the view inflated from picker_address.
     */
    public static final class IdRes {
        public static final int tv_selectaddress = 0x7f0c01c7;
        public static final int tv_selectdata = 0x7f0c01c8;
        public static final int tv_selecttime = 0x7f0c01c9;
        public static final int btn_cancle = 0x7f0c024a;
        public static final int btn_confirm = 0x7f0c024b;
        public static final int id_province = 0x7f0c024c;
        public static final int id_city = 0x7f0c024d;
        public static final int id_district = 0x7f0c024e;

        public static final int cancel = 0x7f0c0250;
        public static final int submit = 0x7f0c0251;
        public static final int year = 0x7f0c0252;
        public static final int month = 0x7f0c0253;
        public static final int day = 0x7f0c0254;
        public static final int bithday_layout = 0x7f0c024f;

        public static final int dialog_time_title = 0x7f0c0255;
        public static final int dialog_time_hour = 0x7f0c0256;
        public static final int dialog_time_minute = 0x7f0c0257;

        public static final int action_settings = 0x7f0c02a4;
    }

    /**
     * activity_zxfpicker feeds the activity's setContentView, and picker_address is inflated by
     * both address pickers.
     */
    public static final class LayoutRes{
        public static final int activity_zxfpicker = 0x7f030055;
        public static final int picker_address = 0x7f030087;
        public static final int picker_date = 0x7f030088;
        public static final int picker_time = 0x7f030089;
    }

    public static final class DateRes{
        public static final int date = 0x7f060000;
    }

    /**
     * MyDialogStyle themes the address dialogs and the time dialog, and addresspickerstyle
     * supplies the address dialog's window animations.
     */
    public static final class StyleRes{

        public static final int AppBaseTheme                 = 0x7f0a0000;
        public static final int AppTheme                     = 0x7f0a0001;
        public static final int addresspickerstyle           = 0x7f0a0002;
        public static final int Dialog_Fullscreen            = 0x7f0a0003;
        public static final int MyDialogStyle                = 0x7f0a0004;
    }

    public static final class BorderRes{
        public static final int province_line_border = 0x7f070000;
    }

    public static final class DrawableRes{
        public static final int wheel_bg               = 0x7f0201cf;
        public static final int wheel_val              = 0x7f0201d0;
        public static final int time_bubble_line       = 0x7f0201bd;
        public static final int ic_launcher            = 0x7f0200cf;
    }
}
