/*
 * Holds public static final int constants that callers look up by field name, so each is read-only
 * once the class is initialized. Values written in the declaration are compile-time constants, so
 * javac copies them into every class that uses them, and changing one here means rebuilding those
 * classes. The six fields left blank at declaration get their values in the static block at the
 * end instead, so callers read them from this class at run time, and the first such read runs that
 * block.
 */
package app.ui;

/**
 * String resource ids.
 */
public final class StringIds {

    /**
     * Within this run each value is one more than the one before, from 2131820546 up to
     * 2131820572; the step to 2131820574 below skips a value that this class does not declare.
     */
    public static final int abc_action_bar_home_description = 2131820546;
    public static final int abc_action_bar_up_description = 2131820547;
    public static final int abc_action_menu_overflow_description = 2131820548;
    public static final int abc_action_mode_done = 2131820549;
    public static final int abc_activity_chooser_view_see_all = 2131820550;
    public static final int abc_activitychooserview_choose_application = 2131820551;
    public static final int abc_capital_off = 2131820552;
    public static final int abc_capital_on = 2131820553;
    public static final int abc_menu_alt_shortcut_label = 2131820554;
    public static final int abc_menu_ctrl_shortcut_label = 2131820555;
    public static final int abc_menu_delete_shortcut_label = 2131820556;
    public static final int abc_menu_enter_shortcut_label = 2131820557;
    public static final int abc_menu_function_shortcut_label = 2131820558;
    public static final int abc_menu_meta_shortcut_label = 2131820559;
    public static final int abc_menu_shift_shortcut_label = 2131820560;
    public static final int abc_menu_space_shortcut_label = 2131820561;
    public static final int abc_menu_sym_shortcut_label = 2131820562;
    public static final int abc_prepend_shortcut_label = 2131820563;
    public static final int abc_search_hint = 2131820564;
    public static final int abc_searchview_description_clear = 2131820565;
    public static final int abc_searchview_description_query = 2131820566;
    public static final int abc_searchview_description_search = 2131820567;
    public static final int abc_searchview_description_submit = 2131820568;
    public static final int abc_searchview_description_voice = 2131820569;
    public static final int abc_shareactionprovider_share_with = 2131820570;
    public static final int abc_shareactionprovider_share_with_application = 2131820571;
    public static final int abc_toolbar_collapse_description = 2131820572;

    /**
     * Single fields set apart by blank lines keep the ascending order of values: 2131820574
     * follows 2131820572 above and comes before 2131820594 below.
     */
    public static final int appbar_scrolling_view_behavior = 2131820574;

    public static final int bottom_sheet_behavior = 2131820594;

    /**
     * Five consecutive values, 2131820595 through 2131820599, with no gaps between these names.
     */
    public static final int character_counter_content_description = 2131820595;
    public static final int character_counter_overflowed_content_description = 2131820596;
    public static final int character_counter_pattern = 2131820597;
    public static final int chip_text = 2131820598;
    public static final int clear_text_end_icon_content_description = 2131820599;

    /**
     * Blank final: with no initializer, the compiler requires exactly one assignment in the static
     * block, and removing that assignment or adding a second stops compilation. Because the value
     * is not a compile-time constant, it cannot be used as a switch case label or inlined into
     * other classes.
     */
    public static final int rating_dialog_feedback_title;
    public static final int rating_dialog_submit;
    public static final int rating_dialog_suggestions;
    /**
     * Same blank-final rule as the three fields above; its value, 2131820754, is assigned in the
     * static block.
     */
    public static final int rta_dialog_cancel;
    public static final int rta_dialog_message;
    public static final int rta_dialog_no;
    /**
     * Inline constants resume here in ascending order from 2131820630, although the blank fields
     * just above carry larger values that are assigned later.
     */
    public static final int error_icon_content_description = 2131820630;
    public static final int exposed_dropdown_menu_content_description = 2131820633;
    public static final int fab_transformation_scrim_behavior = 2131820634;
    public static final int fab_transformation_sheet_behavior = 2131820635;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820648;

    public static final int icon_content_description = 2131820649;

    public static final int item_view_role_description = 2131820650;

