package com.dalsanor.dto.banner;

import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;

/**
 * Colours and icon set of a banner.
 */
public class BannerColorDto implements Serializable {

   /**
    * Icon set of a banner: DARK banners use white icons, LIGHT ones dark icons.
    */
   public enum BannerUiType {
      DARK(R.drawable.icon_vhr_more_info, R.drawable.vt_ic_close_white_text),
      LIGHT(R.drawable.icon_vhr_more_info, R.drawable.vc_contentcard_close);

      public final int mainIconId;
      public final int closeIconId;

      BannerUiType(int mainIconId, int closeIconId) {
         this.mainIconId = mainIconId;
         this.closeIconId = closeIconId;
      }

      public int getMainIconId() {
         return mainIconId;
      }

      public int getCloseIconId() {
         return closeIconId;
      }
   }

   public String borderColor;

   public String textColor;

   public BannerUiType bannerUiType;

   public String getBorderColor() {
      return borderColor;
   }

   public String getTextColor() {
      return textColor;
   }

   /**
    * A missing or unknown type falls back to LIGHT.
    */
   public BannerUiType getBannerUiType() {
      return bannerUiType != null ? bannerUiType : BannerUiType.LIGHT;
   }
}
