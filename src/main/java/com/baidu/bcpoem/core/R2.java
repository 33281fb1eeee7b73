package com.baidu.bcpoem.core;

/**
 * Holds named int constants grouped by kind in nested classes. Each field is static final with a
 * constant initializer, so Java copies its value into every class that reads it. A changed number
 * only takes effect once those readers are rebuilt.
 */
public final class R2 {
	/**
	 * Values run from 1 to 66 in name order, with no gaps and no repeats. Keep them distinct: code
	 * that switches on them fails to compile if two case labels share a value.
	 */
	public static final class anim {
		public static final int abc_fade_in = 1;
		public static final int abc_fade_out = 2;
		public static final int abc_grow_fade_in_from_bottom = 3;
		public static final int abc_popup_enter = 4;
		public static final int abc_popup_exit = 5;
		public static final int abc_shrink_fade_out_from_bottom = 6;
		public static final int abc_slide_in_bottom = 7;
		public static final int abc_slide_in_top = 8;
		public static final int abc_slide_out_bottom = 9;
		public static final int abc_slide_out_top = 10;
		public static final int abc_tooltip_enter = 11;
		public static final int abc_tooltip_exit = 12;
		public static final int anim_transition_in = 13;
		public static final int anim_transition_out = 14;
		public static final int base_dialog_bottom_in = 15;
		public static final int base_dialog_bottom_out = 16;
		public static final int base_ui_dialog_bottom_in = 17;
		public static final int base_ui_dialog_bottom_out = 18;
		public static final int basic_alpha_scale_in = 19;
		public static final int basic_alpha_scale_out = 20;
		public static final int basic_anim_enter_top = 21;
		public static final int basic_anim_exit_top = 22;
		public static final int basic_anim_receive_dialog_in = 23;
		public static final int basic_anim_receive_dialog_out = 24;
		public static final int basic_anim_repeat_circle = 25;
		public static final int basic_dialog_enter = 26;
		public static final int basic_dialog_exit = 27;
		public static final int basic_fade_in = 28;
		public static final int basic_fade_out = 29;
		public static final int basic_in_like_drop_down = 30;
		public static final int basic_out_like_shrink_on = 31;
		public static final int basic_rotate = 32;
		public static final int basic_slide_in_from_right = 33;
		public static final int basic_slide_out_from_left = 34;
		public static final int basic_transition_left_in = 35;
		public static final int basic_transition_left_out = 36;
		public static final int basic_transition_right_in = 37;
		public static final int basic_transition_right_out = 38;
		public static final int basic_version_dialog_bottom_in = 39;
		public static final int basic_version_dialog_bottom_out = 40;
		public static final int btn_checkbox_to_checked_box_inner_merged_animation = 41;
		public static final int btn_checkbox_to_checked_box_outer_merged_animation = 42;
		public static final int btn_checkbox_to_checked_icon_null_animation = 43;
		public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 44;
		public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 45;
		public static final int btn_checkbox_to_unchecked_icon_null_animation = 46;
		public static final int btn_radio_to_off_mtrl_dot_group_animation = 47;
		public static final int btn_radio_to_off_mtrl_ring_outer_animation = 48;
		public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 49;
		public static final int btn_radio_to_on_mtrl_dot_group_animation = 50;
		public static final int btn_radio_to_on_mtrl_ring_outer_animation = 51;
		public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 52;
		public static final int design_bottom_sheet_slide_in = 53;
		public static final int design_bottom_sheet_slide_out = 54;
		public static final int design_fab_in = 55;
		public static final int design_fab_out = 56;
		public static final int design_snackbar_in = 57;
		public static final int design_snackbar_out = 58;
		public static final int device_rr_toast_in = 59;
		public static final int device_rr_toast_out = 60;
		public static final int fragment_fast_out_extra_slow_in = 61;
		public static final int mtrl_bottom_sheet_slide_in = 62;
		public static final int mtrl_bottom_sheet_slide_out = 63;
		public static final int mtrl_card_lowers_interpolator = 64;
		/**
		 * This field is separate from abc_slide_in_bottom and has a different value (65 vs 7).
		 * Code comparing against one will not match the other.
		 */
		public static final int slide_in_bottom = 65;
		public static final int slide_out_bottom = 66;
	}
	/**
	 * These values run from 1154 to 1162 and do not overlap anim's 1 to 66. A number from either
	 * class therefore maps back to exactly one field here.
	 */
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 1154;
		public static final int abc_action_bar_embed_tabs_pre_jb = 1155;
		public static final int abc_action_bar_expanded_action_views_exclusive = 1156;
		public static final int abc_allow_stacked_button_bar = 1157;
		public static final int abc_config_actionMenuItemAllCaps = 1158;
		public static final int abc_config_allowActionMenuItemTextWithIcon = 1159;
		public static final int abc_config_closeDialogWhenTouchOutside = 1160;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1161;
		public static final int mtrl_btn_textappearance_all_caps = 1162;
	}
}
