/*
 * Holds integer constants sorted into three nested holder classes, anim, bool and string, where
 * each field is a public static final int set to a compile-time constant. Other code refers to an
 * entry by its qualified name, such as R2.string.app_name. Because each value is a constant
 * expression, it can appear in annotation attributes and switch case labels, where an ordinary
 * variable cannot. There are no methods and no state beyond these constants, so no call order
 * matters. The three groups use disjoint ranges: 1 to 66, 1154 to 1162, and 4969 to 5256.
 */
package com.baidu.bcpoem.core;

/**
 * The class is final and has no members except the nested holders, so it serves only as a
 * namespace. Java inlines each constant into every class that reads it at compile time. Editing a
 * number here therefore has no effect on callers that are already compiled until they are rebuilt,
 * and until then old and new values can differ without any error at run time.
 */
public final class R2 {
	/**
	 * Animation entries run from 1 through 66 with no gap and no repeat. Every value must stay
	 * distinct, because two constants with the same number cannot both be case labels in one
	 * switch statement; the compiler rejects duplicate labels.
	 */
	public static final class anim {
		/**
		 * No field in this class has the value 0, since each group starts above it. A 0 can
		 * therefore never be mistaken for any of these constants when compared.
		 */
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
		/**
		 * Values rise with name order. anim_transition_in sorts after every abc_ name and before
		 * base_dialog_bottom_in, so it takes 13, one past abc_tooltip_exit at 12. If a new field
		 * takes the number its position suggests and the later fields are not shifted, it
		 * duplicates an existing value.
		 */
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
		/**
		 * The checkbox entries take 41 to 46: three for the checked direction, then three for the
		 * unchecked. The radio entries take 47 to 52: three for off, then three for on. The off
		 * and on radio triples match name for name, and each on entry is exactly 3 above its off
		 * counterpart, as with dot_group at 47 and 50.
		 */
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
		public static final int slide_in_bottom = 65;
		/**
		 * slide_out_bottom at 66 closes the group. The next number used in this class is 1154 in
		 * bool, so no field here holds any value from 67 through 1153. A new animation entry given
		 * 67 clashes with nothing in this class.
		 */
		public static final int slide_out_bottom = 66;
	}
	/**
	 * Despite the group name, these fields hold ints, not booleans. Each field names a flag by
	 * number, and the flag's true or false setting is not stored anywhere in this class. The nine
	 * values run from 1154 to 1162 without gaps.
	 */
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 1154;
		/**
		 * A name sorts after its own prefix, so abc_action_bar_embed_tabs_pre_jb follows
		 * abc_action_bar_embed_tabs and takes 1155, one above 1154.
		 */
		public static final int abc_action_bar_embed_tabs_pre_jb = 1155;
		public static final int abc_action_bar_expanded_action_views_exclusive = 1156;
		public static final int abc_allow_stacked_button_bar = 1157;
		public static final int abc_config_actionMenuItemAllCaps = 1158;
		public static final int abc_config_allowActionMenuItemTextWithIcon = 1159;
		public static final int abc_config_closeDialogWhenTouchOutside = 1160;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1161;
		/**
		 * mtrl_btn_textappearance_all_caps is the only entry in this group without the abc_
		 * prefix. It sorts last and takes the top value, 1162.
		 */
		public static final int mtrl_btn_textappearance_all_caps = 1162;
	}

	/**
	 * String entries occupy 4969 through 5256, which is 288 numbers for 288 fields, and every
	 * number is used exactly once even though two fields appear out of numeric order. The count
	 * works out as follows: 29 abc_ fields take 4969 to 4997, two fields take 5172 and 5173, then
	 * 174 fields take 4998 to 5171 and the last 83 take 5174 to 5256. That gives 29 + 2 + 174 + 83
	 * = 288.
	 */
	public static final class string {
		public static final int abc_action_bar_home_description = 4969;
		public static final int abc_action_bar_home_description_format = 4970;
		public static final int abc_action_bar_home_subtitle_description_format = 4971;
		public static final int abc_action_bar_up_description = 4972;
		public static final int abc_action_menu_overflow_description = 4973;
		public static final int abc_action_mode_done = 4974;
		public static final int abc_activity_chooser_view_see_all = 4975;
		public static final int abc_activitychooserview_choose_application = 4976;
		public static final int abc_capital_off = 4977;
		public static final int abc_capital_on = 4978;
		public static final int abc_menu_alt_shortcut_label = 4979;
		public static final int abc_menu_ctrl_shortcut_label = 4980;
		public static final int abc_menu_delete_shortcut_label = 4981;
		public static final int abc_menu_enter_shortcut_label = 4982;
		public static final int abc_menu_function_shortcut_label = 4983;
		public static final int abc_menu_meta_shortcut_label = 4984;
		public static final int abc_menu_shift_shortcut_label = 4985;
		public static final int abc_menu_space_shortcut_label = 4986;
		public static final int abc_menu_sym_shortcut_label = 4987;
		public static final int abc_prepend_shortcut_label = 4988;
		public static final int abc_search_hint = 4989;
		public static final int abc_searchview_description_clear = 4990;
		public static final int abc_searchview_description_query = 4991;
		public static final int abc_searchview_description_search = 4992;
		public static final int abc_searchview_description_submit = 4993;
		public static final int abc_searchview_description_voice = 4994;
		public static final int abc_shareactionprovider_share_with = 4995;
		public static final int abc_shareactionprovider_share_with_application = 4996;
		public static final int abc_toolbar_collapse_description = 4997;
		/**
		 * This field and the next sit beside the abc_ block in the source, but their values, 5172
		 * and 5173, fall between path_password_strike_through at 5171 and title_activity_main at
		 * 5174, which is where their names sort. Source position has no effect on a Java field's
		 * value. When looking for a free number or a clash, check the values, not where a field
		 * appears in the list.
		 */
		public static final int search_menu_title = 5172;
		public static final int status_bar_notification_info_overflow = 5173;
		/**
		 * Numbering resumes at 4998, one past abc_toolbar_collapse_description at 4997, so the
		 * abc_ run and this run join without a gap.
		 */
		public static final int add_floating_window = 4998;
		public static final int app_name = 4999;
		public static final int appbar_scrolling_view_behavior = 5000;
		/**
		 * base_connect_to_server_fail_refresh at 5001 and basic_connect_to_server_fail_refresh at
		 * 5009 share most of their wording but are separate constants with separate values. A
		 * comparison against one never matches the other.
		 */
		public static final int base_connect_to_server_fail_refresh = 5001;
		public static final int base_image_content_description = 5002;
		public static final int base_manage_auto_renewal = 5003;
		public static final int base_server_in_maintenance = 5004;
		public static final int base_ui_text_cancel = 5005;
		public static final int basic_back = 5006;
		public static final int basic_cancel = 5007;
		public static final int basic_connect_to_server_fail = 5008;
		public static final int basic_connect_to_server_fail_refresh = 5009;
		public static final int basic_default_dialog_title = 5010;
		public static final int basic_default_image_content_desc = 5011;
		public static final int basic_downloading_client = 5012;
		public static final int basic_file_is_null = 5013;
		public static final int basic_go_in_ok = 5014;
		public static final int basic_go_in_title = 5015;
		public static final int basic_gt_verity_failed_tip = 5016;
		public static final int basic_maintenance_remind_txt = 5017;
		public static final int basic_must_fill_in_image_captcha = 5018;
		public static final int basic_no_authorization = 5019;
		public static final int basic_ok = 5020;
		public static final int basic_other_count = 5021;
		public static final int basic_pad_dis_fail_tip = 5022;
		public static final int basic_pad_refund_fail_pad_dis = 5023;
		public static final int basic_pad_refund_tip = 5024;
		public static final int basic_pay_agreement = 5025;
		public static final int basic_recharge = 5026;
		public static final int basic_replace = 5027;
		public static final int basic_service_telephone = 5028;
		public static final int basic_will_logout = 5029;
		public static final int bottom_sheet_behavior = 5030;
		public static final int bottomsheet_action_expand_halfway = 5031;
		public static final int character_counter_content_description = 5032;
		public static final int character_counter_overflowed_content_description = 5033;
		public static final int character_counter_pattern = 5034;
		public static final int chip_text = 5035;
		public static final int clear_text_end_icon_content_description = 5036;
		public static final int common_manager_pad_permission = 5037;
		public static final int common_not_update = 5038;
		public static final int common_pad_camera_permission = 5039;
		public static final int common_pad_gradienter_permission = 5040;
		public static final int common_pad_gravity_permission = 5041;
		public static final int common_pad_light_permission = 5042;
		public static final int common_pad_microphone_permission = 5043;
		public static final int common_pad_pressure_permission = 5044;
		public static final int common_pad_step_map_permission = 5045;
		public static final int common_pad_temperature_permission = 5046;
		public static final int common_settings = 5047;
		public static final int common_website_recommend = 5048;
		public static final int delete_floating_window = 5049;
		public static final int device_clear = 5050;
		public static final int device_connecting_cloud_pad = 5051;
		public static final int device_content_wechat_share_program = 5052;
		public static final int device_control_pad_now = 5053;
		public static final int device_cpu_model_prompt = 5054;
		public static final int device_delete = 5055;
		public static final int device_depth_restart_dev_context = 5056;
		public static final int device_depth_restart_dev_title = 5057;
		public static final int device_dialog_root_content = 5058;
		public static final int device_dialog_root_title = 5059;
		public static final int device_enter_pad_start_control = 5060;
		public static final int device_enter_pad_tip = 5061;
		public static final int device_equipment_due = 5062;
		public static final int device_equipment_maintenance = 5063;
		public static final int device_fault_equipment_play = 5064;
		public static final int device_forbidden_error = 5065;
		public static final int device_forbidden_prompt = 5066;
		public static final int device_group_add_edit_hint = 5067;
		public static final int device_group_add_empty_hint = 5068;
		public static final int device_group_add_title = 5069;
		public static final int device_group_delete_tip = 5070;
		public static final int device_hint = 5071;
		public static final int device_is_free_limit_function_hint = 5072;
		public static final int device_login = 5073;
		public static final int device_net_delay_tip = 5074;
		/**
		 * The three device_new_machine_tip entries differ only in their final digit and hold the
		 * consecutive values 5075, 5076 and 5077. That lines up only because no other name sorts
		 * between them.
		 */
		public static final int device_new_machine_tip1 = 5075;
		public static final int device_new_machine_tip2 = 5076;
		public static final int device_new_machine_tip3 = 5077;
		public static final int device_no_available_network = 5078;
		public static final int device_offline_pad_hint = 5079;
		public static final int device_offline_pad_renewal_hint = 5080;
		public static final int device_play_menu_contact_custom_service = 5081;
		public static final int device_prompt_cancel_share_screen = 5082;
		public static final int device_register = 5083;
		public static final int device_remove_invalid_pad = 5084;
		public static final int device_remove_invalid_pad_hint = 5085;
		public static final int device_share_screen = 5086;
		/**
		 * The grid entries carry 16, 4 and 9 in their names, but those figures are not their
		 * values: device_show_grid_16 is 5087 and device_show_grid_4 is 5089. They are placed by
		 * name order, in which "16" sorts before "4" and "9" because text is compared character by
		 * character. These constants do not encode a grid size.
		 */
		public static final int device_show_grid_16 = 5087;
		public static final int device_show_grid_16_item = 5088;
		public static final int device_show_grid_4 = 5089;
		public static final int device_show_grid_4_item = 5090;
		public static final int device_show_grid_9 = 5091;
		public static final int device_show_grid_9_item = 5092;
		public static final int device_temporary_clone_renew_iphone = 5093;
		public static final int device_title_wechat_share_program = 5094;
		public static final int device_update_app_remind = 5095;
		public static final int device_upload_apk_tab = 5096;
		public static final int device_upload_file_tab = 5097;
		public static final int device_uploading = 5098;
		public static final int device_welcome_use = 5099;
		public static final int device_will_reboot_pad = 5100;
		public static final int device_will_renew_pad_info = 5101;
		public static final int device_will_reset_pad = 5102;
		public static final int error_icon_content_description = 5103;
		public static final int exposed_dropdown_menu_content_description = 5104;
		public static final int fab_transformation_scrim_behavior = 5105;
		public static final int fab_transformation_sheet_behavior = 5106;
		public static final int hide_bottom_view_on_scroll_behavior = 5107;
		public static final int icon_content_description = 5108;
		public static final int item_view_role_description = 5109;
		public static final int material_clock_display_divider = 5110;
		public static final int material_clock_toggle_content_description = 5111;
		public static final int material_hour_selection = 5112;
		public static final int material_hour_suffix = 5113;
		public static final int material_minute_selection = 5114;
		public static final int material_minute_suffix = 5115;
		public static final int material_motion_easing_accelerated = 5116;
		public static final int material_motion_easing_decelerated = 5117;
		public static final int material_motion_easing_emphasized = 5118;
		public static final int material_motion_easing_linear = 5119;
		public static final int material_motion_easing_standard = 5120;
		public static final int material_slider_range_end = 5121;
		public static final int material_slider_range_start = 5122;
		public static final int material_timepicker_am = 5123;
		public static final int material_timepicker_clock_mode_description = 5124;
		public static final int material_timepicker_hour = 5125;
		public static final int material_timepicker_minute = 5126;
		public static final int material_timepicker_pm = 5127;
		public static final int material_timepicker_select_time = 5128;
		public static final int material_timepicker_text_input_mode_description = 5129;
		public static final int modify_success = 5130;
		public static final int mtrl_badge_numberless_content_description = 5131;
		public static final int mtrl_chip_close_icon_content_description = 5132;
		public static final int mtrl_exceed_max_badge_number_content_description = 5133;
		public static final int mtrl_exceed_max_badge_number_suffix = 5134;
		public static final int mtrl_picker_a11y_next_month = 5135;
		public static final int mtrl_picker_a11y_prev_month = 5136;
		public static final int mtrl_picker_announce_current_selection = 5137;
		public static final int mtrl_picker_cancel = 5138;
		public static final int mtrl_picker_confirm = 5139;
		public static final int mtrl_picker_date_header_selected = 5140;
		public static final int mtrl_picker_date_header_title = 5141;
		public static final int mtrl_picker_date_header_unselected = 5142;
		public static final int mtrl_picker_day_of_week_column_header = 5143;
		public static final int mtrl_picker_invalid_format = 5144;
		public static final int mtrl_picker_invalid_format_example = 5145;
		public static final int mtrl_picker_invalid_format_use = 5146;
		public static final int mtrl_picker_invalid_range = 5147;
		public static final int mtrl_picker_navigate_to_year_description = 5148;
		public static final int mtrl_picker_out_of_range = 5149;
		public static final int mtrl_picker_range_header_only_end_selected = 5150;
		public static final int mtrl_picker_range_header_only_start_selected = 5151;
		public static final int mtrl_picker_range_header_selected = 5152;
		public static final int mtrl_picker_range_header_title = 5153;
		public static final int mtrl_picker_range_header_unselected = 5154;
		public static final int mtrl_picker_save = 5155;
		public static final int mtrl_picker_text_input_date_hint = 5156;
		public static final int mtrl_picker_text_input_date_range_end_hint = 5157;
		public static final int mtrl_picker_text_input_date_range_start_hint = 5158;
		public static final int mtrl_picker_text_input_day_abbr = 5159;
		public static final int mtrl_picker_text_input_month_abbr = 5160;
		public static final int mtrl_picker_text_input_year_abbr = 5161;
		public static final int mtrl_picker_toggle_to_calendar_input_mode = 5162;
		public static final int mtrl_picker_toggle_to_day_selection = 5163;
		public static final int mtrl_picker_toggle_to_text_input_mode = 5164;
		public static final int mtrl_picker_toggle_to_year_selection = 5165;
		/**
		 * no_protocol at 5166 sits between the last mtrl_picker entry at 5165 and
		 * password_toggle_content_description at 5167, again following name order.
		 */
		public static final int no_protocol = 5166;
		public static final int password_toggle_content_description = 5167;
		public static final int path_password_eye = 5168;
		public static final int path_password_eye_mask_strike_through = 5169;
		public static final int path_password_eye_mask_visible = 5170;
		public static final int path_password_strike_through = 5171;
		/**
		 * title_activity_main takes 5174 rather than 5172, because search_menu_title and
		 * status_bar_notification_info_overflow already hold 5172 and 5173. Giving it the number
		 * right after 5171 would collide with search_menu_title.
		 */
		public static final int title_activity_main = 5174;
		public static final int transaction_activation = 5175;
		public static final int transaction_activation_code_pad_add = 5176;
		public static final int transaction_activation_code_pad_continue = 5177;
		public static final int transaction_active_list_empty_hint = 5178;
		public static final int transaction_auto_purchase_renewal = 5179;
		public static final int transaction_confirm_order_price_error_string = 5180;
		public static final int transaction_confirm_payment = 5181;
		public static final int transaction_coupon = 5182;
		public static final int transaction_device_active = 5183;
		public static final int transaction_device_name = 5184;
		public static final int transaction_device_names = 5185;
		public static final int transaction_device_purchase = 5186;
		public static final int transaction_device_time = 5187;
		public static final int transaction_goods_price = 5188;
		public static final int transaction_info_activation_code = 5189;
		public static final int transaction_iphone_agreement = 5190;
		public static final int transaction_iphone_support_game_tip = 5191;
		public static final int transaction_menus_more_back_string = 5192;
		public static final int transaction_menus_more_string = 5193;
		public static final int transaction_order_list_empty_hint = 5194;
		public static final int transaction_order_number = 5195;
		public static final int transaction_order_price = 5196;
		public static final int transaction_pay_model = 5197;
		public static final int transaction_pay_money_number = 5198;
		public static final int transaction_pay_pad_limit_num = 5199;
		public static final int transaction_pay_pad_num = 5200;
		public static final int transaction_purchase_count = 5201;
		public static final int transaction_purchase_distribute_error = 5202;
		public static final int transaction_purchase_distribute_error_hint = 5203;
		public static final int transaction_purchase_distribute_success = 5204;
		public static final int transaction_purchase_distribute_wait_pay = 5205;
		public static final int transaction_purchase_model = 5206;
		public static final int transaction_purchase_renewal = 5207;
		public static final int transaction_purchase_type = 5208;
		/**
		 * The activation code add and continue triples, 5209 to 5211 and 5212 to 5214, are each
		 * consecutive. So a continue entry is exactly 3 above the add entry with the same final
		 * digit, for example 5209 and 5212.
		 */
		public static final int transaction_service_activation_code_add_1 = 5209;
		public static final int transaction_service_activation_code_add_2 = 5210;
		public static final int transaction_service_activation_code_add_3 = 5211;
		public static final int transaction_service_activation_code_continue_1 = 5212;
		public static final int transaction_service_activation_code_continue_2 = 5213;
		public static final int transaction_service_activation_code_continue_3 = 5214;
		public static final int transaction_ten_pay_limit_purchase_remind = 5215;
		public static final int transaction_time_limit_discount = 5216;
		public static final int transaction_title_grant = 5217;
		public static final int transaction_will_cpu_model_activation_pad = 5218;
		/**
		 * The user_ entries run from 5219 to 5236 in name order. user_must_fill_in_image_captcha
		 * at 5226 and basic_must_fill_in_image_captcha at 5018 are distinct constants despite
		 * their shared wording.
		 */
		public static final int user_bind_phone_agreement = 5219;
		public static final int user_change_password = 5220;
		public static final int user_check_password_number = 5221;
		public static final int user_check_phone_number = 5222;
		public static final int user_forgot_password = 5223;
		public static final int user_login = 5224;
		public static final int user_manage_info_fail = 5225;
		public static final int user_must_fill_in_image_captcha = 5226;
		public static final int user_must_fill_in_old_password = 5227;
		public static final int user_must_fill_in_password = 5228;
		public static final int user_must_fill_in_sms_captcha = 5229;
		public static final int user_must_fill_in_username = 5230;
		public static final int user_next = 5231;
		public static final int user_no_available_network = 5232;
		public static final int user_password_and_confirm_inconsistent = 5233;
		public static final int user_personal_data_statement = 5234;
		public static final int user_photo_no_permission_tip = 5235;
		public static final int user_register_account = 5236;
		/**
		 * The two version_ entries take 5237 and 5238, between the last user_ entry at 5236 and
		 * the first xrefreshview_ entry at 5239.
		 */
		public static final int version_download_client_failed_dialog = 5237;
		public static final int version_downloading_client_dialog = 5238;
		/**
		 * The xrefreshview entries run to the end of the group: footer hints start at 5239, header
		 * hints at 5245, and refresh-time labels follow.
		 */
		public static final int xrefreshview_footer_hint_click = 5239;
		public static final int xrefreshview_footer_hint_complete = 5240;
		public static final int xrefreshview_footer_hint_fail = 5241;
		public static final int xrefreshview_footer_hint_normal = 5242;
		public static final int xrefreshview_footer_hint_ready = 5243;
		public static final int xrefreshview_footer_hint_release = 5244;
		public static final int xrefreshview_header_hint_loaded = 5245;
		public static final int xrefreshview_header_hint_loaded_fail = 5246;
		public static final int xrefreshview_header_hint_loading = 5247;
		public static final int xrefreshview_header_hint_normal = 5248;
		public static final int xrefreshview_header_hint_ready = 5249;
		public static final int xrefreshview_header_hint_refreshing = 5250;
		public static final int xrefreshview_header_last_time = 5251;
		public static final int xrefreshview_never_refresh = 5252;
		public static final int xrefreshview_refresh_days_ago = 5253;
		public static final int xrefreshview_refresh_hours_ago = 5254;
		public static final int xrefreshview_refresh_justnow = 5255;
		/**
		 * xrefreshview_refresh_minutes_ago at 5256 is the highest value in the class. A new string
		 * entry given 5257 clashes with nothing here, while any value from 4969 to 5256 duplicates
		 * an existing string constant.
		 */
		public static final int xrefreshview_refresh_minutes_ago = 5256;
	}
}
