/*
 * Names int identifiers for strings. Most are compile-time constants set at declaration, and
 * twelve are blank finals given values in the static block. Only those twelve are read from the
 * class at run time, and the first such read triggers its initialization. Values are distinct and
 * rise with the alphabetical order of the names.
 */
package app.resource.ids;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131820694;

    public static final int abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = 2131820696;

    public static final int abc_action_mode_done = 2131820697;

    public static final int abc_activity_chooser_view_see_all = 2131820698;

    public static final int abc_activitychooserview_choose_application = 2131820699;

    public static final int abc_capital_off = 2131820700;

    public static final int abc_capital_on = 2131820701;

    /**
     * The blank finals from here to abc_prepend_shortcut_label take the consecutive values
     * 2131820702 to 2131820711 in the static block.
     */
    public static final int abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label;

    public static final int abc_search_hint = 2131820712;

    public static final int abc_searchview_description_clear = 2131820713;

    public static final int abc_searchview_description_query = 2131820714;

    public static final int abc_searchview_description_search;

    public static final int abc_searchview_description_submit = 2131820716;

    public static final int abc_searchview_description_voice = 2131820717;

    public static final int abc_shareactionprovider_share_with = 2131820718;

    public static final int abc_shareactionprovider_share_with_application = 2131820719;

    public static final int abc_toolbar_collapse_description = 2131820720;

    /**
     * 2131821087 jumps past 2131820720; the numbers between belong to no field here.
     */
    public static final int search_menu_title = 2131821087;

    public static final int status_bar_notification_info_overflow = 2131821135;

    static {
        // Each of the twelve blank finals must be assigned exactly once here. None reads another
        // field, so the order of these lines has no effect.
        abc_action_bar_up_description = 2131820695;
        abc_menu_alt_shortcut_label = 2131820702;
        abc_menu_ctrl_shortcut_label = 2131820703;
        abc_menu_delete_shortcut_label = 2131820704;
        abc_menu_enter_shortcut_label = 2131820705;
        abc_menu_function_shortcut_label = 2131820706;
        abc_menu_meta_shortcut_label = 2131820707;
        abc_menu_shift_shortcut_label = 2131820708;
        abc_menu_space_shortcut_label = 2131820709;
        abc_menu_sym_shortcut_label = 2131820710;
        abc_prepend_shortcut_label = 2131820711;
        abc_searchview_description_search = 2131820715;
    }
}
