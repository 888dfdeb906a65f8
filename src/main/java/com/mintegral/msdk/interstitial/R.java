package com.mintegral.msdk.interstitial;

public final class R {
  public static final class xml {
    public static final int mtg_provider_paths=0x7f11000c;

    public static final int network_security_config=0x7f11000d;

  }
  public static final class style {
    public static final int AppBaseTheme=0x7f0f0006;

    public static final int MintegralAppTheme=0x7f0f00d3;

  }
  public static final class layout {
    public static final int mintegral_cm_alertview=0x7f0b00a6;

    public static final int mintegral_interstitial_activity=0x7f0b00a7;

  }
  public static final class id {
    /**
     *关闭按钮
     */
    public static final int mintegral_interstitial_iv_close=0x7f080225;

    /**
     *进度条
     */
    public static final int mintegral_interstitial_pb=0x7f080226;

    /**
     *网页容器
     */
    public static final int mintegral_interstitial_wv=0x7f080227;

    public static final int mintegral_video_common_alertview_cancel_button=0x7f08025a;

    public static final int mintegral_video_common_alertview_confirm_button=0x7f08025b;

    public static final int mintegral_video_common_alertview_contentview=0x7f08025c;

    public static final int mintegral_video_common_alertview_titleview=0x7f08025d;

  }
  public static final class drawable {
    public static final int mintegral_cm_alertview_bg=0x7f070152;

    public static final int mintegral_cm_alertview_cancel_bg=0x7f070153;

    public static final int mintegral_cm_alertview_cancel_bg_nor=0x7f070154;

    public static final int mintegral_cm_alertview_cancel_bg_pressed=0x7f070155;

    public static final int mintegral_cm_alertview_confirm_bg=0x7f070156;

    public static final int mintegral_cm_alertview_confirm_bg_nor=0x7f070157;

    public static final int mintegral_cm_alertview_confirm_bg_pressed=0x7f070158;

    public static final int mintegral_cm_backward=0x7f070159;

    public static final int mintegral_cm_backward_disabled=0x7f07015a;

    public static final int mintegral_cm_backward_nor=0x7f07015b;

    public static final int mintegral_cm_backward_selected=0x7f07015c;

    public static final int mintegral_cm_end_animation=0x7f07015d;

    public static final int mintegral_cm_exits=0x7f07015e;

    public static final int mintegral_cm_exits_nor=0x7f07015f;

    public static final int mintegral_cm_exits_selected=0x7f070160;

    public static final int mintegral_cm_forward=0x7f070161;

    public static final int mintegral_cm_forward_disabled=0x7f070162;

    public static final int mintegral_cm_forward_nor=0x7f070163;

    public static final int mintegral_cm_forward_selected=0x7f070164;

    public static final int mintegral_cm_head=0x7f070165;

    public static final int mintegral_cm_highlight=0x7f070166;

    public static final int mintegral_cm_progress=0x7f070167;

    public static final int mintegral_cm_refresh=0x7f070168;

    public static final int mintegral_cm_refresh_nor=0x7f070169;

    public static final int mintegral_cm_refresh_selected=0x7f07016a;

    public static final int mintegral_cm_tail=0x7f07016b;

    /**
     *关闭按钮
     */
    public static final int mintegral_interstitial_close=0x7f07016e;

    public static final int mintegral_interstitial_over=0x7f07016f;

  }
  public static final class dimen {
    public static final int mintegral_video_common_alertview_bg_padding=0x7f0600a2;

    public static final int mintegral_video_common_alertview_button_height=0x7f0600a3;

    public static final int mintegral_video_common_alertview_button_margintop=0x7f0600a4;

    public static final int mintegral_video_common_alertview_button_radius=0x7f0600a5;

    public static final int mintegral_video_common_alertview_button_textsize=0x7f0600a6;

    public static final int mintegral_video_common_alertview_button_width=0x7f0600a7;

    public static final int mintegral_video_common_alertview_content_margintop=0x7f0600a8;

    public static final int mintegral_video_common_alertview_content_size=0x7f0600a9;

    public static final int mintegral_video_common_alertview_contentview_maxwidth=0x7f0600aa;

    public static final int mintegral_video_common_alertview_contentview_minwidth=0x7f0600ab;

    public static final int mintegral_video_common_alertview_title_size=0x7f0600ac;

  }
  public static final class color {
    /**
     *黑色
     */
    public static final int mintegral_interstitial_black=0x7f050084;

    /**
     *白色
     */
    public static final int mintegral_interstitial_white=0x7f050085;

    public static final int mintegral_video_common_alertview_bg=0x7f050099;

    public static final int mintegral_video_common_alertview_cancel_button_bg_default=0x7f05009a;

    public static final int mintegral_video_common_alertview_cancel_button_bg_pressed=0x7f05009b;

    public static final int mintegral_video_common_alertview_cancel_button_textcolor=0x7f05009c;

    public static final int mintegral_video_common_alertview_confirm_button_bg_default=0x7f05009d;

    public static final int mintegral_video_common_alertview_confirm_button_bg_pressed=0x7f05009e;

    public static final int mintegral_video_common_alertview_confirm_button_textcolor=0x7f05009f;

    public static final int mintegral_video_common_alertview_content_textcolor=0x7f0500a0;

    public static final int mintegral_video_common_alertview_title_textcolor=0x7f0500a1;

  }
}