    /**
     * Thirteen consecutive values, 2131820657 through 2131820669, one per field in declaration
     * order.
     */
    public static final int material_clock_display_divider = 2131820657;
    public static final int material_clock_toggle_content_description = 2131820658;
    public static final int material_hour_selection = 2131820659;
    public static final int material_hour_suffix = 2131820660;
    public static final int material_minute_selection = 2131820661;
    public static final int material_minute_suffix = 2131820662;
    public static final int material_slider_range_end = 2131820663;
    public static final int material_slider_range_start = 2131820664;
    public static final int material_timepicker_am = 2131820665;
    public static final int material_timepicker_hour = 2131820666;
    public static final int material_timepicker_minute = 2131820667;
    public static final int material_timepicker_pm = 2131820668;
    public static final int material_timepicker_select_time = 2131820669;

    /**
     * Thirty-five consecutive values from 2131820676 to 2131820710; inserting a field in the
     * middle of this run would break the one-step pattern unless every later value shifted as
     * well.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820676;
    public static final int mtrl_chip_close_icon_content_description = 2131820677;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820678;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820679;
    public static final int mtrl_picker_a11y_next_month = 2131820680;
    public static final int mtrl_picker_a11y_prev_month = 2131820681;
    public static final int mtrl_picker_announce_current_selection = 2131820682;
    public static final int mtrl_picker_cancel = 2131820683;
    public static final int mtrl_picker_confirm = 2131820684;
    public static final int mtrl_picker_date_header_selected = 2131820685;
    public static final int mtrl_picker_date_header_title = 2131820686;
    public static final int mtrl_picker_date_header_unselected = 2131820687;
    public static final int mtrl_picker_day_of_week_column_header = 2131820688;
    public static final int mtrl_picker_invalid_format = 2131820689;
    public static final int mtrl_picker_invalid_format_example = 2131820690;
    public static final int mtrl_picker_invalid_format_use = 2131820691;
    public static final int mtrl_picker_invalid_range = 2131820692;
    public static final int mtrl_picker_navigate_to_year_description = 2131820693;
    public static final int mtrl_picker_out_of_range = 2131820694;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820695;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820696;
    public static final int mtrl_picker_range_header_selected = 2131820697;
    public static final int mtrl_picker_range_header_title = 2131820698;
    public static final int mtrl_picker_range_header_unselected = 2131820699;
    public static final int mtrl_picker_save = 2131820700;
    public static final int mtrl_picker_text_input_date_hint = 2131820701;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820702;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820703;
    public static final int mtrl_picker_text_input_day_abbr = 2131820704;
    public static final int mtrl_picker_text_input_month_abbr = 2131820705;
    public static final int mtrl_picker_text_input_year_abbr = 2131820706;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820707;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820708;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820709;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820710;

    /**
     * Five consecutive values, 2131820715 through 2131820719, after a gap from 2131820710 above.
     */
    public static final int password_toggle_content_description = 2131820715;
    public static final int path_password_eye = 2131820716;
    public static final int path_password_eye_mask_strike_through = 2131820717;
    public static final int path_password_eye_mask_visible = 2131820718;
    public static final int path_password_strike_through = 2131820719;

    /**
     * 2131820765 is larger than the block-assigned values 2131820749 to 2131820756, so in numeric
     * order those six fields fall between this one and the path_password group.
     */
    public static final int search_menu_title = 2131820765;

    /**
     * The largest value declared in the class, 2131820769.
     */
    public static final int status_bar_notification_info_overflow = 2131820769;

    static {
        // Runs once, during class initialization, before any read of these six fields can
        // complete; the three rating_dialog values are consecutive, 2131820749 to 2131820751.
        rating_dialog_feedback_title = 2131820749;
        rating_dialog_submit = 2131820750;
        rating_dialog_suggestions = 2131820751;
        // The rta_dialog values continue at 2131820754 through 2131820756, leaving two values
        // unassigned between this group and the rating_dialog group.
        rta_dialog_cancel = 2131820754;
        rta_dialog_message = 2131820755;
        rta_dialog_no = 2131820756;
    }

}
