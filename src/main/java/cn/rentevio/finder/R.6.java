package cn.rentevio.finder;

/**
 * Resource IDs for strings, styles and styleable attributes.
 */
@SuppressWarnings("javadoc")
public final class R {

	public static final class string {
		public static final int action_settings = 0x7f070001;
		public static final int app_name = 0x7f070000;
		public static final int hello_world = 0x7f070002;
		public static final int login = 0x7f07007c;
		public static final int rc_called_accept = 0x7f070063;
		public static final int rc_called_is_calling = 0x7f07005f;
		public static final int rc_called_not_accept = 0x7f070062;
		public static final int rc_called_on_hook = 0x7f07005e;
		public static final int rc_conversation_List_operation_failure = 0x7f07001d;
		public static final int rc_conversation_list_app_public_service = 0x7f070016;
		public static final int rc_conversation_list_default_discussion_name = 0x7f07001e;
		public static final int rc_conversation_list_dialog_cancel_top = 0x7f070019;
		public static final int rc_conversation_list_dialog_remove = 0x7f07001a;
		public static final int rc_conversation_list_dialog_set_top = 0x7f070018;
		public static final int rc_conversation_list_empty_prompt = 0x7f07001f;
		public static final int rc_conversation_list_my_chatroom = 0x7f070013;
		public static final int rc_conversation_list_my_customer_service = 0x7f070014;
		public static final int rc_conversation_list_my_discussion = 0x7f070012;
		public static final int rc_conversation_list_my_group = 0x7f070011;
		public static final int rc_conversation_list_my_private_conversation = 0x7f070010;
		public static final int rc_conversation_list_not_connected = 0x7f070020;
		public static final int rc_conversation_list_popup_cancel_top = 0x7f07001c;
		public static final int rc_conversation_list_popup_set_top = 0x7f07001b;
		public static final int rc_conversation_list_public_service = 0x7f070017;
		public static final int rc_conversation_list_system_conversation = 0x7f070015;
		public static final int rc_dialog_cancel = 0x7f070034;
		public static final int rc_dialog_item_message_copy = 0x7f070027;
		public static final int rc_dialog_item_message_delete = 0x7f070026;
		public static final int rc_dialog_ok = 0x7f070035;
		public static final int rc_discussion_nt_msg_for_add = 0x7f070009;
		public static final int rc_discussion_nt_msg_for_added = 0x7f070008;
		public static final int rc_discussion_nt_msg_for_exit = 0x7f07000a;
		public static final int rc_discussion_nt_msg_for_is_open_invite_close = 0x7f07000f;
		public static final int rc_discussion_nt_msg_for_is_open_invite_open = 0x7f07000e;
		public static final int rc_discussion_nt_msg_for_removed = 0x7f07000b;
		public static final int rc_discussion_nt_msg_for_rename = 0x7f070007;
		public static final int rc_discussion_nt_msg_for_who_removed = 0x7f07000c;
		public static final int rc_discussion_nt_msg_for_you = 0x7f07000d;
		public static final int rc_exit_calling = 0x7f070060;
		public static final int rc_file_not_exist = 0x7f07005a;
		public static final int rc_forbidden_in_chatroom = 0x7f070055;
		public static final int rc_info_forbidden_to_talk = 0x7f070054;
		public static final int rc_info_not_in_chatroom = 0x7f070052;
		public static final int rc_info_not_in_discussion = 0x7f070050;
		public static final int rc_info_not_in_group = 0x7f070051;
		public static final int rc_input_send = 0x7f070036;
		public static final int rc_input_voice = 0x7f070029;
		public static final int rc_kicked_from_chatroom = 0x7f070056;
		public static final int rc_message_content_draft = 0x7f070025;
		public static final int rc_message_content_image = 0x7f070021;
		public static final int rc_message_content_location = 0x7f070024;
		public static final int rc_message_content_rich_text = 0x7f070023;
		public static final int rc_message_content_voice = 0x7f070022;
		public static final int rc_message_unknown = 0x7f07004f;
		public static final int rc_message_unread_count = 0x7f070028;
		public static final int rc_name = 0x7f070003;
		public static final int rc_network_error = 0x7f07005c;
		public static final int rc_network_exception = 0x7f07005d;
		public static final int rc_network_is_busy = 0x7f07005b;
		public static final int rc_notice_connecting = 0x7f070046;
		public static final int rc_notice_create_discussion = 0x7f070047;
		public static final int rc_notice_create_discussion_fail = 0x7f070048;
		public static final int rc_notice_data_is_loading = 0x7f07004b;
		public static final int rc_notice_disconnect = 0x7f070044;
		public static final int rc_notice_download_fail = 0x7f07004d;
		public static final int rc_notice_enter_chatroom = 0x7f070049;
		public static final int rc_notice_input_conversation_error = 0x7f07004a;
		public static final int rc_notice_load_data_fail = 0x7f07004c;
		public static final int rc_notice_network_unavailable = 0x7f070043;
		public static final int rc_notice_select_one_picture_at_last = 0x7f07004e;
		public static final int rc_notice_tick = 0x7f070045;
		public static final int rc_notification_new_msg = 0x7f070068;
		public static final int rc_notification_new_plural_msg = 0x7f070069;
		public static final int rc_notification_ticker_text = 0x7f070067;
		public static final int rc_plugins_camera = 0x7f070039;
		public static final int rc_plugins_image = 0x7f070038;
		public static final int rc_plugins_location = 0x7f070037;
		public static final int rc_plugins_voip = 0x7f070064;
		public static final int rc_pub_service_info_account = 0x7f070042;
		public static final int rc_pub_service_info_description = 0x7f07003e;
		public static final int rc_pub_service_info_enter = 0x7f07003f;
		public static final int rc_pub_service_info_follow = 0x7f070040;
		public static final int rc_pub_service_info_unfollow = 0x7f070041;
		public static final int rc_read_all = 0x7f070065;
		public static final int rc_rejected_by_blacklist_prompt = 0x7f070053;
		public static final int rc_send_format = 0x7f070057;
		public static final int rc_setting_clear_msg_fail = 0x7f07002d;
		public static final int rc_setting_clear_msg_name = 0x7f07002c;
		public static final int rc_setting_clear_msg_prompt = 0x7f07002b;
		public static final int rc_setting_clear_msg_success = 0x7f07002e;
		public static final int rc_setting_conversation_notify = 0x7f070031;
		public static final int rc_setting_conversation_notify_fail = 0x7f070032;
		public static final int rc_setting_get_conversation_notify_fail = 0x7f070033;
		public static final int rc_setting_name = 0x7f07002a;
		public static final int rc_setting_set_top = 0x7f07002f;
		public static final int rc_setting_set_top_fail = 0x7f070030;
		public static final int rc_voice_cancel = 0x7f07003b;
		public static final int rc_voice_dialog_cancel_send = 0x7f070005;
		public static final int rc_voice_dialog_swipe = 0x7f070004;
		public static final int rc_voice_dialog_time_short = 0x7f070006;
		public static final int rc_voice_failure = 0x7f07003d;
		public static final int rc_voice_rec = 0x7f07003a;
		public static final int rc_voice_short = 0x7f07003c;
		public static final int rc_voip_cpu_error = 0x7f070066;
		public static final int rc_waiting = 0x7f070059;
		public static final int rc_yes = 0x7f070061;
		public static final int rc_yesterday_format = 0x7f070058;
		public static final int reg = 0x7f07007a;
		public static final int title_activity_about = 0x7f070077;
		public static final int title_activity_apply_help = 0x7f07006a;
		public static final int title_activity_change_name = 0x7f07007e;
		public static final int title_activity_change_pwd = 0x7f07007d;
		public static final int title_activity_current_location = 0x7f07006d;
		public static final int title_activity_download = 0x7f070078;
		public static final int title_activity_line_forecast = 0x7f07006c;
		public static final int title_activity_line_list = 0x7f070075;
		public static final int title_activity_my_guide = 0x7f07007b;
		public static final int title_activity_navigate = 0x7f070071;
		public static final int title_activity_person_center = 0x7f070072;
		public static final int title_activity_qiuzhu_detail = 0x7f070074;
		public static final int title_activity_qiuzhu_list = 0x7f07006e;
		public static final int title_activity_register = 0x7f070079;
		public static final int title_activity_scenic_detail = 0x7f07006f;
		public static final int title_activity_scenic_list = 0x7f070070;
		public static final int title_activity_setting = 0x7f070076;
		public static final int title_activity_suggest = 0x7f07006b;
		public static final int title_activity_welcome = 0x7f070073;
	}

