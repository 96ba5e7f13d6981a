/*
 * Holds fixed integer values for named colors, drawables and ids, grouped into three nested static
 * classes so callers refer to them by name as AppResources.ColorResources.black and the like.
 * Nothing is computed; each field is a literal.
 */
package app.resids;

/**
 * res中的资源的常数化
 *
 */
public final class  AppResources{

    /**
     * Color values. No two fields in this class share a value, so a value maps back to a single
     * name.
     */
    public static final class ColorResources {
        public static int selectable_item_background_pressed_color = 0x7f07000b;
        public static int nav_bar_popup_item = 0x7f07000c;
        public static int black = 0x7f07000d;
        public static int white = 0x7f07000e;
        public static int gray = 0x7f07000f;
        public static int grey_light = 0x7f070010;
        public static int app_text_color1 = 0x7f070011;
        public static int app_text_color2 = 0x7f070012;
        public static int app_text_color3 = 0x7f070013;
        public static int app_text_color4 = 0x7f070014;
        public static int app_text_color5 = 0x7f070015;
        public static int app_text_color6 = 0x7f070016;
        public static int app_text_color7 = 0x7f070017;
        public static int app_text_color8 = 0x7f070018;


        public static int app_color_1 = 0x7f070019;
        public static int app_color_2 = 0x7f07001a;
        public static int app_color_3 = 0x7f07001b;

        /**
         * The transparent and theme-title values come after the others in the source but are
         * numerically lower, so declaration order does not follow value order.
         */
        public static int transparent     = 0x7f070000;
        public static int transparent_10  = 0x7f070001;
        public static int transparent_80  = 0x7f070002;
        public static int transparent_half = 0x7f070003;
        public static int transparent_70  = 0x7f070004;
        /**
         * Declared before transparent_semi but has the higher value.
         */
        public static int transparent_80_white = 0x7f070006;
        public static int transparent_semi = 0x7f070005;
        public static int theme_title_withe_color = 0x7f070007;
        public static int theme_title_black_color = 0x7f070008;
        public static int theme_title_transparent_color = 0x7f070009;
        public static int theme_title_transparent_half_color = 0x7f07000a;
    }


    /**
     * Drawable values. Like the other groups, every field is a distinct literal.
     */
    public static final class DrawableResources
    {
        public static int icon = 0x7f020025;

        public static int dialog_bg = 0x7f020004;

        public static int nav_bar_item_pressed_holo_light = 0x7f02003c;
        public static int nav_bar_title_popupwindow_bg = 0x7f02003d;
        /**
         * nav_bar_background and navbar_background differ only by an underscore yet hold different
         * values, so they cannot be swapped.
         */
        public static int nav_bar_background = 0x7f02003a;
        public static int navbar_background = 0x7f02003e;
    }

    /**
     * Id values, kept apart from colors and drawables.
     */
    public static final class IdResources{
        public static int action_bar_more_id = 0x7f080000;
        public static int id_position = 0x7f080001;
    }

}