	public static final class style {
		/**
         * Base application theme.
         */
        public static final int AppBaseTheme=0x7f080000;
        /**
         * Application theme.
         */
        public static final int AppTheme=0x7f08000f;



        /** Default theme customization for RongCloud
         */
        public final static int RCTheme = 0x7f080003;

        /** Definites text style for Small text
         *
         */
        public final static int RCTheme_TextView_Small = 0x7f080005;

        /** Definites text style for text
         *
         */
        public final static int RCTheme_TextView = 0x7f080004;

        /** Definites text style for large text
         *
         */
        public final static int RCTheme_TextView_Large = 0x7f080006;

        /** Definites text style for Medium text
         *
         */
        public final static int RCTheme_TextView_Medium = 0x7f080007;

        /** Definites text style for Large Inverse text
         *
         */
        public final static int RCTheme_TextView_Large_Inverse = 0x7f080008;

        public final static int RCTheme_TextView_New = 0x7f080009;

        public final static int RCTheme_Notification = 0x7f08000b;

        public final static int RCTheme_Message_TextView = 0x7f08000c;

        /** Definites text style for message content
         *
         */
        public final static int RCTheme_Message_RichContent_TextView = 0x7f08000e;

        /** Definites text style for message user name
         *
         */
        public final static int RCTheme_Message_Username_TextView = 0x7f08000d;

        /** Dialog theme
         *
         */
        public final static int RcDialog = 0x7f08000a;
		
		 public static final int custom_checkbox = 0x7f080001;
	        public static final int navigation_tab_style = 0x7f080013;
	        public static final int ProgressBar_Mini = 0x7f080012;
	        public static final int AlertDialogStyle = 0x7f080011;
	        public static final int MyDialog = 0x7f080010;
	        public static final int RadioButton = 0x7f080014;
	        public static final int anim_popup_dir = 0x7f080015;
	        public static final int preview_checkbox = 0x7f080002;
	}


	
	public static final class styleable {
		
		@SuppressWarnings("javadoc")
        public final static int RCViewFlow_RCSideBuffer=0;
        @SuppressWarnings("javadoc")
        public final static int AsyncImageView_RCMinShortSideSize=0;
        @SuppressWarnings("javadoc")
        public final static int AsyncImageView_RCCornerRadius=1;
        @SuppressWarnings("javadoc")
        public final static int AsyncImageView_RCShape=2;
        @SuppressWarnings("javadoc")
        public final static int AsyncImageView_RCDefDrawable=3;
        @SuppressWarnings("javadoc")
        public final static int InputView_RCStyle=0;
        /**
         * Attributes for the async image view.
         */
        @SuppressWarnings("javadoc")
        public static final int[] AsyncImageView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
         * Attributes for the input view.
         */
        @SuppressWarnings("javadoc")
        public static final int[] InputView = {
                0x7f010004
        };
        /**
         * Attributes for the view flow.
         */
        @SuppressWarnings("javadoc")
        public static final int[] RCViewFlow = {
                0x7f010005
        };
        /**
         * Attributes that can be used with a RCCircleFlowIndicator, in index order:
         * RCActiveColor, RCInactiveColor, RCRadius, RCSpacing, RCCentered,
         * RCFadeOut, RCInactiveType, RCActiveType, RCSnap.
         */
        @SuppressWarnings("javadoc")
        public static final int[] RCCircleFlowIndicator = {
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
                0x7f01000e
        };
        /**
         * Offset of RCActiveColor in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCActiveColor = 0;
        /**
         * Offset of RCInactiveColor in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCInactiveColor = 1;
        /**
         * Offset of RCRadius in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCRadius = 2;
        /**
         * Offset of RCSpacing in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCSpacing = 3;
        /**
         * Offset of RCCentered in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCCentered = 4;
        /**
         * Offset of RCFadeOut in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCFadeOut = 5;
        /**
         * Offset of RCInactiveType in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCInactiveType = 6;
        /**
         * Offset of RCActiveType in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCActiveType = 7;
        /**
         * Offset of RCSnap in the {@link #RCCircleFlowIndicator} array.
         */
        @SuppressWarnings("javadoc")
        public final static int RCCircleFlowIndicator_RCSnap = 8;
        /**
         * Attributes for Circle image view
         *
         */
        @SuppressWarnings("javadoc")
        public static final int[] CircleImageView = { 
        	0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014
        };
        /**
         * Offset of civ_border_width in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_civ_border_width = 0;
        /**
         * Offset of civ_border_color in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_civ_border_color = 1;
        /**
         * Offset of civ_border_overlay in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_civ_border_overlay = 2;
        /**
         * Offset of civ_fill_color in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_civ_fill_color = 3;
        /**
         * Offset of border_width in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_border_width = 4;
        /**
         * Offset of border_color in the {@link #CircleImageView} array.
         */
        @SuppressWarnings("javadoc")
        public static final int CircleImageView_border_color = 5;

    }
}
